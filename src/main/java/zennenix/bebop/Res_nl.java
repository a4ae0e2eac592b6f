package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * The suffix nl matches the Dutch language code, so getBundle loads this class for a Dutch locale
 * before falling back to Res.
 */
public class Res_nl extends ListResourceBundle {
    /**
     * Rows follow the key order and numbering of Res, but only the key strings matter for lookup.
     * Values such as " stenen." and " om te lezen:" keep a leading space because they are
     * fragments placed after other text. The Position value is padded and ends with an escaped
     * double quote, like the other bundles. Adding a key here that Res lacks would leave it
     * unavailable in every other locale.
     */
    static final Object[][] dutchStrings = new String[][] {
  /*0*/  {"Zennenix_JBebop", "Zennenix: JBebop"},
  /*1*/  {"Build_JBebop_Database", "Creëer JBebop database:"},
  /*2*/  {"Cancel", "Afbreken"},
  /*3*/  {"Destination_File", "Doelbestand:"},
  /*4*/  {"Max_No_of_men_1_15", "Max. nr. stenen (1-15):"},
  /*5*/  {"Dist_Size_4_26", "Grootte verdeling (4-26):"},
  /*6*/  {"Precision", "Precisie"},
  /*7*/  {"Close", "Sluiten"},
  /*8*/  {"Build", "Creëren"},
  /*9*/  {"Zennenix_JBebop_build", "Zennenix: JBebop creëert eindspel-database"},
  /*10*/ {"Dist_size_must", "Verdeling moet tussen 4 en 26 zijn!"},
  /*11*/ {"Max_Men_must_between", "Max. nr. stenen moet tussen 1 en 15 zijn!"},
  /*12*/ {"Please_enter_a", "Geef a.u.b. een doelbestand op!"},
  /*13*/ {"JBebop_Database", "JBebop-database"},
  /*14*/ {"Bott_to_Move", "Onder aan zet"},
  /*15*/ {"from_JF_Pos", "van JF-pos"},
  /*16*/ {"from_Board", "van speelbord"},
  /*17*/ {"Best_Move", "Beste zet"},
  /*18*/ {"Dice", "Dobbelstenen:"},
  /*19*/ {"Average_Rolls", "Gemiddelde worpen"},
  /*20*/ {"Winning_Probability", "Winstkans"},
  /*21*/ {"Select_Database", "Keuze database"},
  /*22*/ {"Clear", "Wissen"},
  /*23*/ {"Zennenix_JBebop1", "Zennenix: JBebop eindspel-database (met dank aan Erik Halvorsen)"},
  /*24*/ {"Load_Position", "Inlezen positie"},
  /*25*/ {"Please_enter_the_dice", "Voer a.u.b. de worp in!"},
  /*26*/ {"Please_enter_dice_values", "Voer a.u.b. waarden tussen 1 en 6 voor beide dobbelstenen in!"},
  /*27*/ {"Error", "Fout:"},
  /*28*/ {"Both_positions_must_valid", "Beide posities moeten geldig zijn!"},
  /*29*/ {"Illegal_position", "Ongeldige positie!"},
  /*30*/ {"not_valid_distrib", " is geen geldige verdeling"},
  /*31*/ {"Error_trying_to_find_lowest", "Fout: probeer laagste steen in een vrije positie te vinden!"},
/*32*/ {"Position", "Positie:              \""},
/*33*/ {"Men_", "Stenen:"},
/*34*/ {"Pips_", "Punten:"},
/*35*/ {"Mean_bearoff_time", "Gemiddeld aantal worpen:  "},
/*36*/ {"throws", "Worp:"},
/*37*/ {"Called_with_invalid_index", "Aangeroepen met ongeldige index"},
/*38*/ {"is_not_BEBOP_Database", "Database is geen JBEBOP-bestand"},
/*39*/ {"Database_version_is_newer", "Database-versie is nieuwer dan de ingebouwde. Updaten a.u.b.!"},
/*40*/ {"unknown_format", "Database heeft een onbekend formaat"},
/*41*/ {"DB_has_only_up_to_x_men", "Database heeft alleen posities met tot "},
/*42*/ {"men", " stenen."},
/*43*/ {"Can_t_compute", "Kan niet berekenen, sorry!"},
/*44*/ {"Using_datafile_", "Gebruik bestand: "},
/*45*/ {"_dataformat_", ", data formaat: "},
/*46*/ {"Problem_opening", "Probleem bij openen van "},
/*47*/ {"for_read", " om te lezen:"},
/*48*/ {"bottom", " (onder)"},
/*49*/ {"top", " (boven)"},
/*50*/ {"Cubeless_winning", "Winstkans zonder verdubbelsteen: "},
/*51*/ {"IO_problem_", "IO/Probleem:"},
/*52*/ {"readRaf_failed", "readRaf mislukt"},
  };

  /**
   * Returns the shared Dutch array unchanged, for the base class to read as key and value pairs.
   */
  public Object[][] getContents() {
    return dutchStrings;
  }
}
