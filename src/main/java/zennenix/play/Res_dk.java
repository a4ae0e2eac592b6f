/*
 * Supplies the Danish text table of the zennenix.play bundle family as a static key/value array,
 * which java.util.ListResourceBundle serves through getContents. ResourceBundle.getBundle picks
 * this class by its _dk name suffix and links it to a parent bundle. A key absent here is searched
 * for further up that chain, and getString throws MissingResourceException if no bundle has it.
 * Nothing in the class writes to the table after it is initialised; it is only read.
 */
package zennenix.play;

import java.util.ListResourceBundle;

/**
 * Has no constructor of its own and no state besides the static table, so every instance returns
 * the same rows. Lookups inherited from ListResourceBundle match keys exactly. For example,
 * "doubles_" yields " dobler." while "doubles" yields " dobler" without the full stop, and
 * "can_t_move1" gives " Kan ikke flytte" rather than the text stored for "can_t_move". If a key
 * were listed twice, ListResourceBundle's lookup table would keep the value from the later row.
 */
public class Res_dk extends ListResourceBundle {

    /**
     * Each inner array is one {key, value} pair: ListResourceBundle reads index 0 as the key and
     * index 1 as the value, and throws NullPointerException if either is null. The backing array
     * is created as String[][], so storing a non-String value into it would throw
     * ArrayStoreException despite the Object[][] field type. Leading and trailing spaces belong to
     * the value: "OK" gives " OK " but "OK1" gives "  OK  ", and "Cancel" gives " Annuller " while
     * "Cancel1" gives "Annuller". Text such as "{0}" in "StartingMatch" and the '|' characters in
     * several values are returned unchanged for the caller to handle.
     */
    static final Object [][] contents = new String [][] {
          {"Zennenix_Cube_Action", "Zennenix: Dobbeltterninge-valg"}
        , {"doubles_", " dobler."}
        , {"Do_you_accept_", "Vil du acceptere?"}
        , {"Accept", "Accepter"}
        , {"Resign", "Overgiv"}
        , {"Eval_Pos", "Eval Pos"}
        , {"Save_Pos", "Gem Pos"}
        , {"Zennenix_Best_Moves", "Zennenix: Bedste træk"}
        , {"OK", " OK "}
        , {"Apply", "Aktiver"}
        , {"Save", "Gem"}
        , {"Show", "Vis"}
        , {"Restore", "Genskab"}
        , {"2Ply", "2Ply"}
        , {"Copy", "Kopier"}
        , {"Evaluation", " Evaluering"}
        , {"_No_moves_possible", ": Ingen mulige træk"}
        , {"Zennenix_Performance", "Zennenix: Ydeevne"}
        , {"Zennenix_Performance1", "Zennenix Ydeevne relativt til en"}
        , {"Pentium_266_with", "Pentium 266 med Win98 og Sun JDK1.1.7a"}
        , {"Actual_System", "Dette System: beregner....."}
        , {"Close", " Luk "}
        , {"Actual_System_", "Dette System: "}
        , {"bench_not_found", "Fejl: Benchmark-data findes ikke!" }
        , {"is_initialising", " initialiserer"}
        , {"is_thinking", " beregner"}
        , {"Zennenix_Config", "Zennenix: Konfigurer spillere"}
        , {"OK1", "  OK  "}
        , {"Cancel", " Annuller "}
        , {"Player_Red", "Rød Spiller"}
        , {"Player_Green", "Grøn Spiller"}
        , {"Zennenix_Connecting_", "Zennenix: Forbinder...." }
        , {"Host_", "Vært:"}
        , {"Port_", "Kanal:"}
        , {"Try_", "Prøv:"}
        , {"try_to_connect_to_", "prøver at kontakte:"}
        , {"Connect", "Forbind" }
        , {"Cancel1","Annuller"}
        , {"Get_Dice","Tag terninger"}
        , {"Wins","Vinder"}
        , {"GBG","G+BG"}
        , {"BG","BG"}
        , {"Green","Grøn"}
        , {"Red","Rød"}
        , {"Zennenix_Evaluation","Zennenix: Evaluerer TachiAI"}
        , {"Equity","Equity "}
        , {"MWP","Sandsynlighed for at vinde kampen "}
        , {"Cube_Action_","Dobbeltterninge-valg:"}
        , {"Double_","Doble / "}
        , {"Hold_","Hold / "}
        , {"Reject","Overgiv"}
        , {"Wins_G_BG_BG"," Vinder  G+BG  BG"}
        , {"can_t_move"," kan ikke trække"}
        , {"doubles", " dobler"}
        , {"resigns"," giver fortabt"}
        , {"now_Crawford", "nu Crawford"}
        , {"to_roll_or_double", " for at kast eller doble"}
        , {"to_move", " for at trække"}
        , {"can_t_move1"," Kan ikke flytte"}
        , {"New_Match", "Ny Kamp"}
        , {"Crawford", "Crawford"}
        , {"MatchLength", "Kamp-længde"}
        , {"Matchlength_0_not", "Kamp-længde 0 ikke tilladt!"}
        , {"Both_players_score","Begge spilleres score skal være mindre end kamp-længden!"}
        , {"The_combination_of", "Kombinationen af Crawford og Scorene kan ikke være korrekt!"}
        , {"Score","Score "}
        , {"Can_t_establish_an","Kan ikke få forbindelse|Er alle parametre korrekte?|I sjældne tilfælde kan det hjælpe at genstarte Zennenix"}
        , {"This_is_the_dice_and","Dette er terninge- og regel-serveren"}
        , {"The_other_Computer_is","Den anden computer er terninge- og regel-server"}
        , {"Zennenix_Chat_with","Zennenix: Chat med "}
        , {"Other_User_has_left","Den anden spiller har forladt spillet"}
        , {"Zennenix_Set_Seed", "Zennenix: sæt Seed"}
        , {"Seed_","Seed:"}
        , {"Set"," Sæt "}
        , {"Waiting_","Venter...."}
        , {"_to_join", "| for at tilslutte"}
        , {"_to_accept_or_reject", "| for at acceptere eller afvise"}
        , {"Waiting_for","Venter på "}
        , {"Quit_Game","Afslut spil"}
        , {"Do_you_really_want_to","Vil du virkelig|afslutte spillet?"}
        , {"Proceed","Fortsæt"}
        , {"Eval"," Eval "}
        , {"Zennenix_Game_","Zennenix: Spil: "}
        , {"Replay", " Genspil "}
        , {"Save_as_File", " Gem som fil "}
        , {"Save_in_DB", " Gem i DB "}
        , {"wins", " vinder "}
        , {"points", " point"}
        , {"and_the_match_Final", " og kampen.|Endelig score  "}
        , {"Save_Match","Gem Kamp"}
        , {"could_not_be_written", " kunne ikke skrives!\n"}
        , {"IO_error_n"," I/O-fejl\n"}
        , {"can_t_store_Match","kan ikke gemme kampen "}
        , {"Defensive","Defensiv"}
        , {"Normal","Normal"}
        , {"Aggressive","Aggressiv"}
        , {"Human", "Menneske" }
        , {"Network", "Netværk" }
        , {"Name", "Navn" }
        , {"2Ply_Search", "2-Ply Søgning" }
        , {"Cube_Policy", "Terninge-politik" }
        , {"Type", "Type" }
	    , {"Level", "Niveau" }
        , {"Beginner", "Begynder" }
        , {"Intermediate", "God" }
        , {"Advanced", "Bedre" }
        , {"Expert", "Ekspert" }
        , {"host_name_missing", "Indtast navnet på modstanderens computer" }
        , {"StartingMoneyGame","Starter et spil om penge"}
        , {"StartingMatch","Starter en {0}-point-kamp"}
        , {"commentOnMoves","Comment Moves:"}
        , {"commentOnCubes","Comment Cube Decisions:"}
	    , {"showBestMovesAlways","Show always the Best Moves:"}
        , {"tolerance","Error Tolerance (Money Game):"}
        , {"toleranceMatch","Error Tolerance (Match):"}
        , {"SetupTutor","Setup Tutor"}
        , {"Should_have_doubled","Should have doubled!"}
        , {"Double_now","Double now!"}
        , {"Should_have_kept_cube","Should have kept the cube!"}
        , {"Take_Back","Don't double!"}
        , {"Should_have_rejected","You should reject"}
        , {"Should_have_accepted","You should accept"}
        , {"ZenneNix Tutor Warning","ZenneNix Tutor Warning"}
        , {"regard_move_inferior", "ZenneNix recommends another move"}
        , {"only_2_IN_DEMO", "Only 2 Hints in Demo-Mode per start!"}
        , {"NewRollout","Zennenix: New Rollout"}
        , {"Select:","Select:"}
        , {"Chosen:","Chosen:"}
        , {"NumberOfGames:","Number of Games:"}
        , {"truncated", "Truncated Rollout"}
        , {"cubeful", "with cube"}
        , {"Variance_Reduction", "use Variance Reduction"}
        , {"horizon:", "Horizon:"}
        , {"Set_Seed","Random Seed:"}
        , {"settlementLimit", "Settlement Limit:"}
        , {"horizon_invalid", "Horizon must be greater than 1!"}
        , {"noOfGames_invalid", "Number of Games must be greater than 1!"}
        , {"settlementLevel_invalid", "The settlement limit should be around 0.5 to 0.6"}
        , {"RolloutViewer","Zennenix: View Rollout"}
        , {"ProblemWithPosition", "Problem with position {0}. Skipped!"}
        , {"PositionWithDice", "Position with dice can not be rolled out.|{0} Skipped!"}
        , {"Remove","Remove"}
        , {"ignoreMatchScore","Ignore Match Score"}
        , {"deviation","Standard Deviation"}
        , {"confidence95", "95% Confidence Interval:"}
        , {"NetworkPlayerCombination", "The Network player can only be|paired with a Human player!"}
        
};


    /**
     * Returns the static array itself, not a copy, so a caller that changed a row through the
     * returned reference would change it for every instance. ListResourceBundle calls this when it
     * builds its key lookup. A stored value then comes back exactly as written, for example
     * getString("Set") returning " Sæt " with both surrounding spaces.
     */
    public Object [][] getContents() { return contents; }
}
