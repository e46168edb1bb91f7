/*
 * Robolectric tests of the orders list, the order detail and the pickup booking, checked against
 * the shop database over JDBC and against delivered mail read over IMAP. Before each test the user
 * signs in and order 1002 gets an empty `descrizionePorto`, which marks it as not booked, so the
 * booking test can run again and 1002 shows its pickup button. `orders` maps list rows by order
 * number, `pickup` opens the booking screen with the extras that a row passes, and `inbox`
 * collects the mail for an address. Screens started by a click are only recorded as intents, so
 * each test rebuilds the next activity from that intent.
 */
package com.project.emme.iobimbo;

import static com.project.emme.iobimbo.StandIns.YES;
import static com.project.emme.iobimbo.StandIns.dialogText;
import static com.project.emme.iobimbo.StandIns.press;
import static com.project.emme.iobimbo.StandIns.waitFor;
import static com.project.emme.iobimbo.StandIns.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void marioWithOrder1002NotBooked() throws Exception {
        ParseUser.logIn("mario.rossi@example.com", "Password1");
        try (Connection erp = StandIns.erp()) {
            // Clearing the column undoes an earlier booking. The booking test writes the date here
            // and then expects the pickup button to be hidden.
            erp.createStatement().executeUpdate("update DocumentoCommerciale set descrizionePorto = '' where numero = 1002");
        }
    }

    /** The order rows of OrdersActivity by their number. */
    private static Map<String, View> orders(OrdersActivity screen) {
        ListView rows = screen.findViewById(R.id.ordersRow);
        waitFor("the orders", () -> rows.getAdapter() != null);
        Map<String, View> byNumber = new HashMap<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Passing a null convertView builds every row afresh, so rows are checked even if the
            // ListView never laid them out. A repeated order number would overwrite an earlier row
            // in the map.
            View row = rows.getAdapter().getView(i, null, rows);
            byNumber.put(((TextView) row.findViewById(R.id.txtNOrd)).getText().toString(), row);
        }
        return byNumber;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        // The activity variant searches the whole window, so ids in any part of the screen are
        // found.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void ordersShowStateTotalAndPickupOnlyWhenCollectable() {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        Map<String, View> orders = orders(screen);
        assertEquals(6, orders.size());
        String[][] expected = {{"1001", "In lavorazione", "€ 129.90"}, {"1002", "Ritirabile", "€ 49.20"},
                {"1003", "Ritirabile", "€ 25.00"}, {"1004", "In lavorazione", "€ 10.00"},
                {"1005", "Ritirato", "€ 45.00"}, {"1006", "Ritirabile", "€ 19.80"}};
        for (String[] order : expected) {
            View row = orders.get(order[0]);
            assertEquals("Stato: " + order[1], text(row, R.id.txtSt));
            assertEquals(order[2], text(row, R.id.txtTotOrd));
            // State alone does not decide the button: 1003 is "Ritirabile" yet its button stays
            // hidden, and only 1002 and 1006 show one.
            boolean pickup = order[0].equals("1002") || order[0].equals("1006");
            // The order number is the assertion message, so a failure names the row.
            assertEquals(order[0], pickup ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.btnRit).getVisibility());
        }
        orders.get("1002").findViewById(R.id.btnRit).performClick();
        Intent pickup = shadowOf(screen).getNextStartedActivity();
        assertEquals(RitiraActivity.class.getName(), pickup.getComponent().getClassName());
        // The row passes its store series, "9" for order 1002, which picks the store on the pickup
        // screen.
        assertEquals("9", pickup.getStringExtra("serie"));
    }

    @Test
    public void orderDetailShowsArticleLinesOnly() {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        orders(screen).get("1002").findViewById(R.id.btnThisOrd).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The detail screen is built from the intent that the row click recorded, as Robolectric
        // does not start it.
        ThisOrderActivity detail = Robolectric.buildActivity(ThisOrderActivity.class, open).setup().get();
        ListView rows = detail.findViewById(R.id.articleRow);
        waitFor("the order lines", () -> rows.getAdapter() != null);
        assertEquals("Ordine n. 1002", text(detail, R.id.txtnOrd));
        assertEquals("49.20", text(detail, R.id.txtTot));
        // Order 1002 yields exactly two article lines, so no other lines are listed.
        assertEquals(2, rows.getAdapter().getCount());
        Map<String, View> lines = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            lines.put(text(row, R.id.txtDescArt), row);
        }
        View body = lines.get("Body in cotone");
        assertEquals("Qtà: 2", text(body, R.id.txtQtaArt));
        assertEquals("€ 19.80", text(body, R.id.txtPrzArt));
        assertEquals("In lavorazione", text(body, R.id.txtSttArt));
        // The marker in this description is kept as it stands in the data.
        assertTrue(lines.containsKey("Set biberon ***N.OR.***"));
    }

    private static RitiraActivity pickup(String order, String serie) {
        Intent open = new Intent().putExtra("nOrd", order).putExtra("serie", serie);
        RitiraActivity screen = Robolectric.buildActivity(RitiraActivity.class, open).setup().get();
        // The store's address loads in the background; once it shows, the screen is ready for
        // booking.
        waitFor("the store", () -> text(screen, R.id.txtINeg).length() > 0);
        return screen;
    }

    private static boolean todayIsSaturday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    @Test
    public void bookingWritesDateMailsStoreAndCustomer() throws Exception {
        RitiraActivity screen = pickup("1002", "9");
        assertEquals("Sassari", text(screen, R.id.txtNNeg));
        assertEquals("Via Predda Niedda 4, Sassari", text(screen, R.id.txtINeg));
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        long day = 86400000L;
        // For series 9 the calendar allows only dates more than 6 and less than 32 days ahead.
        assertTrue(calendar.getMinDate() > System.currentTimeMillis() + 6 * day);
        assertTrue(calendar.getMaxDate() < System.currentTimeMillis() + 32 * day);

        // The calendar's preselected day is formatted as dd/MM/yyyy. The same string must appear
        // in the success dialog, the database column and both mails.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(calendar.getDate()));
        screen.findViewById(R.id.btnRitira).performClick();
        waitForDialog("Sei sicuro di voler prenotare il ritiro per la data selezionata?");
        press(YES);
        waitForDialog("Prenotazione effettuata con successo per il giorno " + date);
        try (Connection erp = StandIns.erp()) {
            ResultSet booked = erp.createStatement().executeQuery(
                    "select descrizionePorto from DocumentoCommerciale where numero = 1002");
            booked.next();
            // The booking stores the chosen date in `descrizionePorto`, the same column the setup
            // clears.
            assertEquals(date, booked.getString(1));
        }
        for (String to : new String[] {"store.sassari@shop.example", "mario.rossi@example.com"}) {
            // `inbox` formats each mail as subject, '|', trimmed body, so one contains-check
            // covers both parts for the store and for the customer.
            assertTrue(to, inbox(to).contains("Richiesta di ritiro OX 1002|Il cliente richiede il ritiro dell'ordine N. 1002 in data " + date));
        }
        // Dismissing the success dialog returns to `OrdersActivity`, and the rebuilt list must now
        // hide the button of 1002.
        press(YES);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), back.getComponent().getClassName());
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, back).setup().get();
        assertEquals(View.INVISIBLE, orders(orders).get("1002").findViewById(R.id.btnRit).getVisibility());

        // Back on this screen, the order is booked already: a second booking matches no row.
        screen.findViewById(R.id.btnRitira).performClick();
        // The date column is no longer empty, so the update finds no row and the screen reports
        // failure.
        press(YES);
        waitForDialog("Prenotazione non riuscita");
    }

    @Test
    public void tiburtinaTakesTomorrowButNoSundayOnSaturday() {
        RitiraActivity screen = pickup("1006", "33");
        assertEquals("Tiburtina", text(screen, R.id.txtNNeg));
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        // Series 33 allows booking from within two days, for example tomorrow.
        assertTrue(calendar.getMinDate() < System.currentTimeMillis() + 2 * 86400000L);
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(calendar.getDate());
        screen.findViewById(R.id.btnRitira).performClick();
        // Refusal is expected only when today is Saturday and the preselected day is a Sunday. On
        // any other pair of days, the confirmation dialog shows instead.
        boolean refused = todayIsSaturday() && chosen.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(refused, dialogText().contains("Non è possibile effettuare il ritiro"));
        assertEquals(!refused, dialogText().contains("Sei sicuro di voler prenotare"));
    }

    /** Subject and text of each mail that reached the SMTP stand-in for this address. */
    private static String inbox(String address) throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        // The address serves as both user name and password for the mailbox.
        store.connect("localhost", 3143, address, address);
        Folder folder = store.getFolder("INBOX");
        folder.open(Folder.READ_ONLY);
        StringBuilder all = new StringBuilder();
        // Each message is reduced to subject and trimmed text, one line per mail.
        for (Message message : folder.getMessages()) {
            all.append(message.getSubject()).append('|').append(message.getContent().toString().trim()).append('\n');
        }
        store.close();
        return all.toString();
    }
}
