package fbut.worker;

import org.log4j.Category;

/**
 * Worker that runs its jobs on an own daemon thread.
 * 
 */
public class LocalWorker extends Worker implements Runnable {
    private static Category log         = Category.getInstance("LocalWorker");
    private static int      threadCount = 0;
    private Job             job;

    public LocalWorker(Scheduler s) {
        super(s);
        // Each instance starts its own daemon thread, so an idle worker never keeps the JVM alive;
        // threadCount only numbers the thread names.
        Thread t = new Thread(this, "localWorker" + (++threadCount));
        t.setDaemon(true);
        t.setPriority(3);
        t.start();
    }

    public boolean isIdle() {
        return job == null;
    }

    public synchronized void execute(Job job) {
        this.job = job;
        notify();
    }

    public void run() {
        for (;;) {
            try {
                synchronized (this) {
                    // The loop guards against spurious wakeups; execute sets job and notifies
                    // under this same monitor.
                    while (job == null) {
                        wait();
                    }
                }
                // A throwing job is recorded on the job and still completed, so callers blocked in
                // runAndWait are released.
                try {
                    job.run();
                } catch (Throwable t) {
                    log.warn("LocalWorker run job:", t);
                    // ok .. job got error, but that's then the job's dept.
                    job.setError(t);
                }

                Job j = job;
                // if you don't put that before calling completeJob, the dispatchPending with the
                // calling completeJob will try to reschedule for the same worker (this)
                job = null;

                scheduler.completeJob(j);

            } catch (Exception e) {
                log.error("LocalWorker run:", e);
            }
        }

    }

}
