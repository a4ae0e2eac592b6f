/*
 * Holds values copied from a PositionEvaluation, with the given scale stored as baseScore. For
 * green the getters return a stored value directly; for the other side they subtract the next
 * stored value, e.g. getPrimary(false) is primaryValue minus secondaryValue. getBaseScore and
 * getCount ignore their argument.
 */
package zennenix;

import zennenix.evaluator.PositionEvaluation;

public class MatchStats {

	public double
		totalScore,
		baseScore,
		maxValue,
		minValue,
		winsValue,
		primaryValue,
		secondaryValue,
		countValue;
	
	
	public MatchStats() {
		
	}
	
	/**
	 * getMen, getGammon and getBackgammon with true fill primary, secondary and count; with false
	 * they fill wins, min and max.
	 */
	public MatchStats(PositionEvaluation e, double scale) {
		primaryValue = e.getMen(true);
		secondaryValue = e.getGammon(true);
		countValue = e.getBackgammon(true);
		winsValue = e.getMen(false);
		minValue = e.getGammon(false);
		maxValue = e.getBackgammon(false);
		totalScore = e.getEquity(true);
		baseScore = scale;
	}
	
	public double getTotalScore() {
		return totalScore;
	}
	public double getPrimary(boolean green) {
		
		return (green ) ? primaryValue : primaryValue - secondaryValue;
	}
	public double getSecondary(boolean green) {
		
		return (green ) ? secondaryValue : secondaryValue - countValue;
	}
	public double getBaseScore(boolean green) {
		return countValue;
	}
	public double getWins(boolean green) {
		
		return (green ) ? winsValue : winsValue - minValue;
	}
	
	public double getLosses(boolean green) {
			return (green ) ? minValue : minValue - maxValue;
	}
	
	public double getCount(boolean green) {
		return maxValue;
	}
	
}
// end of MatchStats.java
