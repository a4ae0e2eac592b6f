/*
 * Supplies German texts for the same keys, which ResourceBundle picks for German locales because
 * of the _de suffix.
 */
package fbut.ui;

import java.util.ListResourceBundle;

/**
 * German pseudo-resource bundle.
 */
public class Res_de extends ListResourceBundle {
   /**
    * The keys must match the base bundle exactly, and the umlaut is written as a Unicode escape.
    */
   static final Object[][] CONTENTS = new String[][] {
      {"Choose_Color", "Farbauswahl"},
      {"Red", "Rot"},
      {"Green", "Gr\u00fcn"},
      {"Blue", "Blau"},
      {"Brighter", "Heller"},
      {"Darker", "Dunkler"},
      {"Cancel", "Abbrechen"},
      {"OK", "  OK  "},
      {"Unknown_Message_type", "Unbekannter Aufruf-Typ"},
      {"Message", "Information"},
      {"Warning", "Warnung"},
      {"Error", "Fehler"},
      {"OS_Error", "OS Fehler"},
      {"Fatal_Error", "Fataler Fehler"},
      {"Fatal_OS_Error", "Fataler OS Fehler"}
   };
   public Object[][] getContents() {
      return CONTENTS;
   }
}
