/*
 * Shows a list of rows fetched from a remote SQL database for the user's card, plus rows the user
 * adds by hand. onCreate restores the hand-added rows from default SharedPreferences through
 * recuperaStato, then starts FindCardLists, which appends the card's rows and calls setRows. The
 * add button opens alertArt, which collects three fields and starts FindList to look up a matching
 * row. On a match, FindList appends the row, persists it with salvaStato and redraws. The saved
 * rows live in four JSON arrays under "numeroL", "scadL", "saldoL" and "typeL", and salvaStato
 * always extends all four by one entry. In typeL, card rows get 0 and hand-added rows get 1.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the lists linked to the user's card, plus lists the user added by hand. num, scad, saldoG,
 * typeL and store are parallel: index i in each describes the same row, and all of them are passed to
 * AdapterTesList together.
 */
public class ListBornActivity extends AppCompatActivity {

    /**
     * Kept so the AsyncTask callbacks have a Context for their toasts.
     */
    Context context;
    ConnectionClass connectionClass;
    ListView listView;
    Button btnAddList;
    /**
     * numSave and scadSave hold the last FindList match for salvaStato. nomeAdd, cognAdd and
     * numAdd hold the dialog input and are the query parameters FindList reads.
     */
    String numSave = "", scadSave = "", nomeAdd, cognAdd, numAdd;
    /**
     * store gets the list's store for FindCardLists rows, and an empty store (the default price
     * list) for restored or manually added rows.
     */
    ArrayList<String> num = new ArrayList<>(), scad = new ArrayList<>(), store = new ArrayList<>();
    ArrayList<Double> saldoG = new ArrayList<>();
    ArrayList<Integer> typeL = new ArrayList<>();
    SharedPreferences prefs;

    /**
     * Missing keys default to "[]", so the first run adds nothing. The local prefs hides the field
     * of the same name.
     */
    public void recuperaStato(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            JSONArray numeroJ = new JSONArray(prefs.getString("numeroL", "[]"));
            JSONArray scadJ = new JSONArray(prefs.getString("scadL", "[]"));
            JSONArray saldoGJ = new JSONArray(prefs.getString("saldoL", "[]"));
            JSONArray typeLJ = new JSONArray(prefs.getString("typeL", "[]"));


            // The loop is bounded by the numeroL array alone; if another array is shorter,
            // getString or getDouble throws, and the catch keeps the entries appended before that
            // point.
            for (int i = 0; i < numeroJ.length(); i++) {
                num.add(numeroJ.getString(i));
                scad.add(scadJ.getString(i));
                saldoG.add(saldoGJ.getDouble(i));
                typeL.add(typeLJ.getInt(i));
                store.add("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one entry to the rows stored before: the last row found by FindList, with balance 0.0
     * and type 1.
     */
    public void salvaStato() throws JSONException {
        // Read-modify-write: the stored arrays are parsed, one element is appended to each, and
        // all four are written back.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        JSONArray numeroJ = new JSONArray(prefs.getString("numeroL", "[]"));
        JSONArray scadJ = new JSONArray(prefs.getString("scadL", "[]"));
        JSONArray saldoGJ = new JSONArray(prefs.getString("saldoL", "[]"));
        JSONArray typeLJ = new JSONArray(prefs.getString("typeL", "[]"));

        numeroJ.put(numSave);
        scadJ.put(scadSave);
        saldoGJ.put(0.0);
        typeLJ.put(1);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("numeroL", numeroJ.toString());
        ed.putString("scadL", scadJ.toString());
        ed.putString("saldoL", saldoGJ.toString());
        ed.putString("typeL", typeLJ.toString());

        // apply() writes asynchronously; the in-memory preferences already hold the new values
        // when it returns.
        ed.apply();
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so card is
     * read from the Parse user at that point and later bound as FindCardLists' query parameter.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    String card = (String) currentUser.get("nCard");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_born);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        connectionClass = new ConnectionClass();

        // Restoring runs before FindCardLists is started, so saved rows come before server rows in
        // num, scad, saldoG and typeL.
        recuperaStato(this);

        // doInBackground runs off the main thread and onPostExecute runs back on it, where setRows
        // may touch the ListView.
        FindCardLists findCardLists = new FindCardLists();
        findCardLists.execute("");


        btnAddList = (Button) findViewById(R.id.btnAddList);
        btnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertArt("Aggiungi lista", "");
            }
        });

    }

    /**
     * Builds a new adapter over the same five lists on every call, so it shows whatever they hold
     * at that moment.
     */
    public void setRows() {
        AdapterTesList adapterTesR = new AdapterTesList(this, num, scad, saldoG, typeL, store);
        listView = (ListView) findViewById(R.id.rowLists);
        listView.setAdapter(adapterTesR);
    }

    /**
     * Each invalid OK opens a new dialog with the error message as its text, and that dialog
     * starts with empty fields.
     */
    private void alertArt(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nome = new EditText(this);
        nome.setHint("Nome");
        layout.addView(nome);
        final EditText cognome = new EditText(this);
        cognome.setHint("Cognome");
        layout.addView(cognome);
        final EditText numero = new EditText(this);
        numero.setHint("Numero");
        layout.addView(numero);
        adb.setView(layout);

        adb.setNegativeButton("Annulla", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only exact empty strings are refused; text of only spaces passes and goes to the
                // query.
                if(!nome.getText().toString().equals("") && !cognome.getText().toString().equals("") && !numero.getText().toString().equals("")) {
                    dialog.cancel();
                    numAdd = numero.getText().toString();
                    nomeAdd = nome.getText().toString();
                    cognAdd = cognome.getText().toString();
                    FindList fl = new FindList();
                    fl.execute();
                }else{
                    alertArt("Errore!","Devi compilare tutti i campi");
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }


    public class FindCardLists extends AsyncTask<String, String, String> {
        String status = "";
        Boolean isSuccess = false;
        ResultSet res;

        /**
         * The list is rebuilt whether or not the query succeeded. It shows restored rows plus any
         * rows appended before a failure, whose message shows in a toast.
         */
        @Override
        protected void onPostExecute(String r) {
            setRows();
            if (!r.equals("")) {
                Toast.makeText(context, r, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // status stays "" on success, and that empty string tells onPostExecute to skip the
            // toast.
            try {
                Connection con = connectionClass.CONN();
                if (con == null) {
                    status = "Errore di connessione con il server";
                } else {

                   // Selects this card's rows with active = 0 and casts saldo to two decimals. The
                   // card value is bound through the ? parameter rather than joined into the SQL
                   // text.
                   String query = "select titolo, dataChiusura, cast(saldo as decimal (10,2)) as saldo, store from mcListeNascita join GiftCard on (mcListeNascita.idGiftCard = GiftCard.id) where idTessera = ? and active = 0 ";

                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, card);
                    res = stmt.executeQuery();

                    while (res.next()) {
                        isSuccess = true;

                        // One element goes to each of the five lists per row, which keeps the
                        // lists the same length.
                        store.add(res.getString("store"));
                        num.add(res.getString("titolo"));
                        scad.add(res.getString("dataChiusura"));
                        saldoG.add(res.getDouble("saldo"));
                        typeL.add(0);
                    }
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                status = "Errore";
            }
            return status;
        }
    }

    public class FindList extends AsyncTask<String, String, String> {
        String status = "";
        Boolean isSuccess = false;
        ResultSet res;

        @Override
        protected void onPostExecute(String r) {
            // Nothing is saved or redrawn unless at least one row matched. Rows added before an
            // exception remain in the lists but stay hidden until the next setRows; the failure's
            // message shows in a toast.
            if (isSuccess) {
                try {
                    // salvaStato runs before setRows; a JSONException there only skips saving, and
                    // the redraw still happens.
                    salvaStato();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setRows();
            } else if (!r.equals("")) {
                Toast.makeText(context, r, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Connection con = connectionClass.CONN();
                if (con == null) {
                    status = "Errore di connessione con il server";
                } else {

                    // A row matches only if title, registered first name and registered last name
                    // all equal the typed values and active = 0.
                    String query = "select titolo, dataChiusura from mcListeNascita join GiftCard on (mcListeNascita.idGiftCard = GiftCard.id) where titolo = ? and nomeReg = ? and cognomeReg = ? and active = 0 ";

                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, numAdd);
                    stmt.setString(2, nomeAdd);
                    stmt.setString(3, cognAdd);
                    res = stmt.executeQuery();

                    // Nothing checks whether the title is already listed, so adding the same list
                    // again appends another row and another saved entry.
                    while (res.next()) {
                        isSuccess = true;
                        num.add(res.getString("titolo"));
                        numSave = res.getString("titolo");
                        scadSave = res.getString("dataChiusura");
                        scad.add(res.getString("dataChiusura"));
                        // The balance is fixed at 0.0 instead of read from the database; this
                        // matches the 0.0 that salvaStato stores.
                        saldoG.add(0.0);
                        typeL.add(1);
                        store.add("");
                    }
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                status = "Errore";
            }
            return status;
        }
    }



}
