/*
 * Supplies Dutch texts for the same keys, which ResourceBundle picks for Dutch locales because of
 * the _nl suffix.
 */
package fbut.ui;

import java.util.ListResourceBundle;

/**
 * Dutch pseudo-resource bundle.
 */
public class Res_nl extends ListResourceBundle {
   /**
    * The rows mirror the base bundle key for key, and any key missing here falls back to the base
    * bundle's text.
    */
   static final Object[][] CONTENTS = new String[][] {
      {"Choose_Color", "Kleur kiezen"},
      {"Red", "Rood"},
      {"Green", "Groen"},
      {"Blue", "Blauw"},
      {"Brighter", "Lichter"},
      {"Darker", "Donkerder"},
      {"Cancel", "Annuleren"},
      {"OK", "  OK  "},
      {"Unknown_Message_type", "Onbekend type boodschap"},
      {"Message", "Informatie"},
      {"Warning", "Waarschuwing"},
      {"Error", "Fout"},
      {"OS_Error", "OS fout"},
      {"Fatal_Error", "Fatale fout"},
      {"Fatal_OS_Error", "Fatale OS fout"}
   };
   public Object[][] getContents() {
      return CONTENTS;
   }
}
