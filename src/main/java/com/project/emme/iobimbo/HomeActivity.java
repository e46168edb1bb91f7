/*
 * Main menu screen: it counts Promo objects in the background and wires each menu button to a
 * screen, sending guests to login for the screens that need a user. The count, kept in nPromo, is
 * copied into each launched intent at click time, so a click made before the count arrives passes
 * 0.
 */
package com.project.emme.iobimbo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Main menu, reached after login or as a guest.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * This stays 0 until the count callback succeeds, and it also stays 0 when the count fails.
     */
    int nPromo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // PromoActivity has one page per Promo object, 14 at most.
        ParseQuery.getQuery("Promo").countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    // The count is capped at 14: with 20 Promo objects the value is 14, and with 9
                    // it is 9.
                    nPromo = Math.min(count, 14);
                }
            }
        });

        open(R.id.btnCard, IoCard.class, true);
        open(R.id.btnLists, ListBornActivity.class, true);
        open(R.id.btnOrders, OrdersActivity.class, true);
        open(R.id.btnInfo, InfoActivity.class, true);
        open(R.id.btnPromo, PromoActivity.class, false);
        open(R.id.btnShop, Shop.class, false);
        open(R.id.btnSegnala, SegnalaActivity.class, false);
    }

    // A screen that reads the current user sends a guest to LoginActivity instead.
    private void open(int button, final Class<?> screen, final boolean needsUser) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, screen);
                // The user is checked on each click rather than once, so someone who logs in later
                // and comes back here reaches the screen itself.
                if (needsUser && ParseUser.getCurrentUser() == null) {
                    intent = new Intent(HomeActivity.this, LoginActivity.class);
                }
                // The extra is also added when the intent has been swapped for LoginActivity.
                intent.putExtra("nPromo", nPromo);
                startActivity(intent);
            }
        });
    }
}
