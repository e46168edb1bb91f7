/*
 * Lets the signed-in customer choose a pickup date for one order and book it. onCreate reads the
 * order number and a store series code from the intent extras, limits the calendar's selectable
 * range, and looks up the matching store in the Parse "Stores" class to show its name, address and
 * pickup hours. The button checks a Saturday/Sunday rule for series "33", then asks for
 * confirmation, which runs BookPickup. BookPickup writes the date into the ERP order row through
 * ConnectionClass and, only when a row changed, emails the store and the customer and offers a
 * return to OrdersActivity. The fields selectedDate, ser, nOrd and card are shared between the UI
 * callbacks and that task.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RitiraActivity extends AppCompatActivity {
    /**
     * Read once when the activity object is constructed, so a Parse user must already be signed
     * in; card is the customer's card code used to match the order row.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    String card = (String) currentUser.get("nCard");
    /**
     * mail starts empty, so a series code with no case in onPostExecute leaves the store recipient
     * as an empty string.
     */
    String nOrd, ser, mail="" , mailObj, mailText, neg, cliMail;
    TextView name, address, orari;
    CalendarView calendarView;
    /**
     * Text date written unchanged into both the database row and the emails; it is also parsed
     * back to find the weekday.
     */
    String selectedDate;
    ConnectionClass connectionClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ritira);
        cliMail = (String) currentUser.get("email");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // Both extras are required: ser drives the date range, the store lookup and the mail
        // recipient, and nOrd identifies the order to update.
        nOrd = bundle.getString("nOrd");
        ser = bundle.getString("serie");
        connectionClass = new ConnectionClass();
        name = (TextView)findViewById(R.id.txtNNeg);
        address = (TextView)findViewById(R.id.txtINeg);
        orari = (TextView)findViewById(R.id.txtONeg);
        Button btnRit = (Button)findViewById(R.id.btnRitira);
        calendarView = (CalendarView) findViewById(R.id.calendarView);

        // minDate only supplies today's year, month and day; maxDate is reused for both bounds,
        // first the earliest and then the latest pickup day, keeping the current time of day.
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();

        int year = minDate.get(minDate.YEAR);
        int month = minDate.get(minDate.MONTH);
        int day = minDate.get(minDate.DAY_OF_MONTH);
        maxDate.set(maxDate.MONTH, month);
        // Series "33" can pick up from tomorrow, every other store from a week out; the lenient
        // Calendar rolls overflow into the next month, so day 28 of a 30-day month plus 7 becomes
        // the 5th of the following month.
        if(ser.equals("33")) {
            maxDate.set(maxDate.DAY_OF_MONTH, day + 1);
        }else{maxDate.set(maxDate.DAY_OF_MONTH, day + 7);}

        maxDate.set(maxDate.YEAR, year);
        calendarView.setMinDate(maxDate.getTimeInMillis());

        // Latest pickup is the same day one month ahead; for December, month 12 rolls over to
        // January of the next year.
        maxDate.set(maxDate.MONTH, month+1);
        maxDate.set(maxDate.DAY_OF_MONTH, day);
        maxDate.set(maxDate.YEAR, year);
        calendarView.setMaxDate(maxDate.getTimeInMillis());

        // Maps the series code to the store name used as the Parse lookup key; a code with no case
        // leaves the store labels unchanged.
        switch(ser){
            case "3":
                findNeg("Pirri");
                break;
            case "4":
                findNeg("Olbia");
                break;
            case "5":
                findNeg("Cagliari");
                break;
            case "6":
                findNeg("Nuoro");
                break;
            case "7":
                findNeg("Carbonia");
                break;
            case "8":
                findNeg("Tortolì");
                break;
            case "9":
                findNeg("Sassari");
                break;
            case "10":
                findNeg("Oristano");
                break;
            case "20":
                findNeg("Sestu");
                break;
            case "31":
                findNeg("Capena");
                break;
            case "32":
                findNeg("Ostiense");
                break;
            case "33":
                findNeg("Tiburtina");
                break;
        }

        // Starts selectedDate from the calendar's current date in zero-padded dd/MM/yyyy form, so
        // pressing the button without touching the calendar still books a date.
        Date dateRepresentation = new Date(calendarView.getDate());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        selectedDate = dateFormat.format(dateRepresentation);


        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based, hence +1; day and month are not zero-padded
                // here, which dd/MM/yyyy still parses because parsing accepts fewer digits.
                selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
            }
        });

        btnRit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                String dayOfTheWeek = "";
                try {
                    // If parsing fails, dayOfTheWeek stays empty, the Sunday check below is false
                    // and the confirmation dialog is shown anyway.
                    date = simpledateformat.parse(selectedDate);
                    // English day names, compared against "Sunday" below
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    dayOfTheWeek = sdf.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                int todayDay = calendar.get(calendar.DAY_OF_WEEK);
                // Store "33" does not accept a Sunday pickup booked on a Saturday; every other
                // case goes on to the confirmation dialog.
                if(todayDay == Calendar.SATURDAY && dayOfTheWeek.equals("Sunday") && ser.equals("33")){
                    alertNotToday("Errore!", "Non è possibile effettuare il ritiro del tuo ordine in questa data, seleziona un'altra data");
                }else {
                    alertRit("Attenzione!", "Sei sicuro di voler prenotare il ritiro per la data selezionata?");
                }
            }
        });
    }

    /**
     * Fetches the first Stores record whose Name equals n and fills the three labels; the callback
     * runs after onCreate returns, so the labels are empty until it arrives.
     */
    private void findNeg (String n){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Stores");
        query.whereEqualTo("Name",n);
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                if (e == null){
                    ParseObject store = objects.get(0);
                    name.setText((String) store.get("Name"));
                    address.setText((String) store.get("Indirizzo"));
                    Calendar calendar = Calendar.getInstance();
                    int todayDay = calendar.get(calendar.DAY_OF_WEEK);
                    // Same Saturday rule as the booking button: store "33" shows fixed
                    // Monday–Saturday hours instead of the stored "Ritiro" text.
                    if(todayDay == Calendar.SATURDAY && ser.equals("33")){
                        orari.setText("Lunedì-Sabato 9:00-20:00");
                    }else {
                        orari.setText((String) store.get("Ritiro"));
                    }
                }else{
                    Log.d("store", "Errore");
                }
            }
        });
    }

    /**
     * One-button dialog that only closes itself; also reused by BookPickup to report a failed
     * booking.
     */
    private void alertNotToday (String t, String d){
        AlertDialog alertDialog = new AlertDialog.Builder(RitiraActivity.this).create();
        alertDialog.setTitle(t);
        alertDialog.setMessage(d);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * "Si" starts the booking; a new BookPickup is created each time because an AsyncTask instance
     * can be executed only once.
     */
    private void alertRit (String t, String d){
        AlertDialog alertDialog = new AlertDialog.Builder(RitiraActivity.this).create();
        alertDialog.setTitle(t);
        alertDialog.setMessage(d);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BookPickup bookPickup = new BookPickup();
                        // The argument is ignored; doInBackground reads selectedDate, card and
                        // nOrd from the activity fields.
                        bookPickup.execute("");
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * doInBackground runs the SQL update off the main thread and sets isSuccess; onPostExecute
     * then runs on the main thread and decides whether to mail and confirm.
     */
    public class BookPickup extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;
        ResultSet res;

        @Override
        protected void onPostExecute(String r) {
            // No mail and no success when the ERP could not be reached or no open order matched.
            if (!isSuccess) {
                alertNotToday("Errore!", "Prenotazione non riuscita");
                return;
            }
            // The series code selects the store's mailbox that receives the pickup request.
            switch (ser) {
                case "3":
                    mail = "store.pirri@shop.example";
                    break;
                case "4":
                    mail = "store.olbia@shop.example";
                    break;
                case "5":
                    mail = "store.marconi@shop.example";
                    break;
                case "6":
                    mail = "store.nuoro@shop.example";
                    break;
                case "7":
                    mail = "store.carbonia@shop.example";
                    break;
                case "8":
                    mail = "store.tortoli@shop.example";
                    break;
                case "9":
                    mail = "store.sassari@shop.example";
                    break;
                case "10":
                    mail = "store.oristano@shop.example";
                    break;
                case "20":
                    mail = "store.sestu@shop.example";
                    break;
                case "31":
                    mail = "store.capena@shop.example";
                    break;
                case "32":
                    mail = "store.ostiense@shop.example";
                    break;
                case "33":
                    mail = "store.tiburtina@shop.example";
                    break;
            }
            mailObj = "Richiesta di ritiro OX "+nOrd;
            mailText = "Il cliente richiede il ritiro dell'ordine N. " + nOrd + " in data " + selectedDate;

            // Store and customer receive the same subject and text.
            String[] to = {mail,cliMail};
            try{
                // Any exception from sending is only printed, so the success dialog below still
                // appears when the mail fails.
                sendEmail(to, "prenotazione.ritiro@shop.example", mailObj, mailText, "prenotazione.ritiro@shop.example", "YOUR_MAIL_PASSWORD");
            }catch(Exception e){
                e.printStackTrace();
            }

            alertDoneRit("Attenzione!", "Prenotazione effettuata con successo per il giorno "+selectedDate+" ");
        }

        /**
         * OK opens OrdersActivity, so a confirmed booking always leads the user back to the orders
         * screen.
         */
        private void alertDoneRit (String t, String d){
            AlertDialog alertDialog = new AlertDialog.Builder(RitiraActivity.this).create();
            alertDialog.setTitle(t);
            alertDialog.setMessage(d);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RitiraActivity.this, OrdersActivity.class);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        }

        /**
         * Copies the arguments into a GMailSender, putting fixed placeholder words in place of any
         * null or empty value; the sender address is set only together with a non-empty user. The
         * boolean from send() is returned but onPostExecute ignores it.
         */
        public boolean sendEmail(String[] to, String fro, String obj, String text, String u, String psw) throws Exception {
            GMailSender sender = new GMailSender();
            if (u != null && u.length() > 0) {
                sender.setUser(u);
                sender.setFrom(fro);
            }else{
                sender.setUser("User");
                sender.setFrom("From");
            }

            if (psw != null && psw.length() > 0) {
                sender.setPassword(psw);
            }else{
                sender.setPassword("Password");
            }

            if (obj != null && obj.length() > 0) {
                sender.setSubject(obj);
            }else{
                sender.setSubject("Subject");
            }

            if (text != null && text.length() > 0) {
                sender.setBody(text);
            }else{
                sender.setBody("Message");
            }

            sender.setTo(to);

            return sender.send();
        }

        /**
         * Only an open order is updated: the row must belong to the card's customer, match the
         * order number, have an identifier starting with "ox" and an empty descrizionePorto.
         * Booking the same order twice therefore updates 0 rows the second time and isSuccess
         * becomes false.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = connectionClass.CONN();
                // No connection leaves isSuccess false, so onPostExecute shows the failure dialog.
                if (con == null) {
                    message = "Errore di connessione con il server";
                } else {
                    String query = "UPDATE DocumentoCommerciale SET descrizionePorto = ? FROM DocumentoCommerciale join Tessera on (DocumentoCommerciale.idCliente = Tessera.idCliente) where identificatore like \'ox%\' and codice = ? and numero = ? and descrizionePorto = ''";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, selectedDate);
                    stmt.setString(2, card);
                    stmt.setString(3, nOrd);
                    // Success means at least one row changed; zero matched rows counts as failure.
                    isSuccess = stmt.executeUpdate() > 0;
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                message = "Errore";
            }
            return message;
        }
    }

}
