/*
 * Robolectric tests of the account flows, driven through the real screens: login, guest entry,
 * password reset, sign-up with card checks and email verification, and profile editing. They run
 * against the configured Parse server and ERP database and rely on accounts that already exist
 * there, including a verified user, an unverified one and one with a known card. Each test starts
 * logged out, acts by typing into fields and clicking, and uses the StandIns helpers to wait for
 * asynchronous results such as dialogs, started activities or server data.
 */
package com.project.emme.iobimbo;

import static com.project.emme.iobimbo.StandIns.YES;
import static com.project.emme.iobimbo.StandIns.dialogText;
import static com.project.emme.iobimbo.StandIns.parseMails;
import static com.project.emme.iobimbo.StandIns.press;
import static com.project.emme.iobimbo.StandIns.waitFor;
import static com.project.emme.iobimbo.StandIns.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void loggedOut() {
        // This clears any session left by an earlier test. LoginActivity goes straight to
        // HomeActivity when a session exists, as the first test shows.
        ParseUser.logOut();
    }

    static Intent waitForStart(Activity activity) {
        // The one-element array lets the polled lambda keep the intent it found.
        // getNextStartedActivity consumes the intent, so it must be stored at the moment it is
        // seen.
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Builds a fresh LoginActivity and submits the credentials. Login finishes asynchronously, so
     * callers wait for its result.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailsign, email);
        type(login, R.id.passsign, password);
        login.findViewById(R.id.btnsign).performClick();
        return login;
    }

    @Test
    public void verifiedUserLogsInAndKeepsEmail() {
        LoginActivity login = signIn("mario.rossi@example.com", "Password1");
        Intent home = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After a real login, CLEAR_TASK removes the login screen from the back stack, unlike the
        // guest path tested below.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("mario.rossi@example.com",
                login.getSharedPreferences("login", Activity.MODE_PRIVATE).getString("email", ""));
        // With the stored session, the next start goes on to HomeActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void unverifiedOrWrongCredentialsAreRefused() {
        // This account exists but has not verified its email, so login is refused and no session
        // is kept.
        signIn("luca.verdi@example.com", "Password3");
        waitForDialog("Prima di accedere verifica la tua email");
        assertTrue(dialogText().contains("Accesso negato"));
        assertNull(ParseUser.getCurrentUser());

        LoginActivity login = signIn("mario.rossi@example.com", "wrong");
        waitForDialog("E-mail o password errate");
        // With a wrong password only a dialog appears, and no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestEntersHomeWithLoginBehind() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnguest).performClick();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Guest entry keeps LoginActivity behind HomeActivity: the intent has no CLEAR_TASK flag
        // and the login screen is not finishing.
        assertEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordResetNeedsEmailThenSendsMail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the email field empty, the reset is refused with an error dialog.
        login.findViewById(R.id.txres).performClick();
        waitForDialog("Inserisci l'e-mail");
        assertTrue(dialogText().contains("Errore"));
        press(YES);

        type(login, R.id.emailsign, "laura.neri@example.com");
        login.findViewById(R.id.txres).performClick();
        waitForDialog("Vuoi veramente resettare la password?");
        press(YES);
        waitForDialog("Password resettata");
        // The reset counts as sent only if a captured mail names this recipient and the
        // request_password_reset template.
        assertTrue(parseMails().stream().anyMatch(m -> m.contains("\"to\":\"laura.neri@example.com\"")
                && m.contains("request_password_reset")));
    }

    /**
     * Reaches SignUpActivity the way a user does, through the register link on the login screen,
     * and builds it with that intent.
     */
    private SignUpActivity signUpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txreg).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return (SignUpActivity) Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    /**
     * Name and surname are fixed. The last argument is the card number, which may be empty.
     */
    private void fillSignUp(SignUpActivity screen, String email, String pass, String again, String card) {
        type(screen, R.id.namereg, "Sara");
        type(screen, R.id.cognreg, "Gialli");
        type(screen, R.id.emailreg, email);
        type(screen, R.id.passreg1, pass);
        type(screen, R.id.txripass1, again);
        type(screen, R.id.inscard, card);
        screen.findViewById(R.id.btnreg).performClick();
    }

    @Test
    public void signUpRefusesMismatchAndBadCards() {
        SignUpActivity screen = signUpScreen();
        fillSignUp(screen, "sara@example.com", "Segreta1", "Segreta2", "");
        waitForDialog("Le password non coincidono");
        press(YES);
        // Five digits fail the format check, while the next case shows that 13 digits pass it.
        fillSignUp(screen, "sara@example.com", "Segreta1", "Segreta1", "12345");
        waitForDialog("Numero card non valido");
        press(YES);
        // 13 digits, but no such card in the ERP.
        fillSignUp(screen, "sara@example.com", "Segreta1", "Segreta1", "8000000000040");
        waitForDialog("Numero card non valido");
        press(YES);
        // An empty card gets past the card checks. This email already belongs to an account, so
        // the sign-up is refused.
        fillSignUp(screen, "mario.rossi@example.com", "Segreta1", "Segreta1", "");
        waitForDialog("L'account non puo' essere creato");
    }

    @Test
    public void signUpCreatesUserWhoLogsInAfterVerifying() throws Exception {
        // The nanoTime suffix gives each run an unused email, because the created users stay on
        // the server.
        String email = "sara" + System.nanoTime() + "@example.com";
        SignUpActivity screen = signUpScreen();
        fillSignUp(screen, email, "Segreta1", "Segreta1", "8000000000033");
        waitForDialog("Account creato con successo!");
        // Sign-up does not leave the new user logged in; the email must be verified first.
        assertNull(ParseUser.getCurrentUser());
        press(YES);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        String mail = parseMails().stream().filter(m -> m.contains(email)).findFirst().orElse(null);
        assertNotNull(mail);
        // Extracts the link field from the mail text. Opening it over HTTP verifies the email the
        // way a user's click would.
        String link = mail.replaceAll(".*\"link\":\"([^\"]*)\".*", "$1");
        HttpURLConnection verify = (HttpURLConnection) new URL(link).openConnection();
        // Any status below 400 counts as success, including a redirect.
        assertTrue(verify.getResponseCode() < 400);

        waitForStart(signIn(email, "Segreta1"));
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals("Sara", user.getString("nome"));
        assertEquals("Gialli", user.getString("cognome"));
        assertEquals("8000000000033", user.getString("nCard"));
        assertEquals(email, user.getEmail());
        // scadenzaPromo must lie more than six days ahead, since 6 * 86400000 ms is six days.
        assertTrue(user.getDate("scadenzaPromo").getTime() > System.currentTimeMillis() + 6 * 86400000L);
        assertNotNull(user.getParseGeoPoint("Location"));
        assertFalse(user.getBoolean("usedCoupon"));
    }

    @Test
    public void profileShowsUserAndChangeIsSavedOnServer() throws Exception {
        // Logs in through the SDK directly and skips LoginActivity, because this test covers only
        // the profile screens.
        ParseUser.logIn("laura.neri@example.com", "Password2");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Laura", ((TextView) info.findViewById(R.id.txtNome)).getText().toString());
        assertEquals("Neri", ((TextView) info.findViewById(R.id.txtCognome)).getText().toString());
        assertEquals("laura.neri@example.com", ((TextView) info.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("8000000000026", ((TextView) info.findViewById(R.id.txtCard)).getText().toString());
        info.findViewById(R.id.btnChange).performClick();
        Intent change = shadowOf(info).getNextStartedActivity();

        ChangeInfoActivity screen = (ChangeInfoActivity) Robolectric.buildActivity(ChangeInfoActivity.class, change).setup().get();
        assertEquals("Laura", ((EditText) screen.findViewById(R.id.edtName)).getText().toString());
        type(screen, R.id.edtName, "Lauretta");
        // The surname is blanked. The server check below shows that a blank field leaves the
        // stored surname unchanged.
        type(screen, R.id.edtCogn, "");
        screen.findViewById(R.id.btnSave).performClick();
        // Confirms the save dialog, after which the edit screen starts InfoActivity again.
        press(YES);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), back.getComponent().getClassName());
        InfoActivity shown = (InfoActivity) Robolectric.buildActivity(InfoActivity.class, back).setup().get();
        assertEquals("Lauretta", ((TextView) shown.findViewById(R.id.txtNome)).getText().toString());

        String id = ParseUser.getCurrentUser().getObjectId();
        // The save reaches the server asynchronously, so the test polls the stored user. A failed
        // query counts as not yet saved.
        waitFor("the new name on the server", () -> {
            try {
                return "Lauretta".equals(ParseUser.getQuery().get(id).getString("nome"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Neri", ParseUser.getQuery().get(id).getString("cognome"));
        // Puts the name back so the account matches what this and the other tests expect on the
        // next run.
        ParseUser.getCurrentUser().put("nome", "Laura");
        ParseUser.getCurrentUser().save();
    }
}
