package zennenix.play.rollout;

import agents.RollGenerator;

import zennenix.Roll;

/**
 * The dice of a rollout. When the rollout has at least 36 games, the first roll of each game
 * is the next of the 36 rolls in turn, so the first rolls are spread evenly over the games;
 * every later roll is random.
 */
public class DiceRoller extends RollGenerator {
  private int count;
  private int game;
  private boolean first = true;

  public DiceRoller() {
    super();
  }

  public DiceRoller(int seed) {
    super(seed);
  }

  /** the number of games of the rollout */
  public void setCount(int count) {
    this.count = count;
  }

  /** on to the next game */
  public void roll() {
    game++;
    first = true;
  }

  public void roll(Roll roll) {
    super.roll(roll);
    if (first && count >= 36) {
      roll.green = game % 36 / 6 + 1;
      roll.red = game % 6 + 1;
    }
    first = false;
  }

  /** the opening roll, never a double */
  public void rollOpening(Roll roll) {
    rollDistinct(roll);
    first = false;
  }
}
