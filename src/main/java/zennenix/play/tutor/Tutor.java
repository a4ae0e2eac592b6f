/*
 * Runs position evaluations on a single daemon worker thread, so callers post a request and
 * collect the answer later. A request method stores a Position, clears resultReady, sets the state
 * and notifies the worker through the instance monitor. The run loop then wakes, asks the shared
 * engine for a cube evaluation or a best-move list, sets resultReady, wakes the waiters on lock
 * and returns to idle. The blocking getters wait on lock until resultReady is true; before the
 * first result they block, and afterwards they return the latest result at once. stop sets the
 * stop flag, wakes and interrupts the worker, and forcibly stops it if it is still alive after 200
 * ms.
 */
package zennenix.play.tutor;

import zennenix.Board;
import zennenix.GameStatus;
import zennenix.Position;
import zennenix.evaluator.CubeEvaluation;
import zennenix.play.PosEvaluator;

import fbut.util.FVector;

import org.log4j.Category;

public class Tutor implements Runnable
{
  private static final int STATE_IDLE = 0;
  private static final int STATE_EVAL = 1;
  private static final int STATE_BEST_MOVE = 2;
  /**
   * The engine is static: the first Tutor constructed creates it, and every later instance reuses
   * it.
   */
  private static PosEvaluator engine;
  private static Category logger = Category.getInstance("Tutor");
  /**
   * Waiting for a result uses this separate monitor, not this, because the worker holds the
   * instance monitor for the whole evaluation.
   */
  private final String lock = "LOCK";
  private Thread thread = new Thread(this, "tutor");
  private Position position;
  private int state;
  private boolean resultReady;
  private CubeEvaluation evalResult;
  private FVector bestMoves;
  private boolean stopRequested;

  public Tutor()
  {
    thread.setDaemon(true);
    if (engine == null)
    {
      engine = PosEvaluator.createEvaluator();
    }
    thread.start();
  }
  
  /**
   * Returns false only when the wait throws, for example on interrupt; the callers then answer
   * false or null instead of a result.
   */
  private boolean waitForResult()
  {
    try
    {
      synchronized (lock)
      {
        while (!resultReady) 
        {
          lock.wait();
        }
      }
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public boolean shouldDouble()
  {
    // A false answer can mean either that the engine advised not to double or that waiting failed.
    if (waitForResult()) return evalResult.getDoubled();
    return false;
  }

  public boolean shouldTake()
  {
    if (waitForResult()) return evalResult.getAccepted();
    return false;
  }

  public synchronized void requestEvalBoard(Board b, int ton, int matchLength, 
    int scorered, int scoregreen)
  {
    try
    {
      position = new Position((Board)b.clone());
      position.whosOn = (short) ton;
      position.matchLength = (short) matchLength;
      position.scoreGreen = (short) scoregreen;
      position.scoreRed = (short) scorered;
      position.cube = (short) b.getCube();
      position.cubeOwner = (short) b.getOwner();
      // resultReady is cleared before the new state is posted, so a caller waiting afterwards does
      // not take the previous result. The methods hold the monitor that the worker keeps while it
      // evaluates, so a new request waits for the earlier one to finish instead of being lost.
      resultReady = false;
      state = STATE_EVAL;
      synchronized (this)
      {
        notify();
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void requestEval(GameStatus game)
  {
    try
    {
      position = new Position(game);
      resultReady = false;
      state = STATE_EVAL;
      synchronized (this)
      {
        notify();
      }
    }
    catch (Exception e)
    {
      logger.error("shouldDouble", e);
    }
  }

  public FVector getBestMoves()
  {
    if (waitForResult()) return bestMoves;
    return null;
  }

  /**
   * The answer lands in bestMoves rather than evalResult, and getBestMoves collects it.
   */
  public synchronized void requestBestMove(GameStatus game)
  {
    try
    {
      position = new Position(game);
      resultReady = false;
      state = STATE_BEST_MOVE;
      synchronized (this)
      {
        notify();
      }
    }
    catch (Exception e)
    {
      logger.error("calcBestMove", e);
    }
  }

  /**
   * Does not wait, so it returns null before the first evaluation, or the previous result while a
   * new one is still pending.
   */
  public CubeEvaluation getEvalResult()
  {
    return evalResult;
  }

  public void run()
  {
    while (!stopRequested)
    {
      synchronized (this)
      {
        try
        {
          logger.debug("Tutor:before wait");
          // The worker releases the instance monitor only inside wait, so a request method can
          // post new work only while the worker is idle here.
          while (state == STATE_IDLE)
          {
            wait();
            logger.debug("Tutor:triggered");
          }
          if (stopRequested) continue;
          switch (state)
          {
            case STATE_EVAL: 
              logger.debug("Tutor EVAL!");
              evalResult = engine.evalPosition(position, true); 
              break;
            case STATE_BEST_MOVE: 
              logger.debug("Tutor BEST_MOVE!");
              bestMoves = engine.getBestMoves(position); 
              break;
            default: 
              logger.error("Internal Error: state " + state + " not known");
          }
          // This is set only after the engine call has stored its result, so waiters woken by
          // notifyAll read the new value. notifyAll wakes every getter that is waiting.
          resultReady = true;
          synchronized (lock)
          {
            lock.notifyAll();
          }
          // Returning to idle makes the next pass of the loop wait for a new request.
          state = STATE_IDLE;
        }
        catch (InterruptedException e)
        {
        }
        catch (IllegalMonitorStateException e)
        {
          logger.error("run:" + Thread.currentThread().getName(), e);
        }
      }
    }
  }

  public PosEvaluator getEngine()
  {
    return engine;
  }

  /**
   * Stop the Tutor.
   */
  public void stop()
  {
    try
    {
      synchronized (this)
      {
        System.out.println("STOPPING Tutor");
        stopRequested = true;
        notify();
        System.out.println("notified");
        // notify alone would leave the worker in its idle wait loop. The interrupt throws
        // InterruptedException there, which ends the synchronized block, and the outer loop then
        // sees stopRequested and exits.
        thread.interrupt();
        System.out.println("interrupting Tutor");
      }
      // Gives the worker 200 ms to leave its loop before it is forcibly stopped.
      Thread.currentThread().sleep(200);
      System.out.println("after sleep");
      if (thread.isAlive())
      {
        System.out.println("still alive");
        thread.stop();
        System.out.println("after stop");
      }
    }
    catch (Throwable x)
    {
      logger.warn("stop Tutor:", x);
    }
  }
}
