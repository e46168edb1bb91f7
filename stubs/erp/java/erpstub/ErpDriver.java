package erpstub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's SQL Server driver: a JDBC driver for "jdbc:erp:" URLs that opens the H2
 * database started by stubs/start.sh in MSSQLServer mode. H2 rejects T-SQL's
 * "UPDATE t SET .. FROM t join u on (..) where ..", so that one form is rewritten into the
 * equivalent "UPDATE t SET .. WHERE t.id IN (SELECT t.id FROM t join u on (..) where ..)".
 */
public class ErpDriver implements Driver {
    private static final String PREFIX = "jdbc:erp:";
    private static final Pattern UPDATE_FROM =
            Pattern.compile("(?is)\\s*UPDATE\\s+(\\w+)\\s+SET\\s+(.+?)\\s+FROM\\s+(.+?)\\s+where\\s+(.+)");

    static {
        try {
            DriverManager.registerDriver(new ErpDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static String rewrite(String sql) {
        Matcher m = UPDATE_FROM.matcher(sql);
        if (!m.matches()) {
            return sql;
        }
        String table = m.group(1);
        return "UPDATE " + table + " SET " + m.group(2) + " WHERE " + table + ".id IN (SELECT " + table
                + ".id FROM " + m.group(3) + " where " + m.group(4) + ")";
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        final Connection h2 = new org.h2.Driver().connect(
                "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=MSSQLServer", info);
        return (Connection) Proxy.newProxyInstance(ErpDriver.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("prepare") && args[0] instanceof String) {
                        args[0] = rewrite((String) args[0]);
                    }
                    try {
                        return method.invoke(h2, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
