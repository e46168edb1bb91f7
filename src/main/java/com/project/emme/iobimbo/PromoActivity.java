/*
 * Hosts a swipeable gallery of promo pages: a ViewPager whose pages are PromoN fragments, one per
 * position, sized by the nPromo extra of the intent that started this activity. onCreate sets up
 * the toolbar with an up button, then checks connectivity. When offline it shows a dialog whose OK
 * sends the user to HomeActivity in a fresh task. The pager is built either way. The adapter reads
 * nPromo from the intent again each time it builds a page or reports its count, and passes it to
 * every fragment so each can show its own label such as 4/9.
 */
package com.project.emme.iobimbo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PromoActivity extends AppCompatActivity {

    /**
     * Created in onCreate and bound to mViewPager; it holds no copy of nPromo and rereads it from
     * the intent on every call.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo2);


        // Setto la Toolbar
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        // Hides the action bar's default title text, so only what the toolbar layout itself shows
        // appears there.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = (TextView) topToolBar.findViewById(R.id.toolbar_title);

        // Imposta la comparsa del tasto BACK
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Together with the line above, this shows the up arrow at the toolbar's start.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Controllo che ci sia la connessione

        // Se non c'è connessione mostro alert
        if(!isInternetAvailable()){
            // The dialog does not stop onCreate, so the pager below is still built and shown
            // behind it.
            noConnection("Attenzione!", "Verifica la tua connessione internet e riprova", true);
        }

        // Create the adapter that will return a fragment for each promo.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.cont);
        mViewPager.setAdapter(mSectionsPagerAdapter);

    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
     * only the first time a position is needed, not on every swipe.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps each position to the matching class, one higher than the position: position 0 gives
         * Promo1, position 3 gives Promo4, and position 13 gives Promo14. Each page gets its own
         * new Bundle holding nPromo.
         */
        @Override
        public Fragment getItem(int position) {

            // Passo il numero totale di promo a ogni fragment
            Intent intent = getIntent();
            // getExtras returns null when the starting intent carried no extras, so whoever starts
            // this activity must put nPromo on the intent.
            Bundle extras = intent.getExtras();

            Bundle args = new Bundle();
            args.putInt("nPromo",extras.getInt("nPromo"));

            switch (position) {


                case 0:
                    Promo1 promo1 = new Promo1();
                    promo1.setArguments(args);
                    return promo1;

                case 1:
                    Promo2 promo2 = new Promo2();
                    promo2.setArguments(args);
                    return promo2;

                case 2:
                    Promo3 promo3 = new Promo3();
                    promo3.setArguments(args);
                    return promo3;

                case 3:
                    Promo4 promo4 = new Promo4();
                    promo4.setArguments(args);
                    return promo4;

                case 4:
                    Promo5 promo5 = new Promo5();
                    promo5.setArguments(args);
                    return promo5;

                case 5:
                    Promo6 promo6 = new Promo6();
                    promo6.setArguments(args);
                    return promo6;

                case 6:
                    Promo7 promo7 = new Promo7();
                    promo7.setArguments(args);
                    return promo7;

                case 7:
                    Promo8 promo8 = new Promo8();
                    promo8.setArguments(args);
                    return promo8;

                case 8:
                    Promo9 promo9 = new Promo9();
                    promo9.setArguments(args);
                    return promo9;

                case 9:
                    Promo10 promo10 = new Promo10();
                    promo10.setArguments(args);
                    return promo10;

                case 10:
                    Promo11 promo11 = new Promo11();
                    promo11.setArguments(args);
                    return promo11;

                case 11:
                    Promo12 promo12 = new Promo12();
                    promo12.setArguments(args);
                    return promo12;

                case 12:
                    Promo13 promo13 = new Promo13();
                    promo13.setArguments(args);
                    return promo13;

                case 13:
                    Promo14 promo14 = new Promo14();
                    promo14.setArguments(args);
                    return promo14;


            }
            // Reached only for positions outside 0 to 13, which the switch does not list.
            return null;
        }

        @Override
        public int getCount() {
            // Righe per contare quante widgets andare a generare

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // The number of pages equals nPromo. For example, nPromo 9 gives positions 0 to 8, and
            // the last page is Promo9.
            return extras.getInt("nPromo");
        }
    }

    // Check per la connessione
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the && stops before
        // isConnected is called on null.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    // Connessione assente
    private void noConnection(String titolo, String messaggio, final boolean backToHome){

        new AlertDialog.Builder(this)
                .setTitle(titolo)
                .setMessage(messaggio)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        if (backToHome) {
                            // Torna alla home
                            Intent intent = new Intent(PromoActivity.this, HomeActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the current task before
                            // HomeActivity starts, so this activity is removed and Back cannot
                            // return to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                }).create().show();
    }
}
