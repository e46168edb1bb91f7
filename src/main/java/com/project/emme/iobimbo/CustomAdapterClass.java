package com.project.emme.iobimbo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one article line of an order per row from parallel lists: description, quantity, line
 * total and state, all read at the same position.
 */
public class CustomAdapterClass extends ArrayAdapter {

    private final Activity context;
    private final ArrayList<String> descArray;
    private final ArrayList<String> qtaArray;
    private final ArrayList<String> przArray;
    private final ArrayList<String> sttArray;

    public CustomAdapterClass(Activity context, ArrayList<String> desc, ArrayList<String> qta, ArrayList<String> prz, ArrayList<String> stt) {
        super(context, R.layout.adapter, desc);
        this.context = context;
        this.descArray = desc;
        this.qtaArray = qta;
        this.przArray = prz;
        this.sttArray = stt;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.adapter_article, null, true);
        ((TextView) row.findViewById(R.id.txtDescArt)).setText(descArray.get(position));
        ((TextView) row.findViewById(R.id.txtQtaArt)).setText("Qtà: " + qtaArray.get(position));
        ((TextView) row.findViewById(R.id.txtPrzArt)).setText("€ " + przArray.get(position));
        // The same labels as the order states of OrdersAdapterClass.
        String st = sttArray.get(position);
        ((TextView) row.findViewById(R.id.txtSttArt)).setText(st.equals("3") ? "Ritirato" : "In lavorazione");
        return row;
    }
}
