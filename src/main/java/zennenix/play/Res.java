/*
 * Supplies the English user-interface texts of the game as a fixed key-to-text table that Java's
 * ResourceBundle machinery reads through getContents. Callers look texts up by key, and the key
 * need not match the text. For example, getString("Port_") yields "Channel:" and getString("OK")
 * yields " OK " with its padding kept. The texts cover dialog titles, button labels, short
 * fragments, multi-line messages split by '|' and patterns with a {0} slot. If "Starting a {0}
 * point match" were passed to MessageFormat.format with 7, the result would be "Starting a 7 point
 * match".
 */
package zennenix.play;

import java.util.ListResourceBundle;

/**
 * Base bundle of the zennenix.play.Res family. ResourceBundle.getBundle falls back to this class
 * when no locale-specific class such as Res_de matches. It is also the parent of those classes, so
 * a key that a translation leaves out is still resolved here. A key found in neither throws
 * MissingResourceException.
 */
public class Res extends ListResourceBundle {

    /**
     * Each row is {key, value}. ListResourceBundle throws a NullPointerException on a null key or
     * value when it loads the table, so every row needs both. Keys match exactly, including case
     * and embedded spaces, as in "ZenneNix Tutor Warning". OK/OK1, Cancel/Cancel1 and
     * can_t_move/can_t_move1 are separate keys whose texts differ at most in padding. Leading and
     * trailing spaces, '|', '\n' and the {0} placeholder are part of the text and must survive
     * edits and translation. A key listed twice leaves only one of its values reachable. The last
     * row maps the empty key to an empty string.
     */
    static final Object[][] contents = new String[][] {
     {"Zennenix_Cube_Action", "Zennenix: Cube Action"},
     {"doubles_", " doubles."},
     {"Do_you_accept_", "Do you accept?"},
     {"Accept", "Accept"},
     {"Resign", "Resign"},
     {"Eval_Pos","Eval Pos"},
     {"Save_Pos","Save Pos"},
     {"Zennenix_Best_Moves", "Zennenix: Best Moves" },
     {"OK"," OK "},
     {"Apply","Apply"},
     {"Save","Save"},
     {"Show","Show"},
     {"Restore","Restore"},
     {"2Ply","2Ply"},
     {"Copy","Copy"},
     {"Evaluation"," Evaluation"},
     {"_No_moves_possible",": No moves possible"},
     {"Zennenix_Performance","Zennenix: Performance"},
     {"Zennenix_Performance1","Zennenix Performance relative to a"},
     {"Pentium_266_with","Pentium 266 with Win98 and Sun JDK1.1.7a"},
     {"Actual_System","Actual System: calculating....."},
     {"Close"," Close "},
     {"Actual_System_","Actual System: "},
     {"bench_not_found","Error: Benchmark-data not found!"},
     {"is_initialising"," is initialising"},
     {"is_thinking"," is thinking"} ,
     {"Zennenix_Config","Zennenix: Config Players"},
     {"OK1","  OK  "},
     {"Cancel"," Cancel "},
     {"Player_Red","Player Red"},
     {"Player_Green", "Player Green" },
     {"Zennenix_Connecting_", "Zennenix: Connecting...." },
     {"Host_","Host:"},
     {"Port_","Channel:"},
     {"Try_","Try:"},
     {"try_to_connect_to_" , "try to connect to:" },
     {"Connect","Connect"},
     {"Cancel1","Cancel"},
     {"Get_Dice","Get Dice"},
     {"Wins","Wins"},
     {"GBG","G+BG"},
     {"BG","BG"},
     {"Green","Green"},
     {"Red","Red"},
     {"Zennenix_Evaluation", "Zennenix: Evaluation TachiAI" },
     {"Equity","Equity "},
     {"MWP","Match Winning Probability "},
     {"Cube_Action_","Cube Action:"},
     {"Double_","Double / "},
     {"Hold_","Hold / "},
     {"Reject","Reject"},


     {"Wins_G_BG_BG"," Wins  G+BG  BG"},
     {"can_t_move"," can't move"},
     {"doubles"," doubles"},
     {"resigns"," resigns"},
     {"now_Crawford","now Crawford"},
     {"to_roll_or_double"," to roll or double"},
     {"to_move"," to move"},
     {"can_t_move1"," can't move"},
     {"New_Match","New Match"},
     {"Crawford","Crawford"},
     {"MatchLength","Matchlength"},
     {"Matchlength_0_not","Matchlength 0 not allowed!"},
     {"Both_players_score", "Both players score must be less than the matchlength!"},
     {"The_combination_of" , "The combination of Crawford and the Scores can't be correct!" },
     {"Score","Score "},
     {"Can_t_establish_an","Can't establish an connection|Are all parameters correct?|In rare circumstances it may help to restart Zennenix"},
     {"This_is_the_dice_and" , "This is the dice and rule server" },
     {"The_other_Computer_is" , "The other Computer is the dice and rule server" },
     {"Zennenix_Chat_with" , "Zennenix: Chat with " },
     {"Other_User_has_left" , "Other User has left the game" },
     {"Zennenix_Set_Seed","Zennenix: Set Seed"},
     {"Seed_","Seed:"},
     {"Set"," Set "},
     {"Waiting_","Waiting...."},
     {"_to_join", "| to join" },
     {"_to_accept_or_reject" , "| to accept or reject" },
     {"Waiting_for" , "Waiting for " },
     {"Quit_Game" , "Quit Game" },
     {"Do_you_really_want_to","Do you really want to|finish the game?"},
     {"Proceed" , "Proceed" },
     {"Eval"," Eval "},
     {"Zennenix_Game_","Zennenix: Game: "},
     {"Replay"," Replay "},
     {"Save_as_File"," Save as File "},
     {"Save_in_DB"," Save in DB "},
     {"wins"," wins "},
     {"points"," point(s)"},
     {"and_the_match_Final"," and the match.|Final Score  "},
     {"Save_Match","Save Match"},
     {"could_not_be_written"," could not be written succesfully!\n" },
     {"IO_error_n", " I/O error\n" },
     {"can_t_store_Match","can't store Match "},
     {"Defensive","Defensive" },
     {"Normal","Normal" },
     {"Aggressive","Aggressive" },
     {"Human","Human" },
     {"Network", "Network" },
     {"Name","Name" },
     {"2Ply_Search","2-Ply Search"},
     {"Cube_Policy","Cube Policy"},
     {"Type","Type"},
     {"Level","Level"},
     {"Beginner","Beginner"},
     {"Intermediate","Intermediate"},
     {"Advanced","Advanced"},
     {"Expert","Expert"},
     {"host_name_missing","Please enter the name of the opponents Computer"},



     {"StartingMoneyGame","Starting a money game"},
     {"StartingMatch","Starting a {0} point match"},
     {"commentOnMoves","Comment Moves:"},
     {"commentOnCubes","Comment Cube Decisions:"},
     {"showBestMovesAlways","Show always the Best Moves:"},
     {"tolerance","Error Tolerance (Money Game):"},
     {"toleranceMatch","Error Tolerance (Match):"},
     {"SetupTutor","Setup Tutor"},
     {"Should_have_doubled","Should have doubled!"},
     {"Double_now","Double now!"},
     {"Should_have_kept_cube","Should have kept the cube!"},
     {"Take_Back","Don't double!"},
     {"Should_have_rejected","You should reject"},
     {"Should_have_accepted","You should accept"},
     {"ZenneNix Tutor Warning","ZenneNix Tutor Warning"},
     {"regard_move_inferior","ZenneNix recommends another move"},
     {"only_2_IN_DEMO","Only 2 Hints in Demo-Mode per start!"},



     {"NewRollout","Zennenix: New Rollout"},
     {"Select:","Select:"},
     {"Chosen:","Chosen:"},
     {"NumberOfGames:","Number of Games:"},
     {"truncated","Truncated Rollout"},
     {"cubeful","with cube"},
     {"Variance_Reduction","use Variance Reduction"},
     {"horizon:","Horizon:"},
     {"Set_Seed","Random Seed:"},
     {"settlementLimit","Settlement Limit:"},
     {"horizon_invalid","Horizon must be greater than 1!"},
     {"noOfGames_invalid","Number of Games must be greater than 1!"},
     {"settlementLevel_invalid","The settlement limit should be around 0.5 to 0.6"},
     {"RolloutViewer","Zennenix: View Rollout"},
     {"ProblemWithPosition","Problem with position {0}. Skipped!"},
      {"PositionWithDice","Position with dice can not be rolled out.|{0} Skipped!"},
      {"Remove","Remove"},
      {"ignoreMatchScore","Ignore Match Score"},
      {"deviation","Standard Deviation"},
      {"confidence95","95% Confidence Interval:"},
      {"NetworkPlayerCombination","The Network player can only be|paired with a Human player!"},
      {"cubeless","Cubeless"},
      {"cubeCentered","Centered Cube"},
      {"cubeWhosOn","Moving owns the Cube"},
      {"cubeOther","Other owns the Cube"},
      {"noRolloutJob","File does not contain a RolloutJob!"},
      {"ProblemAddingJob","Problem adding Job|"},
      {"restrictedRolloutCount", "When evaluation this features, the number|of Games is fixed to 36!"},
      {"Rollout","Rollout"},
    {"" , "" }
   };
  /**
   * ListResourceBundle calls this when a lookup first needs the table. It builds its own key map
   * from the rows once per bundle instance, and ResourceBundle.getBundle normally caches that
   * instance. As a result, editing a row at run time after the first lookup does not change what
   * getString returns. The method hands back the shared static array itself, not a copy. The
   * array's runtime type is String[][], so storing a non-String value into a row throws
   * ArrayStoreException, even though the declared type is Object[][].
   */
  public Object[][] getContents() {
    return contents;
  }
}
