/*
 * Drives one booked trip through the screen that follows a live ride. Each test first sends the
 * driver's side of the trip as commands through Ride.driver. It then opens the dashboard and
 * navigates into the booking graph with the trip id, and polls with waitUntil until the screen
 * shows the expected state, because the screen fills itself from calls and timers that finish
 * after open returns. Markers are found by their tag, and positions are compared within 1e-6
 * degrees. The dashboard is paused, stopped and destroyed after each test.
 */
package com.solvatia.driver24.ride;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.ride.Ride.at;
import static com.solvatia.driver24.ride.Ride.marker;
import static com.solvatia.driver24.ride.Ride.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.BookingRelated.DriverBookedFragment;
import com.solvatia.driver24.dashboard.BookingRelated.model.GetFirebaseLocationModal;
import com.solvatia.driver24.dashboard.DriversDocument.DriversDocumentListFragment;
import com.solvatia.driver24.dashboard.HomeFragment_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live ride: tracking and route, the driver's app's position, cancel, and the driver's documents. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own Ride: location
     * permissions granted, a user signed in and a newly booked trip with its own id.
     */
    private final Ride ride = new Ride().book();

    @After
    public void tearDown() {
        // close does nothing when the test never opened the dashboard, since only home() sets the
        // controller.
        ride.close();
    }

    @Test
    public void liveRideFollowsTheDriverAlongTheRoute() {
        // The driver is assigned and placed before the screen opens, so the first load already has
        // a driver to show; the wait on both the pickup text and the tagged marker covers the
        // screen's delayed load.
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        ride.driver("move", "lat=28.62&lng=77.21");
        View v = ride.open(DriverBookedFragment.class).requireView();
        GoogleMap map = Ride.map(ride.current(), R.id.map_booked);
        waitUntil("trip detail and the driver", () -> text(v, R.id.textView_pick_location).equals("Connaught Place")
                && marker(map, "driver") != null);
        assertEquals("Rajesh Kumar", text(v, R.id.textView_driver_name_driver_detail));
        assertEquals(ride.tripId, text(v, R.id.textView_service_id_driver_detail));
        assertEquals(View.VISIBLE, v.findViewById(R.id.button_cancel_trip).getVisibility());
        assertEquals(3, map.getMarkers().size());
        // at() allows only 1e-6 degrees, so the marker must sit at 28.62, 77.21 almost exactly,
        // not at a rounded point.
        assertTrue(at(marker(map, "driver").getPosition(), 28.62, 77.21));
        assertEquals("is arriving soon to your location.", text(v, R.id.textView_driver_status));
        assertEquals("DRIVER ARRIVING", ((TextView) ride.dashboard.findViewById(R.id.toolbar_title)).getText().toString());

        // The next poll animates the marker to where the driver has moved, and shows the route's
        // distance; the route runs from the driver to the pickup and replaces the previous one.
        ride.driver("move", "lat=28.625&lng=77.213");
        // The marker and the distance are awaited together; the pattern takes digits and dots
        // followed by an optional k, so readings such as "1.2 km" and "850 m" both pass.
        waitUntil("the marker to follow", () -> at(marker(map, "driver").getPosition(), 28.625, 77.213)
                && text(v, R.id.textView_distance_left_driver_detail).matches("[\\d.]+ k?m"));
        assertEquals(1, map.getPolylines().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route's last point is the pickup's coordinates (28.6315, 77.2167), which shows this
        // route leads to the pickup while the drop is still ahead.
        assertTrue(at(route.get(route.size() - 1), 28.6315, 77.2167));
        // The optional s lets a one-minute estimate such as "Time : 1 min" match as well as "Time
        // : 12 mins".
        assertTrue(text(v, R.id.textView_time_left_driver_detail).matches("Time : \\d+ mins?"));

        // Each click below starts one activity and getNextStartedActivity consumes it, so every
        // check must come right after its own click and in this order.
        v.findViewById(R.id.imageView_phone_driver_booked_detail).performClick();
        Intent dial = shadowOf(ride.dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000101", dial.getDataString());
        v.findViewById(R.id.button_share_trip_detail).performClick();
        // The share click starts a wrapping intent; the share text is on the inner intent read
        // from EXTRA_INTENT, and it must end with this trip's id.
        Intent shared = shadowOf(ride.dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://backend.example/share/" + ride.tripId, shared.getStringExtra(Intent.EXTRA_TEXT));
        v.findViewById(R.id.button_track_driver).performClick();
        // The tracking link starts at the driver's latest position from the second move (28.625,
        // 77.213), not the first one, and ends at the pickup.
        assertEquals("http://maps.google.com/maps?saddr=28.625,77.213&daddr=28.6315,77.2167",
                shadowOf(ride.dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void startedRideRoutesToTheDropAndCanNoLongerBeCancelled() {
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        ride.driver("start", "");
        View v = ride.open(DriverBookedFragment.class).requireView();
        GoogleMap map = Ride.map(ride.current(), R.id.map_booked);
        waitUntil("the route to the drop", () -> text(v, R.id.textView_driver_status).equals("has started your ride.")
                && !map.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertTrue(at(route.get(route.size() - 1), 28.6129, 77.2295));
        assertEquals(View.GONE, v.findViewById(R.id.button_cancel_trip).getVisibility());
        // The time field now holds elapsed time, and it is expected to read zero because only
        // moments pass between the start command and this check.
        waitUntil("the ride's stopwatch", () -> text(v, R.id.textView_time_left_driver_detail).equals("0 day, 0 hrs, 0 min"));
    }

    @Test
    public void theDriversAppPositionInFirebaseMovesTheMarker() {
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        ride.open(DriverBookedFragment.class);
        GoogleMap map = Ride.map(ride.current(), R.id.map_booked);
        // The tagged marker is awaited before the write, so the trip has loaded and the later move
        // can be told apart from the first placement.
        waitUntil("the driver's marker", () -> marker(map, "driver") != null);
        // The position goes straight to the Firebase node DriversInfo/101 as strings, with the
        // trip id and driver id; the marker is then expected at those strings read back as 28.63,
        // 77.215, with the status still reading as arriving.
        FirebaseDatabase.getInstance().getReference("DriversInfo").child(Ride.DRIVER)
                .setValue(new GetFirebaseLocationModal("28.63", "77.215", "1", ride.tripId, Ride.DRIVER));
        waitUntil("the marker at the app's position", () -> at(marker(map, "driver").getPosition(), 28.63, 77.215));
        assertEquals("is arriving soon to your location.", text(ride.current().requireView(), R.id.textView_driver_status));
    }

    @Test
    public void yesInCancelTripCancelsTheTripAndGoesBack() {
        // No driver is assigned in this test, so the cancel button is expected on a trip that is
        // still unassigned.
        View v = ride.open(DriverBookedFragment.class).requireView();
        waitUntil("the cancel button", () -> v.findViewById(R.id.button_cancel_trip).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.button_cancel_trip).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ride.await(HomeFragment_Drivers.class);
        // After the positive button the home screen returns, and the backend, asked through the
        // app's own getOnGoingJob call with the stored session, no longer reports a live ride.
        assertEquals("No Live Ride Found.", Ride.call(ride.api.getOnGoingJob(ride.session, ride.userId, "")).message);
    }

    @Test
    public void documentIconListsTheDriversDocumentsAndOpensOne() throws Exception {
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        View offline = ride.open(DriverBookedFragment.class).requireView();
        waitUntil("the document icon", () -> offline.findViewById(R.id.imageView_document_driver_detail).getVisibility() == View.VISIBLE);
        // The first click runs inside failureIsToldOffline, which is handed the click as a
        // runnable; back is then pressed and the ride screen is awaited again, with its view
        // fetched anew before the second, online click.
        TestSupport.failureIsToldOffline(() -> offline.findViewById(R.id.imageView_document_driver_detail).performClick());
        ride.dashboard.getOnBackPressedDispatcher().onBackPressed();
        View v = ride.await(DriverBookedFragment.class).requireView();
        waitUntil("the document icon again", () -> v.findViewById(R.id.imageView_document_driver_detail).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.imageView_document_driver_detail).performClick();
        RecyclerView list = ride.await(DriversDocumentListFragment.class).requireView().findViewById(R.id.recyclerView_DriverDocumentList);
        // Three rows are awaited; clicking the first shows a dialog fragment tagged Document,
        // whose content argument must be the image address of driver 101's first document.
        waitUntil("the documents", () -> list.getChildCount() == 3);
        assertEquals("Driving Licence", text(list.getChildAt(0), R.id.textView_document_name));
        list.getChildAt(0).performClick();
        waitUntil("the document's image", () -> ride.dashboard.getSupportFragmentManager().findFragmentByTag("Document") != null);
        PromoAdsDialogFragment shown = (PromoAdsDialogFragment) ride.dashboard.getSupportFragmentManager().findFragmentByTag("Document");
        assertEquals("http://backend.example/images/doc_101_1.png", shown.requireArguments().getString("content"));
    }
}
