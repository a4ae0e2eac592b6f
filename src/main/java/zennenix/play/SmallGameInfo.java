/*
 * Holds game settings and player names in plain public fields so they can be serialized as one
 * object.
 */
package zennenix.play;

import java.io.Serializable;

public class SmallGameInfo implements Serializable {
  public int remotePlayer;
  public boolean useCube,useJacoby,useCrawford,useBeaver,nackGammon,matchPlay;
  public int matchLength;
  public String otherName,greenName,redName;
}
