/*
 * Single controller that ties a board of checkers, dice and a cube to one AWT component. It keeps
 * the current Board, player names, scores, match length and turn, writes their texts into two
 * FormPanel info boxes, and drives the background, sprite, stage and dice painters that
 * GraphBoardFactory supplies. setComponent hooks up the mouse and key listeners, which turn clicks
 * and Ctrl/Meta-R into BoardEvents; fireSelection passes these to selection listeners by kind,
 * while cube permission changes go to state listeners. An undo stack snapshots and restores the
 * visible state, and the static mirrored and reversed flags change how halves, info boxes and
 * columns map to players.
 */
package zennenix.gboard;

import zennenix.Board;
import zennenix.MatchTotals;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.Settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import fbut.ui.FormPanel;
import fbut.util.SystemInfo;
import org.log4j.Category;

public class BoardController {
    static Category logger = Category.getInstance("GraphBoard");
    
    /**
     * Supplies the localized label texts: the Score, ML, P and T prefixes and the to_move and
     * to_move_or_double suffixes.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.gboard.Res");
    
    private static BoardController instance;
    
    /**
     * Creates the controller on the first call and only then runs showStatus, so the static
     * observer made in the constructor already exists when setProfile registers it with the stored
     * color set.
     */
    public static BoardController getInstance() {
        if (instance==null) {
            instance = new BoardController();
            instance.showStatus();
        }
        return instance;
    }
    
    /**
     * When true, isUpperHalf, isLowerHalf and getPointAt swap the board halves, and setScore swaps
     * which info box shows which player.
     */
    private static boolean mirrored = false;
    /**
     * When true, the layout is flipped and getPointAt walks the column edges from the right.
     */
    private static boolean reversed = false;
    
    
    /**
     * Holds the column edges, gap and heights that getPointAt reads; its layout is rerun when the
     * component size changes.
     */
    BoardLayout componentUpdater;
    /**
     * Owns the shared roll, the turn arrow overlay and the background with the cube; rebuild
     * replaces it but keeps its roll object.
     */
    BoardPainter view;
    SpriteManager spriteBoard;
    StageManager boardPainter;
    Board board;
    DieRenderer rollPainter;
    private BoardMouseListener mouseHandler;
    private BoardKeyListener keyHandler;
    
    /**
     * Each box has a text field (Comment or Info), a Pipcount field and a Score field;
     * getInfoBox(1) returns the primary box, and any other number returns the secondary one.
     */
    private FormPanel primaryInfo, secondaryInfo;
    
    private String nameGreen, nameRed;
    private Component component;
    /**
     * -1 marks that no size has been recorded, so repaint lays out again whenever the component
     * size differs from these values.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private Vector selectionListeners;
    private Vector stateListeners;
    /**
     * scoreOne belongs to player -1 and scoreTwo to player 1, as getScore reads them.
     */
    private int scoreOne, scoreTwo;
    private int matchLength;
    private boolean cubeAllowed=true;
    /**
     * Stack of UndoState snapshots: saveState pushes, restoreState pops and applies, and
     * discardState pops without applying.
     */
    private Stack undoStack;

    /**
     * Static because setProfile is static; each construction replaces it, and setProfile moves it
     * from the old ColorSet to the new one.
     */
    private static GameEventHandler observer;
    /**
     * Turn as last passed to setTurn: -1 or 1 for a player, any other value for nobody.
     */
    private int whosOn;
    /**
     * While true, fireSelection drops every selection event; state events are not affected.
     */
    private boolean eventsMuted;
    
    private static final String scoreKey="Score";
    private static final String commentKey="Comment";
    private static final String pipcountKey="Pipcount";
    private static final String infoKey="Info";
    
    /**
     * The stage manager is built after the background and sprite managers because it takes both;
     * the listeners are built last but are attached only in setComponent.
     */
    private BoardController() {
        componentUpdater = new BoardLayout();
        board = new Board(); // empty Board
        view = GraphBoardFactory.createBackGroundManager(this);
        spriteBoard = GraphBoardFactory.createSpriteManager(this);
        boardPainter = new StageManager(this,view, spriteBoard);
        rollPainter =  GraphBoardFactory.createDice(this);
        nameGreen=nameRed="";
        selectionListeners = new Vector(4,4);
        stateListeners = new Vector(4,4);
        undoStack = new Stack();
        
        primaryInfo = new FormPanel();
        primaryInfo.addField(commentKey,1,4.5);
        primaryInfo.addField(pipcountKey,0,2.5);
        primaryInfo.addField(scoreKey,0,1.5);
        secondaryInfo = new FormPanel();
        secondaryInfo.addField(infoKey,1,4.5);
        secondaryInfo.addField(pipcountKey,0,2.5);
        secondaryInfo.addField(scoreKey,0,1.5);
        
        observer = new GameEventHandler();
        
        mouseHandler = new BoardMouseListener(this);
        keyHandler = new BoardKeyListener(this);
    }

    /**
     * Swaps in fresh painters from GraphBoardFactory, keeping the old roll object and the show
     * flag; the old painters are reset or detached first, then the checkers are laid out for the
     * current board and the component, if set, is laid out again.
     */
    public void rebuild() {
        Roll oldRoll = view.roll;
        boolean animating = view.isAnimating();
        view.reset();
        spriteBoard.detach();
        boardPainter.detach();
        view = GraphBoardFactory.createBackGroundManager(this);
        view.roll = oldRoll;
        
        spriteBoard = GraphBoardFactory.createSpriteManager(this);
        rollPainter = GraphBoardFactory.createDice(this);
        boardPainter = new StageManager(this,view, spriteBoard);
        spriteBoard.layoutCheckers(board);
        view.setActive(animating);
        if (component!=null) {
            componentUpdater.layout(component);
        }
    }
    
    private void showStatus() {
        // Applies the color set name stored under Status/ColorSet.
        setProfile(Settings.getString("Status","ColorSet"));
    }
    
    /**
     * Snapshot for undo: the roll is cloned so later changes to the view's roll do not reach it,
     * and each info box pushes its own state, which restore pops again.
     */
    class UndoState {
        private Board board;
        private String nameGreen,nameRed;
        private int turn;
        private Roll roll;
        private int scoreOne,scoreTwo;
        private int matchLength;
        UndoState() {
            board = BoardController.this.getBoard();
            nameGreen=BoardController.this.nameGreen;
            nameRed = BoardController.this.nameRed;
            turn = BoardController.this.whosOn;
            roll = (Roll) BoardController.this.view.roll.clone();
            matchLength = BoardController.this.matchLength;
            scoreOne = BoardController.this.scoreOne;
            scoreTwo = BoardController.this.scoreTwo;

            primaryInfo.pushState();
            secondaryInfo.pushState();
        }
        
        /**
         * Reapplies the snapshot in this order: board, names, pip texts from the restored board,
         * turn, then dice, which are shown only when both values lie in 1..6 and are otherwise
         * drawn with -1, -1; scores are set only when the controller's current match length is
         * nonzero.
         */
        void restore() {
            BoardController.this.setBoard(board);
            BoardController.this.setNames(nameGreen,nameRed);
            BoardController.this.updatePipCount(board);
            BoardController.this.setTurn(turn);
            String name = turn==-1 ? nameGreen : nameRed;
            if (roll.green>=1 && roll.red >= 1 && roll.green<=6
            && roll.red<=6)
                BoardController.this.showDice(roll.player,roll.red,roll.green);
            else
                BoardController.this.showDice(roll.player,-1,-1);
            
            if (BoardController.this.matchLength!=0)
                BoardController.this.setScoreAndMatch(scoreOne,scoreTwo,matchLength);
            primaryInfo.popState();
            secondaryInfo.popState();
            BoardController.this.repaint();
        }
    }
    
    public void saveState()  {
        undoStack.push(new UndoState());
    }
    
    /**
     * Does nothing on an empty stack; restore already repaints, so this call draws a second time.
     */
    public void restoreState() {
        if (!undoStack.empty()) {
            UndoState u = (UndoState) undoStack.pop();
            u.restore();
            repaint();
        }
    }
    
    /**
     * Drops the latest snapshot without applying it; on an empty stack nothing happens.
     */
    public void discardState() {
        if (!undoStack.empty()) {
            undoStack.pop();
        }
    }
    
    /**
     * Unregisters the observer from the old color set before switching, so changes there no longer
     * reach it, then registers it on the new set and passes "ALL" to its update to refresh
     * everything.
     */
    public static void setProfile(String p) {
        Observable c = ColorSet.getCurrent();
        if (c!=null)
            c.deleteObserver(observer);
        ColorSet.setCurrent(p);
        ColorSet.getCurrent().addObserver(observer);
        if (observer!=null)
            observer.update(null,"ALL");
        
    }
    
    private void cacheSize(Dimension theSize) {
        cachedWidth = theSize.width;
        cachedHeight = theSize.height;
    }
    
    public void setComment(String comment) {
        primaryInfo.setFieldText(commentKey,comment);
    }
    
    public void setInfo(String text) {
        secondaryInfo.setFieldText(infoKey,text);
    }
    
    public void clearInfo() {
        primaryInfo.clearFields();
        secondaryInfo.clearFields();
    }
    
    public FormPanel getInfoBox(int pos) {
        if (pos==1)
            return primaryInfo;
        else
            return secondaryInfo;
    }
    
    public void setNames(String name_a,String name_b) {
        nameGreen = name_a;
        nameRed = name_b;
    }

    /**
     * Player -1 is green; any other value sets the red name.
     */
    public void setName(int player,String name) {
        if (player==-1)
            nameGreen = name;
        else
            nameRed = name;
    }
    
    public String getName(int player) {
        return player==-1 ? nameGreen : nameRed;
    }
    
    public int getScore(int player) {
        return player==-1 ? scoreOne : scoreTwo;
    }
    
    /**
     * val_a is player -1's text and val_b is player 1's; unmirrored, player 1 goes to the primary
     * box and player -1 to the secondary one, and mirroring swaps them.
     */
    private void setScore(String key,String val_a,String val_b) {
        
        if (mirrored) {
            secondaryInfo.setFieldText(key,val_b);
            primaryInfo.setFieldText(key,val_a);
        } else {
            primaryInfo.setFieldText(key,val_b);
            secondaryInfo.setFieldText(key,val_a);
        }
    }
    
    
    /**
     * Records match length -1, so no ML suffix is added.
     */
    public void setScores(int score_a,int score_b) {
        setScoreAndMatch(score_a,score_b,-1);
    }

    /**
     * Builds the Score prefix plus the score, adding the ML prefix and the length when the length
     * is positive; for scores 3 and 5 with length 7, player -1 gets <Score>3<ML>7 and player 1
     * gets <Score>5<ML>7.
     */
    public void setScoreAndMatch(int score_a,int score_b,int length) {
        scoreOne = score_a;
        scoreTwo = score_b;
        matchLength = length;
        String sc_a = bundle.getString(scoreKey)+scoreOne;
        String sc_b = bundle.getString(scoreKey)+scoreTwo;
        if (matchLength>0) {
            sc_a = sc_a+(bundle.getString("ML")+matchLength);
            sc_b = sc_b+(bundle.getString("ML")+matchLength);
        }
        setScore(scoreKey,sc_a,sc_b);
    }
    
    
    public void refreshPips() {
        updatePipCount(board);
    }
    
    /**
     * Starts from the player names; only when General/ShowPipCount is on does it append the P and
     * T labels with the Board's counts, player 1 getting p.first and redThorpe and player -1
     * getting p.second and greenThorpe.
     */
    public void updatePipCount(Board b) {
        String pips_a = nameGreen;
        String pips_b = nameRed;
        
        if (Settings.getBoolean("General","ShowPipCount")) {
            
            MatchTotals p=b.thorpeCount();
            pips_b += bundle.getString("P")+p.first+
            bundle.getString("T")+p.redThorpe;
            pips_a += bundle.getString("P")+p.second+
            bundle.getString("T")+p.greenThorpe;
        }
        setScore(pipcountKey,pips_a,pips_b);
    }
    
    /**
     * setCubeVisible and isCubeVisible write and read the same view flag.
     */
    public void setCubeVisible(boolean visible) {
        view.setActive(visible);
    }
    
    public boolean isCubeVisible() {
        return (view.isAnimating());
    }
    
    
    /**
     * Clears the texts and the names only; the board, scores, turn and undo stack are kept.
     */
    public void reset() {
        if (primaryInfo!=null) {
            primaryInfo.clearFields();
            secondaryInfo.clearFields();
        }
        nameGreen = nameRed = "";
    }
    
    /**
     * Lays out again only when the size differs from the cached one; on Java 1.2 or later the
     * cursor is hidden while the stage is drawn. getGraphics can return null for a component that
     * is not yet displayable, hence the null check before dispose.
     */
    public synchronized void repaint() {
        if (component==null)
            return;
        Dimension d = component.getSize();
        if (d.width!=cachedWidth || d.height!=cachedHeight) {
            componentUpdater.layout(component);
            cacheSize(d);
        }
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.hideCursor();
        Graphics g = component.getGraphics();
        boardPainter.drawStage(g);
        if (g!=null)
            g.dispose();
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.showCursor();
        
    }
    
    /**
     * Draws straight onto a new component Graphics, so a component must be set.
     */
    public final synchronized void drawImageAt(Image i,ImagePlacement placement,int x,int y) {
        // put Image i on board
        boardPainter.drawImageLayer(component.getGraphics(),i,placement,x,y);
    }
    
    /**
     * Changes the stored roll only; nothing is drawn until drawRoll or a repaint.
     */
    public synchronized void setRoll(Roll r) {
        view.roll.player = r.player;
        view.roll.red = r.red;
        view.roll.green = r.green;
    }
    
    /**
     * Keeps the given Board object and lays out the checker sprites without repainting;
     * refreshBoard adds the repaint.
     */
    public synchronized void setBoard(Board b) {
        board = b;
        spriteBoard.layoutCheckers(board);
    }

    public Board getBoard() {
        return board;
    }
    
    public synchronized void refreshBoard() {
        spriteBoard.layoutCheckers(board);
        repaint();
    }
    
    /**
     * Moves both listeners from the old component to the new one so events do not come from both.
     * It requests focus so the key listener receives Ctrl/Meta-R, then lays out and caches the
     * size so the next repaint skips layout. cmp must not be null.
     */
    public synchronized void setComponent(Component cmp) {
        if (component!=null) {
            component.removeMouseListener(mouseHandler);
            component.removeKeyListener(keyHandler);
        }
        component = cmp;
        
        component.addMouseListener(mouseHandler);
        component.addKeyListener(keyHandler);
        component.requestFocus();
        componentUpdater.layout(component);
        cacheSize(component.getSize());
    }
    
    /**
     * Creates the controller if needed, then lays out the checkers again and rewrites the pip and
     * score texts, since setScore picks the box by the mirrored flag; it does not repaint.
     */
    public static void setMirrored(boolean m) {
        mirrored = m;
        BoardController bc = getInstance();
        bc.spriteBoard.layoutCheckers(bc.getBoard());
        bc.updatePipCount(bc.getBoard());
        bc.setScoreAndMatch(bc.scoreOne,bc.scoreTwo,bc.matchLength);
    }
    public static boolean isMirrored() {
        return mirrored;
    }
    
    /**
     * The flip and the checker layout run under the controller's lock, the same lock the
     * synchronized drawing methods hold, so those methods never see one change without the other.
     */
    public static void setReversed(boolean r) {
        reversed = r;
        BoardController bc = getInstance();
        synchronized(bc) {
            bc.componentUpdater.setFlipped(reversed);
            bc.spriteBoard.layoutCheckers(bc.getBoard());
        }
    }
    public static boolean isReversed() {
        return reversed;
    }
    
    public Component getComponent() {
        return component;
    }
    
    public Graphics getGraphics2() {
        if (component==null)
            return null;
        else
            return component.getGraphics();
    }

    /**
     * Player 1's dice use the CHECKERRED key and every other value uses CHECKERGREEN, both with
     * the current color set.
     */
    public void showDice(int player,int red, int green) {
        drawRoll(player, red, green, ColorSet.getCurrent(), player==1 ? "CHECKERRED" : "CHECKERGREEN");
    }
    
    public void showRoll(Roll r) {
        showDice(r.player, r.red, r.green);
    }
    
    public void showRollWith(Roll r,ColorSet clr,String chk) {
        drawRoll(r.player,r.red,r.green,clr,chk);
    }
    
    /**
     * Stores the roll, then draws the dice on screen and also into the stage image, so later
     * repaints from that image keep them; without a stage image only the screen is drawn, and
     * without a component only the roll is stored.
     */
    public synchronized void drawRoll(int player,int red, int green,ColorSet clr,String chk) {
        view.roll.player = player;
        view.roll.red = red;
        view.roll.green = green;
        if (component!=null) {
            Graphics g = component.getGraphics();
            rollPainter.drawPiece(g,player,red,green,clr,chk);
            g.dispose();
            
            if (boardPainter.getImage() == null)
                return;
            g = boardPainter.getImage().getGraphics();
            rollPainter.drawPiece(g,player,red,green,clr,chk);
            g.dispose();
        }
    }
    
    /**
     * Returns a clone, so callers cannot change the view's roll.
     */
    public Roll getRoll() {
        return (Roll) view.roll.clone();
    }

    /**
     * Needs a component, since redrawCube draws on it; listeners then get a kind 1 state event,
     * which is handled as useCubeChanged.
     */
    public synchronized void setCubeAllowed(boolean allowed) {
        cubeAllowed = allowed;
        view.background.setShowCube(cubeAllowed);
        redrawCube();
        fireStateChanged(new StateEvent(new Object(),1,cubeAllowed));
    }
    
    /**
     * Draws the background with the cube first on screen and then into the stage image.
     */
    public synchronized void redrawCube() {
        Graphics g = component.getGraphics();
        view.background.draw(g);
        g.dispose();
        
        // The stage image exists once the board was drawn; before that there is nothing to update.
        if (boardPainter.getImage() == null)
            return;
        g = boardPainter.getImage().getGraphics();
        view.background.draw(g);
        g.dispose();
    }
    
    /**
     * Returns the Board's answer, inverted when the board is mirrored; isLowerHalf follows the
     * same rule.
     */
    public static boolean isUpperHalf(int nr, int playerNum) {
        boolean upper = Board.isUpperHalf(nr,playerNum);
        if (mirrored) return !upper;
        else return upper;
    }

    public static boolean isLowerHalf(int nr, int playerNum) {
        boolean lower =  Board.isLowerHalf(nr,playerNum);
        if (mirrored) return !lower;
        else return lower;
    }
    
    public void moveChecker(int color, int statnr, int targetnr) {
        moveCheckerInternal(color, statnr, targetnr,true);
    }
    
    public synchronized void moveCheckerSilently(int color, int statnr, int targetnr) {
        moveCheckerInternal(color, statnr, targetnr,false);
    }
    
    /**
     * Whether the move is animated depends on CustomizeDialog.quick.
     */
    public synchronized void moveCheckerToBar(int color, int fromWhere, int whereTo) {
        moveCheckerInternal(color, fromWhere, whereTo,CustomizeDialog.quick);
    }
    
    /**
     * A target holding two or more opposing checkers is logged and nothing moves; a single
     * opposing checker is first sent to the bar, with its point converted by Board.toOther and 25
     * as the destination. The source sprite and the target slot use pre-move counts: with 3
     * checkers on the source and 0 on the target, checker 3 is taken and placed at slot 1. animate
     * selects spriteBoard.moveChecker, otherwise animateMove is used.
     */
    private void moveCheckerInternal(int color, int statnr, int targetnr,boolean animate) {
        int wh = board.at(color,targetnr);
        if (Math.abs(wh)>1 && Board.color(wh)!=color) // falscher Anruf !!
        {
            logger.error("inconsistency: destination used "+targetnr+" ("+wh+")");
            return;
        }
        if (Math.abs(wh)==1 && Board.color(wh)!=color) {
            moveCheckerToBar(Board.other(color),Board.toOther(targetnr),25);
        }
        
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.hideCursor();
        
        ImagePlacement spr;
        int wh_a = board.at(color,statnr);
        
        spr = spriteBoard.findChecker(color,statnr,Math.abs(wh_a));
        
        // Read again because sending a single opposing checker to the bar has emptied the target.
        wh = board.at(color,targetnr);
        Point p = spriteBoard.checkerPosition(color,targetnr,Math.abs(wh)+1);
        
        board.move(color,statnr,targetnr);
        
        if (spr==null) {
            logger.error("spr == null: "+" player:"+color+" from:"+statnr+" to:"+targetnr+" point:"+p);
            logger.error("spr == null: "+" wh:"+wh+" anz:"+wh_a+" "+board.boardLine());
            return;
        }
        if (animate)
            spriteBoard.moveChecker(spr, p.x, p.y, board);
        else
            spriteBoard.animateMove(spr,p.x,p.y,board);
        
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.showCursor();
    }
    
    /**
     * Map a column index 0..14 to the point number for one half; negative entries mark columns
     * that are not points, and -4 sits in the last column of both tables.
     */
    static int[] upperPointIndex = new int[] {0,1,2,3,4,5,6,-2,7,8,9,10,11,12,-4};
    static int[] lowerPointIndex = new int[] {-3,24,23,22,21,20,19,25,18,17,16,15,14,13,-4};
    
    /**
     * Finds the first column edge to the right of x (i is 15 if there is none) and turns it into a
     * column index: i-1 unreversed, or 0 for i=0, and 15-i when reversed; an index outside 0..14
     * gives -1. Example: unreversed, with x between points[3] and points[4], in the top band for
     * player 1, the result is lowerPointIndex[3] = 22.
     */
    public int getPointAt(int player,int x,int y) {
        int i;
        for (i=0;i<15;i++) {
            if ( reversed ? (x<componentUpdater.points[14-i]) : (x<componentUpdater.points[i]) )
                break;
        }
        
        // The top band runs from gap to maxyWhite and the bottom band from yBlack to yWhite, each
        // one point height tall.
        int gap = 2*componentUpdater.gap+3;
        int maxyWhite = gap+componentUpdater.pointHeight;
        int yWhite = componentUpdater.boardHeight - gap;
        int yBlack = yWhite - componentUpdater.pointHeight;
        int ptIdx;
        if (reversed)
            ptIdx = 15-i;
        else
            ptIdx = i==0 ? 0 : i-1;
        
        if (ptIdx<0 || ptIdx>=lowerPointIndex.length)
            return -1;
        
        int[] pti;
        // Player -1 reads the upper table for the top band and player 1 reads the lower one;
        // mirroring swaps them.
        if (player==-1)
            pti = y<=maxyWhite ? upperPointIndex : lowerPointIndex;
        else
            pti = y<=maxyWhite ?  lowerPointIndex : upperPointIndex;
        
        if (mirrored)
            pti = ( pti==lowerPointIndex) ? upperPointIndex : lowerPointIndex;
        
        // Outside both bands the result is -1, except that the -4 column keeps -4.
        if (y<gap || y>yWhite ||  (y<yBlack && y>maxyWhite))
            return pti[ptIdx]==-4 ? -4 : -1;
        
        return pti[ptIdx];
    }

    public void setRectangles(Rectangle r, Rectangle r2) {
        view.repaintRegion(r,r2);
    }
    
    /**
     * Copies the background bounds into r, which serves as an output parameter.
     */
    public void setRectangle(Rectangle r) {
        view.background.copyBoundsTo(r);
    }
    
    /**
     * Treats a press and release less than 5 pixels apart as a click, so drags are ignored.
     */
    static class BoardMouseListener extends MouseAdapter {
        
        int pressX, pressY;
        private final BoardController controller;
        
        BoardMouseListener(BoardController controller) {
            this.controller = controller;
        }
        
        public void mousePressed(MouseEvent e) {
            pressX = e.getX();
            pressY = e.getY();
        }
        
        /**
         * Tests in this order: the two dice areas give kind 2, the background bounds give kind 1,
         * and anything else gives a point event carrying the positions for both players. Example:
         * a press at (100,100) and a release at (103,104) are 5 pixels apart, so the release is
         * ignored. Throwables, including those from listeners, are logged here.
         */
        public void mouseReleased(MouseEvent e) {
            int dx = e.getX() - pressX;
            int dy = e.getY() - pressY;
            int dist = (int) Math.sqrt(dx*dx + dy*dy);

            
            if (dist<5) {
                int x = e.getX();
                int y = e.getY();
                try {
                    if (controller.view.dirtyRegion().contains(x,y) || controller.view.boundsArea().contains(x,y))
                        controller.fireSelection(new BoardEvent(e.getSource(),
                        2,e.getClickCount()));
                    else if (controller.view.background.bounds.contains(x,y))
                        controller.fireSelection(new BoardEvent(e.getSource(),
                        1,e.getClickCount()));
                    else {
                        int pos_a = controller.getPointAt(-1,e.getX(),e.getY());
                        int pos_b = controller.getPointAt(1,e.getX(),e.getY());
                        // meta or alt marks the other mouse button
                        int button = e.isMetaDown () || e.isAltDown() ? 2 : 1;
                        controller.fireSelection(new BoardEvent(e.getSource(),pos_a,pos_b,button,
                        e.getClickCount()));
                    }
                } catch (Throwable t) {
                    logger.error("mouseevent2",t);
                    logger.error("mouseevent2"+t.getMessage()+" xxx"+t.toString());
                }
            }
            
        }
        
        /**
         * Only logs; selection is handled on release.
         */
        public void mouseClicked(MouseEvent e) {
            logger.info ("mouse clicked!");
        }
        
    }
    
    /**
     * Fires a cube selection as if it were clicked once; selectMove fires kind 4 with the Move as
     * the source.
     */
    public void selectCube() {
        fireSelection(new BoardEvent(new Object(),1,1));
    }
    
    public void selectMove(Move m) {
        fireSelection(new BoardEvent(m,4,1));
    }
    
    public void setEventsMuted(boolean eventsMuted) {
        this.eventsMuted = eventsMuted;
    }
    
    /**
     * Calls every listener in the order it was added, picking the method by kind: 2 dice, 3 point,
     * 1 cube, 4 move; an unknown kind is logged once per listener. A listener added twice is
     * called twice.
     */
    void fireSelection(BoardEvent e) {
        if (eventsMuted) return;
        for (int i=0;i<selectionListeners.size();i++) {
            BoardSelectionListener l = (BoardSelectionListener) selectionListeners.elementAt(i);
            switch(e.getKind()) {
                case 2:
                    l.diceSelected(e);
                    break;
                case 3:
                    l.pointSelected(e);
                    break;
                case 1:
                    l.cubeSelected(e);
                    break;
                case 4:
                    l.moveSelected(e);
                    break;
                default:
                    logger.error("EventType not known!");
            }
        }
    }
    
    public void addSelectionListener(BoardSelectionListener l) {
        selectionListeners.addElement(l);
    }
    
    public void removeSelectionListener(BoardSelectionListener l) {
        selectionListeners.removeElement(l);
    }
    
    /**
     * Only kind 1 is known; it is sent even while selection events are muted.
     */
    void fireStateChanged(StateEvent e) {
        for (int i=0;i<stateListeners.size();i++) {
            StateListener l = (StateListener) stateListeners.elementAt(i);
            switch(e.getKind()) {
                case 1:
                    l.useCubeChanged(e);
                    break;
                default:
                    logger.error("EventType not known!");
            }
        }        
    }
    
    public void addStateListener(StateListener l) {
        stateListeners.addElement(l);
    }
    
    public void removeStateListener(StateListener l) {
        stateListeners.removeElement(l);
    }
    
 
    /**
     * Applies a whole position: the info is cleared and the board, names, pips and turn are set.
     * Dice within 1..6 are shown with the to_move text, and otherwise -1 dice are shown with the
     * to_move_or_double text. Scores are set through setScores only when the position's match
     * length is nonzero, and then the board is repainted.
     */
    public synchronized void setPosition(Position p) {
        clearInfo();
        setBoard(p.board);
        setNames(p.nameGreen,p.nameRed);
        updatePipCount(p.board);
        
        String namePlayer = p.whosOn==-1 ? p.nameGreen : p.nameRed;
        setTurn(p.whosOn);
        if (p.diceGreen>=1 && p.diceRed >= 1 && p.diceGreen<=6
        && p.diceRed<=6) {
            showDice(p.whosOn,p.diceRed,p.diceGreen);
            setComment(namePlayer+bundle.getString("to_move"));
        } else {
            showDice(p.whosOn,-1,-1);
            setComment(namePlayer+bundle.getString("to_move_or_double"));
        }
        
        setInfo("");
        if (p.matchLength!=0)
            setScores(p.scoreGreen,p.scoreRed);
        
        repaint();
        
    }
    
    /**
     * Sets the turn and paints the arrow on screen and into the stage image, so both a component
     * and a stage image must exist.
     */
    public synchronized void drawTurn(int turn) {
        setTurn(turn);
        Graphics g = component.getGraphics();
        view.overlay.paintArrow(g);
        g.dispose();
        
        g = boardPainter.getImage().getGraphics();
        view.overlay.paintArrow(g);
        g.dispose();
    }
    
    /**
     * Only records the turn and the overlay owner; nothing is drawn.
     */
    public void setTurn(int turn) {
        whosOn=turn;
        // arrow owner: 1 for player 1, 2 for player -1, 0 for nobody
        int o;
        switch(turn) {
        case 1:
            o = 1;
            break;
        case -1:
            o = 2;
            break;
        default:
            o=0;
        }
        view.overlay.setOwner(o);
    }
    
    /**
     * Reads the overlay owner, not whosOn: after setTurn(5), whosOn is 5 but this returns 0.
     */
    public int getTurn() {
        switch(view.overlay.getOwner()) {
        case 1: return 1;
        case 2: return -1;
        }
        return 0;
    }
    
    public int getMatchLength() {
        return matchLength;
    }
    
    
    /**
     * Ctrl-R or Meta-R fires a dice selection like a click on the dice; this relies on the focus
     * requested in setComponent.
     */
    static class BoardKeyListener extends KeyAdapter{
        
        private final BoardController controller;
        
        BoardKeyListener(BoardController controller) {
            this.controller = controller;
        }

        public void keyTyped(KeyEvent e) {
            
        }
        
        public void keyPressed(KeyEvent e) {
            int code = e.getKeyCode();
            System.out.println("e:"+e);
            if (code==KeyEvent.VK_R && (e.isMetaDown() || e.isControlDown())  ) {
                logger.info("faked DiceEvent");
                controller.fireSelection(new BoardEvent(e.getSource(),2,1));
            }
        }
        
        public void keyReleased(KeyEvent e) {
            
        }
        
    }
    
}
