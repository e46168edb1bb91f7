/*
 * Shows one of a numbered series of promotion pages, labelled as page 10. onCreateView inflates
 * the fragment_promo10 layout, writes the label and starts a background Parse fetch of one Promo
 * object by a fixed id. When the fetch returns, the Link field is drawn into the page image with
 * Glide and the Sito field is kept in linkSito. An image tap then asks for confirmation through
 * alertRit before the Si button opens linkSito, as long as that value is neither null nor "no".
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

public class Promo10 extends Fragment {
    /**
     * Held as a field because the fetch callback looks up the image view in it long after
     * onCreateView has returned.
     */
    View root;
    /**
     * Set in onCreateView and reused by alertRit for the dialog and the failure toast.
     */
    Context cont;
    /**
     * Filled from the Sito field only when the fetch succeeds; "no" marks a promo with no page to
     * open.
     */
    public String linkSito;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_promo10, container, false);

        cont=getContext();
        //We get the number of promos, passed as argument to the fragment
        final int prom = getArguments().getInt("nPromo");


        final TextView num = root.findViewById(R.id.txn10);

        // With nPromo equal to 14 the label reads 10/14; the leading 10 is fixed for this page.
        num.setText("10/"+prom);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Promo");

// Retrieve the object by id
        query.getInBackground("8XedQbnF2R", new GetCallback<ParseObject>() {
            // Callback for the single-object fetch. A non-null e skips the image load and leaves
            // linkSito unassigned.
            public void done(final ParseObject object, ParseException e) {
                // A page left or turned before the promo arrived has no screen to show it on.
                if (!isAdded()) return;
                if (e == null) {
                    String imm = object.getString("Link");
                    linkSito=object.getString("Sito");

                    ImageView img = root.findViewById(R.id.imgPromo10);
                    Glide.with(Promo10.this).load(imm).into(img);

                }
                if(linkSito != null && !linkSito.equals("no")){
                    ImageView img = root.findViewById(R.id.imgPromo10);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String title = "Attenzione!";
                            final String message = "Sei sicuro di voler proseguire sulla pagina dell'offerta?";
                            alertRit(title, message);

                        }
                    });

                }
            }

        } );

        return root;
    }
    //creating the generic dialog
    private void alertRit(String title, String message) {
        new AlertDialog.Builder(cont)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                })
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Uri uri = Uri.parse(linkSito);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // If no app accepts the view intent, a short toast is shown instead,
                            // and the dialog is closed afterwards either way.
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(cont, "Impossibile aprire la pagina dell'offerta", Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }
}
