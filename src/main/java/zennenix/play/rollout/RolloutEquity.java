package zennenix.play.rollout;

import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;
import zennenix.evaluator.PositionEvaluation;
import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Element;

import org.log4j.Category;

/**
 *	This class holds the resulting elements of a rollout necessary for
 *	establishing the confidence of the result. Provides values and methods
 *	to compute the variance of the result.<br>
 */

public class RolloutEquity implements	XmlNames {
// variables ///////////////////////////////////////////////////////////////
private static Category log= Category.getInstance ("RolloutEquity");
/**
 * This is the divisor in getAverage and getVariance. Before the first add, the averages come out
 * NaN.
 */
private int noOfGames;
private double numMyWins;
private double numMyGammon;
private double numMyBackGammon;
private double numOppWins;
private double numOppGammon;
private double numOppBackGammon;
// the following vars are necessary for the variance
private double sumXj;
/**
 * sumXj sums the equity of each game and sumXjSqr sums its square. Together they are all that
 * getVariance needs.
 */
private double sumXjSqr;
// constructor ////////////////////////////////////////////////////////////
public RolloutEquity() {}

/**
 * Names and attr names are matched ignoring case. Non-element children and unknown attr names are
 * skipped, and any attr that is absent leaves its field at zero.
 */
public RolloutEquity (Element rollout) {
  if (!"rolloutEquity".equalsIgnoreCase (rollout.getName()))
    throw new IllegalArgumentException ("elem must be rolloutEquity");
  for (Children cs= rollout.getChildren(); cs.hasMoreElements(); ) {
    Child c= cs.next();
    if (c instanceof Element) {
      Element e= (Element) c;
      if ("attr".equalsIgnoreCase (e.getName())) {
        String attr= XmlAttributes.getStringAttribute (e, "name", "attr must contain a value");
        if (attr.equalsIgnoreCase ("noOfGames"))
          noOfGames= XmlAttributes.getIntAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("numMyWins"))
          numMyWins= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("numMyGammon"))
          numMyGammon= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("numMyBackGammon"))
          numMyBackGammon= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
       else if (attr.equalsIgnoreCase ("numOppWins"))
          numOppWins= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("numOppGammon"))
          numOppGammon= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("numOppBackGammon"))
          numOppBackGammon= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("sumXj"))
          sumXj= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
        else if (attr.equalsIgnoreCase ("sumXjSqr"))
          sumXjSqr= XmlAttributes.getDoubleAttribute (e, "value", "Element must contain a value!");
      } // endif attr name
    }
  } // endfor
} // endCtor

/**
 * Every field is written as an attr with the same name the constructor reads, so reading the
 * element back restores all of them.
 */
public Element toElement() {
  Element rollout= new Element ("rolloutEquity");
  Element e;

  e= rollout.addElement("attr");
  e.setAttribute ("name", "noOfGames");
  e.setAttribute ("value", String.valueOf(noOfGames));
  e= rollout.addElement ("attr");
  e.setAttribute ("name", "numMyWins");
  e.setAttribute ("value", String.valueOf(numMyWins));
  e= rollout.addElement("attr");
  e.setAttribute ("name", "numMyGammon");
  e.setAttribute ("value", String.valueOf(numMyGammon));
  e= rollout.addElement("attr");
  e.setAttribute ("name", "numMyBackGammon");
  e.setAttribute ("value", String.valueOf(numMyBackGammon));
  e= rollout.addElement ("attr");
  e.setAttribute ("name", "numOppWins");
  e.setAttribute ("value", String.valueOf(numOppWins));
  e= rollout.addElement("attr");
  e.setAttribute ("name", "numOppGammon");
  e.setAttribute ("value", String.valueOf(numOppGammon));
  e= rollout.addElement("attr");
  e.setAttribute ("name", "numOppBackGammon");
  e.setAttribute ("value", String.valueOf(numOppBackGammon));
  e= rollout.addElement ("attr");
  e.setAttribute ("name", "sumXj");
  e.setAttribute ("value", String.valueOf(sumXj));
  e= rollout.addElement("attr");
  e.setAttribute ("name", "sumXjSqr");
  e.setAttribute ("value", String.valueOf(sumXjSqr));
  return rollout;
}

// public methods /////////////////////////////////////////////////////////
/**
 *	sets variables to it's initial value
 */
public void reset(){
  noOfGames= 0;
  numOppBackGammon= 0.0;
  numOppGammon= 0.0;
  numOppWins= 0.0;
  numMyBackGammon= 0.0;
  numMyGammon= 0.0;
  numMyWins= 0.0;
  sumXj= 0.0;
  sumXjSqr= 0.0;
}

/**
 *	returns the games played until now
 */
public int getGames(){
  return noOfGames;
}

/**
 *	adds the results of one game to the statistics.<br>
 *  prerequisites: <br>
 * 	nothing<br>
 *  results:<br>
 *  statistics updated , noOfGames increased by 1
 *
 *	@param eval
 *					PositionEvaluation with the result of the game.
 */
public void add (PositionEvaluation eval) {
  // Each call counts as exactly one game. Its true-side equity feeds both variance sums.
  noOfGames++;
  numMyWins+= eval.getMen (true);
  numMyGammon+= eval.getGammon (true);
  numMyBackGammon+= eval.getBackgammon (true);
  numOppWins+= eval.getMen (false);
  numOppGammon+= eval.getGammon (false);
  numOppBackGammon+= eval.getBackgammon (false);
  double equity= eval.getEquity (true);
  sumXj+= equity;
  sumXjSqr+= (equity * equity);
}

/**
 *	getter for the average values of the games played until now.<br>
 *  prerequisites: <br>
 * 	number of played games stored in noOfGames &gt; 0<br>
 *  results:<br>
 *  PositionEvaluation instance returned
 *
 *	@return	a PositionEvaluation with the average values
 */
public PositionEvaluation getAverage () {
  PositionEvaluation eval= new PositionEvaluation ();
  // With noOfGames at zero, every average here is NaN.
  eval.setMen (numMyWins / noOfGames, numOppWins / noOfGames);
  eval.setGammons (numMyGammon / noOfGames, numOppGammon / noOfGames);
  eval.setBackgammons (numMyBackGammon / noOfGames, numOppBackGammon / noOfGames);
  // The averaged equity is recomputed from the averaged wins, gammons and backgammons, not taken
  // from sumXj.
  eval.computeEquity();
  return eval;
}

/**
 *	Computes the sample variance of the equities of the games played until now.<br>
 *  prerequisites: <br>
 * 	number of played games  &gt; 1<br>
 *  results:<br>
 *  variance returned
 *
 *	@return	the variance of the result of the variations until now
 */
public double getVariance () {
  // This is the sample variance from the running sums: (sum of squares - sum squared / n) / (n -
  // 1). For equities 1, -1, 1 that is (3 - 1/3) / 2 = 1.333. With one game it is 0/0, so NaN.
  return (sumXjSqr - (sumXj * sumXj / noOfGames)) / (noOfGames - 1);
}

public boolean equals (Object obj) {
  if (!(obj instanceof RolloutEquity))
    return false;
  if (obj == this)
    return true;

  RolloutEquity test = (RolloutEquity)obj;

  if (noOfGames != test.noOfGames) return false;
  // The double totals count as equal within 0.001, while the game count must match exactly.
  if (Math.abs (numMyWins - test.numMyWins) > 0.001) return false;
  if (Math.abs (numMyGammon - test.numMyGammon) > 0.001) return false;
  if (Math.abs (numMyBackGammon - test.numMyBackGammon) > 0.001) return false;
  if (Math.abs (numOppWins - test.numOppWins) > 0.001) return false;
  if (Math.abs (numOppGammon - test.numOppGammon) > 0.001) return false;
  if (Math.abs (numOppBackGammon - test.numOppBackGammon) > 0.001) return false;
  if (Math.abs (sumXj - test.sumXj) > 0.001) return false;
  if (Math.abs (sumXjSqr - test.sumXjSqr) > 0.001) return false;
  return true;
}
}
