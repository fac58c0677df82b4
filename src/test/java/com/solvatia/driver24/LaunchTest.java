package com.solvatia.driver24;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.follow;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.solvatia.driver24.autheroisation.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher → splash → login, and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherOpensSplashThenTheLoginScreen() {
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        SplashScreen splash = follow(empty, SplashScreen.class);
        assertEquals("v 1.0", ((TextView) splash.findViewById(R.id.textView_wdp)).getText().toString());

        waitUntil("login to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = follow(splash, LoginActivity.class);
        waitUntil("the phone number screen", () -> login.findViewById(R.id.editText_phone_no) != null);
        assertNotNull(login.findViewById(R.id.button_next_phone_no));
        TextView terms = login.findViewById(R.id.textView_terms_statement);
        assertTrue(terms.getText().toString().contains(login.getString(R.string.Terms)));
    }

    @Test
    public void anotherStoreVersionForcesTheUpdate() {
        control("settings", "store_version=2.0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.textUpdateDialog).performClick();
        assertEquals("market://details?id=com.solvatia.driver24",
                shadowOf(splash).getNextStartedActivity().getDataString());
        waitUntil("nothing else to open", () -> true);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
