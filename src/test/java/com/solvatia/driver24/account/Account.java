package com.solvatia.driver24.account;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A signed-up user of the backend stand-in, logged in on the phone, and the dashboard it opens. */
final class Account {
    /**
     * session and userId come from the login answer, and details is the userdetails object from
     * the registration answer.
     */
    final String session, userId, mobile;
    final JsonObject details;

    private Account(String session, String userId, String mobile, JsonObject details) {
        this.session = session;
        this.userId = userId;
        this.mobile = mobile;
        this.details = details;
    }

    /** POSTs a form (key, value, …) to the app's API on the stand-in, as the app's services do. */
    static JsonObject api(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            // The form is read as key/value pairs. Only values are URL-encoded, so ("name", "A B")
            // becomes "name=A+B". An odd count makes form[i + 1] throw, and that error ends up as
            // the IllegalStateException below.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // HttpURLConnection uses the default ProxySelector, so TestSupport.offline() and
            // proxy() also affect these calls.
            HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // An HTTP error status makes getInputStream throw, so failed calls never return a JSON
            // object.
            try (InputStream in = c.getInputStream()) {
                // The answer must be a single JSON object, or parsing throws.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Every failure, including malformed JSON, is rethrown with the path, so a test
            // failure names the call.
            throw new IllegalStateException(path + ": " + e, e);
        }
    }

    /** Signs up through login and twoStepRegister, with a referral code or "". */
    static Account signUp(String mobile, String name, String email, String referralCode) {
        JsonObject login = api("login", "mobile_number", mobile, "deviceID", "test-device", "deviceType", "android");
        // A missing key makes get return null, so these lines would throw a NullPointerException.
        String session = login.get("session_key").getAsString(), userId = login.get("user_id").getAsString();
        // An empty string means no referral code.
        JsonObject reg = api("twoStepRegister", "email", email, "userid", userId, "full_name", name, "referral_code", referralCode);
        return new Account(session, userId, mobile, reg.getAsJsonObject("userdetails"));
    }

    /** Stores the login as the login screens do. */
    Account loggedIn() {
        // Gson turns the stored JSON into the bean, so storeLogin writes the same keys it writes
        // for the app's own registration.
        TestSupport.storeLogin(session, userId, new Gson().fromJson(details, UserdetailsBean.class));
        return this;
    }

    /** A booking confirmed through the API: a local one-way trip today from Connaught Place. */
    int book() {
        // The start date is tomorrow's date in ISO form. The answer must carry trip_id, which the
        // confirmation needs.
        JsonObject bill = api("bookingADriver", "session_key", session, "userid", userId, "vehicle_type_id", "2",
                "trip_type_id", "1", "trip_side_id", "1", "pickup_lat", "28.6315", "pickup_lng", "77.2167",
                "pickup_location", "Connaught Place", "destination_location", "India Gate", "desti_lat", "28.6129",
                "desti_lng", "77.2295", "start_date", java.time.LocalDate.now().plusDays(1).toString(), "start_time", "10:00 AM",
                "estimate_hours", "4", "estimate_days", "0", "type_vehicle", "0", "service_type", "0");
        int trip = bill.get("trip_id").getAsInt();
        // The confirmation's answer is not checked.
        api("confirmBooking", "session_key", session, "userid", userId, "trip_id", String.valueOf(trip));
        return trip;
    }

    /** A booking the driver has driven to its end, unpaid. */
    int finishedTrip() {
        int trip = book();
        // Each driver step is posted to the control path with the trip id, in this order.
        for (String step : new String[]{"assign", "arrive", "start", "finish"}) control(step, "trip_id=" + trip);
        return trip;
    }

    /** The dashboard, as the login opens it. */
    static DashboardActivity_Drivers dashboard() {
        // Granted before the dashboard is built, so it does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(DashboardActivity_Drivers.class).setup().get();
    }

    /** The screen the dashboard shows, once it is of the given class. */
    static <T extends Fragment> T shown(DashboardActivity_Drivers a, Class<T> type) {
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Navigation from a drawer tap commits asynchronously, so this waits until the primary
        // fragment has the requested type and already has its view.
        waitUntil(type.getSimpleName(), () -> type.isInstance(host.getChildFragmentManager().getPrimaryNavigationFragment())
                && host.getChildFragmentManager().getPrimaryNavigationFragment().getView() != null);
        return type.cast(host.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    /** Picks a drawer item, as a tap on it does. */
    static void drawer(DashboardActivity_Drivers a, int item) {
        com.google.android.material.navigation.NavigationView nav = a.findViewById(R.id.nav_view);
        // Flag 0 runs the item's action as a tap would, which is how the drawer's navigation is
        // triggered.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static String clipboard() {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first clip item's text, and throws if nothing has been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
