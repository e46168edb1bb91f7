/*
 * Robolectric tests of the birth list screens, run as a user logged in through the real login
 * screen against the configured servers and their existing data. They cover the list of rows
 * restored from preferences merged with the rows found for the user's card, adding a list through
 * a dialog, and the items of one list with their state dots, notes and expanding details. They
 * also cover the share text and web page address built from a list number. Rows are read by asking
 * the adapter for a view at a position, as the ListView would.
 */
package com.project.emme.iobimbo;

import static com.project.emme.iobimbo.StandIns.YES;
import static com.project.emme.iobimbo.StandIns.dialogText;
import static com.project.emme.iobimbo.StandIns.press;
import static com.project.emme.iobimbo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Logs out first so the login always runs, then waits because login finishes asynchronously.
     */
    @Before
    public void marioLoggedInThroughLoginScreen() {
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailsign)).setText("mario.rossi@example.com");
        ((EditText) login.findViewById(R.id.passsign)).setText("Password1");
        login.findViewById(R.id.btnsign).performClick();
        waitFor("the login", () -> ParseUser.getCurrentUser() != null);
    }

    private static ListView rowsOf(android.app.Activity screen, int list, int atLeast) {
        ListView rows = screen.findViewById(list);
        // This passes once an adapter is set with at least atLeast rows. More rows also pass, so
        // callers assert the exact count themselves.
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= atLeast);
        return rows;
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row, so clicks and visibility changes
        // act only on that returned view.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListBornActivity listsWithRestoredRow() {
        // Stores one saved row as four JSON arrays of one entry each, under numeroL, scadL, saldoL
        // and typeL. commit writes them synchronously before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("numeroL", "[\"201\"]").putString("scadL", "[\"2027-05-15\"]")
                .putString("saldoL", "[0.0]").putString("typeL", "[1]").commit();
        return Robolectric.buildActivity(ListBornActivity.class).setup().get();
    }

    @Test
    public void cardListsFollowRestoredRowsAndOpenWithTheirStore() {
        ListBornActivity lists = listsWithRestoredRow();
        // Three rows are expected: the restored one plus the two found for this user.
        ListView rows = rowsOf(lists, R.id.rowLists, 3);
        assertEquals(3, rows.getAdapter().getCount());
        View restored = row(rows, 0);
        assertEquals("201", text(restored, R.id.txtNList));
        // A restored row hides its gift total, and its share button is invisible while still
        // keeping its space.
        assertEquals(View.GONE, restored.findViewById(R.id.txtTotGift).getVisibility());
        assertEquals(View.INVISIBLE, restored.findViewById(R.id.btnShareList).getVisibility());
        View card = row(rows, 1);
        assertEquals("101", text(card, R.id.txtNList));
        assertEquals("2027-03-31", text(card, R.id.txtSList));
        // The total is printed with Java double formatting, so 50 shows as 50.0.
        assertEquals("€ 50.0", text(card, R.id.txtTotGift));
        assertEquals("102", text(row(rows, 2), R.id.txtNList));

        card.findViewById(R.id.btnOpenList).performClick();
        Intent open = shadowOf(lists).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("nList"));
        // A card row opens with its store. The second card row and the restored row pass an empty
        // store instead.
        assertEquals("SASSARI", open.getStringExtra("store"));
        row(rows, 2).findViewById(R.id.btnOpenList).performClick();
        assertEquals("", shadowOf(lists).getNextStartedActivity().getStringExtra("store"));
        restored.findViewById(R.id.btnOpenList).performClick();
        assertEquals("", shadowOf(lists).getNextStartedActivity().getStringExtra("store"));
    }

    private static void addList(String nome, String cognome, String numero) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one layout whose first three children are the name,
        // surname and number fields, in that order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(nome);
        ((EditText) fields.getChildAt(1)).setText(cognome);
        ((EditText) fields.getChildAt(2)).setText(numero);
        press(YES);
    }

    @Test
    public void addingAListNeedsAllFieldsAndKeepsAMatch() throws Exception {
        ListBornActivity lists = Robolectric.buildActivity(ListBornActivity.class).setup().get();
        ListView rows = rowsOf(lists, R.id.rowLists, 2);
        lists.findViewById(R.id.btnAddList).performClick();
        addList("Giulia", "", "201");
        // A blank surname is refused before any search.
        assertTrue(dialogText().contains("Devi compilare tutti i campi"));
        // Lowercase names still find list 201, so matching does not depend on case.
        addList("giulia", "bianchi", "201");
        waitFor("the added list", () -> rows.getAdapter().getCount() == 3);
        assertEquals("201", text(row(rows, 2), R.id.txtNList));

        // A closed list is not found and changes nothing.
        lists.findViewById(R.id.btnAddList).performClick();
        addList("Giulia", "Bianchi", "202");
        // The count is already 3, so the wait would pass at once; the sleep gives the search time
        // to finish first.
        Thread.sleep(1500);
        waitFor("the search", () -> rows.getAdapter().getCount() == 3);

        lists.findViewById(R.id.btnAddList).performClick();
        addList("Mario", "Rossi", "102");
        waitFor("the second added list", () -> rows.getAdapter().getCount() == 4);

        ListBornActivity again = Robolectric.buildActivity(ListBornActivity.class).setup().get();
        ListView kept = rowsOf(again, R.id.rowLists, 4);
        // In a new activity the two added lists come first, in the order they were added, which
        // shows they were saved.
        assertEquals("201", text(row(kept, 0), R.id.txtNList));
        assertEquals("102", text(row(kept, 1), R.id.txtNList));
    }

    @Test
    public void listItemsShowPriceListStateNotesAndToggle() {
        // Opens the screen with the extras that ListBornActivity passes: list number, store and a
        // balance of 50.0.
        Intent open = new Intent().putExtra("nList", "101").putExtra("store", "SASSARI").putExtra("saldo", 50.0);
        ThisListActivity items = Robolectric.buildActivity(ThisListActivity.class, open).setup().get();
        ListView rows = rowsOf(items, R.id.thisListRow, 5);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("€ 120.50", ((TextView) items.findViewById(R.id.txtSaldoG)).getText().toString());
        // Rows are keyed by description plus price because their order is not asserted. Five
        // distinct keys show that each row is unique. Some descriptions end in a space, which is
        // why some keys contain a double space.
        Map<String, View> byPrice = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            View row = row(rows, i);
            byPrice.put(text(row, R.id.descRowList) + " " + text(row, R.id.txtPrzArtList), row);
        }
        assertEquals(5, byPrice.size());
        View stroller = byPrice.get("Passeggino trio € 489.0");
        View cradle = byPrice.get("Culla in legno  € 195.0");
        View bottles = byPrice.get("Set biberon  € 24.9");
        // Each state dot is compared by the resource id of its drawable.
        assertEquals(R.drawable.asic_green_dot, dot(stroller));
        assertEquals(R.drawable.ocation_dot_orange, dot(cradle));
        assertEquals(R.drawable.asic_red_dot, dot(bottles));
        assertEquals(R.drawable.asic_green_dot, dot(byPrice.get("Gift card € 50.0")));
        assertEquals(R.drawable.asic_red_dot, dot(byPrice.get("Gift card € 20.0")));
        assertEquals("1", text(cradle, R.id.txtResiduo));
        assertEquals("1", text(cradle, R.id.txtRitList));
        assertEquals("0", text(cradle, R.id.txtDaRitList));
        // Notes from several gifts are joined, each ending in a space and separated by a newline.
        assertEquals("Auguri dai nonni \nCon affetto, zia Pia ", text(cradle, R.id.txtNoteP));
        assertEquals("Da Anna", text(byPrice.get("Gift card € 50.0"), R.id.txtNoteP));

        View details = cradle.findViewById(R.id.layMoreInfo1);
        assertEquals(View.GONE, details.getVisibility());
        // The arrow opens the hidden details, which include the notes. Clicking the row itself
        // closes them again.
        cradle.findViewById(R.id.imgArrowList).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.VISIBLE, cradle.findViewById(R.id.layNotes).getVisibility());
        cradle.performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    private static int dot(View row) {
        // The shadow records which drawable resource built the background, so the state is checked
        // without comparing images.
        return shadowOf(((ImageView) row.findViewById(R.id.imgStateList)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void shareAndWebPageUseTheListNumberMinusOne() {
        ListBornActivity lists = Robolectric.buildActivity(ListBornActivity.class).setup().get();
        ListView rows = rowsOf(lists, R.id.rowLists, 2);
        // For list 101, both the share text and the web page address use 100.
        row(rows, 0).findViewById(R.id.btnShareList).performClick();
        Intent chooser = shadowOf(lists).getNextStartedActivity();
        // The started intent is a chooser, and the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("lista-nascita/?idLista=100"));

        ShowWebList page = Robolectric.buildActivity(ShowWebList.class, new Intent().putExtra("nList", "101")).setup().get();
        WebView web = page.findViewById(R.id.webList);
        // The expected page address ends with a slash after the id.
        assertEquals("https://www.shop.example/la-mia-lista-app/?idLista=100/", shadowOf(web).getLastLoadedUrl());
    }
}
