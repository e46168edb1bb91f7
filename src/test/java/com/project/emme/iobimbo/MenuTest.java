/*
 * Robolectric tests that drive the app's menu screens and check which screen each action opens,
 * along with what the card, promo, report and shop screens show. The helper `opens` clicks a
 * button and reads back the intent that the shadow activity recorded, so each check sees only the
 * screen its own click started. Data such as the promo count and images loads in the background.
 * Tests therefore poll with `waitFor`, which idles the main looper between checks, before
 * asserting on it. Dialog buttons are pressed through `press`, and the looper is idled afterwards
 * so the result of the click is already recorded.
 */
package com.project.emme.iobimbo;

import static com.project.emme.iobimbo.StandIns.YES;
import static com.project.emme.iobimbo.StandIns.dialogText;
import static com.project.emme.iobimbo.StandIns.press;
import static com.project.emme.iobimbo.StandIns.waitFor;
import static com.project.emme.iobimbo.StandIns.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Reader;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the class name of the next started activity. `getNextStartedActivity` consumes the
     * recorded intent, so repeated calls on one screen each see their own click. If a click starts
     * nothing, the call returns null and `getComponent` throws, which fails the test.
     */
    private static String opens(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensEveryScreenAndCountsPromos() throws Exception {
        // A signed-in user makes the card, lists, orders and info buttons open their own screens
        // rather than the login screen that the guest test expects.
        ParseUser.logIn("mario.rossi@example.com", "Password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(IoCard.class.getName(), opens(home, R.id.btnCard));
        assertEquals(ListBornActivity.class.getName(), opens(home, R.id.btnLists));
        assertEquals(OrdersActivity.class.getName(), opens(home, R.id.btnOrders));
        assertEquals(InfoActivity.class.getName(), opens(home, R.id.btnInfo));
        assertEquals(Shop.class.getName(), opens(home, R.id.btnShop));
        assertEquals(SegnalaActivity.class.getName(), opens(home, R.id.btnSegnala));
        // `nPromo` is filled by background work. The promo click is only checked once it holds a
        // count, because that count is what the intent must carry.
        waitFor("the promo count", () -> home.nPromo > 0);
        home.findViewById(R.id.btnPromo).performClick();
        Intent promo = shadowOf(home).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
        // The data holds 14 promos, and the default of 0 would show that the extra was not passed
        // at all.
        assertEquals(14, promo.getIntExtra("nPromo", 0));
    }

    @Test
    public void guestIsSentToLoginForScreensOfTheUser() {
        // With nobody signed in, the four user buttons must redirect to `LoginActivity`.
        ParseUser.logOut();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int button : new int[] {R.id.btnCard, R.id.btnLists, R.id.btnOrders, R.id.btnInfo}) {
            assertEquals(LoginActivity.class.getName(), opens(home, button));
        }
        // Promo, shop and report stay open to guests, so only the four buttons in the loop are
        // gated on the user.
        assertEquals(PromoActivity.class.getName(), opens(home, R.id.btnPromo));
        assertEquals(Shop.class.getName(), opens(home, R.id.btnShop));
        assertEquals(SegnalaActivity.class.getName(), opens(home, R.id.btnSegnala));
    }

    @Test
    public void cardShowsBarcodeOfUsersNumberAfterFrontImage() throws Exception {
        ParseUser.logIn("mario.rossi@example.com", "Password1");
        IoCard card = Robolectric.buildActivity(IoCard.class).setup().get();
        ImageView barcode = card.findViewById(R.id.imgcard);
        assertEquals(View.VISIBLE, card.findViewById(R.id.frontcard).getVisibility());
        assertEquals(View.GONE, barcode.getVisibility());
        // The swap from front image to barcode is posted to the main looper with a delay.
        // Advancing the clock by two seconds runs it, and plain `idle()` would leave both views
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, card.findViewById(R.id.frontcard).getVisibility());
        assertEquals(View.VISIBLE, barcode.getVisibility());
        // The card number is shown as 13 digits, the length of an EAN-13 code, check digit
        // included.
        assertEquals("8000000000019", ((TextView) card.findViewById(R.id.txcard)).getText().toString());

        // The drawn bitmap is decoded with ZXing's EAN-13 reader, which proves the bars encode the
        // same number as the text and are not just any image.
        Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap bars = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("8000000000019", new EAN13Reader().decode(bars).getText());
    }

    @Test
    public void cardWithoutNetworkLeadsHome() throws Exception {
        ParseUser.logIn("mario.rossi@example.com", "Password1");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection when the card screen is set up.
        shadowOf(network).setActiveNetworkInfo(null);
        IoCard card = Robolectric.buildActivity(IoCard.class).setup().get();
        assertTrue(dialogText().contains("Verifica la tua connessione internet"));
        // Confirming the no-connection dialog must lead back to `HomeActivity`.
        press(YES);
        assertEquals(HomeActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoPagesShowCounterImageAndOfferLink() {
        // The count comes in as the same `nPromo` extra that the home screen sends, so no login or
        // fetch is needed for the pager to size itself.
        PromoActivity promos = Robolectric.buildActivity(PromoActivity.class,
                new Intent().putExtra("nPromo", 14)).setup().get();
        ViewPager pager = promos.findViewById(R.id.cont);
        // One page per promo: 14 pages for a count of 14.
        assertEquals(14, pager.getAdapter().getCount());
        // Each page labels itself as position plus one over the total, so the first page of 14
        // reads "1/14".
        assertEquals("1/14", ((TextView) promos.findViewById(R.id.txn1)).getText().toString());
        ImageView image = promos.findViewById(R.id.imgPromo1);
        // The tap handler and the image arrive separately from background loading, so each one is
        // awaited before the image is tapped.
        waitFor("the offer link of promo 1", image::hasOnClickListeners);
        waitFor("the image of promo 1", () -> image.getDrawable() != null);
        image.performClick();
        // Tapping asks for confirmation before leaving the app. Only pressing yes starts an
        // ACTION_VIEW intent for the offer's page.
        waitForDialog("Sei sicuro di voler proseguire sulla pagina dell'offerta?");
        press(YES);
        Intent offer = shadowOf(promos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://www.shop.example/offerta-1/", offer.getDataString());

        // Promo 3's Sito is "no": its image takes no tap.
        pager.setCurrentItem(2);
        // Idling lets the pager build the views of the third page, whose ids carry the page number
        // (`txn3`, `imgPromo3`).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/14", ((TextView) promos.findViewById(R.id.txn3)).getText().toString());
        ImageView third = promos.findViewById(R.id.imgPromo3);
        waitFor("the image of promo 3", () -> third.getDrawable() != null);
        assertFalse(third.hasOnClickListeners());
    }

    @Test
    public void promoScreenLeftBeforeItsFetchesReturnClosesQuietly() throws Exception {
        // The controller is kept, not just the activity, so the test can drive the activity
        // through its lifecycle.
        ActivityController<PromoActivity> promos = Robolectric.buildActivity(PromoActivity.class,
                new Intent().putExtra("nPromo", 14)).setup();
        ((ViewPager) promos.get().findViewById(R.id.cont)).setCurrentItem(5);
        promos.pause().stop().destroy(); // left before the promo objects of pages 5 to 7 arrive
        // The sleep lets the pending fetches finish after the activity is destroyed. The idle then
        // delivers their callbacks on the main looper, and the test passes as long as none of them
        // throws.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportNeedsTextThenOpensMailChooser() {
        SegnalaActivity report = Robolectric.buildActivity(SegnalaActivity.class).setup().get();
        // Sending with an empty body shows an error dialog instead of any intent.
        report.findViewById(R.id.btnsend).performClick();
        assertTrue(dialogText().contains("Inserisci il corpo dell'email per inviare una segnalazione"));
        press(YES);

        ((EditText) report.findViewById(R.id.txmail)).setText("La card non si apre");
        report.findViewById(R.id.btnsend).performClick();
        // Sending asks for confirmation first; the chooser is only started after yes.
        press(YES);
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, so the recipient,
        // subject and body are read from the inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Segnalazione da app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("La card non si apre", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With `checkActivities(true)`, `startActivity` throws when no activity resolves the
        // intent, which makes the app behave as if no mail client is installed and show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((EditText) report.findViewById(R.id.txmail)).setText("Ancora");
        report.findViewById(R.id.btnsend).performClick();
        press(YES);
        assertEquals("Non ci sono client mail installati, riprova.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopBrowsesInItsWebViewAndBackGoesBack() {
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        WebView web = shop.findViewById(R.id.webshop);
        assertEquals("https://www.eshop.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // `shouldOverrideUrlLoading` returns true and loads the link in the same WebView, so
        // browsing stays inside the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.eshop.example/passeggini"));
        assertEquals("http://www.eshop.example/passeggini", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        // With history available, back calls `goBack` once and the key is reported as handled.
        assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without history, the count stays at 1, so back does not call `goBack` again.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
