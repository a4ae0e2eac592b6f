/*
 * Default table of dialog strings looked up by key through ResourceBundle; keys must match those
 * JdbcParamDialog requests, and locale variants fall back here for keys they lack.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle
{
   public Res()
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
	  {"Match_DB_by_JDBC", "  Match-DB by JDBC"},
	  {"JDBC_Type", "JDBC-Type:"},
	  {"Drivername", "Drivername:"},
	  {"Username", "Username:"},
	  {"Password", "Password:"},
	  {"Blobname", "Blobname:"},
	  {"Please_enter_Drive_etc", "Please enter a Drivername, an URL and the name of the Blob keyword."}
   };
}
