package zennenix.bebop;

/**
 * Told how far a long computation has come.
 */
public interface ProgressListener {
    /**
     * @param percent the part done, 0 to 100
     * @return false to stop the computation
     */
    boolean progress(double percent);
}
