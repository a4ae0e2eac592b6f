/*
 * Interface through which an agent reports its actions (doubling, resigning, accepting, a chosen
 * move) to the game host, and reads the board, roll, cube and match state. getDice takes an int
 * agent where the other methods take Agent objects.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;

import java.awt.Frame;

public interface PlayHost {
    public void setComment(String text);
    public Frame getFrame();
    public void doubles(Agent agent);
    public void resign(Agent agent);
    public void moveChoosen(Agent agent, Move move);
    public void accept(Agent agent);
    public void getDice(int agent);
    public Board getBoard();
    public boolean useCube();
    public Roll getRoll();
    public void refresh();
    public Agent getOtherAgent(Agent agent);
    public boolean useCrawford();
    public boolean isCrawford();
    public int getMatchLength();
    public int getRedScore();
    public int getGreenScore();
}
