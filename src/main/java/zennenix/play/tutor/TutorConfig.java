/*
 * A single shared object holds the tutor preferences, loaded once from the tutor settings section,
 * with default tolerances of 0.03 for money play and 0.015 for match play. Each setter marks the
 * object dirty, and save writes all five values back and saves the configuration only when
 * something has changed. The class also keeps a process-wide best-move listener and an evaluation
 * counter, which isTutorAllowed combines with the license status to decide whether the tutor may
 * run.
 */
package zennenix.play.tutor;

import zennenix.MoveListener;
import zennenix.Settings;
import zennenix.hecke.License;
import zennenix.play.PosEvaluator;

import org.log4j.Category;

public class TutorConfig
{
  /**
   * The number of evaluations permitted when the license status is below 3.
   */
  private static final int MAX_EVAL_LEVEL = 2;
  private static Category logger = Category.getInstance("TutorConfig");
  private static TutorConfig INSTANCE = new TutorConfig();
  private static PosEvaluator engine;
  private static MoveListener searchResult;
  private static int evalCount;
  private boolean commentMoves;
  private boolean commentCubes;
  private boolean bestMoveAlways;
  private double tolerance;
  private double toleranceMatch;
  private boolean dirty;

  /**
   * Initialize the tutor with values from the settings.
   */
  private TutorConfig()
  {
    try
    {
      tolerance = 0.03;
      toleranceMatch = 0.015;
      commentMoves = Settings.getBoolean("tutor", "comment_moves");
      commentCubes = Settings.getBoolean("tutor", "comment_cubes");
      bestMoveAlways = Settings.getBoolean("tutor", "best_move_always");
      String s = Settings.getString("tutor", "err_tolerance");
      if (s != null && s.length() > 0)
      {
        // Math.abs turns a stored value such as -0.05 into 0.05. A non-numeric string throws,
        // which ends loading, so the values after it keep their defaults.
        tolerance = Math.abs(new Double(s).doubleValue());
      }
      s = Settings.getString("tutor", "err_tolerance_m");
      if (s != null && s.length() > 0)
      {
        toleranceMatch = Math.abs(new Double(s).doubleValue());
      }
    }
    catch (Exception e)
    {
      logger.warn("TutorConfig", e);
    }
  }

  public static TutorConfig getInstance()
  {
    return INSTANCE;
  }

  public void save()
  {
    if (!dirty) return;
    // dirty is cleared before writing, so if writing fails partway, a later save does nothing
    // until a setter runs again.
    dirty = false;
    Settings.setString("tutor", "comment_moves", String.valueOf(commentMoves));
    Settings.setString("tutor", "comment_cubes", String.valueOf(commentCubes));
    Settings.setString("tutor", "best_move_always", String.valueOf(bestMoveAlways));
    Settings.setString("tutor", "err_tolerance", String.valueOf(tolerance));
    Settings.setString("tutor", "err_tolerance_m", String.valueOf(toleranceMatch));
    Settings.saveConfig();
  }

  public boolean isCommentCubes()
  {
    return commentCubes;
  }

  public boolean isCommentMoves()
  {
    return commentMoves;
  }

  public boolean isBestMoveAlways()
  {
    return bestMoveAlways;
  }

  public double getToleranceFor(boolean match)
  {
    return match?toleranceMatch:tolerance;
  }

  /**
   * Level 0 selects the money tolerance, and any level of 1 or more selects the match tolerance;
   * for example, level 2 gives toleranceMatch.
   */
  public double getToleranceForLevel(int level)
  {
    return level >= 1?toleranceMatch:tolerance;
  }

  public double getTolerance()
  {
    return tolerance;
  }

  public double getToleranceMatch()
  {
    return toleranceMatch;
  }

  public void setCommentCubes(boolean commentCubes)
  {
    this.commentCubes = commentCubes;
    dirty = true;
  }

  public void setCommentMoves(boolean commentMoves)
  {
    this.commentMoves = commentMoves;
    dirty = true;
  }

  public void setBestMoveAlways(boolean bestMoveAlways)
  {
    this.bestMoveAlways = bestMoveAlways;
    dirty = true;
  }

  /**
   * The value is stored without Math.abs, so a negative value is kept in memory and saved, and
   * only the next load turns it positive.
   */
  public void setTolerance(double tolerance)
  {
    this.tolerance = tolerance;
    dirty = true;
  }

  public void setToleranceMatch(double tolerance)
  {
    this.toleranceMatch = tolerance;
    dirty = true;
  }

  public void setBestMoveList(MoveListener result)
  {
    searchResult = result;
  }

  public MoveListener getBestMoveList()
  {
    return searchResult;
  }

  /**
   * The counter is static and shared by all callers, and nothing in this class resets it.
   */
  public void incrementEvalCount()
  {
    evalCount++;
  }

  public boolean isTutorAllowed()
  {
    try
    {
      // A status of 3 or more allows the tutor without counting. Otherwise it is allowed while
      // evalCount is below MAX_EVAL_LEVEL, so counts 0 and 1 allow it and 2 refuses it. Any
      // exception refuses it.
      if (License.getInstance().checkStatus() >= 3) return true;
    }
    catch (Exception e)
    {
      logger.warn("exp", e);
      return false;
    }
    return evalCount < MAX_EVAL_LEVEL;
  }

  public boolean isUnlocked()
  {
    try
    {
      byte status = License.getInstance().checkStatus();
      // Status 17 also counts as unlocked here, while isTutorAllowed accepts only statuses of 3 or
      // more.
      if (status >=3 || status == 17) return true;
    }
    catch (Exception e)
    {
      logger.warn("exp", e);
    }
    return false;
  }
}
