/*
 * Checks the app's entry wiring. The package must declare exactly one launcher activity, and it
 * must be LoginActivity showing its login fields. Every screen, row and promo layout must also
 * inflate. Robolectric reads the manifest and resources, so both tests run without a device.
 */
package com.project.emme.iobimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.project.emme.iobimbo");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Exactly one match is required: a second launcher activity, or none, fails here before
        // any class is loaded.
        assertEquals(1, found.size());
        // The class name comes from the manifest, so the test follows whatever activity is
        // declared there instead of a fixed class.
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start).setup().get();
        assertTrue(activity instanceof LoginActivity);
        // isShown also requires every parent to be visible, which is a stronger check than the
        // visibility test on the button below.
        assertTrue(activity.findViewById(R.id.emailsign).isShown());
        assertTrue(activity.findViewById(R.id.passsign).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnsign).getVisibility());
        assertEquals("Non hai un account? Registrati", ((TextView) activity.findViewById(R.id.txreg)).getText().toString());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // An inflater from a built activity carries that activity's theme, so theme attributes
        // used in the layouts can resolve.
        LayoutInflater inflater = Robolectric.buildActivity(LoginActivity.class).setup().get().getLayoutInflater();
        // Reflection over R.layout lists every layout id, so any new layout with one of these
        // prefixes is checked without changing this test.
        for (Field layout : R.layout.class.getFields()) {
            if (layout.getName().startsWith("activity_") || layout.getName().startsWith("adapter")
                    || layout.getName().startsWith("fragment_promo")) {
                // The layout name is the failure message. A layout that cannot inflate throws,
                // which also fails the test.
                assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), null));
            }
        }
    }
}
