/*
 * Shows the current user's orders read from the ERP database. The card code is taken from the
 * current Parse user when the activity object is built. onCreate starts a FindOrders task: its
 * doInBackground queries the database over JDBC and fills five parallel lists, one entry per order
 * at the same index. Its onPostExecute then hands those lists to OrdersAdapterClass on the UI
 * thread. The lists are only appended to, so a connection or query failure leaves them empty or
 * partly filled, and the screen shows whatever was read.
 */
package com.project.emme.iobimbo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Lists the online orders of the user's card: number, state, total, series and booked pickup date.
 */
public class OrdersActivity extends AppCompatActivity {
    /**
     * This card code is the only filter that ties the queried orders to this user.
     */
    String card;
    ConnectionClass connectionClass;
    /**
     * These are parallel lists: index i of each one holds a field of the same order, in the
     * query's numero order.
     */
    ArrayList<String> ord = new ArrayList<String>();
    ArrayList<String> state = new ArrayList<String>();
    ArrayList<String> tot = new ArrayList<String>();
    ArrayList<String> srs = new ArrayList<String>();
    ArrayList<String> rit = new ArrayList<String>();
    ListView listView;
    /**
     * This is read when the instance is created, before onCreate runs, and the initializer below
     * depends on it.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    {
        card = (String) currentUser.get("nCard");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionClass = new ConnectionClass();
        FindOrders getData = new FindOrders();
        // doInBackground ignores the argument. Running the task keeps the JDBC work on a worker
        // thread.
        getData.execute("");
    }
    public class FindOrders extends AsyncTask<String, String, String> {
        String status = "";
        ResultSet rs;
        @Override
        protected void onPostExecute(String r) {
            // This runs on the UI thread after doInBackground, so the adapter is built only once
            // reading has ended.
            setRows();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = connectionClass.CONN();
                if (con == null) {
                    status = "Errore di connessione con il server";
                } else {
                    // The cast gives two decimals, so a total of 120.5 reads as 120.50. The join
                    // maps the card code to its customer, and the like pattern keeps only
                    // documents whose identificatore starts with ox.
                    String query = "select numero, stato, cast (totaleDocumento as decimal (9,2)) as totaleDocumento, serie, descrizionePorto " +
                            "from DocumentoCommerciale join Tessera on (DocumentoCommerciale.idCliente = Tessera.idCliente) " +
                            "where identificatore like 'ox%' and Tessera.codice = ? order by numero";
                    PreparedStatement st0 = con.prepareStatement(query);
                    // The card code is bound as a parameter rather than joined into the query
                    // text, so it is always sent as a value.
                    st0.setString(1, card);
                    rs = st0.executeQuery();
                    while (rs.next()) {
                        ord.add(rs.getString("numero"));
                        state.add(rs.getString("stato"));
                        // The euro sign is added here, so the adapter receives display-ready text.
                        tot.add("€ " + rs.getString("totaleDocumento"));
                        srs.add(rs.getString("serie"));
                        rit.add(rs.getString("descrizionePorto"));
                    }
                }
            } catch (Exception ex) {
                // Any failure, including one in the middle of the loop, ends reading. Rows already
                // added stay in the lists.
                status = "Errore";
            }
            return status;
        }
    }
    public void setRows() {
        // The adapter is built on the lists themselves, so it shows exactly what doInBackground
        // added.
        OrdersAdapterClass adapter = new OrdersAdapterClass(this, ord, state, tot, srs, rit);
        listView = (ListView) findViewById(R.id.ordersRow);
        listView.setAdapter(adapter);
    }
}
