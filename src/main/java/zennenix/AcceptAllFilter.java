package zennenix;

/**
   This trivial filter implementation is always succesful.
   */
class AcceptAllFilter extends MoveFilter {
  /**
	 just returns true.
   */
  boolean accepts(int position) {
    // Passes every position, so adding this filter never narrows a query result.
    return true;
  }
  /**
	  just returns true.
  */
  boolean acceptsMatch(Match match) {
    return true;
  }

}
