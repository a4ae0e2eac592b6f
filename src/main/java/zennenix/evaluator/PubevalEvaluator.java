package zennenix.evaluator;

import zennenix.Board;

import fbut.d.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Evaluator using the Pubeval function to evaluate the position.
 *
 */
public class PubevalEvaluator implements Evaluator {
    static int CHECKERS_PER_SIDE = 15;

    // the weights are read from zennenix/bot below the working directory
    private static String WeightsPathName() 
    {
         String tmpPathName = System.getProperty("user.dir");

         tmpPathName += FileUtils.getFileSeparator() + "zennenix" + FileUtils.getFileSeparator() + "bot" + FileUtils.getFileSeparator();

         return tmpPathName;
   }

    static String raceWeightsSuffix = "WT.race";
    static String contactWeightsSuffix = "WT.cntc";


    /**
     * Resolved once when the class loads, so a later change of user.dir has no effect.
     */
    private static File raceWeightsFile = new File(WeightsPathName() + raceWeightsSuffix);
    private static File contactWeightsFile = new File(WeightsPathName() + contactWeightsSuffix);

    /**
     * 24 points times 5 inputs, plus 2 extra inputs, gives 122.
     */
    private static final int NUM_WEIGHTS = 122;

    private static float[] raceWeights = new float[NUM_WEIGHTS];
    private static float[] contactWeights = new float[NUM_WEIGHTS];
    private static float[] inputs = new float[NUM_WEIGHTS];

    static {
        loadWeights();
    }

    int[] board = new int[28];
    int[] counts=new int[2];

    public PubevalEvaluator() {
    }

    public void evaluate(Board boardState, int me, int cube,
                         PositionEvaluation eval){
    	// o is -1 when me is 1, and 1 for any other value. The board is encoded from o's side.
    	int o=me==1?-1:1;
        // The board is converted to pubeval's representation, seen from player o:
        //           board[1..24] signed counts, positive for o's checkers
        //           board[25], board[0] point 25 of o and of the other player
        //           board[26], board[27] point 0 of o and of the other player

        for (int point = 1; point < 25; point++) {
            int count=boardState.at(o, point);//in the rep used by blitz
            if(count!=0)
            if(Board.color(count)==o)this.board[point] = Math.abs(count);
            else this.board[point] = -Math.abs(count);
            else this.board[point]=0;
        }

        this.board[25] = Math.abs(boardState.at(o, 25)); 
        this.board[0] = -Math.abs(boardState.at(Board.other(o), 25)); 

        this.board[26] = Math.abs(boardState.at(o, 0));
        this.board[27] = -Math.abs(boardState.at(Board.other(o), 0));

        boolean race=!boardState.hasContact();
        // Clears every field, including a previous crossover, because only equity is set here.
        eval.reset();
        eval.setEquity(score(race, this.board));
        //reverse the pubeval perspective when cube equals me
        if(cube==me)
        	eval.setEquity(eval.getEquity(true)*-1);
    }

    private void printState(String title){
        System.out.print(title);
        for(int i=0;i<28;i++){
            System.out.print(String.valueOf(String.valueOf(board[i])).concat(", "));
        }
        System.out.println();
    }

    /**
     * Synchronized because every call fills the one static inputs array.
     */
    public static synchronized float score(boolean race, int[] board) {
        // All fifteen of o's checkers at point 0 returns a fixed large score without encoding
        // inputs.
        if (board[26] == CHECKERS_PER_SIDE)
            return 100000000.0f;
        encodeInputs(board);
        float ans=0;
        if(race){
            for (int i = 0; i < NUM_WEIGHTS; i++)
                ans += raceWeights[i] * inputs[i];
        }else{
            for (int i = 0; i < NUM_WEIGHTS; i++)
                ans += contactWeights[i] * inputs[i];
        }
        return  ans;
    }

    private static void encodeInputs(int[] board) {
        for (int i = 0; i < NUM_WEIGHTS; i++)
            inputs[i] = 0;
        // Slot topi takes board[25-i]. Example: a count of 5 sets slot 2 and puts (5-3)/2 = 1.0 in
        // slot 4; a count of 3 sets slots 2 and 3.
        for (int i = 1; i <= 24; i++) {
            int topi = i - 1;
            int player = board[25 - i];
            if (player == 0)
                continue;
            // Only a single opposing checker is encoded; counts below -1 set nothing.
            if (player == -1)
                inputs[5 * topi + 0] = 1;
            if (player == 1)
                inputs[5 * topi + 1] = 1;
            if (player >= 2)
                inputs[5 * topi + 2] = 1;
            if (player == 3)
                inputs[5 * topi + 3] = 1;
            if (player >= 4)
                inputs[5 * topi + 4] = (float) (player - 3) / 2;
        }
        // board[0] is zero or negative, so this input is never negative; e.g. -2 gives 1.0.
        inputs[120] = -(float) board[0] / 2;
        inputs[121] = (float) board[26] / 15;
    }

    public static void loadWeights() {
        BufferedReader rin = null;
        BufferedReader cin = null;
        try {
            // Reads the first 122 lines of each file, one number per line. An IOException, such as a
            // missing file, fails the class's loading rather than leaving the weights at zero.
            rin = new BufferedReader(new FileReader(
                    raceWeightsFile));
            cin = new BufferedReader(new FileReader(
                    contactWeightsFile));
            for (int i = 0; i < NUM_WEIGHTS; i++) {
                raceWeights[i] = (float) fbut.text.PrintfFormat.parseDouble(
                        rin.readLine());
                contactWeights[i] = (float) fbut.text.PrintfFormat.parseDouble(
                        cin.readLine());
            }
        } catch (IOException e) {
            throw new RuntimeException("Problem reading weights:".concat(String.valueOf(String.valueOf(e))));
        } finally {
            closeQuietly(rin);
            closeQuietly(cin);
        }
    }

    private static void closeQuietly(BufferedReader reader) {
        if (reader == null)
            return;
        try {
            reader.close();
        } catch (IOException e) {
            // nothing more can be done here
        }
    }

    public String getName() {
        return "Pubeval";
    }
    /* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#isTrainable()
	 */
	public boolean isTrainable() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#isLearning()
	 */
	public boolean isLearning() {
		return false;
	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#setTrainingIterations(int)
	 */
	public void setTrainingIterations(int iterations) {
		//nothing to do 
	}
	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#getLearningRate()
	 */
	public double getLearningRate() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#setLearningRate(double)
	 */
	public void setLearningRate(double rate) {

	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#train(zennenix.evaluator.PositionEvaluation, zennenix.evaluator.PositionEvaluation)
	 */
	public void train(PositionEvaluation cur, PositionEvaluation nxt) {
		// Pubeval is a fixed function, so the training calls and getInputCount throw instead of
		// doing anything.
		throw new RuntimeException(Evaluator.NOT_IMPLEMENTED_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#reset()
	 */
	public void reset() {
		throw new RuntimeException(Evaluator.NOT_IMPLEMENTED_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#trainNet()
	 */
	public void trainNet() {
		throw new RuntimeException(Evaluator.NOT_IMPLEMENTED_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see zennenix.evaluator.Evaluator#getInputCount()
	 */
	public int getInputCount() {
		throw new RuntimeException(Evaluator.NOT_IMPLEMENTED_MESSAGE);
	}

};
