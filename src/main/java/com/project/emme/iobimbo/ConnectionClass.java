package com.project.emme.iobimbo;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a JDBC connection to the shop's ERP database (SQL Server through jTDS). The address is the
 * "erp.url" setting.
 */
public class ConnectionClass {

    /**
     * Returns null when no connection can be made. Network is allowed on the calling thread, so the
     * UI thread may call it too.
     */
    public Connection CONN() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection(StoreApplication.setting("erp.url",
                    "jdbc:jtds:sqlserver://erp.shop.example:1433/ERP;user=app;password=YOUR_DB_PASSWORD"));
        } catch (Exception e) {
            Log.e("ConnectionClass", "Connessione non riuscita", e);
        }
        return conn;
    }
}
