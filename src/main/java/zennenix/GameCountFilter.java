/*
 * Accepts matches by comparing their game count with a threshold under one of the operators "=",
 * ">", "<", ">=" or "<="; any other operator, or a threshold of 0, accepts every match.
 * accepts(int) fetches the current database on first use, loads the match by number from it, and
 * rejects a match that cannot be loaded after logging an error.
 */
package zennenix;

import org.log4j.Category;

class GameCountFilter extends AcceptAllFilter{
  static Category log=Category.getInstance("GameCountFilter");

  BoardState matchLoader;
  int gameCount=1;
  String comparison="";

  void setFilter(int n,String comp) {
    gameCount=n;
    comparison = comp;
  }

  private boolean compareGameCount(Match m) {
    if(comparison.equals("="))
      return (gameCount == m.syncGameCount());
    else if(comparison.equals(">"))
      return (m.syncGameCount() > gameCount);
    else if(comparison.equals("<"))
      return (m.syncGameCount() < gameCount);
    else if(comparison.equals(">=")) 
      return (m.syncGameCount() >= gameCount);
    else if(comparison.equals("<=")) 
      return (m.syncGameCount() <= gameCount);
    else
      return true;
  }   

  boolean accepts(int i) {
    Match m;
    if(gameCount==0) return true;
    if(matchLoader==null)
      matchLoader=DatabaseManager.getCurrentDatabase();
    if ((m=matchLoader.getMatch(i,false))==null) {
      log.error("can't load match "+i);      
      return false;
    }
    return compareGameCount(m);
  } 

  boolean acceptsMatch(Match m) {
    if(gameCount==0) return true;
    return compareGameCount(m);
  } 
}
