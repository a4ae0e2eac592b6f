package zennenix.play;

import zennenix.Move;
import zennenix.Position;
import zennenix.Settings;
import zennenix.evaluator.CubeEvaluation;

import fbut.util.FVector;

import org.log4j.Category;

/**
 * abstract position evaluator
 * 
 * this includes evaluating a position (equities, cube work) as well as methods to 
 * rank moves (or get the best n moves). the concrete implementation is chosen
 * by configuration at runtime. @see getInstance
 */
public abstract class PosEvaluator{
  
  /**
   * default name of this class
   */
  public final static String DEFAULT_NAME = "PosEvaluator";
  
  /**
   * property: the name of the actual evaluator instance
   */
  public final static String CLASS_PROPERTY = "class";
  
  /**
   * Named by DEFAULT_NAME, not by the subclass.
   */
  private static Category log = Category.getInstance(DEFAULT_NAME);
  
  /** default: return always 5 moves */
  static final int DEFAULT_BEST_MOVES = 5;
  
  protected static PosEvaluator instance;

  protected boolean disabled;
  /**
   * Five moves unless setNumberOfBestMoves is called.
   */
  protected int numberOfBestMoves=DEFAULT_BEST_MOVES;
  
  /** instantiate evaluators based on the configuration */
  public static PosEvaluator createEvaluator(){
     String clazzname;
     PosEvaluator po = null;
     
     try {
       // A missing or empty setting selects TachiAIPosEvaluator.
       clazzname = Settings.getString(DEFAULT_NAME, CLASS_PROPERTY);
       if(clazzname==null || clazzname.length()==0)
         clazzname = "zennenix.play.TachiAIPosEvaluator";
         
       // The named class must extend PosEvaluator and have a public no-argument constructor. Any
       // failure is logged and null is returned.
       Class clazz = Class.forName(clazzname);
       po = (PosEvaluator)clazz.newInstance();
     } catch (Exception e){
       log.error("getPosEvaluator", e);
     }

     return po;
   }
   
  
 /**
  * returns the default evaluator
  * @return PosEvaluator
  */
  public static PosEvaluator getInstance(){
        
    // Created on first use; while creation returns null, each call tries again.
    if(instance==null)
      instance=createEvaluator();
    return instance;
  }
  
/**
 * define max search depth for the evaluator
 * @param depth int Search depth (0/2)
 */
  public abstract void setSearchDepth(int depth);
  
/**
 * set the number of best Moves 
 * 
 * this is the number of moves the rankMoves method should return. the default
 * is DEFAULT_BEST_MOVES
 * @param num int
 */
  public abstract void setNumberOfBestMoves(int num);
  
/**
 * returns a list of best moves and their evaluations. 
 * @param pos Position the position to generate possible moves
 * @return FVector of at most this.numberOfBestMoves EvaluatedMoves
 */
  public abstract FVector getBestMoves(Position pos);

/**
 * for a given position create a list of all possible moves sorted by equity
 * 
 * @param pos Position the position to generate possible moves
 * @param lastMove Move if != null this move should be added to ranked list (if possible)
 * @return FVector of EvaluatedMoves
 */
	public abstract FVector rankMoves(Position pos, Move lastMove);
	

/**
 * method evaluate a position 
 *
 * @param pos Position The position one would like to evaluate
 * @param calcCube boolean if true, expect a cube action, false otherwise.
 * @return CubeEvaluation Equity eval value of position 
 */
  public abstract CubeEvaluation evalPosition(Position pos,boolean calcCube);

  /**
   * @return true if this evaluator is disabled
   */
  public boolean isDisabled(){
    return disabled;
  }
  
  /**
   * enable or disable this evaluator
   * @param b true to disable
   */
  public void setDisabled(boolean b){
    disabled=b;
  }

 } //end PosEvaluator
