/*
 * Robolectric tests of start-up: from the launcher activity through the splash to the login
 * screen, with refused permissions, a store that does not answer, and a store version that forces
 * an update. Robolectric only records the activities that are started, so each step uses follow to
 * build the recorded activity from its intent. Work done off the main thread is awaited with
 * waitUntil. One test routes play.google.com through a local socket so that it can hold back the
 * store's answer.
 */
package com.solvatia.driver24;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.follow;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.solvatia.driver24.autheroisation.login.LoginActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher → splash → login, refused permissions, a slow store, and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // With the permissions granted, the splash does not stop at a permission request. The
        // refused-permissions test overrides this grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherOpensSplashThenTheLoginScreen() {
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // The launcher activity finishes at once after asking for the splash, which follow then
        // builds.
        assertTrue(empty.isFinishing());
        SplashScreen splash = follow(empty, SplashScreen.class);
        assertEquals("v 1.0", ((TextView) splash.findViewById(R.id.textView_wdp)).getText().toString());

        // The splash opens login only after work that is posted or done off the main thread, so
        // the test waits for the recorded intent.
        waitUntil("login to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = follow(splash, LoginActivity.class);
        waitUntil("the phone number screen", () -> login.findViewById(R.id.editText_phone_no) != null);
        assertNotNull(login.findViewById(R.id.button_next_phone_no));
        TextView terms = login.findViewById(R.id.textView_terms_statement);
        assertTrue(terms.getText().toString().contains(login.getString(R.string.Terms)));
    }

    @Test
    public void refusedPermissionsStillOpenTheLoginScreen() {
        // Overrides the grant from setUp, so the splash has to ask for these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitUntil("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // Every requested permission is answered with a refusal, in an array sized to the request
        // so that it matches requestedPermissions.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric does not deliver a permission result by itself, so the test calls the
        // callback with the request's own code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        waitUntil("login to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, LoginActivity.class);
    }

    @Test
    public void theSplashWaitsForASlowStoreOffItsMainThread() throws Exception {
        // Port 0 gives a free port. The proxy sends the app's store requests to this socket until
        // it is closed, and it is closed before the socket.
        try (ServerSocket store = new ServerSocket(0); AutoCloseable slow = TestSupport.proxy("play.google.com", store.getLocalPort())) {
            // If the store request ran on the main thread, setup() would block while waiting for
            // the answer and accept() would never be reached.
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // If the splash never contacts the store, accept fails after ten seconds instead of
            // hanging the test.
            store.setSoTimeout(10000);
            try (Socket asked = store.accept()) {
                // The 500 ms read timeout turns "nothing more was sent and the connection is still
                // open" into a SocketTimeoutException.
                asked.setSoTimeout(500);
                InputStream in = asked.getInputStream();
                StringBuilder request = new StringBuilder();
                while (request.indexOf("\r\n\r\n") < 0) request.append((char) in.read());
                // The splash is up, and the store's answer is still awaited.
                assertThrows(SocketTimeoutException.class, in::read);
            }
            // The store's connection is dropped without an answer: start-up goes on.
            waitUntil("login to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
            // Leaving the inner try closes the socket, so the app's request fails without an
            // answer.
            follow(splash, LoginActivity.class);
        }
    }

    @Test
    public void anotherStoreVersionForcesTheUpdate() {
        control("settings", "store_version=2.0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so Back cannot dismiss the forced update.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.textUpdateDialog).performClick();
        // The tap opens the store entry for the app's own package through a market: link.
        assertEquals("market://details?id=com.solvatia.driver24",
                shadowOf(splash).getNextStartedActivity().getDataString());
        // The condition holds at once, so this runs the looper for a single 50 ms step to let
        // pending work happen.
        waitUntil("nothing else to open", () -> true);
        // After the update link, nothing else, such as the login screen, has been started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
