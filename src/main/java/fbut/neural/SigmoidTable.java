/*
 * Approximates the logistic function 1/(1+e^-x) by linear interpolation in a 1001-entry table over
 * [-10, 10]; the table is static, shared by all instances and built by the first constructor call,
 * and inputs outside the range return the end values.
 */
package fbut.neural;

/**
	Tabulated sigmoid function, interpolated linearly between table entries.
*/

class SigmoidTable extends Activation {
	static final double MIN_INPUT = -10.0;

	static final double MAX_INPUT = 10.0;

	static final int TABLE_SIZE = 1001;

	private static double STEP;

	private static double INV_STEP;

	private static double[] inputs;

	private static double[] outputs;

	public SigmoidTable() {
		if (inputs == null) {
			fill();
		}
	}

	private void fill() {
		inputs = new double[TABLE_SIZE];
		outputs = new double[TABLE_SIZE];
		STEP = (MAX_INPUT - MIN_INPUT) / (TABLE_SIZE - 1);
		INV_STEP = 1 / STEP;
		for (int i = 0; i < TABLE_SIZE; i++) {
			inputs[i] = MIN_INPUT + i * STEP;
			outputs[i] = 1 / ((double) 1 + Math.exp(-inputs[i]));
		}
	}

	public double sigmoid(double input) {
		if (input < MIN_INPUT)
			return outputs[0];
		if (input >= MAX_INPUT)
			return outputs[TABLE_SIZE - 1];
		int k = (int) ((input - MIN_INPUT) * INV_STEP);
		// STEP is 0.02, so input 0.005 gives k = 500 (table input 0.0) and adds a quarter of the
		// gap to entry 501.
		double rtV = outputs[k] + ((input - inputs[k]) * (outputs[k + 1] - outputs[k]) * INV_STEP);
		return rtV;
	}
}
