/*
 * Provides the Italian text table of the zennenix.play bundle family as a static key/value array,
 * which java.util.ListResourceBundle serves through getContents. ResourceBundle.getBundle selects
 * this class by its _it suffix. A key missing here falls back to the parent bundle linked during
 * that lookup, and getString throws MissingResourceException if no bundle in the chain has it.
 * Unlike the Danish table, this one also has rows such as "cubeless", "cubeCentered",
 * "noRolloutJob" and "Rollout", so those keys resolve here without reaching a parent.
 */
package zennenix.play;

import java.util.ListResourceBundle;

/**
 * Adds no members besides the table and its getter, so every instance serves the same static rows.
 * Identical values under different keys are still separate entries: "can_t_move" and "can_t_move1"
 * both give " non può muovere", and "Resign" and "Reject" both give "Passare". Changing one of
 * those translations therefore leaves the other key's text untouched. Some keys map to text left
 * in English, such as "settlementLimit" to "Settlement Limit:"; the lookup returns whatever string
 * is stored, with no check of language.
 */
public class Res_it extends ListResourceBundle {

    /**
     * Rows are key/value pairs. The backing array is String[][], so only String values can be
     * stored in it without ArrayStoreException, even though the field type is Object[][]. Keys
     * must match exactly, including case, underscores, spaces and trailing colons, as in
     * "Select:", "NumberOfGames:" and "ZenneNix Tutor Warning". Values keep their own padding, so "
     * Annulla " for "Cancel" and "Annulla" for "Cancel1" are separate entries. The {0} markers in
     * "StartingMatch", "ProblemWithPosition" and "PositionWithDice" are argument slots and must
     * stay in any edited text.
     */
    static final Object [][] contents = new String [][] {
          {"Zennenix_Cube_Action", "Zennenix: Dado raddoppio"}
        , {"doubles_", " raddoppia."}
        , {"Do_you_accept_", "Accetti?"}
        , {"Accept", "Accettare"}
        , {"Resign", "Passare"}
        , {"Eval_Pos", "Valuta Posizione"}
        , {"Save_Pos", "Salva Posizione"}
        , {"Zennenix_Best_Moves", "Zennenix: Migliori mosse"}
        , {"OK", " OK "}
        , {"Apply", "Applica"}
        , {"Save", "Salva"}
        , {"Show", "Mostra"}
        , {"Restore", "Ripristina"}
        , {"2Ply", "2 semimosse"}
        , {"Copy", "Copia"}
        , {"Evaluation", " Valutazione"}
        , {"_No_moves_possible", ": Nessuna mossa possibile"}
        , {"Zennenix_Performance", "Zennenix: Performance"}
        , {"Zennenix_Performance1", "Zennenix Performance relativa ad un"}
        , {"Pentium_266_with", "Pentium 266 con Win98 e Sun JDK1.1.7a"}
        , {"Actual_System", "Sistema attuale: sto calcolando....."}
        , {"Close", " Chiudi "}
        , {"Actual_System_", "sistema attuale: "}
        , {"bench_not_found", "Errore: dati Benchmark introvabili !" }
        , {"is_initialising", " si sta inizializzando"}
        , {"is_thinking", " sta pensando"}
        , {"Zennenix_Config", "Zennenix: Configurazione giocatori"}
        , {"OK1", "  OK  "}
        , {"Cancel", " Annulla "}
        , {"Player_Red", "Giocatore rosso"}
        , {"Player_Green", "Giocatore verde"}
        , {"Zennenix_Connecting_", "Zennenix: Connessione...." }
        , {"Host_", "Host:"}
        , {"Port_", "Canale:"}
        , {"Try_", "Tentativo:"}
        , {"try_to_connect_to_", "tentativo di connessione a:"}
        , {"Connect", "Connetti" }
        , {"Cancel1","Annulla"}
        , {"Get_Dice","Immissione dadi"}
        , {"Wins","Vittoria"}
        , {"GBG","G+BG"}
        , {"BG","BG"}
        , {"Green","Verde"}
        , {"Red","Rosso"}
        , {"Zennenix_Evaluation","Zennenix: Valutazione TachiAI"}
        , {"Equity","Equità "}
        , {"MWP","Probabilità di vincere la partita "}
        , {"Cube_Action_","Raddoppio:"}
        , {"Double_","Raddoppiare / "}
        , {"Hold_","Prendere / "}
        , {"Reject","Passare"}
        , {"Wins_G_BG_BG"," Vittorie  G+BG  BG"}
        , {"can_t_move"," non può muovere"}
        , {"doubles", " raddoppia"}
        , {"resigns"," rinuncia"}
        , {"now_Crawford", "gioco Crawford"}
        , {"to_roll_or_double", " deve lanciare o raddoppiare."}
        , {"to_move", " muove"}
        , {"can_t_move1"," non può muovere"}
        , {"New_Match", "Nuova partita"}
        , {"Crawford", "Crawford"}
        , {"MatchLength", "lunghezza partita"}
        , {"Matchlength_0_not", "Lunghezza partita 0 non ammissibile!"}
        , {"Both_players_score","Il punteggio di entrambi i giocatori dev'essere inferiore alla lunghezza della partita !"}
        , {"The_combination_of", "La combinazione del Crawford e dei punteggi non è corretta!"}
        , {"Score","Punteggio "}
        , {"Can_t_establish_an","Impossibile stabilire collegamento|Sono corretti i parametri ?|In rari casi riavviare Zennenix può essere d'aiuto"}
        , {"This_is_the_dice_and","Questo è il server delle regole e dei lanci"}
        , {"The_other_Computer_is","L'altro computer è il server delle regole e dei lanci"}
        , {"Zennenix_Chat_with","Zennenix: Chattare con "}
        , {"Other_User_has_left","L'altro giocatore ha abbandonato il gioco"}
        , {"Zennenix_Set_Seed", "Zennenix: Imposta seme del generatore aleatorio"}
        , {"Seed_","Seme:"}
        , {"Set"," impostare "}
        , {"Waiting_","In attesa...."}
        , {"_to_join", "| ci raggiunga"}
        , {"_to_accept_or_reject", "| prenda o passi"}
        , {"Waiting_for","Aspettando che "}
        , {"Quit_Game","Interrompere"}
        , {"Do_you_really_want_to","Desideri veramente|interrompere la partita ?"}
        , {"Proceed","Continua"}
        , {"Eval"," Valuta "}
        , {"Zennenix_Game_","Zennenix: Gioco: "}
        , {"Replay", " Ripetere "}
        , {"Save_as_File", " Salva come file "}
        , {"Save_in_DB", " Salva nel database "}
        , {"wins", " vince "}
        , {"points", " punto(i)"}
        , {"and_the_match_Final", " e la partita.|Punteggio finale  "}
        , {"Save_Match","Salva partita"}
        , {"could_not_be_written", " non è stato scritto con con successo!\n"}
        , {"IO_error_n"," Errore I/O\n"}
        , {"can_t_store_Match","impossibile memorizzare partita "}
        , {"Defensive","Difensivo"}
        , {"Normal","Normale"}
        , {"Aggressive","Aggressivo"}
        , {"Human", "Persona" }
        , {"Network", "Network" }
        , {"Name", "Nome" }
        , {"2Ply_Search", "2 Semi-mosse" }
        , {"Cube_Policy", "Comportamento del raddoppio" }
        , {"Type", "Tipo" }
	    , {"Level", "Livello" }
        , {"Beginner", "Principiante" }
        , {"Intermediate", "Intermedio" }
        , {"Advanced", "Avanzato" }
        , {"Expert", "Esperto" }
        , {"host_name_missing", "Inserisci il nome del computer del tuo avversario" }
        , {"StartingMoneyGame","Inizio di un money game"}
        , {"StartingMatch","Inizio di una partita di lunghezza {0}"}
        , {"commentOnMoves","Commentare mosse:"}
        , {"commentOnCubes","Commentare raddoppi:"}
	    , {"showBestMovesAlways","Mostrare sempre le migliori mosse:"}
        , {"tolerance","Tolleranza errore (Money Game):"}
        , {"toleranceMatch","Tolleranza errore (Partita):"}
        , {"SetupTutor","Impostazione Tutore"}
        , {"Should_have_doubled","avresti dovuto raddoppiare ! "}
        , {"Double_now","Raddoppia adesso ! "}
        , {"Should_have_kept_cube","non avresti dovuto raddoppiare ! "}
        , {"Take_Back","Non raddoppiare ! "}
        , {"Should_have_rejected","Dovresti passare"}
        , {"Should_have_accepted","Dovresti prendere"}
        , {"ZenneNix Tutor Warning","Avvertimento del Tutore ZenneNix"}
        , {"regard_move_inferior", "ZenneNix consiglia una mossa diversa"}
        , {"only_2_IN_DEMO", "Nella Demo ci sono solo 2 consigli per sessione !"}
        , {"NewRollout","Zennenix: Nuovo Rollout"}
        , {"Select:","Seleziona:"}
        , {"Chosen:","Scelto:"}
        , {"NumberOfGames:","Numbero di giochi:"}
        , {"truncated", "Rollout troncato"}
        , {"cubeful", "con raddoppio"}
        , {"Variance_Reduction", "utilizzare riduzione della varianza"}
        , {"horizon:", "Orizzonte:"}
        , {"Set_Seed","Seme casuale:"}
        , {"settlementLimit", "Settlement Limit:"}
        , {"horizon_invalid", "L'orizzonte dev'essere maggiore di 1 !"}
        , {"noOfGames_invalid", "Il numero di giochi dev'essere maggiore di 1 !"}
        , {"settlementLevel_invalid", "Il settlement limit dev'essere attorno a 0.5 - 0.6"}
        , {"RolloutViewer","Zennenix: Visuallizza Rollout"}
        , {"ProblemWithPosition", "Problema con la posizione {0}. Ignorata !"}
        , {"PositionWithDice", "Posizioni con dadi non possono essere sottoposte a rollout.|{0} Ignorata !"}
        , {"Remove","Rimuovi"}
        , {"ignoreMatchScore","Ignora punteggio partita"}
        , {"deviation","Deviazione standard"}
        , {"confidence95", "Intervallo confidenza 95% :"}
        , {"NetworkPlayerCombination", "Il giocatore remoto può essere|combinato solo con un giocatore umano !"}
        , {"cubeless", "senza raddoppio"}
        , {"cubeCentered", "dado raddoppio in mezzo"}
        , {"cubeWhosOn", "dado raddoppio del movente"}
        , {"cubeOther", "dado raddoppio dell'altro"}
        , {"noRolloutJob", "Il file non contiene un job di rollout !"}
        , {"ProblemAddingJob", "Problemi con l'aggiunta del job|"}
        , {"restrictedRolloutCount", "Durante la valutazione, il numero|di giochi è limitato a 36 !"}
        , {"Rollout", "Rollout"}
        , {"", ""}
};


    /**
     * Hands ListResourceBundle the same static array on every call rather than a copy, so a change
     * to a row through the returned reference would be seen by every instance. Values come back
     * with their padding and separators intact. For example, "_to_join" returns "| ci raggiunga"
     * with its leading '|' and space, and "Waiting_for" returns "Aspettando che " with its
     * trailing space.
     */
    public Object [][] getContents() { return contents; }
}
