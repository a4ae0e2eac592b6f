/*
 * Supplies the English texts for color chooser and message labels as key and value pairs through
 * ListResourceBundle.
 */
package fbut.ui;

import java.util.ListResourceBundle;

/**
 * English pseudo-resource bundle.
 */
public class Res extends ListResourceBundle {
   /**
    * Each row is a lookup key followed by its text, and the OK label is padded with two spaces on
    * each side.
    */
   static final Object[][] CONTENTS = new String[][] {
      {"Choose_Color", "Choose a Color"},
      {"Red", "Red"},
      {"Green", "Green"},
      {"Blue", "Blue"},
      {"Brighter", "Brighter"},
      {"Darker", "Darker"},
      {"Cancel", "Cancel"},
      {"OK", "  OK  "},
      {"Unknown_Message_type", "Unknown Message type"},
      {"Message", "Message"},
      {"Warning", "Warning"},
      {"Error", "Error"},
      {"OS_Error", "OS Error"},
      {"Fatal_Error", "Fatal Error"},
      {"Fatal_OS_Error", "Fatal OS Error"}
   };
   public Object[][] getContents() {
      return CONTENTS;
   }
}
