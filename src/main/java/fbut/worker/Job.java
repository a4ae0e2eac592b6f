/*
 * Base class for a unit of work run by a worker. Scheduler.submitJob assigns the id and
 * completeJob sets done. LocalWorker records any Throwable from run as the error, and isSuccessful
 * is true while no error is set. Scheduler.runAndWait waits on the job's own monitor until done is
 * set.
 */
package fbut.worker;

import org.log4j.Category;

public abstract class Job implements Runnable {
    private static Category log     = Category.getInstance("Job");
    private int             id;
    private String          name;
    private Throwable       error;
    private boolean         done;
    /**
     * Only stored and returned here; nothing shown sets it.
     */
    private long            timestamp;

    /**
     * Does the work of this job; implemented by subclasses.
     */
    public abstract void run();

    public Throwable getError() {
        return error;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setError(Throwable t) {
        error = t;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean b) {
        done = b;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long l) {
        timestamp = l;
    }
}
