/*
 * Italian resource bundle with the text for color-choice and message keys; ResourceBundle selects
 * it for Italian locales, and getContents returns the one shared table.
 */
package fbut.ui;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle{
  
  /**
   * Keys are on the left and Italian text on the right; the spaces around OK are part of the
   * value.
   */
  static final Object[][] CONTENTS = new String[][] {
   {"Choose_Color"	,"Scegli un colore"}
  ,{"Red"			,"Rosso"			}
  ,{"Green"			,"Verde"			}
  ,{"Blue"			,"Blu"			}
  ,{"Brighter"		,"Più chiaro"		}
  ,{"Darker"		,"Più scuro"		}
  ,{"Cancel"		,"Annulla"			}
  ,{"OK"			,"  OK  "			}
  ,{"Unknown_Message_type"	,"Tipo di messaggio sconosciuto"}
  ,{"Message"		,"Messaggio"		}
  ,{"Warning"		,"Avvertimento"		}
  ,{"Error"			,"Errore"			}
  ,{"OS_Error"		,"Errore del sistema operativo"}
  ,{"Fatal_Error"	,"Errore fatale"	}
  ,{"Fatal_OS_Error"	,"Errore fatale del sistema operativo"}
 };
  
  public Object[][] getContents(){
    return(CONTENTS);
  }
  
}
