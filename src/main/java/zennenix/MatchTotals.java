package zennenix;

/**
 * Adds two public counters to IntPair; nothing here sets them.
 */
public class	MatchTotals extends	IntPair
	{	public int forCount,doCount;
	}
