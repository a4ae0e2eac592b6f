/*
 * German labels for the same keys as Res; non-ASCII letters are written as Unicode escapes so the
 * source stays plain ASCII, and missing keys fall back to Res.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle
{
   public Res_de()
   {
   }

   public Object[][] getContents()
   {
	  return contents;
   }

   static final Object[][] contents = new String[][]
   {
	  {"JDBC_PARAM", "Zennenix: JDBC-Parameter"},
	  {"OK", " OK "},
	  {"Cancel", "Cancel"},
	  {"Match_DB_by_JDBC", "  Match-DB mit JDBC"},
	  {"JDBC_Type", "JDBC-Typ:"},
	  {"Drivername", "Treibername:"},
	  {"Username", "Benutzername:"},
	  {"Password", "Pa\u00dfwort:"},
	  {"Blobname", "Blobname:"},
	  {"Please_enter_Drive_etc", "Bitte geben Sie einen Treibernamen, eine URL und den Namen des Blob-Schl\u00fcsselworts ein."}
   };
}
