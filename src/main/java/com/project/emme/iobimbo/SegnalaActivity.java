/*
 * Collects a free-text report from the user and hands it to an installed email app. The button
 * rejects empty text, otherwise stores the text in the email field and asks for confirmation; "Si"
 * opens an ACTION_SEND chooser addressed to the shop's info mailbox with that text as body. The
 * text box is cleared after every press. Two sendEmail methods build a GMailSender directly;
 * neither is called from the flow above.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

public class SegnalaActivity extends AppCompatActivity {

    /**
     * Carries the report text from the button press to the confirmation dialog, since the input
     * box is cleared before the dialog is answered.
     */
    String email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segnala);
        EditText mail = (EditText) findViewById(R.id.txmail);
        mail.setSelection(0);
        Button btn = (Button)findViewById(R.id.btnsend);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText mail = (EditText)findViewById(R.id.txmail);
                // An empty body only shows a warning; no dialog to send is opened.
                if(mail.getText().toString().equals("")){
                    alertDisplayer("Attenzione","Inserisci il corpo dell'email per inviare una segnalazione");
                }else {
                    email = mail.getText().toString();
                    alertSend("Attenzione", "Vuoi veramente inviare questa segnalazione?");
                }
                // Runs in both branches; the text survives only in the email field.
                mail.setText("");
            };
        });
    }

    /**
     * Fills a GMailSender from the arguments, substituting fixed placeholder words for any null or
     * empty value, and returns the result of send().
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

    private void alertSend (String t, String d){
        AlertDialog alertDialog = new AlertDialog.Builder(SegnalaActivity.this).create();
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
                        Intent i = new Intent(Intent.ACTION_SEND);
                        // message/rfc822 limits the chooser to apps that handle email.
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@shop.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Segnalazione da app");
                        i.putExtra(Intent.EXTRA_TEXT, email);
                        try {
                            startActivity(Intent.createChooser(i, "Invio mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(SegnalaActivity.this, "Non ci sono client mail installati, riprova.", Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    private void alertDisplayer (String t, String d){
        AlertDialog alertDialog = new AlertDialog.Builder(SegnalaActivity.this).create();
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
     * Creates a GMailSender with a fixed account on a new thread and logs any exception thrown
     * while constructing it; mail and mess are read but not used.
     */
    protected void sendEmail() {
        ParseUser currentUser =ParseUser.getCurrentUser();
        String mail = currentUser.getEmail();
        EditText mess = (EditText) findViewById(R.id.txmail);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GMailSender sender = new GMailSender("app.sender@mail.example", "YOUR_MAIL_PASSWORD");
                } catch (Exception e) {
                    Log.e("SendMail", e.getMessage(), e);
                }
            }
        });
        thread.start();
    }
}
