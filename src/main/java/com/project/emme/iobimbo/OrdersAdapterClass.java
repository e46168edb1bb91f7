package com.project.emme.iobimbo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;

/**
 * Shows one order per row from parallel lists: ord, state, tot, srs and rit are all read at the
 * same position.
 */
public class OrdersAdapterClass extends ArrayAdapter {

    private final Activity context;
    private final ArrayList<String> numArray;
    private final ArrayList<String> stateArray;
    private final ArrayList<String> totArray;
    private final ArrayList<String> serieArray;
    private final ArrayList<String> ritArray;
    private View view;
    private final String card;
    ParseUser currentUser = ParseUser.getCurrentUser();
    int status=0;

    //Constructor, we get the context and the data
    public OrdersAdapterClass(Activity context,ArrayList<String> ord, ArrayList<String> state, ArrayList<String> tot,ArrayList<String> srs,ArrayList<String> rit) {
        // The row count comes from ord alone, so every other list must be at least as long or
        // get(position) throws.
        super(context, R.layout.adapter , ord);

        // currentUser is already set here, because field initializers run right after super().
        card = (String) currentUser.get("nCard");
        this.context=context;
        this.numArray=ord;
        this.stateArray =state;
        this.totArray=tot;
        this.serieArray=srs;
        this.ritArray=rit;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        this.view= view;  //We get the view
        //We create the view we bound the adapter to
        LayoutInflater inflater=context.getLayoutInflater();
        // A fresh row is inflated on every call, so append() on txtState adds to the layout's own
        // text, never to an earlier row's state.
        View listOrders=inflater.inflate(R.layout.adapterorders, null, true);

        //We get the TextViews and the button on the adapter (bind the data to it)
        TextView txtNumOrd =  listOrders.findViewById(R.id.txtNOrd);
        TextView txtState =  listOrders.findViewById(R.id.txtSt);
        TextView txtTotOrd =  listOrders.findViewById(R.id.txtTotOrd);
        Button btnThisOrd = listOrders.findViewById(R.id.btnThisOrd);
        Button btnRit = listOrders.findViewById(R.id.btnRit);


        //We set the text of the TextViews
        final String selOrd = numArray.get(position);
        final String ser = serieArray.get(position);
        txtNumOrd.setText(numArray.get(position));
        String rit = ritArray.get(position);

        //We format the state in a suitable way for the client and make corresponding to rit or no
        String st = stateArray.get(position);

        // "0" and "2" both read "In lavorazione". Any other code leaves the label and the pickup
        // button as the layout defines them.
        switch (st) {
            case "0":
                txtState.append("In lavorazione");
                btnRit.setVisibility(View.INVISIBLE);
                break;
            case "1":
                // Pickup is offered only for state "1" with an empty rit.
                if (rit.equals("")) {
                    btnRit.setVisibility(View.VISIBLE);
                }else{btnRit.setVisibility(View.INVISIBLE);
                }
                txtState.append("Ritirabile");
                break;
            case "2":
                txtState.append("In lavorazione");
                btnRit.setVisibility(View.INVISIBLE);
                break;
            case "3":
                txtState.append("Ritirato");
                btnRit.setVisibility(View.INVISIBLE);
                break;
        }
        txtTotOrd.setText(totArray.get(position));

        //We want it to send us to the orders' page if we click the button, so we define the OnClickListener
        btnThisOrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //We create the intent (start the new activity)
                Intent openThisOrd = new Intent(context, ThisOrderActivity.class);
                //I put the extra we need (the number of the order)
                openThisOrd.putExtra("nOrd", selOrd);
                //Open the activity
                context.startActivity(openThisOrd);
            }
        });

        //We want it to send us to the pickup page if we click the button, so we define the OnClickListener
        btnRit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //We create the intent (start the new activity)
                Intent openRit = new Intent(context, RitiraActivity.class);
                //I put the extras we need (the number of the order and its series)
                openRit.putExtra("nOrd", selOrd);
                // Pickup needs the series as well as the order number, while the detail screen
                // takes only "nOrd".
                openRit.putExtra("serie", ser);
                //Open the activity
                context.startActivity(openRit);
            }
        });


        return listOrders;
    }

}
