package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * getBundle finds this class by adding the suffix dk to the base name, and any lookup that misses
 * here continues in Res.
 */
public class Res_dk extends ListResourceBundle {
    /**
     * Rows mirror Res in key and order. Some values, such as the Bott_to_Move and JBebop_Database
     * texts, are identical to the defaults. They are still present keys, so Res is never consulted
     * for them. Leading and trailing spaces in fragments such as " brikker." are kept so the text
     * joins correctly with whatever is placed next to it.
     */
    static final Object[][] danishStrings = new String[][] {
  /*0*/  {"Zennenix_JBebop", "Zennenix: JBebop"},
  /*1*/  {"Build_JBebop_Database", "Byg JBebop Database:"}, 
  /*2*/  {"Cancel", "Annuller"}, 
  /*3*/  {"Destination_File", "Destinations-fil:"}, 
  /*4*/  {"Max_No_of_men_1_15", "Max antal brikker (1-15):"},
  /*5*/  {"Dist_Size_4_26", "Afstand        (4-26):"}, 
  /*6*/  {"Precision", "Præcision"}, 
  /*7*/  {"Close", "Luk"}, 
  /*8*/  {"Build", "Byg"}, 
  /*9*/  {"Zennenix_JBebop_build", "Zennenix: JBebop byg Bearoff-Database"}, 
  /*10*/ {"Dist_size_must", "Afstand skal være mellem 4 og 26!"},
  /*11*/ {"Max_Men_must_between", "Max_Men skal være mellem 1 og 15!"}, 
  /*12*/ {"Please_enter_a", "Indtast destinations-fil!"}, 
  /*13*/ {"JBebop_Database", "JBebop-Database"}, 
  /*14*/ {"Bott_to_Move", "Bott. to Move"},
  /*15*/ {"from_JF_Pos", "fra JF-Pos"}, 
  /*16*/ {"from_Board", "fra Brædt"}, 
  /*17*/ {"Best_Move", "Bedste Træk"}, 
  /*18*/ {"Dice", "Terninger:"}, 
  /*19*/ {"Average_Rolls", "Gennemsnits slag"}, 
  /*20*/ {"Winning_Probability", "Vindersandsynlighed"}, 
  /*21*/ {"Select_Database", "Vælg Database"}, 
  /*22*/ {"Clear", "Slet"}, 
  /*23*/ {"Zennenix_JBebop1", "Zennenix: JBebop Bearoff-Database (Tak til Erik Halvorsen)"},
  /*24*/ {"Load_Position", "Hent Position"}, 
  /*25*/ {"Please_enter_the_dice", "Indtast terninger!"}, 
  /*26*/ {"Please_enter_dice_values", "Angiv værdier mellem 1 og 6 for begge terninger!"}, 
  /*27*/ {"Error", "Fejl:"}, 
  /*28*/ {"Both_positions_must_valid", "Begge positioner skal være gyldiger!"}, 
  /*29*/ {"Illegal_position", "Forkert position!"}, 
  /*30*/ {"not_valid_distrib", " er ikke en tilladt bearoff fordeling"}, 
  /*31*/ {"Error_trying_to_find_lowest", "Fejl: kan ikke finde laveste brik på tom position!"},
/*32*/ {"Position", "Position:             \""}, 
/*33*/ {"Men_", "Brik: "}, 
/*34*/ {"Pips_", "Pips:"}, 
/*35*/ {"Mean_bearoff_time", "Gennemsnitlig bearoff-tid:  "}, 
/*36*/ {"throws", "kast:"},
/*37*/ {"Called_with_invalid_index", "Anvendt med forkert indeks"},
/*38*/ {"is_not_BEBOP_Database", "Databasen er ikke en JBEBOP-Fil"},
/*39*/ {"Database_version_is_newer", "Database-version er nyere end nuværende kode. Opgrader venligst!"},
/*40*/ {"unknown_format", "Datafilen har et ukendt format"},
/*41*/ {"DB_has_only_up_to_x_men", "Datafilen har kun positioner med op til "},
/*42*/ {"men", " brikker."},
/*43*/ {"Can_t_compute", "Kan ikke beregne, desværre!"},
/*44*/ {"Using_datafile_", "Bruger datafil: "},
/*45*/ {"_dataformat_", ", dataformat: "},
/*46*/ {"Problem_opening", "Kan ikke åbne "},
/*47*/ {"for_read", " for rød:"},
/*48*/ {"bottom", " (nederst)"},
/*49*/ {"top", " (øverst)"},
/*50*/ {"Cubeless_winning", "TerningelÅs vinderchance: "},
/*51*/ {"IO_problem_", "I/O-problem:"},
/*52*/ {"readRaf_failed", "readRaf fejlede"},
    };

    /**
     * Returns the shared Danish array unchanged; every instance of the bundle reads these same
     * rows.
     */
    public Object[][] getContents() { 
        return danishStrings; 
    }


}
