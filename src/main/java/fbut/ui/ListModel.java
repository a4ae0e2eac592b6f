package fbut.ui;

/**
 * The rows that a ListPanel shows.
 */
public interface ListModel {
  int count();

  String get(int index);
}
