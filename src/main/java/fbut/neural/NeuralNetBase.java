package fbut.neural;

import fbut.stats.LcgRandom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;

import org.log4j.Category;

/**
   <p>Simple 3-layer (1 hidden layer) feed forward neural network
   applying back propagation. The network (sizes, epoch, momentum, extra
   parameters and weights) is stored in a file, with the weights in text or binary form.
*/
public abstract class NeuralNetBase {
	private static Category log = Category.getInstance("NeuralNet");

	public static final double DEFAULT_RATE = 0.1;

	/**
		marks a parameter slot that has not been set.
	**/
	protected static final double UNSET = -9.99976543;

	protected static final int PARAM_COUNT = 6;

	protected Activation activation;

	protected int hiddenCount;

	protected int inputCount;

	protected int outputCount;

	/**
		Epoch (number of iterations) till now.
	**/
	protected int epoch;

	/**
		extra parameters stored in the file header.
	**/
	protected double[] params;

	protected double[] inputs;

	protected double[] hidden;

	protected double[] outputs;

	/**
		weights between input layer (including bias) and hidden layer, (inputCount + 1) * hiddenCount.
	**/
	protected double[] inputWeights;

	/**
		weights between hidden layer (including bias) and output layer, (hiddenCount + 1) * outputCount.
	**/
	protected double[] hiddenWeights;

	/**
		Not weights, but deltas for output layer neurons
	**/
	protected double[] outputDeltas;

	/**
		Not weights, but deltas for hidden layer neurons
	**/
	protected double[] hiddenDeltas;

	/**
		added to the sigmoid derivative when computing deltas; 0 disables it.
	**/
	protected double momentum;

	protected transient File file;

	/**
		true if weights stored in text form.
	**/
	protected transient boolean textFormat;

	/****************************** Constructor/Saving/Loading/Allocation *********************************/

	protected void allocate() {
		activation = new SigmoidTable();
		// The last slot of inputs and of hidden holds the bias, which feedForward sets to 1.
		inputs = new double[inputCount + 1]; // +1 for bias
		hidden = new double[hiddenCount + 1];
		outputs = new double[outputCount];
		allocateWeights();
		outputDeltas = new double[outputCount];
		hiddenDeltas = new double[hiddenCount];
	}

	/**
		allocate weight matrices
	**/
	protected void allocateWeights() {
		// The layout is row-major: row i is the source neuron, with the bias as the last row, and
		// column j is the target. For 2 inputs and 3 hidden neurons, inputWeights has 9 entries,
		// and the bias row is indices 6..8.
		inputWeights = new double[(inputCount + 1) * (hiddenCount)];
		hiddenWeights = new double[(hiddenCount + 1) * (outputCount)];
	}

	/**
		Called by {@link #load(File)} after allocation; sub-classes may load the weights
		themselves and return true, otherwise they are read from the file.
	**/
	protected boolean weightsLoaded() {
		return false;
	}

	/**
		Called by {@link #load(File)} at the end.
		This method is made for sub-classes.
	**/
	protected void onLoaded() {

	}

	private void initParams() {
		params = new double[PARAM_COUNT];
		for (int i = 0; i < PARAM_COUNT; i++) {
			params[i] = UNSET;
		}
	}

	/**
		Sets all current weight matrices to random values between -0.75 and 0.75.
	**/
	protected void randomize() {
		randomize((int) System.currentTimeMillis());
	}

	/**
		Sets all current weight matrices to random values between -0.75 and 0.75
		and resets the epoch.
	**/
	public void randomize(int seed) {
		LcgRandom rng = new LcgRandom(seed);
		this.epoch = 0;
		for (int i = 0; i <= inputCount; i++) {
			for (int j = 0; j < hiddenCount; j++) {
				// For nextDouble in [0, 1), this yields [-0.75, 0.75).
				inputWeights[i * hiddenCount + j] = rng.nextDouble() * 1.5 - ((double) 0.75);
			}
		}
		for (int i = 0; i <= hiddenCount; i++) {
			for (int j = 0; j < outputCount; j++) {
				hiddenWeights[i * outputCount + j] = rng.nextDouble() * 1.5 - ((double) 0.75);
			}
		}
	}

	/**
		Create a neural net from filename. If the file doesnt exist a new randomized network
		with the specified sizes is created.
		@param filename network file
		@param inputnodes Size of input layer
		@param hiddenNodes Size of hidden layer
		@param outnodes Size of output layer
	**/
	public NeuralNetBase(String filename, int inputnodes, int hiddenNodes, int outnodes) throws IOException {
		this(new File(filename), inputnodes, hiddenNodes, outnodes);
	}

	/**
		@see #NeuralNetBase(String, int, int, int)
	**/
	public NeuralNetBase(File file, int inputnodes, int hiddenNodes, int outnodes) throws IOException {
		// An existing file wins, and the sizes given here are then ignored.
		if (file.exists()) {
			load(file);
		} else {
			// initializations
			this.file = file;
			this.hiddenCount = hiddenNodes;
			this.inputCount = inputnodes;
			this.outputCount = outnodes;
			initParams();
			allocate();
			randomize();
		}
	}

	/**
		Create a new neural net from an already existing serialized neural network
		@throws IOException Unable to load from given file
	**/
	public NeuralNetBase(File file) throws IOException {
		load(file);
	}

	public NeuralNetBase(String filename) throws IOException {
		this(new File(filename));
	}

	/**
	 * The header is one text line: epoch, inputCount, hiddenCount, outputCount, textFormat,
	 * momentum, then up to PARAM_COUNT parameters. The weights follow on the same stream.
	 */
	private void load(File file) throws IOException {
		initParams();
		this.file = file;
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(this.file)));
		try {
			String line = dis.readLine();
			StringTokenizer st = new StringTokenizer(line);
			this.epoch = Integer.parseInt(st.nextToken());
			this.inputCount = Integer.parseInt(st.nextToken());
			this.hiddenCount = Integer.parseInt(st.nextToken());
			this.outputCount = Integer.parseInt(st.nextToken());
			this.textFormat = st.nextToken().equalsIgnoreCase("true");
			this.momentum = fbut.text.PrintfFormat.parseDouble(st.nextToken());
			int i = 0;
			while (i < PARAM_COUNT && st.hasMoreTokens()) {
				this.params[i] = fbut.text.PrintfFormat.parseDouble(st.nextToken());
				i++;
			}
			// Allocation must wait until the header has supplied the layer sizes.
			allocate();
			if (!weightsLoaded()) {
				if (this.textFormat) {
					readTextWeights(dis);
				} else {
					readBinaryWeights(dis);
				}
			}
			onLoaded();
		} catch (NumberFormatException e) {
			throw new IOException(e.toString());
		} finally {
			dis.close();
		}
	}

	/**
		overwrites old weight file with current weights<p>
		@see #load
		@see #save(boolean)
		@throws IOException if unable to seriailze weights to file
	**/
	public void save() throws IOException {
		save(this.file, this.textFormat);
	}

	/**
		overwrites old weight file with current weights<p>
		@see #load
		@see #save()
		@throws IOException if unable to seriailze weights to file
	**/
	public void save(boolean textFormat) throws IOException {
		save(this.file, textFormat);
	}

	public void save(String filename) throws IOException {
		save(new File(filename), this.textFormat);
	}

	public void save(File file) throws IOException {
		save(file, this.textFormat);
	}

	public void save(String filename, boolean textFormat) throws IOException {
		save(new File(filename), textFormat);
	}

	/**
		@see #load
		@throws IOException if unable to seriailze weights to file
	**/
	public void save(File outFile, boolean textFormat) throws IOException {
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
		PrintStream out = new PrintStream(dos);
		// The field order must match the order that load parses.
		out.print(String.valueOf(epoch) + " " + inputCount + " " + hiddenCount + " " + outputCount + " " + textFormat + " "
				+ momentum);
		for (int i = 0; i < PARAM_COUNT; i++) {
			if (this.params[i] == UNSET) {
				break;
			}
			out.print(" " + params[i]);
		}
		out.println();
		if (textFormat) {
			for (int i = 0; i <= inputCount; i++) {
				for (int j = 0; j < hiddenCount; j++) {
					out.print(inputWeights[i * hiddenCount + j]);
					out.print(" ");
				}
				out.println();
			}
			for (int i = 0; i <= hiddenCount; i++) {
				for (int j = 0; j < outputCount; j++) {
					out.print(hiddenWeights[i * outputCount + j]);
					out.print(" ");
				}
				out.println();
			}
		} else {
			// This pushes the header text into dos before the doubles are written to it directly,
			// so the header precedes them in the file.
			out.flush();
			for (int i = 0; i <= inputCount; i++) {
				for (int j = 0; j < hiddenCount; j++) {
					dos.writeDouble(inputWeights[i * hiddenCount + j]);
				}
			}
			for (int i = 0; i <= hiddenCount; i++) {
				for (int j = 0; j < outputCount; j++) {
					dos.writeDouble(hiddenWeights[i * outputCount + j]);
				}
			}
		}
		// checkError flushes the buffered output and reports any earlier write failure.
		boolean failed = out.checkError();
		// Closing the PrintStream also closes dos and the underlying file.
		out.close();
		if (failed) {
			throw new IOException("unable to write network file " + outFile);
		}
	}

	/**
		@see #save()
	**/
	public void setFile(File file) {
		this.file = file;
	}

	/**
		@see #setFile(File)
	**/
	public void setFile(String filename) {
		this.file = new File(filename);
	}

	/**
		  Sets the activation function. By default it is a {@link SigmoidTable sigmoid function }.
	**/
	public void setActivation(Activation act) {
		activation = act;
	}

	/****************************** After allocation *********************************/
	
	/**
		activation at input layer
	**/
	public double[] getInputs() {
		return inputs;
	}

	/**
		activation at output layer
	**/
	public double[] getOutputs() {
		return outputs;
	}

	/**
		forward pass from the inputs through the hidden layer to the outputs.
	**/
	public double[] feedForward() {
		final double[] hiddenNeurons = this.hidden; // local copies of the fields
		double sum;
		// This local named hiddenWeights holds inputWeights. The output loop below reaches the
		// real field through this.
		double[] hiddenWeights = this.inputWeights;
		final int hiddenCount = this.hiddenCount;
		// The bias is rewritten on every pass, so callers fill only the first inputCount entries.
		inputs[inputCount] = 1; // bias

		for (int i = 0; i < hiddenCount; i++) {
			hiddenNeurons[i] = 0;
		}
		for (int i = 0; i <= inputCount; i++) {

			// Zero inputs add nothing and are skipped, and an input of 1 needs no multiplication.
			if ((sum = inputs[i]) != 0.0) {
				final int row = i * hiddenCount;
				if (sum == 1) {
					for (int j = 0; j < hiddenCount; j++) {
						hiddenNeurons[j] += hiddenWeights[row + j];
					}
				} else {
					for (int j = 0; j < hiddenCount; j++) {
						hiddenNeurons[j] += sum * hiddenWeights[row + j];
					}
				}
			}
		}
		for (int i = 0; i < hiddenCount; i++) {
			hiddenNeurons[i] = activation.sigmoid(hiddenNeurons[i]);
		}

		// This is set after the sigmoid loop so that the output-layer bias stays exactly 1.
		hiddenNeurons[hiddenCount] = 1.0;

		///--------------------------------------------------------------------
		for (int i = 0; i < outputCount; i++) {
			outputs[i] = 0;
		}

		// The loop includes i == hiddenCount, the bias row.
		for (int i = 0; i <= this.hiddenCount; i++) {
			final int row = i * outputCount;
			for (int j = 0; j < outputCount; j++) {
				outputs[j] += this.hidden[i] * this.hiddenWeights[row + j];
			}
		}

		///--------------------------------------------------------------------
		// output layer
		for (int i = 0; i < outputCount; i++) {
			outputs[i] = activation.sigmoid(outputs[i]);
		}
		return outputs;
	}

	/**
		invoked from {@link #load load()} when binary format.
	**/
	protected void readBinaryWeights(DataInputStream dis) throws IOException {
		for (int i = 0; i <= inputCount; i++) {
			for (int j = 0; j < hiddenCount; j++) {
				this.inputWeights[i * hiddenCount + j] = dis.readDouble();
			}
		}
		for (int i = 0; i <= hiddenCount; i++) {
			for (int j = 0; j < outputCount; j++) {
				this.hiddenWeights[i * outputCount + j] = dis.readDouble();
			}
		}
	}

	/**
		invoked from {@link #load load()} when text format

	**/
	protected void readTextWeights(DataInputStream dis) throws IOException {
		StreamTokenizer st = new StreamTokenizer(dis);
		st.resetSyntax();
		// resetSyntax makes every other character an ordinary single-character token. Such tokens
		// are reported as corrupt data.
		st.wordChars('0', '9');
		st.wordChars('+', '+');
		st.wordChars('-', '-');
		st.wordChars('.', '.');
		st.wordChars('e', 'e');
		st.wordChars('E', 'E');
		// Line breaks count as whitespace, so rows may be split or joined freely.
		st.whitespaceChars(0x00, 0x20);
		int tokenType;
		long start = System.currentTimeMillis();
		for (int i = 0; i <= inputCount; i++) {
			for (int j = 0; j < hiddenCount; j++) {
				if ((tokenType = st.nextToken()) == st.TT_WORD) {
					inputWeights[i * hiddenCount + j] = fbut.text.PrintfFormat.parseDouble(st.sval);
				} else {
					log.error("Non recognized data in weight file (wih) ??" + st.ttype + "/" + st.sval);
					throw new IOException("network corrupt?");
				}
			}
		}
		for (int i = 0; i <= hiddenCount; i++) {
			for (int j = 0; j < outputCount; j++) {
				if ((tokenType = st.nextToken()) == st.TT_WORD) {
					hiddenWeights[i * outputCount + j] = fbut.text.PrintfFormat.parseDouble(st.sval);
				} else {
					log.error("Non numeric data in weight file (who)??" + st.ttype);
					throw new IOException("network corrupt?");
				}
			}
		}
		log.info("time:" + (System.currentTimeMillis() - start));
	}

	/**
		Train the network once: compute the deltas for the output and hidden layer
		from the current and desired output values and adjust the weights.
	**/
	public abstract void train(double[] currentValues, double[] desiredValues, double[] inputValues);

	/**
		Set momentum<p>
		@param m momentum term
	**/
	public void setMomentum(double m) {
		this.momentum = m;
	}

	/**
		@return momentum
		@see #setMomentum(double)
	**/
	public double getMomentum() {
		return momentum;
	}

	/**
		Backward pass for determining errors and deltas
	**/
	protected void computeDeltas(final double currentValues[], final double desiredValues[], final double previousLayerValues[]) {
		final int outputCount = this.outputCount;
		final int hiddenCount = this.hiddenCount;
		final double momentum = this.momentum;

		// This uses delta = error * (momentum + y(1 - y)). For y = 0.5 and target 1, momentum 0.1
		// gives 0.5 * 0.35 = 0.175, against 0.125 without momentum.
		if (momentum == 0) {
			// without momentum
			for (int i = 0; i < outputCount; i++) {
				outputDeltas[i] = (desiredValues[i] - currentValues[i]) * currentValues[i] * (1 - currentValues[i]);
			}
			for (int i = 0; i < hiddenCount; i++) {
				hiddenDeltas[i] = 0;
				// Row i of hiddenWeights holds the weights leaving hidden neuron i. The bias row
				// gets no delta. This must run before hiddenWeights is changed.
				final int row = i * outputCount;
				for (int j = 0; j < outputCount; j++) {
					hiddenDeltas[i] += outputDeltas[j] * hiddenWeights[j + row];
				}
				// y(1 - y) is the derivative of the sigmoid, whatever Activation is set.
				hiddenDeltas[i] *= hidden[i] * (1 - hidden[i]);
			}
		} else {
			// with momentum
			for (int i = 0; i < outputCount; i++) {
				outputDeltas[i] = (desiredValues[i] - currentValues[i]) * (momentum + currentValues[i] * (1 - currentValues[i]));
			}
			for (int i = 0; i < hiddenCount; i++) {
				hiddenDeltas[i] = 0;
				final int row = i * outputCount;
				for (int j = 0; j < outputCount; j++) {
					hiddenDeltas[i] += outputDeltas[j] * hiddenWeights[j + row];
				}
				hiddenDeltas[i] *= momentum + hidden[i] * (1 - hidden[i]);
			}
		}
	}
	/**
		Print the weight matrices in two tables, input (WIH) and hidden (WHO) layer.
	**/
	public void printWeights() {
		printWeights(System.out);
	}

	/**
		@see #printWeights()
	**/
	public void printWeights(PrintStream out) {
		fbut.text.PrintfFormat formatter = new fbut.text.PrintfFormat("%8.6f");
		out.println("WIH");
		for (int i = 0; i <= inputCount; i++) {
			for (int j = 0; j < hiddenCount; j++) {
				out.print("wih[" + i + "," + j + "]=" + formatter.format(inputWeights[i * hiddenCount + j]));
				out.print(" ");
			}
			out.println();
		}
		out.println("WHO");
		for (int i = 0; i <= hiddenCount; i++) {
			for (int j = 0; j < outputCount; j++) {
				out.print("who[" + i + "," + j + "]=" + formatter.format(hiddenWeights[i * outputCount + j]));
				out.print(" ");
			}
			out.println();
		}

	}

	/**
		increments the epoch counter
	**/
	public void nextEpoch() {
		// train does not advance the epoch; callers do it here.
		epoch++;
	}

	public int getEpoch() {
		return epoch;
	}
}
