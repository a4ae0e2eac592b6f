/*
 * Supplies the default user-interface and error-message texts as a Java resource bundle, where
 * each entry pairs a lookup key with its display text. Because the class extends
 * ListResourceBundle, the base class calls getContents to build its key-to-value table, and
 * callers look texts up by key through ResourceBundle rather than reading the array. As the
 * unsuffixed class, it is the fallback for any locale or key that a suffixed subclass does not
 * cover. Res_de, Res_dk, Res_it and Res_nl each repeat the same 53 keys.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Having no locale suffix makes this the root bundle. ResourceBundle.getBundle tries a class with
 * a matching locale suffix first and ends the parent chain here.
 */
public class Res extends ListResourceBundle {
    /**
     * Each row is a two-element key and text pair, read as key first and then value. The array
     * object is a String[][] held in an Object[][] field, so storing a non-String value in a row
     * would throw ArrayStoreException. Texts such as " men." or " for read:" read as fragments to
     * be joined with numbers or names, so their leading and trailing spaces are part of the text.
     * The Position value ends in padding and an escaped double quote.
     */
    static final Object[][] defaultStrings = new String[][] {
  /*0*/  {"Zennenix_JBebop", "Zennenix: JBebop"},
  /*1*/  {"Build_JBebop_Database", "Build JBebop Database:"}, 
  /*2*/  {"Cancel", "Cancel"}, 
  /*3*/  {"Destination_File", "Destination File:"}, 
  /*4*/  {"Max_No_of_men_1_15", "Max No. of checker (1-15):"},
  /*5*/  {"Dist_Size_4_26", "Dist_Size      (4-26):"}, 
  /*6*/  {"Precision", "Precision"}, 
  /*7*/  {"Close", "Close"}, 
  /*8*/  {"Build", "Build"}, 
  /*9*/  {"Zennenix_JBebop_build", "Zennenix: JBebop build Bearoff-Database"}, 
  /*10*/ {"Dist_size_must", "Dist_size must between 4 and 26!"},
  /*11*/ {"Max_Men_must_between", "Max_Men must between 1 and 15!"}, 
  /*12*/ {"Please_enter_a", "Please enter a destination file!"}, 
  /*13*/ {"JBebop_Database", "JBebop-Database"}, 
  /*14*/ {"Bott_to_Move", "Bott. to Move"},
  /*15*/ {"from_JF_Pos", "from JF-Pos"}, 
  /*16*/ {"from_Board", "from Board"}, 
  /*17*/ {"Best_Move", "Best Move"}, 
  /*18*/ {"Dice", "Dice:"}, 
  /*19*/ {"Average_Rolls", "Average Rolls"}, 
  /*20*/ {"Winning_Probability", "Winning Probability"}, 
  /*21*/ {"Select_Database", "Select Database"}, 
  /*22*/ {"Clear", "Clear"}, 
  /*23*/ {"Zennenix_JBebop1", "Zennenix: JBebop Bearoff-Database (Tnx to Erik Halvorsen)"},
  /*24*/ {"Load_Position", "Load Position"}, 
  /*25*/ {"Please_enter_the_dice", "Please enter the dice!"}, 
  /*26*/ {"Please_enter_dice_values", "Please enter values between 1 and 6 for both dice!"}, 
  /*27*/ {"Error", "Error:"}, 
  /*28*/ {"Both_positions_must_valid", "Both positions must be valid!"}, 
  /*29*/ {"Illegal_position", "Illegal position!"}, 
  /*30*/ {"not_valid_distrib", " is not a valid bearoff distribution"}, 
  /*31*/ {"Error_trying_to_find_lowest", "Error: trying to find lowest man in empty position!"},
  /*32*/ {"Position", "Position:             \""},
  /*33*/ {"Men_", "Men: "}, 
  /*34*/ {"Pips_", "Pips:"}, 
  /*35*/ {"Mean_bearoff_time", "Mean bearoff time:  "}, 
  /*36*/ {"throws", "throws:"},
  /*37*/ {"Called_with_invalid_index", "Called with invalid index"},
  /*38*/ {"is_not_BEBOP_Database", "Database is not a JBEBOP-File"}, 
  /*39*/ {"Database_version_is_newer", "Database-version is newer than current code. Please upgrade!"},
  /*40*/ {"unknown_format", "Datafile has unknown format"},
  /*41*/ {"DB_has_only_up_to_x_men", "Datafile has only positions with up to "},
  /*42*/ {"men", " men."},
  /*43*/ {"Can_t_compute", "Can't compute, sorry!"},
  /*44*/ {"Using_datafile_", "Using datafile: "},
  /*45*/ {"_dataformat_", ", dataformat: "},
  /*46*/ {"Problem_opening", "Problem opening "},
  /*47*/ {"for_read", " for read:"},
  /*48*/ {"bottom", " (bottom)"},
  /*49*/ {"top", " (top)"},
  /*50*/ {"Cubeless_winning", "Cubeless winning chance: "},
  /*51*/ {"IO_problem_", "IO/problem:"},
  /*52*/ {"readRaf_failed", "readRaf failed"},
        
    };

    /**
     * Returns the shared static array itself rather than a copy, so every instance of this bundle
     * reads the same rows.
     */
    public Object[][] getContents() { 
        return defaultStrings; 
    }


}
