/*
 * Sums, over calls to accumulate, the gap between a rolled evaluation and an original one in six
 * probabilities, and correct subtracts those running sums from a given evaluation. The sums are
 * never reset, so each correct uses every accumulate made on this instance so far.
 */
package zennenix.play.rollout;

import zennenix.evaluator.PositionEvaluation;

import org.log4j.Category;

public class LuckAccumulator {
  private static Category log= Category.getInstance ("LuckAccumulator");
  private double winsDiff= 0;
  private double gammonsDiff= 0;
  private double backgammonsDiff= 0;
  private double oppWinsDiff= 0;
  private double oppGammonsDiff= 0;
  private double oppBackgammonsDiff= 0;
  
  private long lastTime = System.currentTimeMillis();
  
  public LuckAccumulator(){}

  public void accumulate(PositionEvaluation orig, PositionEvaluation rolled,
                         boolean onRoll){
    // onRoll picks which side of rolled is compared with orig's first side; the second side is
    // compared with the opposite one below.
    winsDiff += rolled.getMen(onRoll)-orig.getMen(true);
    gammonsDiff += rolled.getGammon(onRoll)-orig.getGammon(true);
    backgammonsDiff += rolled.getBackgammon(onRoll)-orig.getBackgammon(true);

    oppWinsDiff += rolled.getMen(!onRoll)-orig.getMen(false);
    oppGammonsDiff += rolled.getGammon(!onRoll)-orig.getGammon(false);
    oppBackgammonsDiff += rolled.getBackgammon(!onRoll)-orig.getBackgammon(false);
  }

  public PositionEvaluation correct(PositionEvaluation eval){
    PositionEvaluation ret = new PositionEvaluation();
    ret.setMen(eval.getMen(true)-winsDiff, eval.getMen(false)-oppWinsDiff);
    ret.setGammons(eval.getGammon(true)-gammonsDiff, eval.getGammon(false)-oppGammonsDiff);
    ret.setBackgammons(eval.getBackgammon(true)-backgammonsDiff,
                       eval.getBackgammon(false)-oppBackgammonsDiff);
    // Logs milliseconds since the previous correct call, or since construction for the first call.
    long currTime = System.currentTimeMillis();
    log.warn("time:"+(currTime-lastTime)+
              " ori:"+eval.toString()+
              " corr:"+ret.toString());
    lastTime = currTime;
    return ret;
  }
}
