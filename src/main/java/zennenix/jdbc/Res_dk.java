/*
 * Danish labels for the same keys as Res, with non-ASCII letters as Unicode escapes; any key
 * missing here would be taken from Res instead.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle
{
   public Res_dk()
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
	  {"Cancel", "Annuller"},
	  {"Match_DB_by_JDBC", "  Match-DB by JDBC"},
	  {"JDBC_Type", "JDBC-Type:"},
	  {"Drivername", "Driver-navn:"},
	  {"Username", "Brugernavn:"},
	  {"Password", "L\u00f8sen:"},
	  {"Blobname", "Blobnavn:"},
	  {"Please_enter_Drive_etc", "Indtast driver-navn, en URL og Blob n\u00f8gleordet"}
   };
}
