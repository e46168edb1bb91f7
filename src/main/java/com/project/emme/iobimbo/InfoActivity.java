/*
 * Profile screen: it fills four text fields from the Parse user cached on the device and opens the
 * edit screen on request. It reads the current user without a null check, so it relies on being
 * opened only with a logged-in user, which HomeActivity's guest routing provides.
 */
package com.project.emme.iobimbo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;

/**
 * Shows the current user's name, surname, email and card, and leads to ChangeInfoActivity.
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The values come from the local user object as it stands, so the fields show what was
        // last saved or loaded into it.
        ParseUser user = ParseUser.getCurrentUser();
        ((TextView) findViewById(R.id.txtNome)).setText(user.getString("nome"));
        ((TextView) findViewById(R.id.txtCognome)).setText(user.getString("cognome"));
        ((TextView) findViewById(R.id.txtEmail)).setText(user.getEmail());
        ((TextView) findViewById(R.id.txtCard)).setText(user.getString("nCard"));

        Button btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As AccountTest shows, the edit screen returns by starting a new InfoActivity,
                // which then reads the updated user.
                startActivity(new Intent(InfoActivity.this, ChangeInfoActivity.class));
            }
        });
    }
}
