package zennenix.play;

import zennenix.bot.aigammon.AIGammon;
import zennenix.evaluator.Evaluator;
import fbut.d.FileUtils;

/**
 * The aigammon player
 *
 */
public class AIGammonPlayer extends ThreadedBot {
	private static Evaluator engineWeights;
	private static String userDirPath;
	int level = 1;
	/**
	 * construct an AIGammon player; the evaluator is shared between all instances
	 * @param n player's name
	 * @param h the play host
	 */
	public AIGammonPlayer(String n, PlayHost h) {
	    super(n,h);

	    // Loaded only on first construction; every later player reuses the same static evaluator.
	    if (engineWeights==null) {
	    // Builds user.dir/zennenix/bot/aigammon/eggweights with the platform's file separator.
	    String userDirPath = 
	    String.valueOf(String.valueOf(System.getProperty("user.dir")))
	    		+String.valueOf((new StringBuffer(String.valueOf(String.valueOf(FileUtils.getFileSeparator())))).
			    append("zennenix")
			    .append(FileUtils.getFileSeparator())
			    .append("bot")
			    .append(FileUtils.getFileSeparator()))
	    		+String.valueOf(new StringBuffer("aigammon").append(FileUtils.getFileSeparator()).append("eggweights"));

			engineWeights = new AIGammon(userDirPath,80);
					    	    }

		evaluator = engineWeights;
	}

}
