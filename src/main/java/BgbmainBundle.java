import java.util.ListResourceBundle;

/**
 * This class has resource strings for the main bundle file.
 **/
public class BgbmainBundle extends ListResourceBundle {

  /**
   * The value of each constant, not the field name, is the lookup key in contents. Values must
   * stay unique, or two entries share one key and only one text can be found. A bundle for another
   * locale with this base name has to use the same values. Renaming a field changes nothing at
   * runtime; changing a value breaks every lookup made with the old one.
   */
  final public static String MI_exit="MI_1";
  final public static String MI_save="MI_2";
  final public static String MI_saveAs="MI_3";
  final public static String MI_new="MI_4";
  final public static String MI_open="MI_5";
  final public static String MI_paste="MI_6";
  /**
   * The numbers in the values don't follow the order of the fields. In contents, for example, this
   * entry comes after MI_undo and MI_copy. The order only has to be consistent with itself, since
   * lookup goes by key, not by position.
   */
  final public static String MI_reRoll="MI_7";
  final public static String MI_undo="MI_8";
  final public static String MI_copy="MI_9";
  final public static String MI_cut="MI_10";
  final public static String MI_editCurPos="MI_11";
  final public static String MI_about="MI_12";
  final public static String MI_mips="MI_13";
  final public static String MI_faq="MI_14";
  final public static String MI_help="MI_15";
  final public static String MI_credits="MI_16";

  final public static String MI_setupColors="MI_17";
  final public static String MI_chooseColorSet="MI_18";
  final public static String MI_miscConfig="MI_19";
  final public static String MI_upsideDown="MI_20";
  final public static String MI_leftRight="MI_21";
  final public static String MI_showNumbers="MI_22";
  final public static String MI_showPipcount="MI_23";
  final public static String MI_speedSlow="MI_24";
  final public static String MI_speedMedium="MI_25";
  final public static String MI_speedFast="MI_26";
  final public static String MI_speedCustom="MI_27";
  final public static String MI_speedQuick="MI_28";
// new positionDB:
  final public static String MI_selectPosDB="MI_29";
  final public static String MI_newPosDB="MI_30";
  final public static String MI_deletePos="MI_31";
  final public static String MI_editPos="MI_32";
  final public static String MI_insertPos="MI_33";
  final public static String MI_insertAtPos="MI_34";
  final public static String MI_showPos="MI_35";
  final public static String MI_showComment="MI_36";
  final public static String MI_showIntro="MI_37";
  final public static String MI_exportPos="MI_38";
  final public static String MI_importPos="MI_39";
  final public static String MI_importAtPos="MI_40";
  final public static String MI_doublingStrategy="MI_41";
  final public static String MI_kleinmanCount="MI_42";

  final public static String MI_converter="MI_43";
  final public static String MI_converterBulkM="MI_44";
  final public static String MI_converterBulkO="MI_45";
  final public static String MI_redraw="MI_46";
  final public static String MI_replay="MI_47";
  final public static String MI_replayMat="MI_48";
  final public static String MI_replayGG="MI_49";
  final public static String MI_replaySGG="MI_50";
  final public static String MI_replayMF="MI_51";
  /**
   * The field name lacks the MI_ prefix, but the value still follows the MI_ numbering. Only the
   * value counts for lookup, and the same holds for the other unprefixed fields below.
   */
  final public static String fibsWLog="MI_52";
  final public static String MI_mFibsLog="MI_53";
  final public static String MI_bebopAsk="MI_54";
  final public static String MI_bebopBld="MI_55";
// matchdb
  final public static String MI_selectDB="MI_56";
  final public static String MI_selectDB_JDBC="MI_57";
  final public static String MI_selectDB_JDBM="MI_58";
  final public static String MI_newDB_SOP="MI_59";
  final public static String MI_selectDB_SOP="MI_60";
  final public static String MI_DBStatOpening="MI_61";
  final public static String MI_DBStatMatchlen="MI_62";
  final public static String MI_DBStatNumMoves="MI_63";
  final public static String MI_DBInfo="MI_64";
  final public static String MI_exportMatchF="MI_65";
  final public static String MI_exportMatchN="MI_66";
  final public static String MI_deleteMatchF="MI_67";
  final public static String MI_deleteMatchN="MI_68";
  final public static String MI_importMatch="MI_69";
  final public static String MI_importMatchGG="MI_70";
  final public static String MI_importMatchSGG="MI_71";
  final public static String MI_importMatchMat="MI_72";
  final public static String MI_importMatchBulk="MI_73";
  final public static String MI_replayDB_No="MI_74";
  final public static String MI_replayDB_Name="MI_75";

  final public static String MI_evalPos="MI_76";
  final public static String MI_bestMove="MI_77";
  final public static String MI_newGame="MI_78";
  final public static String MI_newMatch="MI_79";
  final public static String MI_quitGame="MI_80";
  final public static String MI_doubleGame="MI_81";
  final public static String MI_savePos="MI_82";
  final public static String MI_undoMove="MI_83";
  final public static String MI_seed="MI_84";
  final public static String MI_configPl="MI_85";
  final public static String MI_useCube="MI_86";
  final public static String MI_manualDice="MI_87";
  final public static String MI_visible="MI_88";
  final public static String MI_beaver="MI_89";
  final public static String MI_crawford="MI_90";
  final public static String MI_jacoby="MI_91";
  final public static String MI_freezeMatch="MI_92";
  final public static String MI_contMatch="MI_93";
  final public static String MI_finishGame="MI_94";
  final public static String MI_insComment="MI_95";
  final public static String MI_nackGammon="MI_96";

  final public static String MI_english="MI_97";
  final public static String MI_german="MI_98";
  final public static String MI_HOME="MI_99";
  final public static String MI_DOWNLOAD="MI_100";
  final public static String MI_UPGRADE="MI_101";
  /**
   * This key differs from licenseError and licenseTitle under DT_. It is the label for the license
   * item, while those two hold the error text and the window title.
   */
  final public static String license="MI_102";
  final public static String interruptGame="MI_103";
  final public static String quitMatch="MI_104";
  final public static String dutch="MI_105";
  final public static String showMatchEquityTables="MI_106";
  final public static String javaFibsLog="MI_107";
  final public static String danish="MI_108";
  final public static String setupTutor="MI_109";
  final public static String rollout="MI_110";
  final public static String showRollout="MI_111";
  final public static String chooseTheme="MI_112";
  final public static String italian="MI_113";
  final public static String themes="MI_114";

  // title
  final public static String M_fileMenu="M_1";
  /**
   * In contents, the top-level menu titles (this one, M_fileMenu and the database, position,
   * extras and help menus) carry a space on each side. Submenu titles such as M_gameConfig have
   * none, and translations should keep the same padding.
   */
  final public static String M_editMenu="M_2";
  final public static String M_setupMenu="M_3";
  final public static String M_gameMenu="M_4";
  final public static String M_gameConfig="M_5";
  final public static String M_databaseReplayMenu="M_6";
  final public static String M_databaseStatisticsMenu="M_7";
  final public static String M_databaseMenu="M_8";
  final public static String M_position="M_9";
  final public static String M_positionEdit="M_10";
  final public static String M_extras="M_11";
  final public static String M_help="M_12";
  final public static String M_languageMenu="M_13";
  /**
   * This key and the ones after it use the M_ numbering without the M_ field prefix. They name
   * submenus in the same way as the titles above.
   */
  final public static String readFibsLog="M_14";
  final public static String replayMenu="M_15";
  final public static String openMenu="M_16";
  final public static String newMenu="M_17";
  final public static String importMenu="M_18";

  // dialog texts
  final public static String DT_ImportPosition="DT_1";
  final public static String DT_exportPosition="DT_2";
  final public static String DT_quitZennenix="DT_3";
  final public static String DT_loadPosition="DT_4";
  final public static String DT_Really_stop_the_Game="DT_5";
  final public static String DT_quitGame="DT_6";
  final public static String DT_openGame="DT_7";
  final public static String DT_fileList="DT_8";
  final public static String DT_bulkImport="DT_9";
  final public static String DT_bulkConversion="DT_10";
  final public static String DT_notYetImplemented="DT_11";

  final public static String DT_openPositionDB="DT_12";
  final public static String DT_newPositionDB="DT_13";

  final public static String DT_openMatchDB="DT_14";
  final public static String DT_newMatchDB="DT_15";

  final public static String DT_QuitTitle="DT_16";
  final public static String DT_VM1="DT_17";
  /**
   * Its English text says 16% of games end early, while the text under freeVersionNotice says one
   * game in six. One in six is 16.7%, so both texts describe the same rate.
   */
  final public static String DT_VM2="DT_18";

  final public static String DT_WARN_POS1="DT_19";
  final public static String DT_ENTER_COMMENT="DT_20";

  final public static String DT_CREDITS="DT_21";
  final public static String DT_CREDITS2="DT_22";

  /**
   * These texts are pieces joined with other values, so their edge spaces and colons matter. The
   * parse texts begin with a space (two for DT_PARSE_OK) so they can follow a file name.
   * DT_UNKNOWN_EXT and DT_DB_LOAD_ERR end with a space so a value can follow them. Translations
   * have to keep the same spacing.
   */
  final public static String DT_PARSE_ERR="DT_23";
  final public static String DT_STORE_ERR="DT_24";
  final public static String DT_SAVE_ERR="DT_25";
  final public static String DT_LOAD_ERR="DT_26";
  final public static String DT_BROWSER_ERR="DT_27";
  final public static String DT_SAVE_POSDB_ERR="DT_28";
  final public static String DT_UNKNOWN_EXT="DT_29";
  /**
   * The text for this key is the pattern "Database {0} loaded". Formatting it with "x.db" gives
   * "Database x.db loaded". In any pattern handled by MessageFormat, a single quote starts a
   * quoted section, so a translated pattern needs a doubled quote to show one.
   */
  final public static String DT_DB_LOADED="DT_30";
  final public static String DT_DB_LOAD_ERR="DT_31";
  final public static String DT_DB_MASS_IMPORT="DT_32";
  final public static String DT_PLEASE_SEL_DB="DT_33";
  final public static String DT_PARSE_OK="DT_34";
  final public static String DT_UNKNOWN_TYPE="DT_35";
  /**
   * The text for this key is a MessageFormat pattern, "import takes {0,number} seconds.", so it
   * has to go through MessageFormat rather than plain concatenation. In an English locale the
   * number 12 gives "import takes 12 seconds." and 1234 gives "import takes 1,234 seconds.",
   * because the number style adds grouping. A translation must keep the {0,number} placeholder.
   */
  final public static String DT_IMPORT_TIME="DT_36";
  final public static String DT_BULK_IMPORT2="DT_37";
  final public static String DT_CHANGE_INFO="DT_38";
  /**
   * Its text is built from string literals joined with "+", which is still one compile-time
   * constant. Each piece ends in "|" or "| ", so the joined text doesn't run words together. Keep
   * that when adding a piece.
   */
  final public static String DT_GAME_USAGE_INFO="DT_39";
  final public static String licenseError="DT_40";
  final public static String licenseTitle="DT_41";
  /**
   * Its text is also joined with "+". A piece that ends in "|" before one starting with "|" gives
   * "||", an empty segment between paragraphs.
   */
  final public static String freeVersionNotice="DT_42";

  /**
   * The text for this key is one long string built with "+". Each piece ends with "|" so the
   * sentences stay apart once joined.
   */
  final public static String oldJavaNotice="DT_43";

  /**
   * This method returns the same static array on every call. ListResourceBundle reads key-value
   * pairs from it, so each row must hold exactly a String key followed by its value.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row pairs a key constant with its English text. Some longer texts contain "|" characters
   * as part of the value. Nothing here turns them into line breaks, so translations should keep
   * them at matching places.
   */
  static final Object[][] contents =
    {{MI_exit, "Exit"},
      {MI_save, "Save"},
      {MI_saveAs, "Save As"},
      {MI_new, "New"},
      {MI_open, "Continue from Position (POS)"},
      {MI_paste, "Paste"},
      {MI_undo, "Undo"},
      {MI_copy, "Copy"},
      {MI_reRoll, "Reroll Dice"},
      {MI_cut, "Cut"},
      {MI_editCurPos, "Edit Position..."},
      {MI_about, "About..."},
      {MI_mips, "Zennenix MIPS..."},
      {MI_faq, "FAQ"},
      {MI_help, "Instructions"},
      {MI_credits, "Credits..."},

      {MI_setupColors, "Setup Colors..."},
      {MI_chooseColorSet, "Choose Color Set..."},
      {MI_miscConfig, "Miscellaneous Settings..."},
      {MI_english, "English"},
      {MI_german, "German"},
      {dutch, "Dutch"},
      {danish, "Danish"},
      {italian, "Italian"},
      {MI_upsideDown, "Turn Upside/Down"},
      {MI_leftRight, "Turn Left/Right"},
      {MI_showNumbers, "Show Numbers"},
      {MI_showPipcount, "Show Pipcount"},
      {MI_speedSlow, "Slow Checker"},
      {MI_speedMedium, "Medium Checker"},
      {MI_speedFast, "Fast Checker"},
      {MI_speedCustom, "Customize Checker..."},
      {MI_speedQuick, "Quick Mode"},

      // position Database
      {MI_newPosDB, "New Position Database"},
      {MI_selectPosDB, "Select Position Database"},
      {MI_deletePos, "Delete DB-Position..."},
      {MI_editPos, "Edit DB-Position..."},
      {MI_insertPos, "Append DB-Position..."},
      {MI_insertAtPos, "Insert DB-Position at..."},
      {MI_showPos, "Show DB-Position..."},
      {MI_showComment, "Show Conclusion..."},
      {MI_showIntro, "Show Introduction..."},
      {MI_exportPos, "Export DB-Position..."},
      {MI_importPos, "Append Import DB-Position..."},
      {MI_importAtPos, "Import DB-Position at..."},
      {MI_doublingStrategy, "Doubling Strategy..."},
      {MI_kleinmanCount, "Kleinman Count..."},
      {MI_converter, "Convert File..."},
      {MI_converterBulkM, "Bulk Conversion to JF-Mat"},
      {MI_converterBulkO, "Bulk Conversion to oldmove"},

      {MI_redraw, "Redraw CRT"},
      {MI_replay, "FIBS/PBEM Match (GAM)"},
      {MI_replayMat, "Jellyfish Match (MAT)"},
      {MI_replayGG, "GamesGrid Match (CBG)"},
      {MI_replaySGG, "GamesGrid/Snowie (SGG)"},
      {MI_replayMF, "MacFIBS Game (Text)"},
      {fibsWLog, "Fibs /W Log..."},
      {MI_mFibsLog, "MacFibs Log..."},
      {javaFibsLog, "JavaFibs Log..."},
      {MI_bebopAsk, "Bearoff Probs. ..."},
      {MI_bebopBld, "Build Bearoff DB..."},
      {MI_selectDB, "Select Current Database (local)"},
      {MI_selectDB_JDBC, "Select Current Database (JDBC)"},
      {MI_selectDB_JDBM, "Select Current Database (JDBM)"},
      {MI_newDB_SOP, "New Match Database"},
      {MI_selectDB_SOP, "Select Current Database"},
      {MI_DBStatOpening, "Analyze Openings"},
      {MI_DBStatMatchlen, "Analyze Matchlength"},
      {MI_DBStatNumMoves, "Analyze Moves per Game"},
      {MI_DBInfo, "Info"},
      {MI_exportMatchF, "Export Match by Number ..."},
      {MI_exportMatchN, "Export Match by Name ..."},
      {MI_deleteMatchF, "Delete Match by Number ..."},
      {MI_deleteMatchN, "Delete Match by Name ..."},
      {MI_importMatch, "Import FIBS/PBEM Match (Text)"},
      {MI_importMatchGG, "Import GamesGrid Match (CBG)"},
      {MI_importMatchSGG, "Import GamesGrid Match (SGG)"},
      {MI_importMatchMat, "Import Jellyfish Match (Mat)"},
      {MI_importMatchBulk, "Bulk Import (Mat,CBG,GAM,...)"},
      {MI_replayDB_No, "Select by Matchnumber..."},
      {MI_replayDB_Name, "Select Match by Player..."},

      {MI_evalPos, "Eval Position..."},
      {MI_bestMove, "Best Moves..."},
      {MI_newGame, "Money Game"},
      {MI_newMatch, "Match..."},
      {MI_quitGame, "Quit Game..."},
      {quitMatch, "Quit Match..."},
      {MI_doubleGame, "Double"},
      {MI_freezeMatch, "Interrupt Match"},
      {interruptGame, "Interrupt Game"},
      {MI_contMatch, "Continue Interrupted Match (SMA)"},
      {MI_finishGame, "Finish Game"},
      {MI_insComment, "Insert Comment"},
      {MI_savePos, "Save Pos..."},
      {MI_undoMove, "Undo Move"},
      {MI_seed, "Seed..."},
      {MI_configPl, "Config Player..."},
      {MI_useCube, "Use Cube"},
      {MI_manualDice, "Manual Dice"},
      {MI_visible, "Invisible (Benchmark Mode)"},
      {MI_beaver, "Beaver allowed"},
      {MI_crawford, "Use Crawford"},
      {MI_jacoby, "Use Jacoby"},
      {MI_nackGammon, "Play Nackgammon"},
      {MI_HOME, "Zennenix Homepage"},
      {MI_DOWNLOAD, "Zennenix Download"},
      {MI_UPGRADE, "Zennenix Upgrade"},
      {license, "License..."},
      {showMatchEquityTables, "Show Match-Equity-Tables..."},
      {setupTutor, "Setup Tutor..."},
      {rollout, "Rollout..."},
      {showRollout, "Show Rollout..."},
      {chooseTheme, "Choose Theme..."},
      {themes, "Zennenix Themes"},


      // title
      {M_fileMenu, " File "},
      {M_editMenu, " Edit "},
      {M_setupMenu, " Setup "},
      {M_gameMenu, " Game "},
      {M_gameConfig, "Config Game"},
      {M_databaseReplayMenu, "Replay Match from DB"},
      {M_databaseStatisticsMenu, "Database Statistics"},
      {M_databaseMenu, " Match-Database "},
      {M_position, " Position-Database "},
      {M_positionEdit, "Editing...."},
      {M_extras, " Miscellaneous "},
      {M_help, " Help "},
      {M_languageMenu, "Language"},
      {readFibsLog, "Read Fibs Log"},
      {replayMenu, "Replay"},
      {openMenu, "Open"},
      {newMenu, "New"},
      {importMenu, "Import"},
      {DT_ImportPosition, "Import Position"},
      {DT_exportPosition, "Export Position"},
      {DT_quitZennenix, "Quit Zennenix..."},
      {DT_loadPosition, "Load Position"},

      {DT_Really_stop_the_Game, "Really stop the Game?"},
      {DT_quitGame, "Quit Game..."},
      {DT_openGame, "Open Game"},
      {DT_fileList, "File List"},

      {DT_bulkImport, "Zennenix: Bulk Import"},
      {DT_bulkConversion, "Zennenix: Bulk Conversion"},

      {DT_notYetImplemented, "Not Yet Implemented"},

      // position DB
      {DT_openPositionDB, "Open Position Database"},
      {DT_newPositionDB, "New Position Database"},

      {DT_openMatchDB, "Open Match Database"},
      {DT_newMatchDB, "New Match Database"},

      {DT_VM1, "You may use this feature in this Version only a limited number of times.| You have to buy an appropriate commercial version, to use |this feature unrestricted (or restart)."},
      {DT_VM2, "In this version 16% of the games ends prematurely on a random decision.| You have to buy an appropriate commercial version, to use |this feature unrestricted."},

      {DT_WARN_POS1, "can't write posDB:"},

      {DT_ENTER_COMMENT, "Enter Comment"},

      {DT_CREDITS, "Problems with credits.txt"},
      {DT_CREDITS2, "Credits"},

      {licenseError, "Problems with license.txt"},
      {licenseTitle, "License"},

      {DT_PARSE_ERR, " could not be parsed succesfully!"},
      {DT_STORE_ERR, "store error "},
      {DT_SAVE_ERR, "can't save interrupted Match:"},
      {DT_LOAD_ERR, "can't load interrupted Match:"},
      {DT_BROWSER_ERR, "Launching Browser:|"},
      {DT_SAVE_POSDB_ERR, "save PositionDB:"},

      {DT_UNKNOWN_EXT, "unknown Database extension "},

      {DT_DB_LOADED, "Database {0} loaded"},
      {DT_DB_LOAD_ERR, "can't load Database "},

      {DT_DB_MASS_IMPORT, "Bulk import from: "},
      {DT_PLEASE_SEL_DB, "Please select a DB!"},

      {DT_PARSE_OK, "  parsed succesfully!"},
      {DT_UNKNOWN_TYPE, " file type not recognized!"},
      {DT_IMPORT_TIME, "import takes {0,number} seconds."},

      {DT_BULK_IMPORT2, "Bulk import: "},

      {DT_CHANGE_INFO, "The language change will be activated |with the next program start"},
      {DT_GAME_USAGE_INFO, "To make a move, move the mouse to the checker |"+
       "you want to move and click with the mouse.| "+
       "The left button corresponds to the left dice,| "+
       "the right button (Mac: press command and click) to the right dice.| "+
       "If only one dice is possible, you may press either button.| "+
       "To roll the dice/cube click on the dice/cube."},

      {BgbmainBundle.freeVersionNotice,
       "Hello Dear User!|This is the first time you use ZenneNix and you have downloaded the free version|of ZenneNix. Following features are included:|replay and annotation of matches, the match database, the position-quiz,|the endgame database, the cube strategy calculator, converting Fibs logfiles|to matches and the conversion of matchfiles.| |"+
       "As a demo for the player version are following features included:|gameplay against ZenneNix, play over the net against a partner, evaluate|positions and show the best moves in any position. These features are limited.|"+
       "\"Best Moves\" and \"Evaluate\" could be used only three times per invocation|of ZenneNix and one out of six games ends prematurely on a random decision.|"+
       "From the professional version the tutor is included, restricted to only 2 hints|per invocation.| "+
       "|I hope you enjoy the free features and you are able to judge the playing |abilities of ZenneNix.| |Best Regards|Alex Marlow"},
      {BgbmainBundle.oldJavaNotice, "ZenneNix detected, that you are using an too old version of Java, you need a newer version.|"+
       "ZenneNix will lead you to it's homepage, where you can download an appropriate version of Java.|"+
       "I recommend Sun-Microsystems Java 1.3.1. If you are running MS-Windows, don't be afraid,|"+
       "Sun-Java and Microsoft-Java work together without problem.|"+
       "IMPORTANT: After installing Sun-Java uninstall ZenneNix and reinstall it again, so ZenneNix |is aware of the new Java-version."}
    };
}
