package zennenix.play;

import zennenix.Roll;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import org.log4j.Category;

/** a very simple dice-manager .
 * it saves two dice and a seed and provides the way to
 * return these dice roll
 */
public class DiceMan implements DiceProvider {
    //-Members----------------------
    static Category log = Category.getInstance("DiceMan");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
    /**
     * Created lazily by get() or get(int); every later call returns this same object, so there is
     * one dice manager per JVM.
     */
    private static DiceMan instance;
    /** name under which this obj is found in the registry */
    public static String REG_NAME = "DIcEMan";
    public static final int RANDOM = 0, MANUAL = 1, REMOTE = 2;
    /**
     * Roll types passed to _getDice. START shares the value 2 with REMOTE, so a mode and a roll
     * type must never be compared with each other.
     */
    public static final int START = 2, GREEN = 3, RED = 4;
    private int mode;
    private fbut.stats.Dice greenDice, redDice;
    private String greenName, redName;
    private Roll currentRoll;
    private boolean recordRolls, swapColors, exported;
    private DiceProvider remoteProvider;
    private RollQueue rollHistory;
    private int seed;

    //-private Constructor to enable controlled Construction-
    private DiceMan() throws RemoteException {
        this(RANDOM);
    }

    private DiceMan(int mode) throws RemoteException {
        // The cast keeps only the low 32 bits of the clock, so the seed can be negative; setSeed
        // accepts that.
        setSeed((int) System.currentTimeMillis());
        this.mode = mode;
        if(this.mode==REMOTE) {
            export();
        }
        rollHistory=new RollQueue();
    }
    
    /** export this obj as a remote object and make rMI calls to it */
    public void export() throws RemoteException {
        // The flag makes repeated calls harmless. Exporting an already exported object through
        // UnicastRemoteObject throws an ExportException.
        if(!exported) {
            exported=true;
            UnicastRemoteObject.exportObject(this, 0);
        }
    }

    /** returns the one and only Dm for the jvm
     * @return 	the DiceMan
     */
    public static DiceMan get() {
        try {
            if(instance==null) {
                //-allow only one dm per jvm
                instance=new DiceMan();
            } 
        } catch(RemoteException e) {
            log.error("get()", e);
            return null;
        }
        return instance;
    }

    /** returns the one and only Dm for the jvm
     * @return 	the DiceMan
     */
    public static DiceMan get(int mode) {
        try {
            if(instance==null)
                instance=new DiceMan(mode);
            else
                instance.setMode(mode);
        } catch(RemoteException e) {
            log.error("get(mode)", e);
            return null;
        }
        return instance;
    }

    /** get the seed
     * @return the seed used by the dice
     */
    public int getSeed() {
        return seed;
    }

    /** changes the seed and and with it the sequence of the rolls 
     * @param 	s the seed. Negativ values are no problem
     */
    public void setSeed(int s) {
        seed=s;
        //-only one seed must not result in equal sequence
        greenDice=new fbut.stats.Dice(s/7);
        redDice=new fbut.stats.Dice((s-83)*17);
    }

    /** get the dice for a player
     * @param 	roll the roll that is filled
     * @param 	type one of START, GREEN, RED
     */
     void _getDice(Roll roll, int type) {
         zennenix.audio.SoundPlayer.playSound("rollDice");
        log.debug("_GetDice ("+rollHistory.size()+") player:"+roll.player);
        if(mode==REMOTE) {
            log.debug(" remote");
            try {
                // Only the two values are copied into the caller's roll. If the call fails, the
                // roll keeps whatever it held before. Remote rolls are never recorded.
                Roll r=remoteProvider.__getDice(type);
                roll.green=r.green;
                roll.red=r.red;
            } catch(java.rmi.RemoteException e) {
                log.error("__getDice():", e);
            }
        } else if(mode==RANDOM) {
            log.debug(" random");
            roll.green=greenDice.rollDie();
            roll.red=redDice.rollDie();
            //-only for the game's start both are verified not to be equal
            if(type==START)
                while(roll.red==roll.green) {
                    roll.red=redDice.rollDie();
                    roll.green=greenDice.rollDie();
                }
            // A clone is stored, so later changes to the caller's roll do not alter the history
            // that __getDice hands out.
            if(recordRolls)
                rollHistory.put((Roll) roll.clone());
        } else {
            currentRoll=roll;
            // The default names are loaded only when no names were set through setPlayer.
            if(greenName==null) {
                greenName=bundle.getString("Player_Green");
                redName=bundle.getString("Player_Red");
            }
            DiceRollDialog.firstLabelText=greenName;
            DiceRollDialog.secondLabelText=redName;
            (new DiceRollDialog(fbut.ui.AwtUtil.getParentFrame(
                zennenix.gboard.BoardController.getInstance().getComponent()), type, roll)).show();
            if(recordRolls)
                rollHistory.put((Roll) roll.clone());
        }
    }
    
    /** get the dice for a player
     * @param 	roll the roll that is filled
     * @param 	player the player (-1 for green)
     */
    void getDice(Roll roll, int player) {
        log.debug("getDice called");
        // Player -1 maps to GREEN and any other value to RED.
        _getDice(roll,(player==-1)?GREEN:RED);
        // A normal roll is sorted so green holds the lower die, e.g. 5,2 becomes 2,5. getStart
        // does not sort, so the start roll keeps its order.
        if(roll.green>roll.red) {
            int i=roll.green;
            roll.green=roll.red;
            roll.red=i;
        }
    }

    /** get the dice to start a new game
     * @param the roll to be filled 
     */
    void getStart(Roll roll) {
        _getDice(roll, START);
    }

     /** get the next roll
     */
    public Roll __getDice(int type) throws RemoteException {
        log.debug("__getDice called mode:"+type);
        // The type is ignored. This returns the next recorded roll, swapped when the two sides see
        // the colours the other way round.
        Roll r=rollHistory.get();
        if(swapColors) {
            int i=r.green;
            r.green=r.red;
            r.red=i;
        }
        return r;
    }

    /** Make DM used the zennenix.play.DiceProvider
      * @param a provider (likely a Skeleton)
    */
    public void setMode(DiceProvider di) throws RemoteException {
        log.debug("DICEMAn:"+this+" set to Remote");
        remoteProvider=di;
        mode=REMOTE;
        export();
    }

    /** sets the DiceMan's mode
      * NOTE: If mode is set to REMOTE you must set the remoteProvider yourself!
     */
    public void setMode(int mode) throws RemoteException {
        log.debug("DICEMAn:"+this+" set to "+mode);
        // For any mode other than REMOTE the provider is dropped. REMOTE keeps the old provider.
        this.mode=mode;
        if(mode!=REMOTE)
            remoteProvider=null;
        if(this.mode==REMOTE)
            export();
    }

    /** if this instance is running on the server and what dice are displayed*/
    public void setServer(boolean record, boolean swap) {
        recordRolls=record;
        swapColors=swap;        
    }
    
    /** get the DM's mode
     * @return    the mode  one of RANDOM, 
     *  MANUAL, REMOTE
     */
    public int getMode() {
        return mode;
    }

    /** sets the player's name
     * @param green:    name of the green player
     * @param red    name of the red player
     */
    public void setPlayer(String g, String r) {
        greenName=g;
        redName=r;
    }

}
