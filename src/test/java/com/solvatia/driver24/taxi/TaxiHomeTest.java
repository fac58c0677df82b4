/*
 * Drives the taxi home screen with simulated GPS fixes and map gestures. It checks the city and
 * its bounds from the fix, the pickup field following the camera, place search and the
 * saved-places row, and the rental and outstation screens receiving the pickup. It also covers the
 * toasts shown when there is no usable pickup, and a session ended through the API before the
 * dashboard starts. setUp resets the backend, grants the location permissions, enables the GPS
 * provider and signs in, so every dashboard starts with a session and a working provider.
 * homeWithPickup is the common start: two fixes three seconds of looper time apart, ending once
 * the pickup address is filled.
 */
package com.solvatia.driver24.taxi;

import static com.solvatia.driver24.TestSupport.api;
import static com.solvatia.driver24.TestSupport.follow;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.MOBILE;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvatia.device.Keyboard;
import com.solvatia.device.MapGestures;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.dashboard.AddSavePlacesActivity;
import com.solvatia.driver24.dashboard.model.PickupLocationModel;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;
import com.solvatia.mytaxi24.HomeFragment_Taxi;
import com.solvatia.mytaxi24.OutstationFragment_Taxi;
import com.solvatia.mytaxi24.RentalFragment_Taxi;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2, J3, J6: the taxi home: map and pickup, rental and outstation starts, session end. */
@RunWith(RobolectricTestRunner.class)
public class TaxiHomeTest {
    static final LatLng NEW_DELHI = new LatLng(28.6139, 77.2090);
    /**
     * LatLng equality is exact, so the camera check against this point passes only if the camera
     * target holds these very values.
     */
    static final LatLng CONNAUGHT_PLACE = new LatLng(28.6315, 77.2167);
    static final LatLng INDIA_GATE = new LatLng(28.6129, 77.2295);
    private UtilSharedPreference prefs;
    private String userId;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The GPS provider must be enabled, because the fixes below are simulated on it and are
        // expected to reach the home screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
        userId = TestSupport.signIn(MOBILE, "Asha Verma");
    }

    /**
     * Builds a GPS fix at the point with 5 m accuracy and both wall-clock and elapsed-realtime
     * timestamps, and hands it to the shadow LocationManager to deliver.
     */
    static void fix(LatLng at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The taxi dashboard with its map, the device's fix in New Delhi and the pickup at Connaught Place. */
    static DashboardActivity_Taxi homeWithPickup() {
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        // MapGestures.map reads the map through the activity's fragment manager, so it stays null
        // until the map has loaded; the fixes are sent only after that.
        waitUntil("the map", () -> MapGestures.map(dashboard.getSupportFragmentManager()) != null);
        fix(NEW_DELHI);
        // The home asks for a fix every 2 s at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second fix comes after the three-second gap, and the pickup address is expected from
        // it; startsWith allows a longer address line.
        fix(CONNAUGHT_PLACE);
        waitUntil("the pickup address", () -> text(dashboard.findViewById(R.id.autoText_pickup_from_booking)).startsWith("Connaught Place"));
        return dashboard;
    }

    @Test
    public void theFixBoundsTheCityAndMovingTheMapSetsThePickupWithNearbyDrivers() {
        DashboardActivity_Taxi dashboard = homeWithPickup();
        HomeFragment_Taxi home = (HomeFragment_Taxi) current(dashboard);
        GoogleMap map = MapGestures.map(dashboard.getSupportFragmentManager());
        // The city comes from the fix: a point inside it (28.6562, 77.2410) must be within the
        // home's bounds and one far away (26.9124, 75.7873) must not, and the camera sits on the
        // last fix.
        assertEquals("New Delhi", prefs.getValueString("city_name"));
        assertTrue(home.getBounds().contains(new LatLng(28.6562, 77.2410)));
        assertFalse(home.getBounds().contains(new LatLng(26.9124, 75.7873)));
        assertEquals(CONNAUGHT_PLACE, map.getCameraPosition().target);

        MapGestures.drag(dashboard, INDIA_GATE.latitude, INDIA_GATE.longitude);
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        waitUntil("the dragged-to address", () -> text(pickup).startsWith("India Gate"));
        // The pickup field's tag holds the dragged-to point as strings, which must be exactly
        // "28.6129" and "77.2295".
        PickupLocationModel point = (PickupLocationModel) pickup.getTag();
        assertEquals("28.6129", point.getPalaceLatitude());
        assertEquals("77.2295", point.getPalaceLongitude());
        // More than one marker is awaited once the drag has set the pickup; after the drag to
        // (28.5355, 77.3910) the count must fall to exactly one.
        waitUntil("the nearby drivers", () -> map.getMarkers().size() > 1);
        MapGestures.drag(dashboard, 28.5355, 77.3910);
        waitUntil("the one driver near Noida alone", () -> map.getMarkers().size() == 1);
    }

    @Test
    public void typingSearchesThePlacesAndPickingOneMovesTheMap() {
        DashboardActivity_Taxi dashboard = homeWithPickup();
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        // The field is cleared first so the search runs on the typed "Red" alone.
        pickup.setText("");
        Keyboard.type(pickup, "Red");
        waitUntil("the Red Fort suggestion", () -> pickup.getAdapter() != null && pickup.getAdapter().getCount() > 0
                && pickup.getAdapter().getItem(0).toString().startsWith("Red Fort"));
        pickup.setListSelection(0);
        // Selecting row 0 and calling performCompletion picks the first suggestion as a tap would.
        pickup.performCompletion();
        // the address the map's camera finds there replaces the picked text once more
        String[] last = {null};
        // The watcher is added only after the pick, so last[0] records later changes from the
        // camera's address, not the picked suggestion; the one-element array lets the anonymous
        // class write to it.
        pickup.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                last[0] = s.toString();
            }
        });
        GoogleMap map = MapGestures.map(dashboard.getSupportFragmentManager());
        waitUntil("the camera on the Red Fort", () -> map.getCameraPosition().target.equals(new LatLng(28.6562, 77.2410)));
        waitUntil("the camera's address", () -> last[0] != null && last[0].startsWith("Red Fort"));
        TestSupport.clearingThePickupOffersTheSavedPlaces(dashboard);
    }

    @Test
    public void anEmptyPickupOffersAddSavePlacesWhichOpensItsScreenAtTheFix() {
        DashboardActivity_Taxi dashboard = homeWithPickup();
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        pickup.requestFocus();
        pickup.setText("");
        // With focus and an empty field, the suggestions' last row must be the "Add Save Places"
        // entry.
        waitUntil("the Add Save Places row", () -> pickup.getAdapter() != null && pickup.getAdapter().getCount() > 0
                && pickup.getAdapter().getItem(pickup.getAdapter().getCount() - 1).toString().equals("Add Save Places"));
        pickup.setListSelection(pickup.getAdapter().getCount() - 1);
        pickup.performCompletion();
        // Completing that row starts the saved-places activity, with the pickup's coordinates as
        // the double extras lat and lng; a missing extra reads as 0 and fails the 1e-9 comparison.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AddSavePlacesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CONNAUGHT_PLACE.latitude, started.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(CONNAUGHT_PLACE.longitude, started.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void rentalAndOutstationOpenWithThePickupAndBackReturnsHome() {
        DashboardActivity_Taxi dashboard = homeWithPickup();
        dashboard.findViewById(R.id.textView_action_rental).performClick();
        waitUntil("the rental screen", () -> current(dashboard) instanceof RentalFragment_Taxi);
        // The rental screen gets its bookingType, the pickup text and the pickup coordinates as
        // strings, "28.6315" and "77.2167".
        Bundle args = current(dashboard).requireArguments();
        assertEquals("rental", args.getString("bookingType"));
        assertTrue(args.getString("pickup_location").startsWith("Connaught Place"));
        assertEquals("28.6315", args.getString("pickup_lat"));
        assertEquals("77.2167", args.getString("pickup_lng"));

        dashboard.onBackPressed();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Taxi);
        // The pickup is awaited again before outstation is clicked, because an empty pickup only
        // gets a toast, as the next test shows.
        waitUntil("the pickup again", () -> text(dashboard.findViewById(R.id.autoText_pickup_from_booking)).startsWith("Connaught Place"));
        dashboard.findViewById(R.id.textView_action_outstation).performClick();
        waitUntil("the outstation screen", () -> current(dashboard) instanceof OutstationFragment_Taxi);
        assertEquals("outStation", current(dashboard).requireArguments().getString("bookingType"));
    }

    @Test
    public void withoutAMappedPickupTheBookingButtonsOnlyAsk() {
        // No fix is sent here, so the pickup stays empty and the rental click shows only the first
        // toast.
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        dashboard.findViewById(R.id.textView_action_rental).performClick();
        assertEquals("Please choose your pickup location", ShadowToast.getTextOfLatestToast());

        // Typed text that no map point or place answers yet is not a pickup.
        ((TextView) dashboard.findViewById(R.id.autoText_pickup_from_booking)).setText("Somewhere");
        dashboard.findViewById(R.id.textView_action_outstation).performClick();
        assertEquals("Please choose right address.", ShadowToast.getTextOfLatestToast());
        // Neither click may navigate, so home must still be the screen shown.
        assertTrue(current(dashboard) instanceof HomeFragment_Taxi);
    }

    @Test
    public void aSessionEndedElsewhereClearsItAndOpensLogin() throws IOException {
        // Ends the session through the API with the Firebase instance token before the dashboard
        // exists; the dashboard must then open login, finish, and clear session_key.
        api().logout(MOBILE, FirebaseInstanceId.getInstance().getToken()).execute();
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        waitUntil("the login screen", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        follow(dashboard, LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        assertNull(prefs.getValueString("session_key"));
    }
}
