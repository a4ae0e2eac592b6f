package fbut.worker;

/**
 * jobStarted fires on submission, not when a worker picks the job up.
 */
public interface JobListener {

    /**
     * Called by a Scheduler to notify listeners that a Job has been submitted.
     * 
     * @param job
     *            the job in the queue
     */
    public void jobStarted(Job job);

    /**
     * Called by a Scheduler to notify listeners that a Job has completed.
     * 
     * @param job
     *            the finished job
     */
    public void jobFinished(Job job);

}
