/*
 * Loads an evaluator class by name through reflection and runs it on a fixed series of board
 * positions. The constructor builds one board and one evaluation object, and every runPosition
 * method reuses them. Each run clears the board, places the checkers and validates the board, then
 * evaluates with player -1 as both perspective and side to move. Because the result object is
 * shared, each evaluation overwrites the previous one.
 */
package zennenix.evaluator;

import zennenix.Board;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Main class for testing the evaluators
 */
public class EvaluatorTester {
	//the evaluator under test
	Evaluator evaluator;
	//containing the position,which will be calculated
	Board board;
	//containing the result of calculation
	PositionEvaluation evaluation;
	
	/**
	 * Create the tester for the <code>className</code>, with parameters <code>param</code>
	 * @param className
	 * @param param
	 * @throws Exception as is - usually loading problems
	 */
	public EvaluatorTester(String className,String param) throws Exception{
		// Created once here and shared by every runPosition call, so the runs must not overlap.
		board=new Board();
		evaluation=new PositionEvaluation();
		System.out.println("EvaluatorTest");
		// Class.forName and getConstructor failures, including a class with no public one-String
		// constructor, are not caught here and pass straight to the caller.
		Class cls=Class.forName(className);
		Constructor c=null;
		try{
			c=cls.getConstructor(new Class[]{String.class});
			// InvocationTargetException wraps an exception thrown inside the evaluator's own
			// constructor; the real cause is printed before the wrapper is rethrown.
			evaluator=(Evaluator )c.newInstance(new Object[]{param});
		}catch(InvocationTargetException e){
			System.out.println("EvaluatorTest:"+e.getTargetException());
			throw e;
		}	
	}
	
	/**
	 * args[0] is the class name and args[1] the constructor argument. With fewer than two
	 * arguments, the ArrayIndexOutOfBoundsException is caught below and printed to stderr. Any
	 * exception stops the remaining positions.
	 */
	public static void main(String[] args) {
		try{
		EvaluatorTester t=new EvaluatorTester(args[0],args[1]);
		t.runPositionA();
		t.runPositionB();
		t.runPositionC();
		t.runPositionD(true);
		t.runPositionD(false);
		t.runPositionE();
		t.runPositionF();
		}catch(Exception e){
			System.err.println(e);
		}
	}

	/**
	 * atPut takes player, point and count, with player -1's counts negative and player 1's
	 * positive. Both sides here hold 15 checkers: 1+1+5+3+5 and 2+4+1+2+5+1.
	 */
	public void runPositionA(){
		board.clear();
		board.atPut(-1,24,-1);
		board.atPut(-1,18,-1);
		board.atPut(-1,13,-5);
		board.atPut(-1,8,-3);
		board.atPut(-1,6,-5);
		board.atPut(1,24,2);
		board.atPut(1,13,4);
		board.atPut(1,11,1);
		board.atPut(1,8,2);
		board.atPut(1,6,5);
		board.atPut(1,5,1);
		// An invalid board is only reported, so the shared evaluation keeps the previous run's
		// values.
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}
	
	/**
	 * Player -1 has two checkers on point 25; each side again totals 15.
	 */
	public void runPositionB(){
		board.clear();
		board.atPut(-1,25,-2);
		board.atPut(-1,13,-4);
		board.atPut(-1,8,-3);
		board.atPut(-1,6,-4);
		board.atPut(-1,4,-2);
		board.atPut(1,24,1);
		board.atPut(1,20,1);
		board.atPut(1,13,4);
		board.atPut(1,8,3);
		board.atPut(1,6,4);
		board.atPut(1,5,2);
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}

	/**
	 * Each side totals 15 checkers: player 1 has 2+1+3+1+2+4+2.
	 */
	public void runPositionC(){
		board.clear();
		board.atPut(-1,24,-1);
		board.atPut(-1,20,-1);
		board.atPut(-1,13,-4);
		board.atPut(-1,8,-3);
		board.atPut(-1,6,-4);
		board.atPut(-1,4,-2);
		board.atPut(1,24,2);
		board.atPut(1,14,1);
		board.atPut(1,13,3);
		board.atPut(1,11,1);
		board.atPut(1,8,2);
		board.atPut(1,6,4);
		board.atPut(1,3,2);
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}

	/**
	 * The two calls differ only in player 1's single checker, on point 8 when sety is true and on
	 * point 7 otherwise. This lets the outputs for the two placements be compared.
	 */
	public void runPositionD(boolean sety){
		board.clear();
		board.atPut(-1,25,-3);
		board.atPut(-1,22,-1);
		board.atPut(-1,13,-4);
		board.atPut(-1,8,-2);
		board.atPut(-1,6,-3);
		board.atPut(-1,5,-2);
		board.atPut(1,24,2);
		board.atPut(1,13,4);
		board.atPut(1,sety?8:7,1);
		board.atPut(1,6,4);
		board.atPut(1,5,2);
		board.atPut(1,2,2);
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}

	/**
	 * Player -1 stacks six checkers on point 13; each side has 15.
	 */
	public void runPositionE(){
		board.clear();
		board.atPut(-1,24,-1);
		board.atPut(-1,13,-6);
		board.atPut(-1,8,-3);
		board.atPut(-1,6,-5);
		board.atPut(1,24,2);
		board.atPut(1,13,4);
		board.atPut(1,8,3);
		board.atPut(1,7,1);
		board.atPut(1,6,4);
		board.atPut(1,5,1);
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}
	
	/**
	 * Same checkers for player 1 as in runPositionB, but player -1 has none on point 25.
	 */
	public void runPositionF(){
		board.clear();
		board.atPut(-1,24,-1);
		board.atPut(-1,13,-4);
		board.atPut(-1,11,-1);
		board.atPut(-1,8,-3);
		board.atPut(-1,6,-4);
		board.atPut(-1,4,-2);
		board.atPut(1,24,1);
		board.atPut(1,20,1);
		board.atPut(1,13,4);
		board.atPut(1,8,3);
		board.atPut(1,6,4);
		board.atPut(1,5,2);
		if(board.good())
			evaluator.evaluate(board,-1,-1,evaluation);
		else
			System.out.println("Boaid is invalid:".concat(String.valueOf(String.valueOf(board.boardLine()))));
	}


}
