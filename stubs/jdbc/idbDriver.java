/*
 * Stand-in for the embedded SQL database's JDBC driver (jdbc.idbDriver), which no registry
 * serves: URLs "jdbc:idb:<file>.prp" open the database that the properties file names by its
 * tablePath line, next to that file, handing on to the embedded database H2. As the servers
 * that the program was written for, it cuts a string parameter to the size of its column.
 */
package jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class idbDriver implements Driver {
    private static final String PREFIX = "jdbc:idb:";

    static {
        try {
            DriverManager.registerDriver(new idbDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        File prp = new File(url.substring(PREFIX.length()));
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(prp)) {
            p.load(in);
        } catch (IOException e) {
            throw new SQLException("can't read " + prp + ": " + e);
        }
        File tables = new File(prp.getAbsoluteFile().getParentFile(), p.getProperty("tablePath"));
        return (Connection) cutting(Connection.class,
                DriverManager.getConnection("jdbc:h2:" + new File(tables, "tables").getAbsolutePath(), "sa", ""));
    }

    /**
     * Hands each call on to target; the prepared statements it makes cut a string set as a
     * parameter to the size of its column.
     */
    private static Object cutting(Class type, final Object target) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("setString") && args[1] != null) {
                    int size = ((PreparedStatement) target).getParameterMetaData().getPrecision((Integer) args[0]);
                    if (size > 0 && ((String) args[1]).length() > size)
                        args[1] = ((String) args[1]).substring(0, size);
                }
                try {
                    Object result = m.invoke(target, args);
                    return m.getReturnType() == PreparedStatement.class ? cutting(PreparedStatement.class, result) : result;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    public boolean acceptsURL(String url) {
        return url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
