/*
 * Fills a Roll with green and red die values from two separately seeded dice, optionally rerolling
 * until the two values differ.
 */
package agents;

import zennenix.Roll;

import fbut.stats.Dice;

public class RollGenerator {
	private Dice greenDie;
	private Dice redDie;

	private final static int ANY = 0;
	private final static int DISTINCT = 2;

	public RollGenerator(int seed) {
		greenDie = new Dice(seed / 7);
		redDie = new Dice(17 * (seed - 83));
	}

	public RollGenerator() {
		this((int) System.currentTimeMillis());
	}

	protected void rollDice(Roll roll, int mode) {
		roll.green = greenDie.rollDie();
		roll.red = redDie.rollDie();
		if (mode == DISTINCT) {
			// Both dice are rolled again, not only the red one, until the values differ.
			while (roll.red == roll.green) {
				roll.red = redDie.rollDie();
				roll.green = greenDie.rollDie();
			}
		}
	}

	public void roll(Roll roll) {
		rollDice(roll, ANY);
	}

	public void rollDistinct(Roll roll) {
		rollDice(roll, DISTINCT);
	}
}
