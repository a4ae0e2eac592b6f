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
		StringTokenizer st = new StringTokenizer(s, SEPARATOR);
		try
		{
			driver = st.nextToken();
			url = st.nextToken();
			blobName = st.nextToken();
			username = st.nextToken();
			password = st.nextToken();
		}
		catch (NoSuchElementException ex)
		{
			// the input is not logged since it may contain the password
			LOG.error("illegal format for JDBCInfo", ex);
		}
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
