package zennenix.play.rollout;

import zennenix.Board;
import zennenix.Position;
import zennenix.Roll;
import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;
import zennenix.evaluator.PositionEvaluation;
import zennenix.play.EvaluatedMove;
import zennenix.play.PosEvaluator;

import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Element;
import electric.xml.Parent;

import fbut.util.FVector;
import fbut.worker.Job;

import org.log4j.Category;

/**
 * A job which sits on the job queue and can be rolled out, or contains a finished rollout.
 * @see DiceRoller for details of rollout simulation
 *
 */
public class RolloutJob2 extends Job implements XmlNames {

  /**
   * File extension for saved rollout jobs; the stored content is the element built by toElement().
   */
  public static final String FILE_EXTENSION = ".rlx";
  public static final int MODE_CUBELESS = 1;
  public static final int MODE_CUBEFUL = 2;
  private static Category log6 = Category.getInstance("RolloutJob");

  private static PositionEvaluation playerWinEval;
  private static PositionEvaluation opponentWinEval;
  static {
    // Fixed evaluations shared by all jobs: setMen(1,0) and setMen(0,1). The cubeful branch of
    // playGame() adds them when a cube is settled.
    playerWinEval = new PositionEvaluation();
    playerWinEval.setMen(1.0, 0.0);
    playerWinEval.computeEquity();

    opponentWinEval = new PositionEvaluation();
    opponentWinEval.setMen(0.0, 1.0);
    opponentWinEval.computeEquity();
  }

  private Position position;
  private RolloutConfig config;

  /**
   * This equity is the main result of the rollout, if only cubeless rollouts are made.
   */
  private RolloutEquity cubelessEquity;
  private RolloutEquity cubeCenteredEquity;
  private RolloutEquity cubeWhosOnEquity;
  private RolloutEquity cubeOtherEquity;

  private boolean stopped;
  private boolean cubeCenteredPending;
  private boolean cubeWhosOnPending;
  private boolean cubeOtherPending;

  private DiceRoller roller;

  private PosEvaluator evaluator; /** the evaluator for intermediate positions */
  private int playerSide; /** -1 (GREEN) or 1 (RED) from the original position */
  private int mode = MODE_CUBELESS; /** cubeless by default */
  private int rollsDone;

  /**
   * Template constructor
   * @param position to rollout (must have no dice)
   * @param config the configuration to use
   */
  public RolloutJob2(Position position, RolloutConfig config) {
    super();
    this.position = position;
    this.config = config;

    // verify position
    boolean ok = false;
    // The job is accepted only when neither die value lies in 1..7; either die in that range is
    // rejected.
    if (position.diceGreen < 1 || position.diceGreen > 7) {
      if (position.diceRed < 1 || position.diceRed > 7) {
        ok = true;
      }
    }
    if (ok == false) {
      throw new IllegalArgumentException("Only rollout positions without dice");
    }

    cubelessEquity = new RolloutEquity();
    cubeCenteredEquity = new RolloutEquity();
    cubeWhosOnEquity = new RolloutEquity();
    cubeOtherEquity = new RolloutEquity();

    // A seed of 0 means no seed is passed to the roller.
    if (config.getSeed() != 0) {
      roller = new DiceRoller(config.getSeed());
    }
    else {
      roller = new DiceRoller();
    }
    // The roller is told the number of games to be played in total.
    roller.setCount(config.getNoOfGames());
    evaluator = PosEvaluator.createEvaluator();
    evaluator.setDisabled(config.isIgnoreMatchScore());
    // Only ply 2 gives a search depth of 2; every other ply searches at depth 0.
    evaluator.setSearchDepth(config.getPly() == 2 ? 2 : 0);
    playerSide = position.whosOn;
    // The cube flag in the config decides whether the three cube equities are filled.
    mode = config.isUseCube() ? MODE_CUBEFUL : MODE_CUBELESS;
  }

  /**
   * Create a rolloutJob from an XML element
   * @param element
   */
  public RolloutJob2(Element element) {
//        <?xml version="1.0" encoding="utf-8" ?>
//      <rolloutJob>
//        <attr name="title" value="rlx" />
//        <attr name="duration" value="1234" />
//        <attr name="mode" value="1" />
//        <attr name="position">
//          <position>
//          </position>
//        </attr>
//        <attr name="rolloutConfig">
//          <rolloutConfig>
//          </rolloutConfig>
//        </attr>
//        <attr name="cubeless">
//          <rolloutEquity>
//          </rolloutEquity>
//        </attr>
    if ("rolloutJob".equalsIgnoreCase(element.getName()) == false) {
      throw new IllegalArgumentException("elem must be rolloutJob");
    }

    // Children that are not elements, and attr names not listed below, are skipped. A repeated
    // name overwrites the earlier value.
    Children children = ((Parent) element).getChildren();
    while (children.hasMoreElements()) {
      Child child = children.next();
      if (child instanceof Element) {
        Element attr = (Element) child;
        if ("attr".equalsIgnoreCase(attr.getName())) {
          String attrRead = XmlAttributes.getStringAttribute(attr, "name", "attr must contain a value");
          if (attrRead.equalsIgnoreCase("position")) {
            position = new Position(XmlAttributes.getRequiredChild(attr, "position", "Element must contain an embedded position!"));
          }
          else if (attrRead.equalsIgnoreCase("rolloutConfig")) {
            config = new RolloutConfig(XmlAttributes.getRequiredChild(attr, "rolloutConfig", "Element must contain an embedded rolloutConfig!"));
          }
          else if (attrRead.equalsIgnoreCase("cubeless")) {
            cubelessEquity = new RolloutEquity(XmlAttributes.getRequiredChild(attr, "rolloutEquity", "Element must contain an embedded rolloutEquity!"));
          }
          else if (attrRead.equalsIgnoreCase("cubeCentered")) {
            cubeCenteredEquity = new RolloutEquity(XmlAttributes.getRequiredChild(attr, "rolloutEquity", "Element must contain an embedded rolloutEquity!"));
          }
          else if (attrRead.equalsIgnoreCase("cubeWhosOn")) {
            cubeWhosOnEquity = new RolloutEquity(XmlAttributes.getRequiredChild(attr, "rolloutEquity", "Element must contain an embedded rolloutEquity!"));
          }
          else if (attrRead.equalsIgnoreCase("cubeOther")) {
            cubeOtherEquity = new RolloutEquity(XmlAttributes.getRequiredChild(attr, "rolloutEquity", "Element must contain an embedded rolloutEquity!"));
          }
          else if (attrRead.equalsIgnoreCase("title")) {
            setName(XmlAttributes.getStringAttribute(attr, "value"));
          }
          else if (attrRead.equalsIgnoreCase("duration")) {
            setTimestamp(XmlAttributes.getLongAttribute(attr, "value", "Element must contain a value!"));
          }
          else if (attrRead.equalsIgnoreCase("mode")) {
            // If no mode attr is present, the field keeps its default MODE_CUBELESS.
            mode = XmlAttributes.getIntAttribute(attr, "value", "Element must contain a value!");
          }
        }
      }
    }

    // validate: a single equity must be the cubeless one
    RolloutEquity[] equities = new RolloutEquity[]{
        cubelessEquity, cubeCenteredEquity, cubeWhosOnEquity, cubeOtherEquity
    };
    int cnt = 0;
    for (int i = 0; i < equities.length; i++) {
      if (equities[i] != null) {
        cnt++;
      }
    }
    // Throws only when exactly one equity is present and it is not the cubeless one.
    if (cnt != equities.length && cnt == 1) {
      if (cubelessEquity == null) {
        throw new IllegalArgumentException("rolloutJob must contain only a cubeless Equity or all 4! ");
      }
    }
  }

  /**
   * Serialize this job to an element
   * @return an Element as specified
   */
  public Element toElement() {
    Element rolloutJob = new Element("rolloutJob");
    Element attr = rolloutJob.addElement("attr");
    attr.setAttribute("name", "title");
    attr.setAttribute("value", this.getName());
    attr = rolloutJob.addElement("attr");
    attr.setAttribute("name", "duration");
    attr.setAttribute("value", String.valueOf(this.getTimestamp()));
    attr = rolloutJob.addElement("attr");
    attr.setAttribute("name", "mode");
    attr.setAttribute("value", String.valueOf(mode));
    // A null position or config is left out rather than written as empty.
    if (position != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "position");
      attr.addElement(position.toElement());
    }
    if (config != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "rolloutConfig");
      attr.addElement(config.toElement());
    }
    if (cubelessEquity != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "cubeless");
      attr.addElement(cubelessEquity.toElement());
    }
    // Cube equities are written only in cubeful mode, so a cubeless job stores just the cubeless
    // equity.
    if (mode == MODE_CUBEFUL && cubeCenteredEquity != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "cubeCentered");
      attr.addElement(cubeCenteredEquity.toElement());
    }
    if (mode == MODE_CUBEFUL && cubeWhosOnEquity != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "cubeWhosOn");
      attr.addElement(cubeWhosOnEquity.toElement());
    }
    if (mode == MODE_CUBEFUL && cubeOtherEquity != null) {
      attr = rolloutJob.addElement("attr");
      attr.setAttribute("name", "cubeOther");
      attr.addElement(cubeOtherEquity.toElement());
    }
    return rolloutJob;
  }

  /**
   * Run n rollouts and return
   */
  public void run() {
    long startTime = System.currentTimeMillis();
    Position pos;
    rollsDone = 0;
    int toDo = config.getNoOfGames();
    while (rollsDone < toDo) {
      try {
        // copy the current position, it's changed during the playout
        pos = (Position) position.clone();
        playGame(pos);
        roller.roll();
      }
      catch (Exception e) {
        // log and continue with the next game
        log6.error("RolloutJob", e);
      }
      // Counted outside the try, so a game that throws still counts as done and the loop always
      // ends after getNoOfGames() passes.
      rollsDone++;
    }
    // The timestamp holds the run's duration in msec, which toElement() writes as "duration".
    setTimestamp(System.currentTimeMillis() - startTime);
    log6.info(String.valueOf(String.valueOf(new StringBuffer("Job:").append(getName()).append(" ").append(getTimestamp()).append(" msec"))));
  }

  /**
   * Play a game according to the configuration of the rollout job.
   *
   * @param position the position to play, changed during play
   */
  private void playGame(Position position) {
    Roll roll = new Roll();
    Board b = position.board;
    int moveNo = 0;
    double settlementLevel = config.getSettlementLevel();
    boolean useVarianceReduction = config.isUseVarianceReduction();
    // the evaluation for the playout
    PositionEvaluation eval;
    PositionEvaluation evalOld = null;
    LuckAccumulator accu = new LuckAccumulator();
    evaluator.setSearchDepth(config.getPly() == 2 ? 2 : 0);
    if (config.isTruncated() == false) {
      // achieve playing until end of game:
      moveNo = -99999; /** no truncated playouts */
    }
    // Reset every game: each cube equity gets exactly one sample per game, either at settlement or
    // at the final win.
    cubeCenteredPending = true;
    cubeWhosOnPending = true;
    cubeOtherPending = true;
    if (useVarianceReduction) {
      evalOld = evaluator.evalPosition(position, false);
    }
    // the following dice throw includes the setting of whosOn the first move
    if (b.isInitial() && position.whosOn == 0) {
      // On the initial board with no side set, the opening roll picks the starter: a higher green
      // die gives -1 (GREEN), otherwise 1 (RED).
      roller.rollOpening(roll);
      position.whosOn = (short) (roll.green > roll.red ? -1 : 1);
    }
    else {
      roller.roll(roll);
    }
    while (true) {
      position.diceGreen = (short) roll.green;
      position.diceRed = (short) roll.red;
      FVector moves = evaluator.getBestMoves(position);
      if (moves != null && moves.size() > 0) {
        b.applyMove(((EvaluatedMove) moves.elementAt(0)).move);
        eval = ((EvaluatedMove) moves.elementAt(0)).evaluation;
      }
      else {
        // no moves can be made
        short whosOnOld = position.whosOn;
        position.whosOn = (short) (position.whosOn == -1 ? 1 : -1);
        eval = evaluator.evalPosition(position, false);
        position.whosOn = whosOnOld;
      }
      if (mode == MODE_CUBELESS) {
        if (useVarianceReduction) {
          accu.accumulate(evalOld, eval, position.whosOn == playerSide);
        }
        moveNo++;
        // Cubeless games end at the horizon or when the side that just moved has won. The result
        // is mirrored to playerSide's view before it is added.
        if (moveNo >= config.getHorizon() || b.hasWon(position.whosOn)) {
          if (position.whosOn != playerSide) {
            eval.mirror();
          }
          if (useVarianceReduction) {
            // The accumulated luck is removed from the final evaluation only when variance
            // reduction is on.
            eval = accu.correct(eval);
          }
          cubelessEquity.add(eval);
          break;
        }
      }
      else {
        // cubeful: we have made a move for position.whosOn. Now check for wins
        // and whether we are beyond the settlement level
        if (b.hasWon(position.whosOn)) {
          if (position.whosOn != playerSide) {
            eval.mirror();
          }
          // A win gives the final evaluation to the cubeless equity and to every cube equity not
          // yet settled in this game.
          cubelessEquity.add(eval);
          if (cubeCenteredPending) {
            cubeCenteredEquity.add(eval);
          }
          if (cubeWhosOnPending) {
            cubeWhosOnEquity.add(eval);
          }
          if (cubeOtherPending) {
            cubeOtherEquity.add(eval);
          }
          break; // game has ended
        }
        else {
          // game goes on
          double equity = eval.getEquity(false);
          // Settles when the equity is above the settlement level but below 1.0. For example, with
          // a level of 0.7, an equity of 0.8 settles.
          if (equity > settlementLevel && equity < 1.0) {
            // the cube has been doubled. Evaluate now for both sides:
            if (cubeCenteredPending) {
              // the cube is still centered
              cubeCenteredEquity.add(position.whosOn == playerSide ? opponentWinEval : playerWinEval);
              // Cleared so that a later settlement in this game cannot add a second sample.
              cubeCenteredPending = false;
            }
            if (position.whosOn == playerSide) {
              // we could have double but did not. The equity is the winning equity of the opponent
              if (cubeOtherPending) {
                cubeOtherEquity.add(opponentWinEval);
                cubeOtherPending = false;
              }
            }
            else {
              // the opponent could have doubled, but did not. Our equity is the winning equity
              if (cubeWhosOnPending) {
                cubeWhosOnEquity.add(playerWinEval);
                cubeWhosOnPending = false;
              }
            }
          }
        }
      }
      if (useVarianceReduction) {
        // evalOld refers to the same object as eval, so the mirror below also changes eval. eval
        // is replaced before it is used again.
        evalOld = eval;
        if (position.whosOn != playerSide) {
          evalOld.mirror();
        }
      }
      // Hand the turn to the other side and roll for its move.
      position.whosOn = (short) (position.whosOn == -1 ? 1 : -1);
      roller.roll(roll);
    }
  }

  /**
   * @return Returns the cubelessEquity.
   */
  public RolloutEquity getCubelessEquity() {
    return cubelessEquity;
  }

  /**
   * @return Returns the mode.
   */
  public int getMode() {
    return mode;
  }

  /**
   * @param mode The mode to set.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * @return Returns the cubeCenteredEquity.
   */
  public RolloutEquity getCubeCenteredEquity() {
    return cubeCenteredEquity;
  }

  /**
   * @return Returns the cubeOtherEquity.
   */
  public RolloutEquity getCubeOtherEquity() {
    return cubeOtherEquity;
  }

  /**
   * @return Returns the cubeWhosOnEquity.
   */
  public RolloutEquity getCubeWhosOnEquity() {
    return cubeWhosOnEquity;
  }

  /**
   * Two jobs are equal, if position, config and all equities (if present) are equal.
   * @param o object to compare with
   * @return true if they are equal
   */
  public boolean equals(Object o) {
    // The instanceof check also returns false for null.
    if (o instanceof RolloutJob2 == false) {
      return false;
    }
    if (o == this) {
      return true;
    }
    RolloutJob2 other = (RolloutJob2) o;
    if (position.equals(other.position) == false) {
      return false;
    }
    if (config.equals(other.config) == false) {
      return false;
    }
    // Each equity must be null in both jobs or equal in both.
    if (cubelessEquity == null && other.cubelessEquity != null
        || cubelessEquity != null && other.cubelessEquity == null) {
      return false;
    }
    if (cubelessEquity != null && cubelessEquity.equals(other.cubelessEquity) == false) {
      return false;
    }
    if (cubeCenteredEquity == null && other.cubeCenteredEquity != null
        || cubeCenteredEquity != null && other.cubeCenteredEquity == null) {
      return false;
    }
    if (cubeCenteredEquity != null && cubeCenteredEquity.equals(other.cubeCenteredEquity) == false) {
      return false;
    }
    if (cubeWhosOnEquity == null && other.cubeWhosOnEquity != null
        || cubeWhosOnEquity != null && other.cubeWhosOnEquity == null) {
      return false;
    }
    if (cubeWhosOnEquity != null && cubeWhosOnEquity.equals(other.cubeWhosOnEquity) == false) {
      return false;
    }
    if (cubeOtherEquity == null && other.cubeOtherEquity != null
        || cubeOtherEquity != null && other.cubeOtherEquity == null) {
      return false;
    }
    if (cubeOtherEquity != null && cubeOtherEquity.equals(other.cubeOtherEquity) == false) {
      return false;
    }
    return true;
  }

  /**
   * @return Returns the config.
   */
  public RolloutConfig getConfig() {
    return config;
  }

  /**
   * @return Returns the position.
   */
  public Position getPosition() {
    return position;
  }

  /**
   * @return Returns the number of games already done.
   */
  public int getRollsDone() {
    // Includes games that ended with an exception; reset to 0 at the start of run().
    return rollsDone;
  }
}
