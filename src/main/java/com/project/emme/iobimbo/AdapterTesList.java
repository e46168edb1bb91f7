/*
 * Shows one row per list number, with its scad text and, for type 0 rows, the gift balance. The
 * two buttons of a row act on the same position: open starts ThisListActivity with the list
 * number, store and balance as extras, and share sends a plain-text message through the system
 * chooser. All five lists are read at the row's position, so they must stay aligned and be at
 * least as long as numArray, whose size sets the row count.
 */
package com.project.emme.iobimbo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;

public class AdapterTesList extends ArrayAdapter {
    private final String card;
    private final Activity context;
    ParseUser currentUser;
    private final ArrayList<String> numArray;
    private final ArrayList<Double> saldoGArray;
    private final ArrayList<String> scadArray;
    private final ArrayList<String> storeArray;
    private View thisView;
    private final ArrayList<Integer> typeLArray;

    public AdapterTesList(Activity context, ArrayList<String> numArray, ArrayList<String> scadArray, ArrayList<Double> saldoGArray, ArrayList<Integer> typeLArray, ArrayList<String> storeArray) {
        super(context, R.layout.adapter, numArray);
        this.currentUser = ParseUser.getCurrentUser();
        this.card = (String) this.currentUser.get("nCard");
        this.context = context;
        this.numArray = numArray;
        this.scadArray = scadArray;
        this.saldoGArray = saldoGArray;
        this.typeLArray = typeLArray;
        this.storeArray = storeArray;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        this.thisView = view;
        // Rows are inflated fresh on each call, so the visibility changes below never carry over
        // from one row to another.
        View rowView = this.context.getLayoutInflater().inflate(R.layout.adapter_tes_list, null, true);
        TextView num = (TextView) rowView.findViewById(R.id.txtNList);
        TextView scad = (TextView) rowView.findViewById(R.id.txtSList);
        TextView giftTot = (TextView) rowView.findViewById(R.id.txtTotGift);
        Button btnOpen = (Button) rowView.findViewById(R.id.btnOpenList);
        Button btnShare = (Button) rowView.findViewById(R.id.btnShareList);
        num.setText(this.numArray.get(position));
        scad.setText(this.scadArray.get(position));
        // Type 0 shows the gift balance. For any other type, share becomes INVISIBLE (space kept),
        // and the total and its label become GONE.
        if (this.typeLArray.get(position) == 0) {
            giftTot.setText("€ " + this.saldoGArray.get(position).toString());
        } else {
            btnShare.setVisibility(View.INVISIBLE);
            giftTot.setVisibility(View.GONE);
            TextView totTxt = (TextView) rowView.findViewById(R.id.textView49L);
            totTxt.setVisibility(View.GONE);
        }
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdapterTesList.this.context, ThisListActivity.class);
                // The keys nList, store and saldo carry the row's number, store and balance;
                // renaming a key here breaks any reader that still uses the old name.
                intent.putExtra("nList", AdapterTesList.this.numArray.get(position));
                intent.putExtra("store", AdapterTesList.this.storeArray.get(position));
                intent.putExtra("saldo", AdapterTesList.this.saldoGArray.get(position));
                AdapterTesList.this.context.startActivity(intent);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The numArray entry must parse as an integer, or parseInt throws; the message
                // carries that number minus one, so list "15" is shared as 14.
                String text = "Ciao, dai un'occhiata alla mia lista nascita: \n https://www.babystore.example/lista-nascita/?idLista=" + (Integer.parseInt(AdapterTesList.this.numArray.get(position)) - 1);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                // createChooser with a null title shows the system chooser with its default title,
                // and the user picks the app that sends the text.
                Intent sendIntent = Intent.createChooser(intent, null);
                AdapterTesList.this.context.startActivity(sendIntent);
            }
        });
        return rowView;
    }
}
