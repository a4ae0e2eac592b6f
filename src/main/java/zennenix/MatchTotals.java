package zennenix;

/**
 * Adds the Thorpe counts to the pip counts of IntPair (first red, second green).
 */
public class	MatchTotals extends	IntPair
	{	public int greenThorpe,redThorpe;
	}
