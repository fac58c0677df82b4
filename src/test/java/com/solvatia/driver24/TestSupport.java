package com.solvatia.driver24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.solvatia.driver24.autheroisation.login.model.LoginResBean;
import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean;
import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import com.solvatia.backend.Backend;
import com.solvatia.device.AndroidHost;
import com.solvatia.device.Control;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the backend stand-in, its control path (the driver's app and the
 * operator), and letting the main looper run while real network answers arrive.
 */
public final class TestSupport {
    private TestSupport() {}

    /** Starts the backend stand-in once per JVM and puts its state back to the seed. */
    public static void freshBackend() {
        Backend.ensureStarted();
        AndroidHost.prepare(TestSupport.class.getClassLoader());
        control("reset", "");
    }

    /** POSTs a form to the stand-in's control path and returns its answer. */
    public static String control(String path, String form) {
        return Control.post(path, form);
    }

    private static volatile String proxiedHost;
    private static volatile Proxy proxy;

    // Installed once, so that a client the app built earlier, which keeps the selector it was given, sees each proxy too.
    static {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = proxiedHost;
                return host != null && host.equals(uri.getHost()) ? List.of(proxy) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
    }

    /** Until closed, the app's connections to host go through an HTTP proxy at port on this machine. */
    public static AutoCloseable proxy(String host, int port) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        proxiedHost = host;
        return () -> proxiedHost = null;
    }

    /** Until closed, the app's calls to its backend fail as on a lost network: their proxy's port is closed. */
    public static AutoCloseable offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return proxy("backend.example", closed.getLocalPort());
        }
    }

    /** Does the action with the backend out of reach, and checks that the app tells of the failure. */
    public static void failureIsToldOffline(Runnable action) throws Exception {
        ShadowToast.reset();
        try (AutoCloseable offline = offline()) {
            action.run();
            waitUntil("the failure told", () -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    /** The app's own Retrofit interface to the backend. */
    public static APIInterface api() {
        return new APIClient().getClient(RuntimeEnvironment.getApplication()).create(APIInterface.class);
    }

    /** Runs the main looper, with its clock following real time, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Taps the pickup's clear icon after a searched place was picked: the saved places open, and the
     * searched places aren't filtered again, as that filter's answer, coming later, would close them.
     */
    public static void clearingThePickupOffersTheSavedPlaces(Activity home) {
        AutoCompleteTextView pickup = home.findViewById(R.id.autoText_pickup_from_booking);
        boolean[] refiltered = {false};
        pickup.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refiltered[0] = true;
            }

            @Override
            public void onInvalidated() {
                refiltered[0] = true;
            }
        });
        home.findViewById(R.id.imageView_clear_pickup_text_home).performClick();
        waitUntil("the saved places", () -> pickup.isPopupShowing() && pickup.getAdapter().getItem(
                pickup.getAdapter().getCount() - 1).toString().equals("Add Save Places"));
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > settled);
        assertFalse("the searched places filtered again", refiltered[0]);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A user signed in on this device: logs in and, with a name, registers through the app's own
     * APIInterface, and stores the answers under the keys the login and registration screens use.
     */
    public static String signIn(String mobile, String name) {
        APIInterface api = api();
        try {
            LoginResBean login = api.userLoginResponceData(mobile, FirebaseInstanceId.getInstance().getToken(), "android")
                    .execute().body();
            if (name == null) {
                storeLogin(login.session_key, String.valueOf(login.user_id), null);
                return String.valueOf(login.user_id);
            }
            RegistrationModel registered = api.registration("", String.valueOf(login.user_id), name, "").execute().body();
            storeLogin(login.session_key, String.valueOf(login.user_id), registered.userdetails);
            return String.valueOf(login.user_id);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a login, and the user's details when registered, under the keys the login and registration screens use. */
    public static void storeLogin(String session, String userId, UserdetailsBean details) {
        UtilSharedPreference prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
        prefs.save("session_key", session);
        prefs.save("userid", userId);
        prefs.save("is_login", true);
        if (details == null) return;
        prefs.save("user_data", new Gson().toJson(details));
        prefs.save("mobile_number", details.mobile_number);
        prefs.save("referral_code", details.referral_code);
        prefs.save("referral_amount", details.referral_amount);
    }

    /**
     * A confirmed booking of the signed-in user, through the app's own API: a local one-way Sedan
     * trip from Connaught Place to India Gate, tomorrow at 10 AM for 4 hours. Returns its trip id.
     */
    public static String bookTrip() {
        UtilSharedPreference prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
        String session = prefs.getValueString("session_key"), user = prefs.getValueString("userid");
        try {
            String trip = String.valueOf(api().getEstimateBill(session, user, "0", "Connaught Place", "28.6315", "77.2167", "1", "1",
                    "0", "0", "India Gate", "28.6129", "77.2295", LocalDate.now().plusDays(1).toString(), "10:00AM", "4", "0", "2")
                    .execute().body().getTrip_id());
            assertEquals("1", api().confirmBooking(session, user, "android", trip).execute().body().getStatus());
            return trip;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
