package zennenix.jdbc;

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
			driver = st[0];
			url = st[1];
			blobName = st[2];
			username = st[3];
			password = st[4];
		}
		catch (ArrayIndexOutOfBoundsException ex)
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
