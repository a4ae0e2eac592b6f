package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * The suffix matches the language code de, so getBundle with the base name zennenix.bebop.Res and
 * a German locale loads this class before falling back to Res.
 */
public class Res_de extends ListResourceBundle {
    /**
     * Keys must match those in Res exactly, because lookups use the key strings. A misspelled key
     * here would add an unused entry, and the default text from Res would show instead. If the
     * same key appeared twice, the later row would replace the earlier one in the lookup table.
     * Rows keep the order and numbering of Res, which makes side-by-side comparison easy; the
     * order itself has no effect on lookup.
     */
    static final Object[][] germanStrings = new String[][] {
  /*0*/  {"Zennenix_JBebop", "Zennenix: JBebop"},
  /*1*/  {"Build_JBebop_Database", "Erzeuge JBebop Datenbank:"}, 
  /*2*/  {"Cancel", "Abbruch"}, 
  /*3*/  {"Destination_File", "Ausgabedatei:"}, 
  /*4*/  {"Max_No_of_men_1_15", "Max. Nr. Steine (1-15):"},
  /*5*/  {"Dist_Size_4_26", "Gr\u00f6\u00dfe Verteilung (4-26):"},
  /*6*/  {"Precision", "Genauigkeit"},
  /*7*/  {"Close", "Schlie\u00dfen"},
  /*8*/  {"Build", "Erzeugen"},
  /*9*/  {"Zennenix_JBebop_build", "Zennenix: JBebop erzeuge Endspiel-Datenbank"},
  /*10*/ {"Dist_size_must", "Verteilung mu\u00df zwischen 4 und 26 sein!"},
  /*11*/ {"Max_Men_must_between", "Max. Nr. Steine  mu\u00df zwischen 1 und 15 sein!"},
  /*12*/ {"Please_enter_a", "Bitte geben Sie eine Ausgabedatei ein!"},
  /*13*/ {"JBebop_Database", "JBebop-Datenbank"},
  /*14*/ {"Bott_to_Move", "Unten am Zug"},
  /*15*/ {"from_JF_Pos", "von JF-Pos"},
  /*16*/ {"from_Board", "vom Brett"},
  /*17*/ {"Best_Move", "Beste Z\u00fcge"},
  /*18*/ {"Dice", "W\u00fcrfel:"},
  /*19*/ {"Average_Rolls", "Durchschn. W\u00fcrfe"},
  /*20*/ {"Winning_Probability", "Gewinn Wahrscheinl."},
  /*21*/ {"Select_Database", "Auswahl Datenbank"},
  /*22*/ {"Clear", "L\u00f6schen"},
  /*23*/ {"Zennenix_JBebop1", "Zennenix: JBebop Endspiel-Datenbank (Dank an Erik Halvorsen)"},
  /*24*/ {"Load_Position", "Lade Stellung"}, 
  /*25*/ {"Please_enter_the_dice", "Bitte geben Sie den Wurf ein!"}, 
  /*26*/ {"Please_enter_dice_values", "Bitte geben Sie Werte zwischen 1 und 6 f\u00fcr beide W\u00fcrfel ein!"}, 
  /*27*/ {"Error", "Fehler:"}, 
  /*28*/ {"Both_positions_must_valid", "Beide Stellungen m\u00fcssen g\u00fcltig sein!"}, 
  /*29*/ {"Illegal_position", "Ung\u00fcltige Stellung!"}, 
  /*30*/ {"not_valid_distrib", " ist keine g\u00fcltige Verteilung"}, 
  /*31*/ {"Error_trying_to_find_lowest", "Fehler: versuche niedrigsten Stein in einer leeren Stellung zu finden!"},
/*32*/ {"Position", "Stellung:             \""},
/*33*/ {"Men_", "Steine:"}, 
/*34*/ {"Pips_", "Punkte:"}, 
/*35*/ {"Mean_bearoff_time", "Mittl. Anzahl W\u00fcrfe:  "}, 
/*36*/ {"throws", "Wurf:"},
/*37*/ {"Called_with_invalid_index", "Aufruf mit ung\u00fcltigem Index"},
/*38*/ {"is_not_BEBOP_Database", "Datenbank sit keine JBEBOP-Datei"},
/*39*/ {"Database_version_is_newer", "Datenbank-version is neuer als die eingebaute. Bitte updaten!"},
/*40*/ {"unknown_format", "Datenbank hat ein unbekanntes Format"},
/*41*/ {"DB_has_only_up_to_x_men", "Datenbank hat nur Stellungen mit bis zu "},
/*42*/ {"men", " Steinen."},
/*43*/ {"Can_t_compute", "Kann nicht berechnen, sorry!"},
/*44*/ {"Using_datafile_", "Benutze Datei: "},
/*45*/ {"_dataformat_", ", Datenformat: "},
/*46*/ {"Problem_opening", "Problem bim \u00f6ffnen von "},
/*47*/ {"for_read", " zum Lesen:"},
/*48*/ {"bottom", " (unten)"},
/*49*/ {"top", " (oben)"},
/*50*/ {"Cubeless_winning", "Gewinnchancen ohne Doppler: "},
/*51*/ {"IO_problem_", "IO/Problem:"},
/*52*/ {"readRaf_failed", "readRaf fehlgeschlagen"},
        
    };

    /**
     * Returns the shared German array unchanged, for ListResourceBundle to index by key.
     */
    public Object[][] getContents() { 
        return germanStrings; 
    }


}
