package com.project.emme.iobimbo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the stand-ins, reading dialogs, recorded mail and the ERP. */
final class StandIns {
    private StandIns() {
    }

    /** Runs the main looper until the condition holds, as the background work of the stand-ins ends. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of the dialog on screen, or "" when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static void waitForDialog(String text) {
        waitFor("a dialog with " + text, () -> dialogText().contains(text));
    }

    /** Presses a button of the dialog on screen: BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;

    /** The mails that the Parse stand-in recorded, one JSON object a line. */
    static List<String> parseMails() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stubs.mails")));
    }

    static Connection erp() throws Exception {
        return DriverManager.getConnection(System.getProperty("erp.url"));
    }
}
