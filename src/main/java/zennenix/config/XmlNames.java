/*
 * Central string constants for the XML configuration: messages for required checks, plus the
 * element and attribute names for positions, rollout settings and results, rollout jobs and
 * themes. XmlAttributes implements this interface so its parsers can use the names unqualified.
 * Interface fields are implicitly public, static and final, so none of these can be reassigned
 * even though final is not written. XML names are case-sensitive, so each value must match the
 * files exactly.
 */
package zennenix.config;

public interface XmlNames {

	/**
	 * Text for required-element checks; the attribute getters prefix a message with the element
	 * name and a colon, while getRequiredChild throws its message as given.
	 */
	public static String noValueMessage = "Element must contain a value!";
	public static String noBoardMessage = "Element must contain an embedded board!";
	public static String noPositionMessage = "Element must contain an embedded position!";
	public static String noRolloutConfigMessage = "Element must contain an embedded rolloutConfig!";
	public static String noRolloutEquityMessage = "Element must contain an embedded rolloutEquity!";


	// POSITION

	public static String redName = "red";
	/**
	 * greenName and redName serve twice: as the color words parseColor maps to -1 and 1, and as
	 * the attribute names the color-pair readers require.
	 */
	public static String greenName = "green";
	/**
	 * colorName returns this for any int other than 1 or -1, and parseColor and getColorAttribute
	 * map it to 0.
	 */
	public static String noneName = "none";


	public static String boardTag = "board";
	public static String barTag = "bar";
	public static String offTag = "off";
	public static String pointsTag = "points";

	public static String cubeTag = "cube";
	/**
	 * The value is all lowercase, unlike camelCase values such as matchLength, so files must use
	 * this exact spelling.
	 */
	public static String cubeOwnerTag = "cubeowner";
	public static String nackgammonTag = "nackgammon";
	
	public static String positionTag = "position";
	public static String diceTag = "dice";
	public static String scoreTag = "score";

	public static String attrTag = "attr";
	public static String nameTag = "name";
	/**
	 * getColorAttribute always reads this attribute, whatever name it is handed.
	 */
	public static String valueTag = "value";

	public static String matchLengthTag = "matchLength";
	public static String whosOnTag = "whosOn";
	public static String crawfordTag = "crawford";
	public static String jacobyTag = "jacoby";
	public static String typeTag = "type";
	public static String titleTag = "title";
	public static String categoryTag = "category";
	public static String beaverTag = "beaver";
	/**
	 * Also all lowercase, like cubeowner.
	 */
	public static String useCubeTag = "usecube";
	public static String solutionTag = "solution";
	public static String questionTag = "question";
	public static String resultTag = "result";

	// ROLLOUTCONFIG

	public static String rolloutConfigTag = "rolloutConfig";
	public static String noOfGamesTag = "noOfGames";
	public static String plyTag = "ply";
	public static String truncatedTag = "truncated";
	public static String horizonTag = "horizon";
	public static String settlementLevelTag = "settlementLevel";
	public static String seedTag = "seed";
	public static String useVarianceReductionTag = "useVarianceReduction";
	public static String ignoreMatchScoreTag = "ignoreMatchScore";

	// ROLLOUTEQUITY

	public static String rolloutEquityTag = "rolloutEquity";
	public static String numMyWinsTag = "numMyWins";
	public static String numMyGammonTag = "numMyGammon";
	public static String numMyBackGammonTag = "numMyBackGammon";
	public static String numOppWinsTag = "numOppWins";
	public static String numOppGammonTag = "numOppGammon";
	public static String numOppBackGammonTag = "numOppBackGammon";
	public static String sumXjTag = "sumXj";
	public static String sumXjSqrTag = "sumXjSqr";


	// ROLLOUTJOB
	
	public static String rolloutJobTag = "rolloutJob";
	public static String cublessTag = "cubeless";
	public static String cubeCenteredTag = "cubeCentered";
	public static String cubeWhosOnTag = "cubeWhosOn";
	public static String cubeOtherTag = "cubeOther";
	
	public static String durationTag = "duration";
	public static String modeTag = "mode";


	public static String themeTag = "theme";
	
	
	
	/**
	 * themesTag and themeTag differ only by the final s, so the two are easy to confuse in files
	 * and lookups.
	 */
	public static String themesTag = "themes";
	public static String themeInfoTag = "themeInfo";
	public static String backgroundTag = "background";

	//numbers section of the theme file	
	public static String numbersTypeTag = "numbersType";
	public static String numbersXoffTag = "numbersXoff";
	public static String numbersYoffTag = "numbersYoff";
	public static String oneImageTag = "oneImage";
	public static String sixImagesTag = "sixImages";

	public static String numbersTag = "numbers";
	public static String maxTag = "max";
	public static String initialAtEndTag = "initialAtEnd";
	public static String initialTypeTag = "initialType";
	public static String firstIsLeftTag = "firstIsLeft";

	public static String checkerTag = "checker";
	public static String offsetXTag = "offsetX";
	public static String offsetYTag = "offsetY";
	public static String offsetLeftHomeTag = "offsetLeftHome";
	public static String offsetRightHomeTag = "offsetRightHome";
	
	public static String indicatorTag = "indicator";
	public static String redLeftTag = "redLeft";
	public static String greenLeftTag = "greenLeft";
	public static String redRightTag = "redRight";
	public static String greenRightTag = "greenRight";
	
	public static String soundsTag = "sounds";
	public static String soundTag = "sound";
	public static String displayNameTag = "displayName";

	public static String leftXTag = "leftX";
	public static String rightXTag = "rightX";
	
	}

// end of XmlNames.java
