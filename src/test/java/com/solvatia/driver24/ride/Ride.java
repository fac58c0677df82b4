package com.solvatia.driver24.ride;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.HomeFragment_Drivers;
import com.solvatia.driver24.dashboard.PaymentFragment;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Call;

/**
 * A confirmed booking from Connaught Place to India Gate and the dashboard it runs in: the ride's
 * screens are reached as the app reaches them, through the booking graph with the trip's id.
 */
final class Ride {
    static final String DRIVER = "101";
    String tripId;
    String session;
    String userId;
    final APIInterface api;
    private ActivityController<DashboardActivity_Drivers> controller;
    DashboardActivity_Drivers dashboard;

    Ride() {
        TestSupport.freshBackend();
        api = TestSupport.api();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Signs in, books a local one-way trip for tomorrow 10 AM through the app's API and confirms it. */
    Ride book() {
        userId = TestSupport.signIn("9876543210", "Asha Verma");
        session = new UtilSharedPreference(RuntimeEnvironment.getApplication()).getValueString("session_key");
        tripId = TestSupport.bookTrip();
        return this;
    }

    /** The answer to one of the app's own API calls, made at once. */
    static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The driver's app and the operator, on this trip. */
    void driver(String command, String form) {
        TestSupport.control(command, "trip_id=" + tripId + (form.isEmpty() ? "" : "&" + form));
    }

    /** Opens the dashboard at its home. */
    void home() {
        controller = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup();
        dashboard = controller.get();
        await(HomeFragment_Drivers.class);
    }

    /** Opens the dashboard and, as the home's running-ride card does, the booking graph with the trip id. */
    Fragment open(Class<? extends Fragment> expected) {
        home();
        openTrip();
        return await(expected);
    }

    void openTrip() {
        Bundle args = new Bundle();
        args.putString("trip_id", tripId);
        Navigation.findNavController(dashboard, R.id.nav_host_fragment).navigate(R.id.nested_booking_nav_graph, args);
    }

    /** The driver ends the ride with the given subtotal; the live ride screen then opens the bill. */
    View bill(String subtotal) {
        driver("assign", "driver_id=" + DRIVER);
        driver("start", "");
        driver("finish", "amount=" + subtotal);
        View bill = open(PaymentFragment.class).requireView();
        waitUntil("the bill", () -> text(bill, R.id.textView_net_payable_payment).length() > 0);
        return bill;
    }

    Fragment await(Class<? extends Fragment> expected) {
        waitUntil(expected.getSimpleName(), () -> expected.isInstance(current()) && current().getView() != null);
        return current();
    }

    Fragment current() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The trip's screens leave with the dashboard, and their timers stop. */
    void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static GoogleMap map(Fragment screen, int id) {
        return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(id)).getGoogleMap();
    }

    static Marker marker(GoogleMap map, Object tag) {
        for (Marker m : map.getMarkers()) if (tag.equals(m.getTag())) return m;
        return null;
    }

    static boolean at(LatLng point, double lat, double lng) {
        return point != null && Math.abs(point.latitude - lat) < 1e-6 && Math.abs(point.longitude - lng) < 1e-6;
    }
}
