package fbut.neural;

/**
 * The activation function of a NeuralNetBase's neurons.
 */
public abstract class Activation {
	public abstract double sigmoid(double input);
}
