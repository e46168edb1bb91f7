/*
 * Shows the seventh promo page: a counter such as 7/9 and an image fetched from one fixed Promo
 * record on the Parse server, drawn with Glide. The fetch runs in the background. Its callback
 * fills the view that onCreateView already returned, so the inflated view and linkSito are shared
 * between them. When the record's site address is anything other than "no", tapping the image
 * opens a confirmation dialog in alertRit, and its Si button launches an intent on linkSito.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class Promo7 extends Fragment {

    /**
     * Captured in onCreateView; alertRit builds its dialog and toast with it, so a tap can only
     * reach alertRit after onCreateView has set it.
     */
    Context cont;
    /**
     * Read from the record's Sito field; stays null until a fetch succeeds, and the value "no"
     * marks a promo with no page to open.
     */
    public String linkSito;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // the callback below keeps this reference to find the image.
        final View v = inflater.inflate(R.layout.fragment_promo7, container, false);

        cont = getContext();

        // Recupero il numero totale di promo dagli argomenti
        Bundle extras = getArguments();
        // Set by the pager adapter; Bundle.getInt gives 0 when the key is absent, which would show
        // 7/0.
        final int nPromo = extras.getInt("nPromo");
        TextView txn = (TextView) v.findViewById(R.id.txn7);
        // With nPromo 9 the label reads 7/9.
        txn.setText("7/" + nPromo);


        ParseQuery<ParseObject> query = ParseQuery.getQuery("Promo");
        // Looks up a single record by its object id off the main thread; done runs later, after
        // this method has already returned v.
        query.getInBackground("Soqko5Gn7g", new GetCallback<ParseObject>() {
            public void done(ParseObject promo, ParseException e) {
                // A page left or turned before the promo arrived has no screen to show it on.
                if (!isAdded()) return;
                // On a failed fetch no image is loaded and linkSito keeps its earlier value, null
                // on a first load, so the click handler below is skipped too.
                if (e == null) {
                    // Otteniamo il link
                    String link = promo.getString("Link");

                    linkSito = promo.getString("Sito");

                    ImageView img = (ImageView) v.findViewById(R.id.imgPromo7);
                    // Glide.with on the fragment ties the request to the fragment's lifecycle, so
                    // it is dropped when the fragment is destroyed.
                    Glide.with(Promo7.this).load(link).into(img);

                }

                // The null test comes first so equals is never called on null; only a real address
                // makes the image tappable.
                if (linkSito != null && !linkSito.equals("no")) {

                    // Setto l'onclick
                    ImageView linkIcon = (ImageView) v.findViewById(R.id.imgPromo7);
                    linkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertRit("Attenzione!", "Sei sicuro di voler proseguire sulla pagina dell'offerta?");
                        }
                    });

                }

            }
        });




        return v;
    }

    /**
     * Asks the user to confirm before leaving the app for the offer's page; titolo and messaggio
     * fill the dialog.
     */
    private void alertRit(String titolo, String messaggio){

        new AlertDialog.Builder(cont)
                .setTitle(titolo)
                .setMessage(messaggio)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                })
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Vai al sito dell'offerta
                        Uri uri = Uri.parse(linkSito);
                        // ACTION_VIEW lets the system pick an app that can show this address, such
                        // as a browser.
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(cont, "Impossibile aprire la pagina dell'offerta", Toast.LENGTH_SHORT).show();
                        }

                        // Closes the dialog whether or not the page could be opened.
                        dialog.cancel();
                    }
                }).create().show();
    }
}
