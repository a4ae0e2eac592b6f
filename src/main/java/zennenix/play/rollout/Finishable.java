/*
 * Declares one boolean query that lets callers ask whether an object's work has finished.
 */
package zennenix.play.rollout;

public interface Finishable {
  public boolean isFinished();
}
