/*
 * Shows the rows of one gift list for a chosen store, loading them from a SQL database off the UI
 * thread. onCreate maps the store name from the intent to a price-list id, then starts
 * FindListRows. Its doInBackground fills eight parallel lists with one entry per kept row, each
 * row at the same index in every list. onPostExecute then shows the list total and hands those
 * lists to AdapterRowList through setRows. The lists are only appended to, so a single task run
 * must fill them before setRows reads them.
 */
package com.project.emme.iobimbo;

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

public class ThisListActivity extends AppCompatActivity {
    /**
     * Parallel lists indexed by row: description, notes, state code (2 for zero quantity, 0 when
     * quantity is positive and both purchase counts are zero, 1 otherwise), quantity, the two
     * purchase counts, expanded flag and price.
     */
    ArrayList<String> descs = new ArrayList<>();
    ArrayList<String> noteP = new ArrayList<>();
    ArrayList<Integer> state = new ArrayList<>();
    ArrayList<Integer> resid = new ArrayList<>();
    ArrayList<Integer> ritL = new ArrayList<>();
    ArrayList<Integer> daRitL = new ArrayList<>();
    ArrayList<Boolean> isOpen = new ArrayList<>();
    ArrayList<Double> prz = new ArrayList<>();
    String card, nList;
    /**
     * Price-list id chosen from the store name; only rows that are not gift cards and whose
     * idListino equals it are kept.
     */
    int idL;
    TextView txtTotAcq;
    ListView listView;
    ParseUser currentUser = ParseUser.getCurrentUser();
    ConnectionClass connectionClass;
    {
        card = (String) currentUser.get("nCard");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Both extras are required: a missing store name makes the string switch throw.
        nList = extras.getString("nList");
        String nStore = extras.getString("store");
        // Unknown store names fall back to price list 1; PIRRI, SESTU and MARCONI share list 6.
        switch (nStore){
            case "SASSARI" : idL = 9;
                break;
            case "ORISTANO" : idL = 8;
                break;
            case "TORTOLI" : idL = 3;
                break;
            case "NUORO" : idL = 4;
                break;
            case "OLBIA" : idL = 5;
                break;
            case "CARBONIA" : idL = 7;
                break;
            case "PIRRI" :
            case "SESTU" :
            case "MARCONI" : idL = 6;
                break;
            case "TIBURTINA" : idL = 3049;
                break;
            case "CAPENA" : idL = 3050;
                break;
            case "OSTIENSE" : idL = 3048;
                break;
            default :
                idL = 1;
                break;
        }
        txtTotAcq = (TextView) findViewById(R.id.txtSaldoG);
        connectionClass = new ConnectionClass();
        FindListRows getData = new FindListRows();
        getData.execute("");
    }
    public class FindListRows extends AsyncTask<String, String, String> {
        /**
         * Returned to onPostExecute as the toast text; it stays empty when the query succeeds but
         * returns no rows.
         */
        String status = "";
        Boolean isSuccess = false;
        String totAcq1 = "";
        ResultSet rs;
        @Override
        protected void onPostExecute(String r) {
            // Runs on the UI thread after doInBackground; when no rows were found and no error
            // occurred, nothing is shown because r is empty.
            if (isSuccess) {
                txtTotAcq.setText("€ "+totAcq1);
                setRows();
            } else if (!r.equals("")) {
                Toast.makeText(ThisListActivity.this, r, Toast.LENGTH_LONG).show();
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
                    // The left join to articoloxlistino can repeat a list row once per price list;
                    // gift-card rows carry their own price, so repeats are skipped by comparing
                    // rowId with the last gift card added.
                    int appoRowId = 0; // id dell'ultima riga GIFT CARD aggiunta
                    // Selects the rows with active = 0 of the list with the given title, joined to
                    // their article and, where present, its price lists.
                    String query = "SELECT mcRigaListaNascita.codArt, Articolo.descrizione , " +
                            "mcRigaListaNascita.quantita, totaleAcquisti, mcRigaListaNascita." +
                            "acquistatiDaRit, mcRigaListaNascita.acquistatiRit, " +
                            "mcRigaListaNascita.quotaVersata, Articoloxlistino.prezzo, mcListeNascita.nomeCoReg, " +
                            "mcListeNascita.cognomeCoReg, mcListeNascita.note as nL, mcRigaListaNascita." +
                            "noteStore, mcListeNascita.id, mcRigaListaNascita.noteParenti, " +
                            "mcRigaListaNascita.active, mcRigaListaNascita.price, mcRigaListaNascita.id " +
                            "as rowId, idListino from mcListeNascita join mcRigaListaNascita on (mcListeNascita.id = mcRigaListaNascita.idLista) " +
                            "join articolo on (articolo.nome = mcRigaListaNascita.codArt) " +
                            "left join articoloxlistino on (articolo.id = articoloxlistino.idArticolo) where titolo = ? and mcRigaListaNascita.active = 0 ";
                    PreparedStatement st0 = con.prepareStatement(query);
                    st0.setString(1, nList);
                    rs = st0.executeQuery();
                    while(rs.next()) {
                        // Set on the first row even if that row is filtered out below; totAcq1
                        // ends as the last row's value.
                        isSuccess = true;
                        totAcq1 = rs.getString("totaleAcquisti");
                        // Only consecutive repeats are skipped, since appoRowId holds just the
                        // rowId of the last gift card added.
                        if(rs.getString("codArt").equals("GIFT CARD") && rs.getInt("rowId") != appoRowId) {
                            appoRowId = rs.getInt("rowId");
                            // Gift cards take their price from the row's own price column, not
                            // from the price list.
                            prz.add(rs.getDouble("price"));
                            noteP.add(rs.getString("noteParenti"));
                            descs.add(rs.getString("descrizione"));
                            isOpen.add(false);
                            int qta = rs.getInt("quantita");
                            int acqR = rs.getInt("acquistatiRit");
                            int acqDR = rs.getInt("acquistatiDaRit");
                            int quotaV = rs.getInt("quotaVersata");
                            resid.add(rs.getInt("quantita"));
                            ritL.add(rs.getInt("acquistatiRit"));
                            daRitL.add(rs.getInt("acquistatiDaRit"));
                            // For example, quantita 3 with acquistatiRit 1 gives state 1, quantita
                            // 3 with both counts 0 gives 0, and a negative quantita also gives 1.
                            if (qta == 0)
                                state.add(2);
                            else {
                                if (qta > 0 && acqR == 0 && acqDR == 0)
                                    state.add(0);
                                else
                                    state.add(1);
                            }
                        } else {
                            // Ordinary articles are kept once, for the store's price list; an
                            // article with no price-list row reads a NULL idListino as 0 through
                            // getInt and is dropped, since idL is never 0.
                            if( rs.getInt("idListino") == idL) {
                                noteP.add(rs.getString("noteParenti"));
                                String po = rs.getString("descrizione");
                                // At most one marker is removed: if the text holds ***NON
                                // USARE***, any ***N.OR.*** marker in it stays.
                                if (po.contains("***NON USARE***")) {
                                    po = po.replace("***NON USARE***", "");
                                } else {
                                    if (po.contains("***N.OR.***")) {
                                        po = po.replace("***N.OR.***", "");
                                    }
                                }
                                descs.add(po);
                                isOpen.add(false);
                                int qta = rs.getInt("quantita");
                                int acqR = rs.getInt("acquistatiRit");
                                int acqDR = rs.getInt("acquistatiDaRit");
                                int quotaV = rs.getInt("quotaVersata");
                                resid.add(rs.getInt("quantita"));
                                prz.add(rs.getDouble("prezzo"));
                                ritL.add(rs.getInt("acquistatiRit"));
                                daRitL.add(rs.getInt("acquistatiDaRit"));
                                if (qta == 0)
                                    state.add(2);
                                else {
                                    if (qta > 0 && acqR == 0 && acqDR == 0)
                                        state.add(0);
                                    else
                                        state.add(1);
                                }
                            }
                        }
                    }
                    con.close();
                }
            }
            catch (Exception ex)
            {
                // Rows added before the failure stay in the lists but are not shown, since setRows
                // runs only on success.
                isSuccess = false;
                status = "Errore";
            }
            return status;
        }
    }
    public void setRows(){
        AdapterRowList clc= new AdapterRowList(this,descs, state, isOpen, resid, ritL, daRitL,noteP,prz);
        listView = (ListView) findViewById(R.id.thisListRow);
        listView.setAdapter(clc);
    }
}
