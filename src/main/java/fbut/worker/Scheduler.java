/*
 * Hands queued jobs, first in first out, to idle workers. submitJob numbers a job, queues it and
 * tries to dispatch it. Each dispatchPending call hands out at most the head job, to the first
 * idle worker. Further jobs go out when a worker finishes through completeJob or when a worker is
 * added. Listeners are told on submit and again on completion, and completeJob also wakes any
 * thread blocked in runAndWait on that job.
 */
package fbut.worker;

import java.util.Vector;

import org.log4j.Category;

public class Scheduler {
    public final static int DEFAULT_PRIORITY = 3;

    private static Category log              = Category.getInstance("Scheduler");

    private Vector          listeners        = new Vector();

    private Vector          workers          = new Vector();
    private Vector          queue            = new Vector();

    private int             jobCounter;

    public Scheduler() {
    }

    /**
     * The loop checks isDone before each wait, so a job that finished before this thread reached
     * wait does not block, and a spurious wakeup waits again.
     */
    public void runAndWait(Job j) {
        submitJob(j);
        synchronized (j) {
            try {
                while (!j.isDone()) {
                    j.wait();
                }
            } catch (Exception e) {
                log.error("runJob", e);
            }
        }
    }

    /**
     * @return true if job was found in queue, false otherwise
     */
    public synchronized boolean removeJob(Job job) {
        return queue.removeElement(job);
    }

    public synchronized int submitJob(Job job) {
        // IDs start at 1 and increase by one for each submitted job.
        job.setId(++jobCounter);
        queue.addElement(job);
        dispatchPending();
        // jobStarted fires on submit, whether or not a worker has taken the job yet.
        notifyListeners(job, true);
        return job.getId();
    }

    public void addListener(JobListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    private synchronized void dispatchPending() {
        if (queue.size() == 0) {
            return;
        }
        // get first job (this is a FIFO)
        Job job = (Job) (queue.elementAt(0));
        /**
         * send that job to an idle worker... it is removed from the queue once a worker has accepted it
         */
        for (int i = 0; i < workers.size(); i++) {
            Worker w = (Worker) workers.elementAt(i);
            // The worker's lock is held from the idle check to execute, so another caller cannot
            // hand this worker a second job in between.
            synchronized (w) {
                if (w.isIdle()) {
                    w.execute(job);
                    // The job leaves the queue only after a worker has accepted it. With no idle
                    // worker it stays at the head.
                    removeJob(job);
                    break;
                }
            }
        }
    }

    public void removeListener(JobListener l) {
        listeners.removeElement(l);
    }

    protected void notifyListeners(Job job, boolean start) {
        for (int i = 0; i < listeners.size(); i++) {
            JobListener l = (JobListener) listeners.elementAt(i);
            if (start) {
                l.jobStarted(job);
            } else {
                l.jobFinished(job);
            }
        }
    }

    public void addWorker(Worker d) {
        workers.addElement(d);
        dispatchPending();
    }

    public boolean removeWorker(Worker d) {
        return workers.removeElement(d);
    }

    public Worker[] getWorkers() {
        synchronized (workers) {
            Worker[] result = new Worker[workers.size()];
            // Returns a copy, so changing the array does not change the worker list.
            workers.copyInto(result);
            return result;
        }
    }

    /**
     * Runs on the worker's thread and is not synchronized on the scheduler. done is set before
     * notifyAll so a waiter's isDone loop sees true when it wakes.
     */
    void completeJob(Job j) {
        // this sets the job done, 
        j.setDone(true);
        // notify job listeners
        notifyListeners(j, false);
        // job listeners may have subscribed on j.wait()
        synchronized (j) {
            j.notifyAll();
        }
        // LocalWorker clears its job before calling this, so the same worker counts as idle and
        // can take the next queued job.
        dispatchPending();
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getWorkerCount() {
        return workers.size();
    }
}
