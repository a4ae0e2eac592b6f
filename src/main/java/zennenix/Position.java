/*
 * Holds one backgammon-style problem position: the board, the match state around it (dice, score,
 * match length, cube level and owner, player on turn, rule flags) and quiz text (title, category,
 * question, solution). A Position is built with defaults, copied from any GameStatus, or read from
 * a "position" XML element, and toElement writes the same XML shape back. A compact binary form
 * goes through writeExternal and readExternal, which save and load reach through Java object
 * streams. It also implements GameStatus itself, so code written against a live game can read a
 * stored position. When no question text is stored, generateQuestion assembles one from phrases in
 * a resource bundle.
 */
package zennenix;

import zennenix.config.IntColorPair;
import zennenix.config.StringColorPair;
import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;

import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Element;
import electric.xml.Nodes;
import electric.xml.Parent;

import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Stellt eine Stellung dar
 */
public class Position implements Externalizable, Cloneable, GameStatus, XmlNames {

    /**
     * Fixed value so the object stream's class check keeps accepting earlier files; the field
     * layout itself is set by writeExternal and readExternal, not by default serialization.
     */
    public static final long serialVersionUID = -6046506409677873041l;

    /**
     * Used only by load and save to log failed file access.
     */
    private static Category logger = Category.getInstance("Position");
    
    /**
     * Phrase fragments for generateQuestion; getBundle throws MissingResourceException during
     * class initialization if zennenix.Res cannot be found.
     */
    private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Wert des roten Wuerfels
     */
    public short diceRed;

    /**
     * Wert des gruenen Wuerfels
     */
    public short diceGreen;

    /**
     * Punktestand des roten Spielers
     */
    public short scoreRed;

    /**
     * Punktestand des grünen Spielers
     */
    public short scoreGreen;

    /**
     * 9=neungewinnt etc.
     */
    public short matchLength;

    /**
     * Cube level 1=no pub 4=4-fold
     */
    public short cube;

    /**
     * 0 = central; 1 = red; -1 green
     */
    public short cubeOwner;

    /**
     * who's on turn; 1 = red; -1 green
     */
    public short whosOn;

    /**
     * crawford game;
     */
    public boolean crawford;

    /**
     * jacoby rule
     */
    public boolean jacoby;

    /**
     * name of this position
     */
    public String title;

    /**
     * category
     */
    public String category;

    /**
     * question
     */
    public String question;

    /**
     * solution of the position
     */
    public String solution;

    /**
     * name of the red player
     */
    public String nameRed;

    /**
     * name of the green player
     */
    public String nameGreen;

    /**
     * type of the position
     */
    public byte type;

    /**
     * reserved for future use
     */
    public String reserve1;

    /**
     * reserved for future use; in the serialized form its two low bits carry beaver and a
     * disabled cube
     */
    public short reserve2;

    /**
     * actual board
     */
    public Board board;

    /**
     * end result of the command at this position
     */
    public Board result;

    /**
     * beaver game ?
     */
    public boolean beaver;

    /**
     * use cube
     */
    public boolean useCube = true;

    /**
     * The cast to Board picks the Board overload over the GameStatus and Element ones, so the
     * result gets a default Board.
     */
    public Position() {
        this((Board) null);
    }

    /**
     * erzeuge Stellung mit dem Brett, ohne Brett die Standard-Ausgangsstellung
     */
    public Position(Board board) {
        // A null argument is replaced by a new Board, so board is non-null right after
        // construction.
        if (board != null)
            this.board = board;
        else
            this.board = new Board();
        // Text fields start as "" rather than null because equals, generateQuestion and writeUTF
        // call methods on them with no null check.
        this.question = "";
        this.category = "";
        this.title = "";
        this.solution = "";
        this.nameRed = "";
        this.nameGreen = "";
        // With matchLength 1, generateQuestion treats a fresh position as a 1-point match, not a
        // money game.
        this.cube = 1;
        this.matchLength = 1;
        this.type = 0;
        this.reserve1 = "";
    }

    /**
     * erzeuge mit Stellung, erstellt eine Kopie der Stellung
     */
    public Position(GameStatus board) {
        // Defaults come first, so title, category, question and solution stay "" since the copy
        // below only sets game-state fields.
        this((Board) null);
        useCube = board.useCube();
        this.cube = (short) board.getPosBoard().getCube();
        this.cubeOwner = (short) board.getPosBoard().getOwner();
        this.whosOn = (short) board.getPlayerOnTurn();
        // First die goes to diceRed and second to diceGreen; when the source is another Position,
        // its getters turn a 0 die into -1, and -1 is what gets stored here.
        this.diceRed = (short) board.getFirstDice();
        this.diceGreen = (short) board.getSecondDice();
        board.getCurrentGame();
        this.matchLength = (short) board.getMatchLength();
        this.scoreGreen = (short) board.getScoreGreen();
        this.scoreRed = (short) board.getScoreRed();
        this.nameGreen = board.getNameGreen();
        this.nameRed = board.getNameRed();
        this.jacoby = board.useJacoby();
        this.crawford = board.isCrawford();
        this.beaver = board.useBeaver();
        // Replaces the default board from the chained constructor with a clone() of the source's
        // board instead of keeping its reference.
        this.board = (Board) board.getPosBoard().clone();

    }

    /**
     * erstelle aus Element
     */
    public Position(Element elem) {
        // Defaults first, so any child missing from the XML leaves its default, for example cube 1
        // and empty strings.
        this((Board) null);
        // The tag name is matched ignoring case; any other root tag throws
        // IllegalArgumentException before any child is read.
        if (!"position".equalsIgnoreCase(elem.getName()))
            throw new IllegalArgumentException("elem must be X_POSITION");
        Children p = elem.getChildren();

        // Children are handled in document order: non-element children are skipped, unknown
        // element names and unknown attr names are ignored, and a repeated element overwrites the
        // value set earlier.
        while (p.hasMoreElements()) {
            Child child = (Child) p.next();
            if (child instanceof Element) {
                Element n = (Element) child;
                if ("dice".equalsIgnoreCase(n.getName())) {
                    // Pair values are narrowed to short by cast, so out-of-range numbers wrap
                    // instead of failing.
                    IntColorPair i = XmlAttributes.readIntColorPair(n);
                    this.diceGreen = (short) i.green;
                    this.diceRed = (short) i.red;
                } else if ("score".equalsIgnoreCase(n.getName())) {
                    IntColorPair i = XmlAttributes.readIntColorPair(n);
                    this.scoreGreen = (short) i.green;
                    this.scoreRed = (short) i.red;
                } else if ("name".equalsIgnoreCase(n.getName())) {
                    StringColorPair s = XmlAttributes.readStringColorPair(n);
                    this.nameGreen = s.green;
                    this.nameRed = s.red;
                } else if ("solution".equalsIgnoreCase(n.getName())) {
                    this.solution = n.getString();
                } else if ("question".equalsIgnoreCase(n.getName())) {
                    this.question = n.getString();
                } else if ("attr".equalsIgnoreCase(n.getName())) {
                    // attr elements are generic name/value pairs; the name attribute is required
                    // and its value, compared ignoring case, selects the field to set.
                    String name = XmlAttributes.getStringAttribute(n, "name",
                            "attr must contain a value");
                    if (name.equalsIgnoreCase("matchLength")) {
                        this.matchLength = (short) XmlAttributes.getIntAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("cube")) {
                        this.cube = (short) XmlAttributes.getIntAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("cubeowner")) {
                        // cubeowner and whosOn hold color names, read by getColorAttribute as the
                        // counterpart of XmlAttributes.colorName used in toElement.
                        this.cubeOwner = (short) XmlAttributes.getColorAttribute(n,
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("whosOn")) {
                        this.whosOn = (short) XmlAttributes.getColorAttribute(n,
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("crawford")) {
                        this.crawford = XmlAttributes.getBooleanAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("jacoby")) {
                        this.jacoby = XmlAttributes.getBooleanAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("type")) {
                        this.type = (byte) XmlAttributes.getIntAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("title")) {
                        this.title = XmlAttributes.getStringAttribute(n, "value");
                    } else if (name.equalsIgnoreCase("category")) {
                        this.category = XmlAttributes.getStringAttribute(n, "value");
                    } else if (name.equalsIgnoreCase("beaver")) {
                        this.beaver = XmlAttributes.getBooleanAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("usecube")) {
                        this.useCube = XmlAttributes.getBooleanAttribute(n, "value",
                                "Element must contain a value!");
                    } else if (name.equalsIgnoreCase("board")) {
                        // board and result have no value attribute; their attr element must hold a
                        // nested "board" element, which is handed to the Board(Element)
                        // constructor.
                        this.board = new Board(XmlAttributes.getRequiredChild(n,
                                "board", "Element must contain an embedded board!"));
                    } else if (name.equalsIgnoreCase("result")) {
                        this.result = new Board(XmlAttributes.getRequiredChild(n,
                                "board", "Element must contain an embedded board!"));
                    }
                }
            }
        }
        return;
    }

    /**
     * Writes the layout Position(Element) reads: red/green attribute pairs for dice, score and
     * name, text children for solution and question, and attr name/value elements for the rest.
     */
    public Element toElement() {
        Element res = new Element("position");
        Element dice = res.addElement("dice");
        dice.setAttribute("red", String.valueOf(this.diceRed));
        dice.setAttribute("green", String.valueOf(this.diceGreen));
        Element score = res.addElement("score");
        score.setAttribute("red", String.valueOf(this.scoreRed));
        score.setAttribute("green", String.valueOf(this.scoreGreen));
        Element name = res.addElement("name");
        name.setAttribute("red", this.nameRed);
        name.setAttribute("green", this.nameGreen);
        Element tmp;
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "matchLength");
        tmp.setAttribute("value", String.valueOf(this.matchLength));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "cube");
        tmp.setAttribute("value", String.valueOf(this.cube));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "cubeowner");
        tmp.setAttribute("value", XmlAttributes.colorName(this.cubeOwner));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "whosOn");
        tmp.setAttribute("value", XmlAttributes.colorName(this.whosOn));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "crawford");
        tmp.setAttribute("value", String.valueOf(this.crawford));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "jacoby");
        tmp.setAttribute("value", String.valueOf(this.jacoby));
        res.addElement("solution").addText(solution);
        res.addElement("question").addText(question);

        // type is written only when nonzero; a missing type reads back as the default 0, so the
        // round trip keeps the value.
        if (type != 0) {
            tmp = res.addElement("attr");
            tmp.setAttribute("name", "type");
            tmp.setAttribute("value", String.valueOf(this.type));
        }
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "title");
        tmp.setAttribute("value", this.title);
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "category");
        tmp.setAttribute("value", this.category);
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "beaver");
        tmp.setAttribute("value", String.valueOf(this.beaver));
        tmp = res.addElement("attr");
        tmp.setAttribute("name", "usecube");
        tmp.setAttribute("value", String.valueOf(this.useCube));
        // Boards go in as child elements of their attr, matching getRequiredChild on the read
        // side; a null result is left out and reads back as null.
        if (this.board != null) {
            tmp = res.addElement("attr");
            tmp.setAttribute("name", "board");
            tmp.addElement(this.board.toElement());
        }

        if (this.result != null) {
            tmp = res.addElement("attr");
            tmp.setAttribute("name", "result");
            tmp.addElement(this.result.toElement());
        }

        return res;
    }

    /**
     * Text for logs and debugging; it calls board.boardLine(), so board must be non-null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(150);
        buf.append("Position: dice r/g(");
        buf.append(this.diceRed);
        buf.append('/');
        buf.append(this.diceGreen);
        buf.append(") score r/g(");
        buf.append(this.scoreRed);
        buf.append('/');
        buf.append(this.scoreGreen);
        buf.append(')');

        buf.append("\nmatchlen:");
        buf.append(this.matchLength);
        buf.append(" whosOn:");
        buf.append(this.whosOn);
        buf.append(" cube:");
        buf.append(this.cube);
        buf.append(" owner:");
        buf.append(this.cubeOwner);
        
        buf.append("\nb:");
        buf.append(this.board.boardLine());
        
        return buf.toString();
    }

    /**
     * lade aus Datei und liefere eine Stellung
     */
    public static Position load(String filename) {
        // Stays null when the file cannot be opened or read or the class is unknown; those errors
        // are logged, while a ClassCastException from a file holding another type still
        // propagates.
        Position pos = null;
        try {
            FileInputStream fileIn = new FileInputStream(filename);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                pos = (Position) in.readObject();
                // Closing the object stream also closes fileIn; the finally closes fileIn again
                // and covers a failure in the ObjectInputStream constructor or in readObject.
                in.close();
            } finally {
                fileIn.close();
            }
        } catch (IOException ex) {
            logger.error(filename, ex);
        } catch (ClassNotFoundException ex) {
            logger.error("position(filename):", ex);
        }
        return pos;
    }

    /**
     * speichere in eine Datei
     */
    public void save(String filename) {
        // Failures are logged and not thrown, so a caller cannot tell whether the file was
        // written.
        try {
            FileOutputStream fileOut = new FileOutputStream(filename);
            try {
                ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fileOut));
                out.writeObject(this);
                // close() flushes the BufferedOutputStream; closing only fileOut in the finally
                // would drop any buffered bytes.
                out.close();
            } finally {
                fileOut.close();
            }
        } catch (IOException ex) {
            logger.error(filename, ex);
        }
    }

    /**
     * Must read exactly the order and widths writeExternal writes; each byte is sign-extended into
     * its short, so a stored -1 for green returns as -1, and values written above 127 come back
     * negative.
     */
    public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException {
        this.diceRed = (short) in.readByte();
        this.diceGreen = (short) in.readByte();
        this.scoreRed = (short) in.readByte();
        this.scoreGreen = (short) in.readByte();
        this.matchLength = (short) in.readByte();
        this.cube = (short) in.readByte();
        this.cubeOwner = (short) in.readByte();
        this.whosOn = (short) in.readByte();
        // Any byte other than 1 reads as false.
        this.crawford = (in.readByte() == (byte) 1);
        this.jacoby = (in.readByte() == (byte) 1);
        this.title = in.readUTF();
        this.category = in.readUTF();
        this.question = in.readUTF();
        this.solution = in.readUTF();
        this.nameGreen = in.readUTF();
        this.nameRed = in.readUTF();
        this.type = in.readByte();
        this.reserve1 = in.readUTF();
        this.reserve2 = in.readShort();
        // Bit 0 of reserve2 carries beaver and a set bit 1 means no cube; both bits are then
        // cleared. Example: stored 3 gives beaver true, useCube false, reserve2 0.
        this.beaver = (this.reserve2 & 1) != 0;
        this.useCube = (this.reserve2 & 2) == 0;
        this.reserve2 &= ~3;
        // The board object is always present; one marker byte follows, and only a nonzero marker
        // makes a second readObject for result.
        this.board = (Board) in.readObject();
        // is result board there ???
        if (in.readByte() != 0)
            this.result = (Board) in.readObject();

    }

    /**
     * Casting to byte keeps only the low 8 bits, so a score of 300 would be stored as 44.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte((byte) this.diceRed);
        out.writeByte((byte) this.diceGreen);
        out.writeByte((byte) this.scoreRed);
        out.writeByte((byte) this.scoreGreen);
        out.writeByte((byte) this.matchLength);
        out.writeByte((byte) this.cube);
        out.writeByte((byte) this.cubeOwner);
        out.writeByte((byte) this.whosOn);
        // crawford and jacoby
        byte tmp = 0;
        tmp = (byte) ((this.crawford) ? 1 : 0);
        out.writeByte(tmp);
        tmp = (byte) ((this.jacoby) ? 1 : 0);
        out.writeByte(tmp);
        // writeUTF throws NullPointerException on a null string, so these six fields and reserve1
        // must be non-null when saving.
        out.writeUTF(this.title);
        out.writeUTF(this.category);
        out.writeUTF(this.question);
        out.writeUTF(this.solution);
        out.writeUTF(this.nameGreen);
        out.writeUTF(this.nameRed);
        out.writeByte(this.type);
        out.writeUTF(this.reserve1);
        // Packs beaver into bit 0 and the negation of useCube into bit 1 over reserve2. Example:
        // beaver true, useCube true, reserve2 0 writes 1.
        out.writeShort(this.reserve2 | (this.beaver ? 1 : 0) | (this.useCube ? 0 : 2));
        out.writeObject(this.board);
        // Marker 1 or 0 tells readExternal whether a result object follows.
        out.writeByte((byte) ((this.result != null) ? 1 : 0));
        if (this.result != null)
            out.writeObject(this.result);
    }

    /**
     * Liefere die Frage zur Position
     */
    public String getQuestion() {
        // A non-empty stored question takes priority; otherwise the generated text is returned
        // each time and not stored in the field.
        if (this.question.length() > 0)
            return this.question;
        return generateQuestion();
    }

    /**
     * create the question string of the actual position, this creates no cube
     * decision
     */
    public String generateQuestion() {
        StringBuffer bf = new StringBuffer(200);
        // Empty player names fall back to the localized "Green" and "Red" strings.
        String green = (!nameGreen.equals("")) ? nameGreen : resources.getString("Green");
        String red = (!nameRed.equals("")) ? nameRed : resources.getString("Red");
        String player;
        String enemy;
        // Only -1 makes green the player to act; any other whosOn, including 0, makes red the
        // player.
        if (this.whosOn == -1) {
            player = green;
            enemy = red;
        }
        else {
            player = red;
            enemy = green;
        }
        //
        // 1. create string for the actual position
        //
        if (matchLength >= 1) {
            // Used only when matchLength is at least 1; the player on turn is named first with
            // their own score first, using "leads" or "trails". Example: green on turn, green 3
            // and red 5 gives green, trails, "3-5", trails_2.
            if (this.scoreGreen > this.scoreRed) {
                if (this.whosOn == -1) {
                    bf.append(green + resources.getString("leads") + this.scoreGreen + '-' + this.scoreRed);
                }
                else {
                    bf.append(red + resources.getString("trails") + this.scoreRed + '-' + this.scoreGreen
                            + resources.getString("trails_2"));
                }
            }
            else if (this.scoreRed > this.scoreGreen) {
                if (this.whosOn == -1) {
                    bf.append(green + resources.getString("trails") + this.scoreGreen + '-' + this.scoreRed
                            + resources.getString("trails_2"));
                }
                else {
                    bf.append(red + resources.getString("leads") + this.scoreRed + '-' + this.scoreGreen);
                }
            }
            else {
                // A tied score names nobody and lists green's score first.
                bf.append(resources.getString("Score_is") + this.scoreGreen + '-' + this.scoreRed);
            }
            // The match length follows whichever score phrase was chosen.
            bf.append(resources.getString("in_a2") + this.matchLength + resources.getString("point_match"));
        }
        else {
            // matchLength 0 or below counts as a money game, and only there is the Jacoby rule
            // mentioned.
            bf.append(resources.getString("Moneygame"));
            if (this.jacoby)
                bf.append(resources.getString("Jacoby_rule"));
        }
        //
        // 2. what should the player do ??
        //
        if (this.diceGreen == 0 && this.diceRed == 0) {
            // Both dice 0 means no roll, so the text asks whether the player should double and the
            // opponent accept.
            bf.append(resources.getString("Should"));
            bf.append(player);
            bf.append(resources.getString("double_Should"));
            bf.append(enemy);
            bf.append(resources.getString("accept"));
        }
        else {
            bf.append(player);
            bf.append(resources.getString("to_move"));
            // With both dice set, red's die is shown first: diceRed 6 and diceGreen 1 give "6-1".
            if (this.diceGreen != 0 && this.diceRed != 0)
                bf.append(this.diceRed + "-" + this.diceGreen);
            else {
                // With one die, green's is used if positive, else red's; diceRed 4 and diceGreen 0
                // show 4.
                bf.append(resources.getString("asingle") + (this.diceGreen > 0 ? this.diceGreen : this.diceRed));
            }
            bf.append(resources.getString("to_move2"));
        }
        return bf.toString();
    }

    /**
     * fill a roll with the dice of this position
     */
    public void fillRoll(Roll roll) {
        //
        // only one die ?
        //
        boolean red0 = (this.diceRed == 0);
        boolean green0 = (this.diceGreen == 0);
        // The XOR is true only when exactly one die is 0. Example: diceRed 0 and diceGreen 5 give
        // roll.green 8 and roll.red 5; both zero or both set are copied straight across.
        if (red0 ^ green0) {
            // create fake roll with green set to 8 and the single die as red
            roll.green = 8;
            roll.red = green0 ? this.diceRed : this.diceGreen;
        }
        else {
            roll.green = this.diceGreen;
            roll.red = this.diceRed;
        }
        // Turn comes from whosOn, 1 for red and -1 for green per the field docs.
        roll.player = this.whosOn;
    }

    /**
     * clone
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies primitives and string references; only the two boards are given
        // their own clone() here.
        Position pos = (Position) super.clone();
        if (this.board != null)
            pos.board = (Board) this.board.clone();
        if (this.result != null)
            pos.result = (Board) this.result.clone();
        return pos;
    }

    /**
     * actual move
     */
    public Move getActMove() {
        // No move is kept with a stored position, so this GameStatus method returns null and
        // callers must allow for it.
        return null;
    }

    /**
     * actual position
     */
    public Board getPosBoard() {
        return this.board;
    }

    /**
     * who's on turn
     */
    public int getPlayerOnTurn() {
        return this.whosOn;
    }

    /**
     * liefere ersten wuerfelwert
     */
    public int getFirstDice() {
        // Values outside 1 to 6, such as 0 for an unset die, return -1 instead.
        if (diceRed > 0 && diceRed < 7)
            return diceRed;
        return -1;
    }

    /**
     * liefere zweiter Wuerfelwert
     */
    public int getSecondDice() {
        if (diceGreen > 0 && diceGreen < 7)
            return diceGreen;
        return -1;
    }

    /**
     * liefere aktuelle Tuete
     */
    public Game getCurrentGame() {
        // Returns null; a stored position has no Game attached.
        return null;
    }

    /**
     * liefere Länge des Matches
     */
    public int getMatchLength() {
        // Returned as stored; generateQuestion treats 0 or less as a money game.
        return this.matchLength;
    }

    /**
     * liefere aktuellen Spielstand fuer roten Spieler
     */
    public int getScoreRed() {
        return this.scoreRed;
    }

    /**
     * liefere aktuellen Spielstand f fuer gruenen Spieler
     */
    public int getScoreGreen() {
        return this.scoreGreen;
    }

    /**
     * liefere den Namen des roten Spielers
     */
    public String getNameRed() {
        return this.nameRed;
    }

    /**
     * liefere den Namen des gruenen Spielers
     */
    public String getNameGreen() {
        return this.nameGreen;
    }

    /**
     * are we using a cube ??
     */
    public boolean useCube() {
        return useCube;
    }

    /**
     * soll Jacoby-Rule verwendet werden
     */
    public boolean useJacoby() {
        return this.jacoby;
    }

    /**
     * soll Beaver Regel verwendet werden
     */
    public boolean useBeaver() {
        return this.beaver;
    }

    /**
     * soll crawford Regel verwendet werden
     */
    public boolean isCrawford() {
        return this.crawford;
    }

    /**
     * hash code consistent with equals
     */
    public int hashCode() {
        // Mixes only the eight numeric game fields with the usual 31 multiplier; equals compares
        // all of them, so equal positions share a hash, and positions differing only in text,
        // flags or boards collide.
        int h = this.diceRed;
        h = 31 * h + this.diceGreen;
        h = 31 * h + this.scoreRed;
        h = 31 * h + this.scoreGreen;
        h = 31 * h + this.matchLength;
        h = 31 * h + this.cube;
        h = 31 * h + this.cubeOwner;
        h = 31 * h + this.whosOn;
        return h;
    }

    /**
     * compare positions
     */
    public boolean equals(Object o) {
        // The instanceof test also returns false for null.
        if (!(o instanceof Position))
            return false;
        if (o == this)
            return true;
        Position pos = (Position) o;
        if (this.diceRed != pos.diceRed)
            return false;
        if (this.diceGreen != pos.diceGreen)
            return false;
        if (this.scoreRed != pos.scoreRed)
            return false;
        if (this.scoreGreen != pos.scoreGreen)
            return false;
        if (this.matchLength != pos.matchLength)
            return false;
        if (this.cube != pos.cube)
            return false;
        if (this.cubeOwner != pos.cubeOwner)
            return false;
        if (this.whosOn != pos.whosOn)
            return false;
        if (this.crawford != pos.crawford)
            return false;
        if (this.jacoby != pos.jacoby)
            return false;
        // These strings are compared with equals directly, so they must be non-null on this
        // object; the constructors set them to "".
        if (!this.title.equals(pos.title))
            return false;
        if (!this.category.equals(pos.category))
            return false;
        if (!this.question.equals(pos.question))
            return false;
        if (!this.solution.equals(pos.solution))
            return false;
        if (!this.nameRed.equals(pos.nameRed))
            return false;
        if (!this.nameGreen.equals(pos.nameGreen))
            return false;
        if (this.type != pos.type)
            return false;
        // reserve1, board and result are compared allowing null: two nulls are equal, null against
        // non-null is not.
        if (this.reserve1 == null && pos.reserve1 != null || this.reserve1 != null
                && pos.reserve1 == null)
            return false;
        else {
            if (this.reserve1 != null && !this.reserve1.equals(pos.reserve1))
                return false;
        }
        // reserve2 is compared as a raw number; beaver and useCube, packed into its low bits only
        // in the stream, are compared separately below.
        if (this.reserve2 != pos.reserve2)
            return false;
        if (this.board == null && pos.board != null || this.board != null && pos.board == null)
            return false;
        else {
            if (this.board != null && !this.board.equals(pos.board))
                return false;
        }
        if (this.result == null && pos.result != null || this.result != null
                && pos.result == null)
            return false;
        else {
            if (this.result != null && !this.result.equals(pos.result))
                return false;
        }
        if (this.beaver != pos.beaver)
            return false;
        if (this.useCube != pos.useCube)
            return false;
        return true;
    }

}
