/*
 * Dutch labels for the same keys as Res; JdbcParamDialog fetches each by key, so renaming a key
 * here without the others breaks only this locale.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle
{
   public Res_nl()
   {
   }

   public Object[][] getContents()
   {
	  return contents;
   }

   static final Object[][] contents = new String[][]
   {
	  {"JDBC_PARAM", "Zennenix: JDBC-parameter"},
	  {"OK", " OK "},
	  {"Cancel", "Annuleren"},
	  {"Match_DB_by_JDBC", "  Match-DB met JDBC"},
	  {"JDBC_Type", "JDBC-type:"},
	  {"Drivername", "Driver-naam:"},
	  {"Username", "Gebruikersnaam:"},
	  {"Password", "Paswoord:"},
	  {"Blobname", "Blobnaam:"},
	  {"Please_enter_Drive_etc", "Voer a.u.b. een driver-naam, een URL en de naam van het Blob-sleutelwoord in."}
   };
}
