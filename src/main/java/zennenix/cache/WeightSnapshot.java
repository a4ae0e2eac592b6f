package zennenix.cache;

/**
 * The internal state of a RateLearningNet.
 *
 */
class WeightSnapshot {
    /**
     * biases holds the network's hiddenWeights and weights holds its inputWeights, whatever the
     * names suggest.
     */
    double[] biases;
    double[] weights;
    
    
}
