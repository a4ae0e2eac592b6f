/*
 * Keeps an ordered, serializable list of Position entries plus descriptive text fields, reads and
 * writes the whole object with Java serialization, and renders each entry as a fixed-width text
 * line for a list view. Every mutator sets a transient dirty flag, and save() checks that flag so
 * unchanged databases are not rewritten. get stores the index it served in aktNo, and getNext and
 * getPrevious step from that index. main builds a new database from a list file that pairs
 * solution text files with position files.
 */
package zennenix;

import fbut.text.PrintfFormat;
import fbut.d.FileUtils;
import fbut.ui.ListModel;
import zennenix.jf.PosFileCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.log4j.Category;

public class PositionDB  implements Serializable,ListModel  {

    public static final long serialVersionUID=33110914542880466L;

    static final int BUF_SIZE=2*1024;
    static String STD_BASE="standard.pdb";

    /**
     * Relative path ./system/position, built with the platform separator; load and saveAs search
     * it through FileUtils.findFile.
     */
    static String LOOKUP_DIR="."+FileUtils.getFileSeparator()+"system"+FileUtils.getFileSeparator()+
        "position";
    
        String comment,title,author,contact,version,introduction;
        /**
         * Index of the entry last served by get; it is serialized, so a loaded database resumes
         * stepping from there.
         */
        int aktNo;
        Vector positions;
        static PositionDB actualBase;

        /**
         * These transient fields are not stored: load sets file after reading, dirty starts false,
         * and get recreates lineBuffer on first use.
         */
        transient private File file;
        transient private boolean dirty;
        transient private StringBuffer lineBuffer;

    private static Category log=Category.getInstance("PositionDB");

    public static void setActualBase(PositionDB actualBase) {
        PositionDB.actualBase = actualBase;
    }

    public static PositionDB getActualBase() {
        return actualBase;
    }

    /**
     * Loads a position database from the lookup directory.
     *
     * @param fn String
     * @return PositionDB
     */
    public static PositionDB load(String fn)throws IOException {
        ObjectInputStream in=null;
        PositionDB b=null;
        File file=FileUtils.findFile(LOOKUP_DIR,fn);
        if(file==null) throw new IOException(fn+": not found");
        try {
            in=new ObjectInputStream(new BufferedInputStream(new FileInputStream(file),BUF_SIZE));
            b=(PositionDB)in.readObject();
            b.file=file;
            // A stream holding null comment or introduction gets the placeholder text "comment" in
            // both cases.
            if(b.comment==null) b.comment="comment";
            if(b.introduction==null) b.introduction="comment";
        }catch(IOException e){
            log.error("load",e);
            // Both failure kinds leave as IOException, with the file name added to read errors, so
            // callers handle one exception type.
            throw new IOException(fn+":"+e);
        }catch(ClassNotFoundException e){
            log.error("PositionDB(filename):",e);
            throw new IOException(e.toString());
        }finally{
            if(in!=null) in.close();
        }
        return b;
    }
    
/**
 * creates a empty PositionDB.
 */
protected PositionDB(){
}

public PositionDB(String fileName){
    this(new File(fileName));
}

/**
 * Strings start empty rather than null, and dirty stays false, so save() writes nothing until a
 * position or field is changed.
 */
public PositionDB(File file){
    this.file=file;
    positions=new Vector();
    contact="";
    author="";
    comment="";
    title="";
    introduction="";
    version="";
}

    /**
     * addPosition
     *
     * @param pos Position
     */
    public void addPosition(Position pos) {
        positions.addElement(pos);
        setDirty();
    }

    
/**
 * count
 */
public int count(){
    return positions.size();
}

public boolean isDirty(){
    return dirty;
}


public void setDirty(){
    dirty=true;
}

    
    public String getTitle() {
        return title;
    }

    public void setTitle(String n) {
        setDirty();
        title=(n);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String n) {
        setDirty();
        author=(n);
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String n) {
        setDirty();
        contact=(n);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String n) {
        setDirty();
        comment=(n);
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String n) {
        setDirty();
        introduction=(n);
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String s) {
        setDirty();
        version = s;
    }

    /**
     * Returns a clone so that caller edits do not reach the stored entry; a bad index makes Vector
     * throw ArrayIndexOutOfBoundsException, and a clone failure prints and yields null.
     */
    public Position positionAt(int m) {
        try {
            return (Position)((Position)positions.elementAt(m)).clone();
        }catch(CloneNotSupportedException e) {
            System.out.println("fatal error:"+e);
        }
        return null;
    }

    public void removeElementAt(int n) {
        setDirty();
        positions.removeElementAt(n);
    }

    /**
     * Stores the given reference itself, unlike positionAt, which hands out copies.
     */
    public void setPositionAt(Position m,int n) {
        setDirty();
        positions.setElementAt(m,n);
    }

    public void insertPositionAt(Position m,int n) {
        setDirty();
        positions.insertElementAt(m,n);
    }

    public void save()throws IOException {
        // Nothing is written if nothing changed since construction, load or the last save.
        if(!dirty) return;
        ObjectOutputStream oos = new ObjectOutputStream(
                                         new BufferedOutputStream(
                                         new FileOutputStream(file),BUF_SIZE));
        try {
            oos.writeObject(this);
            oos.flush();
        } finally {
            oos.close();
        }
        // Cleared only after a complete write; if writing throws, the database stays dirty.
        dirty=false;
    }

public void saveAs(String name)throws IOException{
    // An existing file of that name in the lookup directory is reused; otherwise the name is taken
    // relative to the working directory.
    File file=FileUtils.findFile(LOOKUP_DIR,name);
    // A new name is a new file; the positions are written whether or not they changed.
    this.file=file!=null?file:new File(name);
    setDirty();
    save();
}

    /**
     * getFirst
     *
     * @return String
     */
    public String getFirst() {
        return get(0);
    }

    /**
     * getLast
     *
     * @return String
     */
    public String getLast() {
        // On an empty database this asks for index -1 and returns the out-of-range message.
        return get(count()-1);
    }

    /**
     * getNext
     *
     * @return String
     */
    public String getNext() {
        // aktNo is incremented before the range check, so past the end it equals count() and a
        // following getPrevious returns the last entry.
        return get(++aktNo);
    }

    /**
     * getPrevious
     *
     * @return String
     */
    public String getPrevious() {
        return get(--aktNo);
    }
    
  /**
   * Number right-aligned in four columns; title and category padded or cut to 20 columns, each
   * followed by a space.
   */
  private static PrintfFormat numberFormat=new PrintfFormat("%4d ");
  private static PrintfFormat titleFormat=new PrintfFormat("%-20.20s ");
  private static PrintfFormat categoryFormat=new PrintfFormat("%-20.20s ");
/**
 * get
 *
 * @param n int
 * @return String
 */
public String get(int n){
    // Out-of-range requests return a message instead of throwing, and aktNo keeps its old value.
    if(n>=count() || n<0) return "req out of range("+n+")!";
    Vector m=positions;
    aktNo=n;
    Position act=(Position)m.elementAt(n);
    if(lineBuffer==null) lineBuffer=new StringBuffer(100);
    lineBuffer.setLength(0);
    lineBuffer.append(numberFormat.formatInt(n+1));
    lineBuffer.append(titleFormat.formatString(act.title));
    lineBuffer.append(categoryFormat.formatString(act.category));
    return lineBuffer.toString();
}

/**
 * Reads columns 17 to 42 of the line, so a line shorter than 43 characters throws
 * StringIndexOutOfBoundsException; tokens split on space, slash, asterisk and open parenthesis,
 * filling at most four from/to pairs.
 */
private static Move parseMove(String zeile){
    int index=0;
    String tk=null;
    String subzeile=null;
    Move res=new Move();
        subzeile=zeile.substring(17,43);
        StringTokenizer st2=new StringTokenizer(subzeile," /*(");
    try{
        while(st2.hasMoreTokens() && index<4){
            tk=st2.nextToken();
            // repeated pieces
            if(tk.length()>1 && tk.charAt(1)==')'){
                // A token such as "3)" means the previous pair occurs three times in all, so it is
                // copied twice more; a count of 1 copies nothing.
                int count=tk.charAt(0)-0x30;
                int fromIndex=index;
                while(count>1){
                    res.from[index]=res.from[index-1];
                    res.to[index]=res.to[index-1];
                    index++;
                    count--;
                }
                continue;
            }
            // normal case;
            res.from[index]=Move.parsePoint(tk);
            // A normal pair consumes two tokens; a missing second token throws
            // NoSuchElementException, which is printed and rethrown.
            tk=st2.nextToken();
            res.to[index++]=Move.parsePoint(tk);
        }
        res.player=1;
    }catch(NoSuchElementException e){
        System.out.println("/"+subzeile+"/"+tk+"/"+e);
        throw e;
    }
    return res;
}

/**
 * name is the solution text file; fileName is the position file decoded by PosFileCodec.
 */
private static Position parsePosition(String name,String fileName)throws IOException{
    System.out.println("!"+name+"!");
    Position actual=new Position();
    StringTokenizer st=null;
    String zeile=null;
    int num=-1;
    // the problem number follows two characters after the last path separator
    try{
        // For "dir/pp042.txt" this skips two characters after the separator and parses "042" as
        // 42; on a non-numeric slice num keeps the character offset, not -1.
        num=name.lastIndexOf(File.separatorChar)+1;
        num=Integer.parseInt(name.substring(num+2,num+5));
    }catch(NumberFormatException e){
        System.out.println(e);
    }
    PosFileCodec.readPosition(fileName,actual,true);
    actual.nameRed="White";
    actual.nameGreen="Red";
    actual.title="Paradoxes and Prob. No. "+num;
    // Problems 1 to 15 are openings, 16 to 127 middle game, 128 to 168 end game; a number of 15 or
    // less, including the fallback offset, counts as an opening.
    if(num<=15){
        actual.category="Openings";
    }else if(num<=127){
        actual.category="The Middle Game";
    }else if(num<=168){
        actual.category="The End Game";
    }else{
        actual.category="H‰h???";
    }
    // Every line of the solution file is appended with the platform line separator.
    DataInputStream in=new DataInputStream(new BufferedInputStream(new FileInputStream(name)));
    try{
        zeile=in.readLine();
        while(zeile!=null){
            actual.solution=actual.solution+zeile+FileUtils.getLineSeparator();
            zeile=in.readLine();
        }
    }finally{
        in.close();
    }
    // The question is generated only after board and solution are filled in.
    actual.question=actual.generateQuestion();
    return actual;
}

/**
 * args[0] is the database file to write and args[1] the list file; each list line holds a solution
 * file and a position file separated by whitespace. An empty list adds nothing, so save() writes
 * no file.
 */
public static void main(String[] args) {
        try{
            PositionDB res=new PositionDB(args[0]);
            DataInputStream in=new DataInputStream(new BufferedInputStream(new FileInputStream(args[1])));
            String zeile=null;
            StringTokenizer st=null;
            zeile=in.readLine();
            while(zeile!=null){
                st=new StringTokenizer(zeile);
                res.addPosition(parsePosition(st.nextToken(),st.nextToken()));
                zeile=in.readLine();
            }
            res.save();
        }catch(IOException e){
            System.out.println(e);
        }
    }
}
