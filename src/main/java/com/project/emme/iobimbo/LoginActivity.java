/*
 * Login screen for Parse users. onCreate warns when there is no network and forwards straight to
 * HomeActivity when a Parse session already exists. The sign-in button logs in through Parse and
 * lets through only users whose "emailVerified" flag is set, storing their email in the "login"
 * preferences. Any other result ends the session and shows an alert. The guest button opens
 * HomeActivity without logging in. A password reset runs clickRes, then the alertReset
 * confirmation, then resetPass, and alertMail reports the outcome.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class LoginActivity extends AppCompatActivity {

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        final TextView txReg = (TextView) findViewById(R.id.txreg);
        TextView txRes = (TextView) findViewById(R.id.txres);
        // Html.fromHtml renders the <u> tags, so the links appear underlined.
        String s = "Non hai un account? <u>Registrati</u>";
        txReg.setText(Html.fromHtml(s));
        txRes.setText(Html.fromHtml("<u>Password dimenticata?</u>"));
        Button btnsign = (Button) findViewById(R.id.btnsign);

        // Private preferences file "login"; the "email" key is written only after a successful,
        // verified login.
        sp = getSharedPreferences("login", MODE_PRIVATE);
        final String emailSalvata = sp.getString("email", "");

        // show() returns at once, so onCreate goes on to the session check below while this alert
        // is up.
        if (!isInternetAvailable()) {
            noConnection("Attenzione!", "Verifica la tua connessione internet e riprova", true);
        }

        if (ParseUser.getCurrentUser() != null) {
            final ParseUser currUser = ParseUser.getCurrentUser();
            // fetch() is the blocking form and runs here on the main thread. A ParseException is
            // swallowed, and the jump to HomeActivity happens whether or not the refresh worked.
            currUser.saveInBackground();
            try {
                currUser.fetch();
            } catch (ParseException e1) {
                e1.getMessage();
            }

            Intent startIntent = new Intent(this, HomeActivity.class);
            // Clearing the task removes the login screen from the back stack.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startIntent);
        }


        btnsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText email = (EditText) findViewById(R.id.emailsign);
                final EditText password = (EditText) findViewById(R.id.passsign);
                // The Bundle only carries the two typed strings into the login call.
                final Bundle credential = new Bundle();
                final String mail = email.getText().toString();
                credential.putString("email", email.getText().toString());
                credential.putString("password", password.getText().toString());

                password.setError(null);
                ParseUser.logInInBackground(credential.getString("email"), credential.getString("password"), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        // A null user means the login failed; the ParseException e is not
                        // inspected, so every failure gets the same message.
                        if (user != null) {
                            boolean emailVerified = user.getBoolean("emailVerified");
                            if (emailVerified) {
                                sp.edit().putString("email", mail).apply();
                                ParseUser currUser = ParseUser.getCurrentUser();
                                currUser.saveInBackground();
                                Intent startIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(startIntent);
                            } else {
                                // Logging out keeps an unverified account from staying the current
                                // user, which would otherwise let the session check in onCreate
                                // forward it to HomeActivity.
                                ParseUser.logOut();
                                // Passing true makes OK only close the alert; see alertDisplayer.
                                alertDisplayer("Accesso negato", "Prima di accedere verifica la tua email", true);
                            }
                        } else {
                            ParseUser.logOut();
                            String messaggio = " E-mail o password errate, riprova per favore";
                            alertDisplayer("Accesso negato", messaggio, true);
                        }
                    }
                });


            }
        });

        Button btnguest = (Button) findViewById(R.id.btnguest);
        btnguest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No task flags are set, so pressing back from HomeActivity returns to this
                // screen.
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

    }

    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * clickReg and clickRes are public and take a View, the signature Android requires for onClick
     * handlers declared in a layout.
     */
    public void clickReg(View view) {
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
    }

    public void clickRes(View view) {

        final EditText email = (EditText) findViewById(R.id.emailsign);
        // Only checks that the field is non-empty; the address is not validated before the reset
        // is requested.
        if (!email.getText().toString().equals("")) {
            alertReset("Reset password", "Vuoi veramente resettare la password?");
        } else {
            alertMail("Errore", "Inserisci l'e-mail per cui vuoi richiedere il reset");

        }
    }

    public void closeApp() {

        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    /**
     * With chiudiApp true, OK ends the process through closeApp; with false it only dismisses the
     * alert.
     */
    private void noConnection(String title,String messaggio, final boolean chiudiApp){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(messaggio);
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (chiudiApp) {
                    closeApp();
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }


    private void alertDisplayer(String title,String messaggio, final boolean chiudiApp){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(messaggio);
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The flag works the other way from noConnection: HomeActivity opens only when
                // chiudiApp is false, and every call in this class passes true.
                if (!chiudiApp) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    private void alertReset(String title,String messaggio){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(messaggio);
        adb.setNegativeButton("No", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.setPositiveButton("Si", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                resetPass();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    private void resetPass() {
        final EditText email = (EditText) findViewById(R.id.emailsign);
        // The address is read from the field again when the reset runs, after the user confirms in
        // alertReset.
        ParseUser.requestPasswordResetInBackground(email.getText().toString(),
                new RequestPasswordResetCallback() {
                    public void done(ParseException e) {
                        // A null exception means Parse accepted the request; any failure shows the
                        // same generic message.
                        if (e == null) {
                            alertMail("Password resettata", "Controlla la tua casella di posta!");

                        } else {
                            alertMail("Errore", "Non è stato possibile resettare la password");
                        }
                    }
                });
    }

    private void alertMail(String title,String messaggio){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(messaggio);
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

}
