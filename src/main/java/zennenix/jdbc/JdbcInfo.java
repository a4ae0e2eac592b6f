package zennenix.jdbc;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.log4j.Category;

/** Parameters regarding a specific JDBC database (URL, blob name with user name
 *  password, etc).
 * */
public class JdbcInfo
{
	private final String SEPARATOR = "#";

	private static Category LOG = Category.getInstance("JDBCInfo");

	String driver, url, blobName, username, password;

	public JdbcInfo(){}

	public JdbcInfo(String s )
	{
		parse(s);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(100);
		sb.append(driver);
		sb.append(SEPARATOR);
		sb.append(url);
		sb.append(SEPARATOR);
		sb.append(blobName);
		sb.append(SEPARATOR);
		sb.append(username);
		sb.append(SEPARATOR);
		sb.append(password);
		return sb.toString();
	}

	public void parse(String s)
	{
		String[] st = s.split(SEPARATOR, 5);
		try
		{
			driver = token(st, 0);
			url = token(st, 1);
			blobName = token(st, 2);
			username = token(st, 3);
			password = token(st, 4);
		}
		catch (NoSuchElementException ex)
		{
			// the input is not logged since it may contain the password
			LOG.error("illegal format for JDBCInfo", ex);
		}
	}

	private static String token(String[] tokens, int i)
	{
		if (i >= tokens.length)
			throw new NoSuchElementException();
		return tokens[i];
	}

	public String getUrl()
	{
		return url;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getBlobName()
	{
		return blobName;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
