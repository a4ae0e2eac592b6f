/*
 * Keeps one shared scheduler, reachable only through getInstance, that starts with one local
 * worker plus one more for each CPU beyond the first given by the General number_cpu setting; for
 * example, 4 gives four workers. If the setting is missing, or reading it throws, only the workers
 * already added remain.
 */
package zennenix.play.rollout;

import org.log4j.Category;

public class RolloutScheduler extends fbut.worker.Scheduler
{
  private static Category logger = Category.getInstance("RolloutScheduler");
  private static RolloutScheduler instance = new RolloutScheduler();

  static
  {
    instance.addWorker(new fbut.worker.LocalWorker(instance));
    try
    {
      Integer ii = zennenix.Settings.getInteger("General", "number_cpu");
      if (ii != null)
      {
        for (int j = 1; j < ii.intValue(); j++)
        {
          instance.addWorker(new fbut.worker.LocalWorker(instance));
        }
      }
    }
    catch (Exception e)
    {
      logger.warn("init", e);
    }
  }

  private RolloutScheduler()
  {
  }

  public static RolloutScheduler getInstance()
  {
    return instance;
  }
}
