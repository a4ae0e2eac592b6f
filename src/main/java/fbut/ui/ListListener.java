package fbut.ui;

/**
 * Receives the ModeEvents of a ListPanel or a ToggleImage.
 */
public interface ListListener {
  void modeChanged(ModeEvent event);
}
