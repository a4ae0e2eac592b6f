package zennenix;

import java.awt.event.ActionListener;

/**
 * An interface for something that contains Position data.
 */
public interface PositionSource extends ActionListener {

  /**
   * Returns a filename, being a unique identifier for the position.
   * @return The filename.
   */
  public String getTitle();

  /**
   * Returns a position title.
   * @return The title, or the filename, if no title is available.
   */
  public String getDescription();

  /**
   * Returns the move list, if available.
   * @return The move list.
   */
  public GameStatus getMoves();

  /**
   * Returns the move, if available.
   * @return The move.
   */
  public Move    getMove();

}
