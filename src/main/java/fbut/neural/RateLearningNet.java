package fbut.neural;

import java.io.File;
import java.io.IOException;

/**
	3-layer (1 hidden layer) feed forward neural network applying back propagation using
	separate learning rates for each of the layers.
*/

public class RateLearningNet extends NeuralNetBase {
	private static final double DEFAULT_LEARNING_RATE = 0.1;

	/**
		index to store extra parameters
	**/
	protected static final int INPUT_RATE_SLOT = 0;

	protected static final int HIDDEN_RATE_SLOT = 1;

	/**
		learning rate between input and hidden layer (used in backward phase) <br>
		((inputCount +1) * hiddenCount) weights are adjusted using learning rate (inputRate) in the {@link #inputWeights}
	**/
	protected double inputRate;

	/**
		learning rate between hidden and output layer
		(outputCount * (hiddenCount +1)) weights are adjusted using learning rate (hiddenRate) in the {@link #hiddenWeights}
	**/
	protected double hiddenRate;

	public RateLearningNet(String filename, int inputnodes, int hiddenNodes, int outputnodes) throws IOException {
		this(new File(filename), inputnodes, hiddenNodes, outputnodes);
	}

	/**
		@see #RateLearningNet(String, int, int, int)
	**/
	public RateLearningNet(File file, int inputnodes, int hiddenNodes, int outnodes) throws IOException {
		super(file, inputnodes, hiddenNodes, outnodes);
		// This must follow super, so params is already filled. For a new file all slots are UNSET
		// and the defaults apply.
		loadRates();
	}

	public RateLearningNet(File file) throws IOException {
		super(file);
		loadRates();
	}

	/**
		@see #RateLearningNet(String, int, int, int)
	**/
	public RateLearningNet(String file) throws IOException {
		this(new File(file));
	}

	/**
		must be called after params loaded (i.e.. after the network has been loaded).
	**/
	private void loadRates() {
		if (params[INPUT_RATE_SLOT] != UNSET) {
			// since we using this way to check for unset/unused param this
			// check cannot be part of the allocate method since this too gets called at starting
			this.inputRate = params[INPUT_RATE_SLOT];
		} else {
			setInputRate(DEFAULT_LEARNING_RATE);
		}
		if (params[HIDDEN_RATE_SLOT] != UNSET) {
			this.hiddenRate = params[HIDDEN_RATE_SLOT];
		} else {
			setHiddenRate(DEFAULT_LEARNING_RATE);
		}

	}

	/**
		computes the deltas and adjusts both weight layers with their own learning rate.
	**/
	public void train(double[] currentValues, double[] desiredValues, double[] previousLayerValues) {
		// The deltas read hiddenWeights, so they are computed before any weight changes.
		computeDeltas(currentValues, desiredValues, previousLayerValues);

		// Update the hidden weights
		for (int i = 0; i <= hiddenCount; i++) {
			int row = i * outputCount;
			for (int j = 0; j < outputCount; j++) {
				// For i == hiddenCount, hidden[i] is the bias 1.0 set by feedForward, so
				// feedForward must run first.
				hiddenWeights[j + row] += hiddenRate * outputDeltas[j] * hidden[i];
			}
		}
		// update the input weights
		for (int i = 0; i <= inputCount; i++) {
			// The bias row uses 1.0, so previousLayerValues needs only inputCount entries.
			double change = ((i == inputCount) ? 1.0 : previousLayerValues[i]);
			// A zero input leaves its weight row unchanged.
			if (change != 0) {
				int offset = i * hiddenCount;
				for (int j = 0; j < hiddenCount; j++) {
					inputWeights[j + offset] += inputRate * hiddenDeltas[j] * change;
				}
			}
		}
	}

	/**
		set the learning rate for weights between input and hidden layer
		@see #inputRate
	**/
	public void setInputRate(double rate) {
		this.inputRate = rate;
		// Storing the rate in params lets save write it to the file header.
		params[INPUT_RATE_SLOT] = inputRate;
	}

	/**
		set the learning rate for weights between hidden and output layer
		@see #hiddenRate
	**/
	public void setHiddenRate(double rate) {
		this.hiddenRate = rate;
		params[HIDDEN_RATE_SLOT] = hiddenRate;

	}

	/**
		Rate between input layer and hidden layer
	**/
	public double getInputRate() {
		return inputRate;
	}

	/**
		Rate between hidden layer and output layer
	**/
	public double getHiddenRate() {
		return hiddenRate;
	}

}
