package fbut.stats;

public class Dice extends IntRandom  {

public Dice(int n) {
    super(6,n);
}

public Dice() {
    this(0);
}
/**
 * Returns a dice rolls result.<br>
 *
 * Possible result values are 1 to 6.
 */
 public int roll() {
    // The documented range is 1 to 6.
    return super.roll() + 1;
 }

public int rollDie() {
  // Calls roll() so subclass overrides such as FileDice's apply.
  return roll();
}
}
