package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * The suffix it matches the Italian language code, so getBundle loads this class for an Italian
 * locale with the base name zennenix.bebop.Res.
 */
public class Res_it extends ListResourceBundle {
    /**
     * Several values carry padding that is part of the displayed text. The Men_ and Pips_ values
     * end in runs of spaces, the Position value ends in spaces and an escaped double quote, and
     * fragments such as " pedine." start with a space. Trimming any of them would change the
     * spacing wherever the text is joined or shown. The keys must stay identical to those in Res,
     * because a key spelled differently would not override the default text.
     */
    static final Object[][] italianStrings = new String[][] {
  /*0*/  {"Zennenix_JBebop", "Zennenix: JBebop"},
  /*1*/  {"Build_JBebop_Database", "Crea database JBebop:"}, 
  /*2*/  {"Cancel", "Annulla"}, 
  /*3*/  {"Destination_File", "File di destinazione:"}, 
  /*4*/  {"Max_No_of_men_1_15", "Nr. massimo di pedine (1-15):"},
  /*5*/  {"Dist_Size_4_26", "Distribuzione      (4-26):"}, 
  /*6*/  {"Precision", "Precisione"}, 
  /*7*/  {"Close", "Chiudi"}, 
  /*8*/  {"Build", "Crea"}, 
  /*9*/  {"Zennenix_JBebop_build", "Zennenix: JBebop costruisce database di finale gioco"}, 
  /*10*/ {"Dist_size_must", "Distribuzione dev'essere tra 4 e 26!"},
  /*11*/ {"Max_Men_must_between", "Nr. massimo di pedine tra 1 e 15!"}, 
  /*12*/ {"Please_enter_a", "Specificare il file di destinazione!"}, 
  /*13*/ {"JBebop_Database", "JBebop-Database"}, 
  /*14*/ {"Bott_to_Move", "Sotto muove per primo"},
  /*15*/ {"from_JF_Pos", "dalla posizione JF"}, 
  /*16*/ {"from_Board", "dalla tavola"}, 
  /*17*/ {"Best_Move", "Miglior mossa"}, 
  /*18*/ {"Dice", "Dadi:"}, 
  /*19*/ {"Average_Rolls", "Media dei lanci"}, 
  /*20*/ {"Winning_Probability", "Probabilità di vincita"}, 
  /*21*/ {"Select_Database", "Selezionare Database"}, 
  /*22*/ {"Clear", "Cancellare"}, 
  /*23*/ {"Zennenix_JBebop1", "Zennenix: JBebop database di finale gioco (grazie a Erik Halvorsen)"},
  /*24*/ {"Load_Position", "Carica posizione"}, 
  /*25*/ {"Please_enter_the_dice", "Immettere valore dadi!"}, 
  /*26*/ {"Please_enter_dice_values", "Immettere valori tra 1 e 6 per entrambi i dadi!"}, 
  /*27*/ {"Error", "Errore:"}, 
  /*28*/ {"Both_positions_must_valid", "Entrambe le posizione devono essere valide!"}, 
  /*29*/ {"Illegal_position", "Posizione non valida!"}, 
  /*30*/ {"not_valid_distrib", " non è una distribuzione valida"}, 
  /*31*/ {"Error_trying_to_find_lowest", "Errore: ricerca della pedina minima in posizione vuota!"},
/*32*/ {"Position", "Posizione:             \""}, 
/*33*/ {"Men_", "Pedine:          "}, 
/*34*/ {"Pips_", "Punti:            "},
/*35*/ {"Mean_bearoff_time", "Nr. medio di lanci per finire:  "}, 
/*36*/ {"throws", "lanci:"},
/*37*/ {"Called_with_invalid_index", "Richiamo con indice non valido"},
/*38*/ {"is_not_BEBOP_Database", "Il database non è un file JBEBOP"}, 
/*39*/ {"Database_version_is_newer", "La versione del database è più recende del soft attuale. Procedi all'aggiornamento!"},
/*40*/ {"unknown_format", "Formato sconosciuto del file di dati"},
/*41*/ {"DB_has_only_up_to_x_men", "Il file di dati contiene solo posizioni fino a "},
/*42*/ {"men", " pedine."},
/*43*/ {"Can_t_compute", "Impossibile calcolare, mi dispiace!"},
/*44*/ {"Using_datafile_", "Usando il file di dati: "},
/*45*/ {"_dataformat_", ", Formato dati: "},
/*46*/ {"Problem_opening", "Problema in apertura di "},
/*47*/ {"for_read", " per la lettura:"},
/*48*/ {"bottom", " (sotto)"},
/*49*/ {"top", " (sopra)"},
/*50*/ {"Cubeless_winning", "Probabilità di vincita senza raddoppio: "},
/*51*/ {"IO_problem_", "Problema di I/O:"},
/*52*/ {"readRaf_failed", "readRaf fallito"},
    };

    /**
     * Returns the shared Italian array itself rather than a copy.
     */
    public Object[][] getContents() { 
        return italianStrings; 
    }


}
