package fbut.worker;

/**
 * A scheduler hands jobs only to workers whose isIdle returns true.
 */
public abstract class Worker {
    protected Scheduler scheduler;

    public Worker(Scheduler s) {
        scheduler = s;
    }

    public abstract boolean isIdle();

    /**
     * execute sets the worker instance to be busy with job runnable...
     * 
     * @param job
     */
    public abstract void execute(Job job);
}
