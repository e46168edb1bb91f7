/*
 * Shows the lines of one order placed with the current user's card, loading them from a SQL
 * database off the UI thread. onCreate reads the order number from the intent and starts
 * FindOrderRows. That task fills four parallel string lists with one entry per line, plus the
 * document total. onPostExecute always builds the list through setRows and fills the header, and
 * adds a toast only when the load failed.
 */
package com.project.emme.iobimbo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ThisOrderActivity extends AppCompatActivity {
    String card, nOrd;
    ConnectionClass connectionClass;
    ArrayList<String> desc = new ArrayList<String>();
    ArrayList<String> qta = new ArrayList<String>();
    ArrayList<String> prz = new ArrayList<String>();
    ArrayList<String> stt = new ArrayList<String>();
    Context thisContext;
    ListView listView;
    ParseUser currentUser = ParseUser.getCurrentUser();
    {
        // Runs at construction, so a logged-in Parse user must exist; the card number limits the
        // query to that customer's orders.
        card = (String) currentUser.get("nCard");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Kept for the toast in the inner task, where this would refer to the task itself.
        thisContext = this;
        Bundle extras = getIntent().getExtras();
        nOrd = extras.getString("nOrd");
        connectionClass = new ConnectionClass();
        FindOrderRows getData = new FindOrderRows();
        getData.execute("");
    }
    public class FindOrderRows extends AsyncTask<String, String, String> {
        String status = "";
        String totOrd;
        Boolean isSuccess = false;
        ResultSet rs;
        @Override
        protected void onPostExecute(String r) {

            // Called on failure too, so any lines read before an exception are still listed.
            setRows(); // tanto se è successo qualcosa o meno va avanti

            TextView txtnord =  (TextView) findViewById(R.id.txtnOrd);
            TextView txttot =  (TextView) findViewById(R.id.txtTot);

            txtnord.setText("Ordine n. "+nOrd);
            // Every line carries the same document total; if no line matched, totOrd stays null.
            txttot.setText(totOrd);
            if (!isSuccess) {
                Toast.makeText(thisContext, r, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                Connection con = connectionClass.CONN();
                if (con == null) {
                    status = "Errore di connessione con il server";
                } else {
                    // Matches only documents whose identificatore starts with ox and whose number
                    // and card match; article codes starting with . or , and lines with stato 1
                    // are left out.
                    String query = "select articolo.descrizione, cast (quantita as int) as quantita, cast (totaleDiRiga as decimal(9,2)) as totaleDiRiga, " +
                                    "cast (totaleDocumento as decimal (9,2)) as totaleDocumento, RigaDocumentoCommerciale.stato as statoRiga " +
                                    "from RigaDocumentoCommerciale join DocumentoCommerciale on (RigaDocumentoCommerciale.idMaster = DocumentoCommerciale.id) " +
                                    "join Tessera on (DocumentoCommerciale.idCliente = Tessera.idCliente) join Articolo on "+
                                    "(RigaDocumentoCommerciale.idArticolo = Articolo.id) "+
                                    "where identificatore like 'ox%' and DocumentoCommerciale.numero = ? and Tessera.codice = ? "+
                                    "and codiceArticolo not like '.%' and codiceArticolo not like ',%' and RigaDocumentoCommerciale.stato != '1' ";

                            PreparedStatement st0 = con.prepareStatement(query);
                            st0.setString(1, nOrd);
                            st0.setString(2, card);
                            rs = st0.executeQuery();
                                while(rs.next()) {
                                    desc.add(rs.getString("descrizione"));
                                    qta.add((rs.getString("quantita")));
                                    // JDBC matches column labels case-insensitively, so this reads
                                    // the totaleDiRiga alias.
                                    prz.add((rs.getString("totalediriga")));
                                    stt.add(rs.getString("statoRiga"));
                                    totOrd = rs.getString("totaleDocumento");
                                }
                                // Reached even when no line matched, so an empty order counts as
                                // success and gets no toast.
                                status = "Ordine trovato";
                                isSuccess = true;
                                con.close();
                    }

            }
            catch (Exception ex)
            {
                // status becomes the toast text; a null connection instead leaves isSuccess false
                // and the connection message in status.
                isSuccess = false;
                status = "Errore";
            }
            return status;
        }

        }
    public void setRows(){
        CustomAdapterClass clc= new CustomAdapterClass(this,desc,qta,prz,stt);
        listView = (ListView) findViewById(R.id.articleRow);
        listView.setAdapter(clc);
    }
}
