/*
 * Collects registration details from the form and creates a Parse user account when the register
 * button is pressed. The click handler copies every field into the activity's fields and rejects
 * mismatched passwords. It then checks an optional card number against the Tessera table through
 * findCard before building the user. Sign-up runs in the background, and its callback reports the
 * result through alertDisplayer, which moves to the login screen only on success. findCard depends
 * on connectionClass and ncard being set by the click handler first.
 */
package com.project.emme.iobimbo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

public class SignUpActivity extends AppCompatActivity {
    /**
     * Form values copied by the click handler; ncard is also the query parameter in findCard, so
     * it must be set before that call.
     */
    String name; String surname; String ncard;
    /**
     * attempts counts findCard calls over the whole life of the activity and is never reset, which
     * limits retries; toggle only flips between 0 and 1 during retries.
     */
    int attempts = 0; int toggle = 0; String pass; String ripass;
    ConnectionClass connectionClass;
    /**
     * Holds email and password between reading the form and building the user; the email fills
     * both the username and the email of the account.
     */
    Bundle bundle = new Bundle();
    EditText emailReg;
    EditText nameReg, cognReg, cardReg;
    TextInputEditText ripassReg, passReg;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_sign_up);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Button btnReg = findViewById(R.id.btnreg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ConnectionClass per click; findCard reads this field, so it must be
                // assigned before the card check below.
                connectionClass = new ConnectionClass();
                passReg = (TextInputEditText) findViewById(R.id.passreg1);
                ripassReg = findViewById(R.id.txripass1);
                emailReg = (EditText) findViewById(R.id.emailreg);
                nameReg = (EditText) findViewById(R.id.namereg);
                cognReg = (EditText) findViewById(R.id.cognreg);
                cardReg = (EditText) findViewById(R.id.inscard);
                name = nameReg.getText().toString();
                surname = cognReg.getText().toString();
                ncard = cardReg.getText().toString();
                ripass = ripassReg.getText().toString();
                pass = passReg.getText().toString();
                bundle.putString("email", emailReg.getText().toString());
                bundle.putString("password", passReg.getText().toString());
                // The password match is checked first, so a mismatch is reported even when the
                // card number is also invalid.
                if (!pass.equals(ripass)) {
                        alertDisplayer("Errore creazione account fallita!",
                                "Le password non coincidono",
                                true);                } else {
                    // An empty card number is accepted without any query; a non-empty one needs
                    // exactly 13 characters, and by short-circuit evaluation findCard runs only
                    // then, so "12345" is rejected without touching the database.
                    if (ncard.length() != 0 && (ncard.length() != 13 || !findCard())) {
                        alertDisplayer("Errore creazione account fallita!",
                                "Numero card non valido",
                                true);
                    } else {
                        try {
                            ripassReg.setError(null);
                            emailReg.setError(null);
                            passReg.setError(null);
                            nameReg.setError(null);
                            cognReg.setError(null);

                            Date theDay = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(theDay);
                            // Promo expiry is seven days after sign-up; Calendar carries the
                            // overflow into the next month, so day 28 of a 30-day month becomes
                            // day 5 of the following one.
                            c.add(Calendar.DAY_OF_MONTH, 7);
                            Date newDate = c.getTime();

                            // New accounts start with a 0,0 location, zero points and both coupon
                            // flags cleared.
                            ParseGeoPoint point = new ParseGeoPoint(0.0, 0.0);

                            ParseUser user = new ParseUser();
                            user.put("scadenzaPromo", newDate);
                            user.setUsername(bundle.getString("email"));
                            user.setPassword(bundle.getString("password"));
                            user.setEmail(bundle.getString("email"));
                            user.put("Location", point);
                            user.put("usedCoupon", false);
                            user.put("createdCoupon", false);
                            user.put("nome", name);
                            user.put("cognome", surname);
                            user.put("nCard", ncard);
                            user.put("saldoPnt", 0);
                            user.put("server", 0);

                            // Sign-up is asynchronous: server errors arrive later as e in the
                            // callback, while the catch below only sees exceptions raised while
                            // the user object is built.
                            user.signUpInBackground(new SignUpCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        // Parse logs in the new user on a successful sign-up, so
                                        // it is logged out here, and the user must verify the
                                        // e-mail and then log in separately.
                                        ParseUser.logOut();
                                        alertDisplayer("Account creato con successo!",
                                                "Per favore verifica la tua e-mail prima del login",
                                                false);
                                    } else {
                                        ParseUser.logOut();
                                        alertDisplayer("Errore creazione account fallita!",
                                                "L'account non puo' essere creato :" + e.getMessage(),
                                                true);
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Returns true when a Tessera row with codice equal to ncard exists, and false when the
     * connection is null, the query throws, or no row is found after retries. On a miss it calls
     * itself while attempts is at most 2, so the first check in an activity makes three queries
     * (attempts 1, 2, 3) before returning false. Since attempts is never reset, a later click
     * makes only one query.
     */
    public boolean findCard() {
        boolean status = true;
        attempts++;
        try {
            Connection con = connectionClass.CONN();
            if (con == null) {
                status = false;
            } else {
                String query = "SELECT * FROM Tessera where codice = ?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, ncard);
                ResultSet rs = stmt.executeQuery();
                if(!rs.next()) {
                    status = false;
                    if (attempts <= 2) // prova massimo per due volte
                        if (toggle == 0) {
                            toggle = 1;
                            status = findCard();
                        } else {
                            toggle = 0;
                            status = findCard();
                        }
                }
                // Closed only after any recursive calls return; each of those opens and closes its
                // own connection.
                con.close();
            }
        } catch (Exception ex)
        {
            status = false;
        }
        return status;
    }
    /**
     * Shows a one-button dialog; error set to false marks success, and pressing OK then opens
     * LoginActivity.
     */
    private void alertDisplayer(String title,String message, final boolean error){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if(!error) {
                            Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the existing task, so going
                            // back from the login screen cannot return to this sign-up screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
        AlertDialog ok=builder.create();
        ok.show();
    }
}
