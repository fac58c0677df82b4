/*
 * Tests the drivers dashboard's home screen under Robolectric: the map and pickup, saved places,
 * trip-type buttons, the running-ride card and its polls, the notification badge, promotions and
 * an expired session. setUp resets the backend, destroys the database, grants location and signs
 * in, in that order. Dashboards are built through dashboard(Intent), which records each controller
 * so tearDown can destroy those still alive; dashboard() also waits for the map. fix feeds a GPS
 * location, at compares points within a metre, and type, suggestions and pick drive the
 * autocomplete dropdowns. Backend state comes from TestSupport.bookTrip and control, and polling
 * is advanced by idling the main looper.
 */
package com.solvatia.driver24.dashboard;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.dashboard.DashboardTest.MOBILE;
import static com.solvatia.driver24.dashboard.DashboardTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.solvatia.device.MapGestures;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.TripTypeInfoFragment;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.dashboard.BookingRelated.ChooseYourCarFragment;
import com.solvatia.driver24.dashboard.BookingRelated.DriverBookedFragment;
import com.solvatia.driver24.dashboard.BookingRelated.chat.ChatFragment;
import com.solvatia.driver24.dashboard.BookingRelated.packages.PackagesFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.NotificationsFragment;
import com.solvatia.driver24.dashboard.model.PickupLocationModel;
import com.solvatia.driver24.factory.database.AppDatabase;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen: the map, the pickup, saved places (added with or without location), booking start, the running ride, badge and banners. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The fix used by most tests; the outstation test expects its decimals back as the strings
     * "28.6315" and "77.2167".
     */
    static final LatLng CONNAUGHT_PLACE = new LatLng(28.6315, 77.2167);
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every dashboard built here, so tearDown can stop each one.
     */
    private final List<ActivityController<DashboardActivity_Drivers>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // Destroying the database makes the next use create a new file, so saved places from
        // another test do not show.
        AppDatabase.Companion.destroyDataBase(); // a new database file for this test's app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Signs in only after the reset, since the backend reset would drop the session.
        TestSupport.signIn(MOBILE, "Asha Verma");
    }

    @After
    public void tearDown() {
        for (ActivityController<DashboardActivity_Drivers> controller : opened) {
            // Runs pause, stop and destroy in lifecycle order; a dashboard already destroyed is
            // skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy(); // the booking screens' timers stop
        }
    }

    private DashboardActivity_Drivers dashboard(Intent intent) {
        // setup() runs create through resume with this intent, so its extras reach the activity on
        // creation, as the payment push test needs.
        ActivityController<DashboardActivity_Drivers> controller = Robolectric.buildActivity(DashboardActivity_Drivers.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private DashboardActivity_Drivers dashboard() {
        DashboardActivity_Drivers dashboard = dashboard(new Intent(app, DashboardActivity_Drivers.class));
        waitUntil("the home map", () -> MapGestures.map(dashboard.getSupportFragmentManager()) != null);
        return dashboard;
    }

    /** The device gets a GPS fix, as in the run's location step. */
    private void fix(LatLng at) {
        // Accuracy of 5 metres, with wall clock and elapsed-realtime both set to now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered through the shadow LocationManager to whatever listeners the app registered.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static GoogleMap map(DashboardActivity_Drivers dashboard) {
        return MapGestures.map(dashboard.getSupportFragmentManager());
    }

    private static boolean at(LatLng point, LatLng expected) {
        // Distance is in metres, so under 1 counts as the same point despite rounding in the map's
        // camera.
        return SphericalUtil.computeDistanceBetween(point, expected) < 1;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types into a field one character at a time, letting each search answer. */
    private static void type(AutoCompleteTextView field, String text) {
        // The field needs focus to show its dropdown.
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
            // A condition already true: the wait is only the pass waitUntil makes after each
            // character, so "Airport" makes seven appends and seven waits.
            waitUntil("the search", () -> true);
        }
    }

    /** The suggestions the field's dropdown shows. */
    private static String suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        StringBuilder shown = new StringBuilder();
        // Each item is followed by '|': items A and B give "A|B|"; a null adapter or no items give
        // "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) shown.append(adapter.getItem(i)).append('|');
        return shown.toString();
    }

    /** Taps the suggestion at position in the field's dropdown. */
    private static void pick(AutoCompleteTextView field, int position) {
        assertTrue("the dropdown shows", field.isPopupShowing());
        // The popup is the private field mPopup, read by reflection since AutoCompleteTextView
        // does not expose its list.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        ListView list = popup.getListView();
        // The row view comes from the adapter at that position, and the position doubles as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void mapCentresOnTheDeviceLocationFindsTheCityAndGreets() {
        fix(CONNAUGHT_PLACE);
        DashboardActivity_Drivers dashboard = dashboard();
        GoogleMap map = map(dashboard);
        // The camera must settle on the fix at zoom 16 exactly, with the my-location layer on, and
        // the city found from the fix is stored under city_name.
        waitUntil("the camera on the fix", () -> at(map.getCameraPosition().target, CONNAUGHT_PLACE));
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertTrue(map.isMyLocationEnabled());
        assertEquals("New Delhi", new UtilSharedPreference(app).getValueString("city_name"));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 11 give morning, 12 to 15 afternoon, 16 to 20 evening and 21 to 23 night: at
        // 15 the greeting is afternoon, at 16 evening.
        int greeting = hour < 12 ? R.string.good_morning : hour < 16 ? R.string.Good_Afternoon
                : hour < 21 ? R.string.Good_Evening : R.string.Good_Night;
        assertEquals(app.getString(greeting), text(dashboard.findViewById(R.id.txt_wish)));

        LatLng indiaGate = new LatLng(28.6129, 77.2295);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the GPS listener's interval
        fix(indiaGate);
        // A later fix moves the camera again, so the map keeps following the device.
        waitUntil("the camera to follow the device", () -> at(map.getCameraPosition().target, indiaGate));
    }

    @Test
    public void movingTheMapSetsThePickupAndShowsTheDriversNearIt() {
        DashboardActivity_Drivers dashboard = dashboard(); // no fix yet: the map stays where it is
        GoogleMap map = map(dashboard);
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        LatLng noida = new LatLng(28.5355, 77.3910);
        // Dragging changes the map centre, which sets the pickup.
        MapGestures.drag(dashboard, noida.latitude, noida.longitude);

        waitUntil("the address", () -> text(pickup).equals("Noida, Uttar Pradesh, India"));
        // A place taken from the map carries id "#".
        PickupLocationModel tag = (PickupLocationModel) pickup.getTag();
        assertEquals("#", tag.getId());
        // LatLng equality compares the doubles exactly, so the stored strings must parse back to
        // the dragged point with no loss.
        assertEquals(noida, new LatLng(Double.parseDouble(tag.getPalaceLatitude()), Double.parseDouble(tag.getPalaceLongitude())));
        waitUntil("the driver near Noida", () -> map.getMarkers().size() == 1); // the only seed driver within 5 km
        Marker driver = map.getMarkers().get(0);
        assertTrue(at(driver.getPosition(), noida));
    }

    @Test
    public void typedPickupSuggestsPlacesInTheCityNearestFirst() {
        fix(CONNAUGHT_PLACE);
        DashboardActivity_Drivers dashboard = dashboard();
        GoogleMap map = map(dashboard);
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        // The address from the fix comes first, then is cleared so the typed search starts empty.
        waitUntil("the pickup address", () -> text(pickup).startsWith("Connaught Place"));
        pickup.setText("");

        type(pickup, "Airport");
        // Terminal 1 is nearer than Terminal 3; the Mumbai and Bengaluru airports lie outside the city's bounds
        waitUntil("the suggestions", () -> suggestions(pickup).equals(
                "IGI Airport Terminal 1 ,Palam, New Delhi, Delhi, India|"
                        + "IGI Airport Terminal 3 ,Indira Gandhi International Airport, New Delhi, Delhi, India|"));
        // Picking the first row moves the camera to that place and fills the pickup.
        pick(pickup, 0);
        LatLng terminal1 = new LatLng(28.5653, 77.1180);
        waitUntil("the camera on the place", () -> at(map.getCameraPosition().target, terminal1));
        waitUntil("the pickup", () -> text(pickup).equals("IGI Airport Terminal 1, Palam, New Delhi, Delhi, India"));

        TestSupport.clearingThePickupOffersTheSavedPlaces(dashboard);
    }

    @Test
    public void aSavedPlaceIsOfferedForThePickupAfterwards() {
        fix(CONNAUGHT_PLACE);
        DashboardActivity_Drivers dashboard = dashboard();
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        waitUntil("the pickup address", () -> text(pickup).startsWith("Connaught Place"));
        pickup.requestFocus();
        dashboard.findViewById(R.id.imageView_clear_pickup_text_home).performClick();
        // With focus and an empty field, the only row while nothing is saved is the entry for
        // adding a place.
        waitUntil("the saved places", () -> suggestions(pickup).equals("Add Save Places|"));

        pick(pickup, 0);
        // Peeked before follow takes it off the queue, so the same intent can later be handed to
        // receiveResult.
        Intent request = shadowOf(dashboard).peekNextStartedActivity();
        AddSavePlacesActivity add = TestSupport.follow(dashboard, AddSavePlacesActivity.class);
        AutoCompleteTextView place = add.findViewById(R.id.autoText_add_place);
        // The place field follows the map centre, at start and after each drag.
        waitUntil("the place under the map", () -> text(place).startsWith("Connaught Place"));
        // the map dragged away and back: the place follows each time
        MapGestures.drag(add, 28.6129, 77.2295);
        waitUntil("the place dragged to", () -> text(place).startsWith("India Gate"));
        MapGestures.drag(add, 28.6315, 77.2167);
        waitUntil("the place dragged back to", () -> text(place).startsWith("Connaught Place"));
        add.findViewById(R.id.button_save_add_place_activity).performClick();
        // Saving without a name shows a toast and keeps the screen open.
        assertEquals("Please add save place name.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((TextView) add.findViewById(R.id.editText_save_place_name)).setText("Office");
        add.findViewById(R.id.button_save_add_place_activity).performClick();
        // With a name the save goes through and the screen finishes.
        waitUntil("the place to be saved", add::isFinishing);
        pickup.requestFocus();
        // Hands the dashboard the add screen's result code for the same request intent, with no
        // data; focus first so the refreshed dropdown shows.
        shadowOf(dashboard).receiveResult(request, shadowOf(add).getResultCode(), null);
        // The saved place now precedes the add entry.
        waitUntil("the saved place", () -> suggestions(pickup).equals("Office|Add Save Places|"));

        type(pickup, "Off");
        // Typing filters the rows down to the saved place alone.
        waitUntil("the saved place first", () -> suggestions(pickup).equals("Office|"));
    }

    @Test
    public void addingAPlaceWithoutLocationStartsTheMapOnceAllowed() {
        // Denied before the screen is built so that it must ask for location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stored as the home screen stores it, since this screen opens without the dashboard.
        new UtilSharedPreference(app).save("city_name", "New Delhi"); // as the home screen stores it
        LatLng indiaGate = new LatLng(28.6129, 77.2295);
        // The lat and lng extras are doubles, the start the map should move to once location is
        // allowed.
        Intent open = new Intent(app, AddSavePlacesActivity.class).putExtra("lat", indiaGate.latitude).putExtra("lng", indiaGate.longitude);
        AddSavePlacesActivity add = Robolectric.buildActivity(AddSavePlacesActivity.class, open).setup().get();
        waitUntil("the location request", () -> shadowOf(add).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Robolectric does not answer the request itself: the permissions are granted on the
        // shadow app and the result callback is called with the same code and permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // An answer array of the same length, every entry granted.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The map then centres on the extras' point.
        waitUntil("the map on the start", () -> at(MapGestures.map(add.getSupportFragmentManager()).getCameraPosition().target, indiaGate));
    }

    @Test
    public void outstationRoundTripOpensTheCarChoiceWithThePickup() {
        fix(CONNAUGHT_PLACE);
        DashboardActivity_Drivers dashboard = dashboard();
        AutoCompleteTextView pickup = dashboard.findViewById(R.id.autoText_pickup_from_booking);
        waitUntil("the pickup address", () -> text(pickup).startsWith("Connaught Place"));
        // Kept to compare with the pickup passed to the car choice.
        String address = text(pickup);

        dashboard.findViewById(R.id.textView_action_outstation).performClick();
        dashboard.findViewById(R.id.textView_action_round_trip).performClick();
        waitUntil("the car choice", () -> current(dashboard) instanceof ChooseYourCarFragment);
        // The booking reaches the car choice as arguments: trip type strings, the pickup text, its
        // coordinates as the fix's decimals, and an empty, not null, destination.
        Bundle booking = current(dashboard).requireArguments();
        assertEquals("outStation", booking.getString("bookingType"));
        assertEquals("round", booking.getString("tripType"));
        assertEquals(address, booking.getString("pickup_location"));
        assertEquals("28.6315", booking.getString("pickup_lat"));
        assertEquals("77.2167", booking.getString("pickup_lng"));
        assertEquals("", booking.getString("destination_location"));
    }

    @Test
    public void bookingStartNeedsAPickupAndExplainsTheTripTypes() {
        DashboardActivity_Drivers dashboard = dashboard(); // no fix: no pickup
        // Local trips show the one-way icon and hide the outstation option.
        dashboard.findViewById(R.id.textView_action_local).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.imageView_action_one_way_trip).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.textView_action_outstation).getVisibility());
        dashboard.findViewById(R.id.imageView_action_one_way_trip).performClick();
        // Without a pickup the booking stops at a toast and home stays on screen.
        assertEquals("Please choose your pickup location", ShadowToast.getTextOfLatestToast());
        assertTrue(current(dashboard) instanceof HomeFragment_Drivers);

        dashboard.findViewById(R.id.imageView_info_round_trip).performClick();
        // The info dialog is found under its "RoundTrip" tag and holds its title and text as
        // arguments.
        waitUntil("the dialog", () -> dashboard.getSupportFragmentManager().findFragmentByTag("RoundTrip") != null);
        TripTypeInfoFragment info = (TripTypeInfoFragment) dashboard.getSupportFragmentManager().findFragmentByTag("RoundTrip");
        assertEquals("Round Trip", info.requireArguments().getString("title"));
        assertEquals("Round trip means same Pickup and Drop Location.", info.requireArguments().getString("content"));
        info.dismiss();

        dashboard.findViewById(R.id.textView_packages).performClick();
        // The packages link opens its own destination.
        waitUntil("the packages", () -> current(dashboard) instanceof PackagesFragment);
    }

    @Test
    public void runningRideCardShowsTheAssignedDriverAndDialsHim() throws Exception {
        String trip = TestSupport.bookTrip();
        // A trip is booked, then a driver assigned through control, before the dashboard is built.
        control("assign", "trip_id=" + trip + "&driver_id=102");
        DashboardActivity_Drivers dashboard = dashboard();
        View card = dashboard.findViewById(R.id.constraintLayout_last_ride);
        // The card stays hidden until the running-ride poll has answered.
        assertEquals(View.GONE, card.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first poll
        waitUntil("the card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("Suresh Yadav", text(dashboard.findViewById(R.id.textView__driver_name)));
        assertEquals("is assigned to your trip.", text(dashboard.findViewById(R.id.textView__driver_status)));

        dashboard.findViewById(R.id.imageView_driver_phone_home_screen).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with a tel: number; the assertion reads the intent
        // without starting anything.
        assertTrue(dial.getDataString().startsWith("tel:"));

        dashboard.findViewById(R.id.imageView_message_home_screen).performClick();
        waitUntil("the chat", () -> current(dashboard) instanceof ChatFragment);
        // The chat opens for the running trip's id.
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));
        dashboard.onBackPressed();
        waitUntil("home", () -> current(dashboard) instanceof HomeFragment_Drivers);
        // Back home, the card needs another poll before it shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the card", () -> dashboard.findViewById(R.id.constraintLayout_last_ride).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.constraintLayout_last_ride).performClick();
        // Tapping the card opens the live ride for the same trip.
        waitUntil("the live ride", () -> current(dashboard) instanceof DriverBookedFragment);
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));
    }

    @Test
    public void anEndedRideOpensItsBillFromThePollAndFromThePaymentPush() throws Exception {
        String trip = TestSupport.bookTrip();
        control("assign", "trip_id=" + trip + "&driver_id=102");
        // Assigned, started and finished, so the next poll finds an ended trip.
        control("start", "trip_id=" + trip);
        control("finish", "trip_id=" + trip);
        DashboardActivity_Drivers dashboard = dashboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The poll alone opens the bill for that trip.
        waitUntil("the bill", () -> current(dashboard) instanceof PaymentFragment);
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));

        DashboardActivity_Drivers pushed = dashboard(new Intent(app, DashboardActivity_Drivers.class)
                .putExtra("trip_id", trip).putExtra("is_payment_notification", "0"));
        waitUntil("the bill from the push", () -> current(pushed) instanceof PaymentFragment);
        assertEquals(trip, current(pushed).requireArguments().getString("trip_id"));
    }

    @Test
    public void badgeCountsUnreadNotificationsAndTheBannerAndOffersShow() throws Exception {
        TestSupport.bookTrip(); // "booking confirmed": one unread notification
        DashboardActivity_Drivers dashboard = dashboard();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // The menu item and its badge appear only after the count loads, so both are waited for.
        waitUntil("the badge", () -> toolbar.getMenu().findItem(R.id.info_notification) != null
                && toolbar.getMenu().findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge).getVisibility() == View.VISIBLE);
        assertEquals("1", text(toolbar.getMenu().findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge)));
        // The action view is kept to tap its icon once the promotion is gone.
        View badge = toolbar.getMenu().findItem(R.id.info_notification).getActionView();

        waitUntil("the promo item", () -> toolbar.getMenu().findItem(R.id.info_promo).isVisible());
        shadowOf(dashboard).clickMenuItem(R.id.info_promo);
        // The promotion dialog lives in the fragment manager of the home destination, not the
        // activity's.
        FragmentManager screens = current(dashboard).getParentFragmentManager();
        waitUntil("the promotion", () -> screens.findFragmentByTag("Promotion") != null);
        DialogFragment promo = (DialogFragment) screens.findFragmentByTag("Promotion");
        assertTrue(promo instanceof PromoAdsDialogFragment);
        // The dialog's content argument is the banner image address from the backend.
        assertEquals("http://backend.example/images/banner_monsoon.png", promo.requireArguments().getString("content"));

        RecyclerView slider = dashboard.findViewById(R.id.recyclerview);
        // The offer slider shows once its three offers have loaded.
        waitUntil("the offer slider", () -> slider.getVisibility() == View.VISIBLE && slider.getAdapter().getItemCount() == 3);

        promo.dismiss();
        // Tapping the badge icon opens the notifications screen.
        badge.findViewById(R.id.noti_icon_image_view).performClick();
        waitUntil("the notifications", () -> current(dashboard) instanceof NotificationsFragment);
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() throws Exception {
        DashboardActivity_Drivers dashboard = dashboard();
        // Logging the same number out from another device id ends this session at the backend.
        TestSupport.api().logout(MOBILE, "another-device").execute(); // signed out elsewhere
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next running-ride poll
        waitUntil("the login screen", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The stored session key is cleared along with the move to the login screen.
        assertEquals(null, new UtilSharedPreference(app).getValueString("session_key"));
    }
}
