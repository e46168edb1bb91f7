/*
 * Fills a list with one row per entry of descArray, building each row from nine parallel lists
 * that share the same index: a description, a state dot, three counts, notes and a price. Tapping
 * the arrow or the row itself opens or closes the row's three detail sections, and the new state
 * is written back into isOpenArray. Because getView builds every row again from the lists, that
 * flag is what brings the open or closed state back. Each row's notes string is cut on dashes into
 * separate lines before it is shown.
 */
package com.project.emme.iobimbo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;

public class AdapterRowList extends ArrayAdapter {
    private final String card;
    private final Activity context;
    private final ArrayList<String> descArray;
    ParseUser currentUser;
    private final ArrayList<Integer> daRitArray;
    private final ArrayList<Boolean> isOpenArray;
    private final ArrayList<String> notePArray;
    private final ArrayList<Double> przArray;
    private final ArrayList<Integer> resArray;
    private final ArrayList<Integer> ritArray;
    private final ArrayList<Integer> stateArray;
    private View thisView;

    /**
     * Passes descArray to ArrayAdapter, so the row count is descArray's size; every other list
     * must hold at least that many elements, because getView reads each of them at the same
     * position. The lists are stored as given, not copied, so open flags written by clicks are
     * also seen by the caller. A current Parse user is required, since get is called on it
     * directly.
     */
    public AdapterRowList(Activity context, ArrayList<String> descArray, ArrayList<Integer> stateArray, ArrayList<Boolean> isOpenArray, ArrayList<Integer> resArray, ArrayList<Integer> ritArray, ArrayList<Integer> daRitArray, ArrayList<String> notePArray, ArrayList<Double> przArray) {
        super(context, R.layout.adapter, descArray);
        this.currentUser = ParseUser.getCurrentUser();
        this.card = (String) this.currentUser.get("nCard");
        this.context = context;
        this.descArray = descArray;
        this.stateArray = stateArray;
        this.isOpenArray = isOpenArray;
        this.resArray = resArray;
        this.ritArray = ritArray;
        this.daRitArray = daRitArray;
        this.notePArray = notePArray;
        this.przArray = przArray;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        this.thisView = view;
        // A new row is inflated on every call and the passed-in view is not used, so a row's open
        // state has to come from isOpenArray rather than from the view.
        View rowView = this.context.getLayoutInflater().inflate(R.layout.adapter_row_list, null, true);
        TextView desc = (TextView) rowView.findViewById(R.id.descRowList);
        final ImageView img = (ImageView) rowView.findViewById(R.id.imgStateList);
        final LinearLayout layInfo1 = (LinearLayout) rowView.findViewById(R.id.layMoreInfo1);
        final LinearLayout layInfo2 = (LinearLayout) rowView.findViewById(R.id.layMoreInfo2);
        final LinearLayout layInfo3 = (LinearLayout) rowView.findViewById(R.id.layNotes);
        final ImageView imgArrow = (ImageView) rowView.findViewById(R.id.imgArrowList);
        TextView res = (TextView) rowView.findViewById(R.id.txtResiduo);
        TextView rit = (TextView) rowView.findViewById(R.id.txtRitList);
        TextView daRit = (TextView) rowView.findViewById(R.id.txtDaRitList);
        TextView notesP = (TextView) rowView.findViewById(R.id.txtNoteP);
        TextView przRow = (TextView) rowView.findViewById(R.id.txtPrzArtList);
        ArrayList<String> notePArrayD = new ArrayList<>();
        ArrayList<String> notePArrayT = new ArrayList<>();
        // The notes are cut in a copy of the list, so the set calls below never change the stored
        // notes that a later call for the same row will read again.
        notePArrayT.addAll(this.notePArray);
        // Split the notes of this row on "-" separators, one note per line
        while (true) {
            // A remainder of zero or one character ends the loop and is not shown.
            if (notePArrayT.get(position).length() <= 1) {
                break;
            }
            // The last note may have no "-" after it: it is shown whole.
            if (notePArrayT.get(position).indexOf("-") < 0) {
                notePArrayD.add(notePArrayT.get(position));
                break;
            }
            // Each cut keeps the text before the first dash, then skips the dash and the one
            // character after it; Math.min keeps the start inside the string when the dash is
            // last. For "milk - bread" the first note is "milk " and the rest is "bread", which
            // has no dash and is added whole; for "x-" the rest is empty and the loop stops.
            notePArrayD.add(notePArrayT.get(position).substring(0, notePArrayT.get(position).indexOf("-")));
            notePArrayT.set(position, notePArrayT.get(position).substring(Math.min(notePArrayT.get(position).indexOf("-") + 2, notePArrayT.get(position).length())));
        }
        // The notes are joined with newlines into one TextView; with no notes, the text from the
        // layout is left as it is.
        for (int i = 0; i < notePArrayD.size(); i++) {
            if (i == 0) {
                notesP.setText(notePArrayD.get(i));
            } else {
                notesP.setText(notesP.getText().toString() + "\n" + notePArrayD.get(i));
            }
        }
        // Double.toString shows 12.5 as "€ 12.5" and 10 as "€ 10.0".
        przRow.setText("€ " + this.przArray.get(position).toString());
        res.setText(this.resArray.get(position).toString());
        rit.setText(this.ritArray.get(position).toString());
        daRit.setText(this.daRitArray.get(position).toString());
        // The details show only on a row that isOpenArray records as open.
        int shown = this.isOpenArray.get(position) ? View.VISIBLE : View.GONE;
        layInfo1.setVisibility(shown);
        layInfo2.setVisibility(shown);
        layInfo3.setVisibility(shown);
        // Only the open icon is set here; a closed row keeps the arrow that the layout gives it.
        if (shown == View.VISIBLE) {
            imgArrow.setBackgroundResource(R.drawable.icons8horizontalline);
        }
        desc.setText(this.descArray.get(position));
        // Any value other than 0, 1 or 2 leaves the state image without a background.
        switch (this.stateArray.get(position)) {
            case 0:
                img.setBackgroundResource(R.drawable.asic_green_dot);
                break;
            case 1:
                img.setBackgroundResource(R.drawable.ocation_dot_orange);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.asic_red_dot);
                break;
        }
        // Both listeners decide by layInfo1 alone, since the three sections are always shown or
        // hidden together, and they store the result at this row's position in isOpenArray.
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layInfo1.getVisibility() == View.VISIBLE) {
                    layInfo1.setVisibility(View.GONE);
                    layInfo2.setVisibility(View.GONE);
                    layInfo3.setVisibility(View.GONE);
                    imgArrow.setBackgroundResource(R.drawable.icons8expandarrow);
                    AdapterRowList.this.isOpenArray.set(position, false);
                    return;
                }
                layInfo1.setVisibility(View.VISIBLE);
                layInfo2.setVisibility(View.VISIBLE);
                layInfo3.setVisibility(View.VISIBLE);
                imgArrow.setBackgroundResource(R.drawable.icons8horizontalline);
                AdapterRowList.this.isOpenArray.set(position, true);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layInfo1.getVisibility() == View.VISIBLE) {
                    layInfo1.setVisibility(View.GONE);
                    layInfo2.setVisibility(View.GONE);
                    layInfo3.setVisibility(View.GONE);
                    imgArrow.setBackgroundResource(R.drawable.icons8expandarrow);
                    AdapterRowList.this.isOpenArray.set(position, false);
                    return;
                }
                layInfo1.setVisibility(View.VISIBLE);
                layInfo2.setVisibility(View.VISIBLE);
                layInfo3.setVisibility(View.VISIBLE);
                imgArrow.setBackgroundResource(R.drawable.icons8horizontalline);
                AdapterRowList.this.isOpenArray.set(position, true);
            }
        });
        return rowView;
    }
}
