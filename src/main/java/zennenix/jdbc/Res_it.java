/*
 * Italian labels for the same keys as Res; JdbcParamDialog fetches each by key, so renaming a key
 * here without the others breaks only this locale.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle
{
   public Res_it()
   {
   }

   public Object[][] getContents()
   {
	  return contents;
   }

   static final Object[][] contents = new String[][]
   {
	  {"JDBC_PARAM", "Zennenix: Parametri JDBC"},
	  {"OK", " OK "},
	  {"Cancel", "Annulla"},
	  {"Match_DB_by_JDBC", "  Match-DB con JDBC"},
	  {"JDBC_Type", "Tipo JDBC:"},
	  {"Drivername", "Nome driver:"},
	  {"Username", "Nome utente:"},
	  {"Password", "Password:"},
	  {"Blobname", "Nome Blob:"},
	  {"Please_enter_Drive_etc", "Inserire un nome di driver, un URL ed il nome della parola chiave Blob."}
   };
}
