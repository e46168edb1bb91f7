/*
 * Lets the current Parse user edit their nome and cognome fields. onCreate fills two edit fields
 * from the user and sets up the toolbar with an up button. Pressing save opens a confirmation
 * dialog, and only its positive choice writes the fields back to the user, starts a background
 * save and moves on to InfoActivity.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

public class ChangeInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        ParseUser user = ParseUser.getCurrentUser();
        EditText edtName = (EditText) findViewById(R.id.edtName);
        EditText edtCogn = (EditText) findViewById(R.id.edtCogn);
        Button btnSave = (Button) findViewById(R.id.btnSave);
        edtName.setText(user.getString("nome"));
        edtCogn.setText(user.getString("cognome"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChangeInfoActivity.this.alertDisplayer("Attenzione!", "Sei sicuro di voler modificare i tuoi dati?");
            }
        });
    }

    /**
     * Looks the two fields up again by id; they are final so the dialog's listener can read their
     * text when the user answers, not when the dialog is built.
     */
    private void alertDisplayer(String title, String message) {
        final EditText edtName = (EditText) findViewById(R.id.edtName);
        final EditText edtCogn = (EditText) findViewById(R.id.edtCogn);
        final ParseUser user = ParseUser.getCurrentUser();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choosing No only dismisses the dialog; nothing is written to the user.
        builder.setTitle(title).setMessage(message).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // An empty field leaves the stored value unchanged, so clearing a field never
                // blanks that value.
                if (!edtName.getText().toString().equals("")) {
                    user.put("nome", edtName.getText().toString());
                }
                if (!edtCogn.getText().toString().equals("")) {
                    user.put("cognome", edtCogn.getText().toString());
                }
                // saveInBackground returns without waiting, so InfoActivity may open before the
                // new values have been saved.
                user.saveInBackground();
                Intent intent = new Intent(ChangeInfoActivity.this, InfoActivity.class);
                // InfoActivity starts as the only activity, so Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ChangeInfoActivity.this.startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
