package zennenix;

/** abstract base class for applying game attributes to filter */

abstract class AbstractGameHandler extends QueryBase {
  /**
   * The GameFilter given here must also be a MoveFilter, or the cast throws.
   */
  void applyGame(GameFilter gf) {
    addFilter((MoveFilter)gf);
  }
}
