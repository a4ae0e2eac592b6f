/*
 * Maps fixed lookup keys to Dutch user-interface strings through the static two-column table that
 * getContents hands to ListResourceBundle. Every row is a {key, value} pair of Strings, and values
 * come back exactly as written, so the leading and trailing spaces in entries such as " OK " or "
 * denkt..." and any '|' or "{0}" characters reach the caller untouched. Several keys hold the same
 * text, such as "can_t_move" and "can_t_move1" or "ProblemWithPosition" and "PositionWithDice",
 * yet they are still distinct keys, so dropping one leaves that key to the parent bundle. Nothing
 * here is computed, and the class keeps no state besides the table.
 */
package zennenix.play;

import java.util.ListResourceBundle;

/**
 * Dutch texts for the bundle family this class suffixes with _nl; ResourceBundle picks it for a
 * Dutch locale and falls back to the parent bundle of the same base name for any key not listed
 * here. Keys must match the looked-up keys exactly, including spaces and colons as in "ZenneNix
 * Tutor Warning" or "Select:".
 */
public class Res_nl
  extends ListResourceBundle	{

  /**
   * The array is created as String[][] but typed as Object[][]; by Java array covariance any later
   * store of a non-String into it throws ArrayStoreException, so every value stays a String. Keys
   * are case-sensitive and exact, so "doubles" and "doubles_", "wins" and "Wins", and "Cancel" and
   * "Cancel1" are separate entries: "Cancel" yields " Annuleren " with padding, while "Cancel1"
   * yields "Afbreken". Each row needs exactly two columns, key first, because the bundle reads
   * index 0 and index 1 of every row. The comma after the last row is legal in a Java array
   * initializer and adds no element.
   */
  static final Object[][] contents =
    new String[][] {
      {"Zennenix_Cube_Action",	"Zennenix: Verdubbeling"},
      {"doubles_",		" verdubbelt."},
      {"Do_you_accept_",	"Gaat u mee?"},
      {"Accept",		"Meegaan"},
      {"Resign",		"Opgeven"},
      {"Eval_Pos",		"Pos. evalueren"},
      {"Save_Pos",		"Pos. opslaan"},

      {"Zennenix_Best_Moves",	"Zennenix: Beste zetten"},
      {"OK",			" OK "},
      {"Apply",			"Toepassen"},
      {"Save",			"Opslaan"},
      {"Show",			"Tonen"},
      {"Restore",		"Herstellen"},
      {"2Ply",			"2-Ply"},
      {"Copy",			"Kopiëren"},

      {"Evaluation",		" Evaluatie"},

      {"_No_moves_possible",	": Geen zetten mogelijk"},

      {"Zennenix_Performance",	"Zennenix: Snelheid"},
      {"Zennenix_Performance1",	"Zennenix snelheid vergeleken met een"},
      {"Pentium_266_with",	"Pentium 266 met Win98 en Sun JDK1.1.7a"},
      {"Actual_System",		"Huidig systeem: berekening loopt....."},
      {"Close",			" Sluiten "},
      {"Actual_System_",	"Huidig systeem: "},

      {"bench_not_found",	"Fout: Benchmarkdata niet gevonden!"},
      {"is_initialising",	" initialiseert"},
      {"is_thinking",		" denkt..."},

      {"Zennenix_Config",	"Zennenix: Configuratie speler"},
      {"OK1",			"  OK  "},
      {"Cancel",		" Annuleren "},
      {"Player_Red",		"Speler rood"},
      {"Player_Green",		"Speler groen"},

      {"Zennenix_Connecting_",	"Zennenix: Verbinden...."},
      {"Host_",			"Host:"},
      {"Port_",			"Poort:"},
      {"Try_",			"Poging:"},
      {"try_to_connect_to_",	"Verbinden met :"},
      {"Connect",		"Verbindt"},
      {"Cancel1",		"Afbreken"},
      {"Get_Dice",		"Invoeren worpen"},


      {"Wins",			"Wint"},
      {"GBG",			"G+BG"},
      {"BG",			"BG"},

      {"Green",			"Groen"},
      {"Red",			"Rood"},
      {"Zennenix_Evaluation",	"Zennenix: Evaluatie TachiAI"},
      {"Equity",		"Verwachting "},
      {"MWP",			"Match-winst kans "},
      {"Cube_Action_",		"Verdubbelsteen:"},
      {"Double_",		"Verdubbelen / "},
      {"Hold_",			"Houden / "},
      {"Reject",		"Weigeren"},

      {"Wins_G_BG_BG",		" Wint G+BG  BG"},

      {"can_t_move",		" kan niet zetten"},
      {"doubles",		" verdubbelt"},
      {"resigns",		" geeft op"},
      {"now_Crawford",		"Crawford-spel"},
      {"to_roll_or_double",	" gooien of verdubbelen? "},
      {"to_move",		" aan zet"},
      {"can_t_move1",		" kan niet zetten"},


      {"New_Match",		"Nieuwe match"},
      {"Crawford",		"Crawford"},
      {"MatchLength",		"Match-lengte"},
      {"Matchlength_0_not",	"Match-lengte 0 is niet mogelijk!"},
      {"Both_players_score",	"De scores van beide spelers moeten kleiner dan de match-lengte zijn!"},
      {"The_combination_of",	"De combinatie van Crawford en de spelscores kan niet correct zijn!"},
      {"Score",			"Score "},



      {"Can_t_establish_an", "Kan geen verbinding opbouwen|Zijn alle parameters correct?|In zeldzame gevallen kan het helpen Zennenix opnieuw te starten"},
      {"This_is_the_dice_and",	"Dit is de dobbelsteen- en regel-server"},
      {"The_other_Computer_is",	"De andere computer is de dobbelsteen- en regel-server"},

      {"Zennenix_Chat_with",	"Zennenix: Chat met "},
      {"Other_User_has_left",	"De andere speler heeft het spel verlaten"},

      {"Zennenix_Set_Seed",	"Init. toevalsgenerator"},
      {"Seed_",	"Beginwaarde:"},
      {"Set",	" Instellen "},

      {"Waiting_", "Wachten...."},
      {"_to_join",		"| meespeelt"},
      {"_to_accept_or_reject",	"| aanneemt of weigert"},
      {"Waiting_for",	"Wachten op "},
      {"Quit_Game",	"Spel afbreken"},
      {"Do_you_really_want_to",	"Wilt u het spel | werkelijk afbreken?"},
      {"Proceed","Voortzetten"},

      {"Eval","Evalueren"},
      {"Zennenix_Game_","Zennenix: Spel: "},
      {"Replay",	"Opnieuw spelen"},
      {"Save_as_File",	"In bestand opslaan"},
      {"Save_in_DB", "In DB opslaan"},
      {"wins", " wint "},
      {"points", " punt(en)"},
      {"and_the_match_Final", " en de match.|Eindstand  "},

      {"Save_Match", "Sla match op"},
      {"could_not_be_written", " kon niet succesvol opgeslagen worden!\n"},
      {"IO_error_n", " I/O fout\n"},
      {"can_t_store_Match", "kan match niet opslaan"},

      {"Defensive","Defensief"},
      {"Normal", "Normaal"},
      {"Aggressive", "Aggressief"},

      {"Human", "Mens"},
      {"Network", "Netwerk"},
      {"Name", "Naam"},
      {"2Ply_Search", "2-Ply zoeken"},
      {"Cube_Policy", "Verdubbeling-strategie"},
      {"Type", "Type"},
      {"Level", "Level"},
      {"Beginner", "Beginner"},
      {"Intermediate", "Normaal"},
      {"Advanced", "Gevorderd"},
      {"Expert", "Expert"},

      {"host_name_missing", "Voer a.u.b. de naam van de computer van uw tegenstander in"},


      {"StartingMoneyGame", "Een money game wordt gestart"},
      {"StartingMatch", "Een {0} punt-match wordt gestart"},
      {"commentOnMoves", "Zetten becommentariëren:"},
      {"commentOnCubes", "Verdubbelsteen-beslissing becommentariëren:"},
      {"showBestMovesAlways", "Beste zetten altijd tonen:"},
      {"tolerance", "Fout tolerantie (money game):"},
      {"toleranceMatch", "Fout tolerantie (match):"},
      {"SetupTutor", "Tutor instellingen"},

      {"Should_have_doubled", "U kunt beter verdubbelen!"},
      {"Double_now", "Verdubbel nu!"},
      {"Should_have_kept_cube", "U kunt beter niet verdubbelen!"},
      {"Take_Back", "Niet verdubbelen!"},
      {"Should_have_rejected", "U kunt beter weigeren"},
      {"Should_have_accepted", "U kunt beter aannemen"},
      {"ZenneNix Tutor Warning",	"ZenneNix tutor waarschuwing"},
      {"regard_move_inferior",	"ZenneNix adviseert een andere zet"},
      {"only_2_IN_DEMO",	"Slechts 2 hints per programmastart in demo-mode!"},


      {"NewRollout", "Zennenix: Nieuwe Rollout"},
      {"Select:", "Kiezen:"},
      {"Chosen:", "Gekozen:"},
      {"NumberOfGames:", "Aantal spellen:"},
      {"truncated", "Verkorte worp"},
      {"cubeful", "Met verdubbelsteen"},
      {"Variance_Reduction", "Variantie reductie gebruiken"},
      {"horizon:", "Horizon:"},
      {"Set_Seed", "Random seed:"},
      {"settlementLimit", "Settlement limiet:"},
      {"horizon_invalid", "Horizon moet groter dan 1 zijn!"},
      {"noOfGames_invalid", "Aantal spellen moet groter dan 1 zijn!"},
      {"settlementLevel_invalid", "De settlement limiet moet tussen 0.5 en 0.6 liggen!"},
      {"RolloutViewer", "Zennenix: Overzicht worp"},
      {"ProblemWithPosition", "Probleem met positie {0}. Overgeslagen!"},
      {"PositionWithDice", "Probleem met positie {0}. Overgeslagen!"},
      {"Remove", "Verwijder "},
      {"ignoreMatchScore", "Negeer match score"},
      {"deviation", "Standaard deviatie"},
      {"confidence95", "95% betrouwbaarheidsinterval:"},
      {"NetworkPlayerCombination", "De netwerkspeler kan alleen tegen een menselijke speler spelen!"},

      {"cubeless", "Zonder verdubbelsteen"},
      {"cubeCentered", "Gecentreerde verdubbelsteen"},
      {"cubeWhosOn", "Aan zet heeft de verdubbelsteen"},
      {"cubeOther", "Ander heeft de verdubbelsteen"},
      {"noRolloutJob", "Bestand bevat geen rollout!"},
      {"ProblemAddingJob", "Probleem met toevoegen|"},
      {"restrictedRolloutCount", "Bij evaluatie van deze functies, is het aantal|spellen vastgesteld op 36!"},
      {"Rollout", "Rollout"},
    };

  /**
   * ListResourceBundle calls this to build its key lookup, reading column 0 of each row as the key
   * and column 1 as the value. The same static array is handed back on every call.
   */
  public Object[][] getContents() {
    // Returning the static table means every Res_nl instance shares one set of rows rather than
    // building its own.
    return contents ;
  }

}
