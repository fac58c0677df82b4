/*
 * Runs the booking screens under Robolectric inside the dashboard activity. Each test builds the
 * activity fresh, opens the booking graph with the bundle the home screen would build, and drives
 * clicks, pickers and dialogs. Waits pass only when the screens reach the expected state. Amounts
 * and trip lists are checked through the same API calls the app makes, using the session key and
 * user id found in the shared preferences. openBooking and openDetail skip screens a test isn't
 * about by navigating straight to a destination with a prepared bundle.
 */
package com.solvatia.driver24;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.dashboard.BookingRelated.AdditionalChargesDialog;
import com.solvatia.driver24.dashboard.BookingRelated.BookingDetailFragment;
import com.solvatia.driver24.dashboard.BookingRelated.CurrentRidesFragment;
import com.solvatia.driver24.dashboard.BookingRelated.model.TripAmount;
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodesActivity;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel;
import com.solvatia.driver24.factory.pickers.DatePickerFragment;
import com.solvatia.driver24.factory.pickers.SlideDateAndPickerFragment;
import com.solvatia.driver24.factory.pickers.TimePickerFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a driver: car, date and time (its pickers and the charges close when the screen is remade), estimate, insurance, extra charges, promo code, confirmation, running bookings. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Pickup text for every booking. Several tests expect it to come back unchanged in arguments
     * and rows.
     */
    static final String PICKUP = "Hawa Mahal, Jaipur";
    private ActivityController<DashboardActivity_Drivers> controller;
    private DashboardActivity_Drivers dash;

    @Before
    public void setUp() {
        // The backend is reset and a user signed in before the activity is built, so the
        // activity's first setup already sees that state.
        TestSupport.freshBackend();
        // Location permissions are granted before setup, so the dashboard's start-up finds them
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.signIn("9876543210", "Asha Verma");
        controller = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup();
        dash = controller.get();
    }

    @After
    public void tearDown() {
        // the car screen's banner timer stops once its view is gone
        controller.pause().stop().destroy();
    }

    @Test
    public void choosingACarOpensTimeAndDateWithTheCarAndTripIds() {
        // Booking type local and trip type oneWay give this toolbar title.
        openBooking("local", "oneWay");
        assertEquals("LOCAL-ONEWAY TRIP", text(R.id.toolbar_title));

        // the banner holds the offers of type "2" and moves on by itself
        waitUntil("the offer banner", () -> dash.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
        RecyclerView banner = dash.findViewById(R.id.recyclerview);
        // The banner holds two offers. Reaching first fully visible position 1 with no input shows
        // it scrolls on its own timer.
        assertEquals(2, banner.getAdapter().getItemCount());
        waitUntil("the banner to scroll", () ->
                ((LinearLayoutManager) banner.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 1);

        dash.findViewById(R.id.textView_action_automatic).performClick();
        dash.findViewById(R.id.linerLayout_sedan).performClick();
        waitUntil("time and date", () -> destination() == R.id.timeAndDateFragment);
        Bundle args = current().requireArguments();
        // The ids the car screen sends: sedan is 2, local and one-way are 1 each, and automatic
        // sets type_vehicle to 1. openDetail passes 0 instead, which the estimate shows as Manual.
        assertEquals("2", args.getString("vehicle_type_id"));
        assertEquals("1", args.getString("trip_type_id"));
        assertEquals("1", args.getString("trip_side_id"));
        assertEquals("1", args.getString("type_vehicle"));
        assertEquals(PICKUP, args.getString("pickup_location"));
        // the screen's own offers have come, so no answer is left to reach it once it is gone
        waitUntil("the time and date offers", () -> dash.findViewById(R.id.group_date_and_time).getVisibility() == View.VISIBLE);
    }

    @Test
    public void timeAndDateRefusesTooSoonThenSendsDateTimeAndHours() {
        openBooking("local", "round");
        dash.findViewById(R.id.linerLayout_hatchback).performClick();
        waitUntil("time and date", () -> destination() == R.id.timeAndDateFragment);

        // Next with no date chosen is refused with this toast.
        dash.findViewById(R.id.button_next_time_and_date).performClick();
        assertEquals(dash.getString(R.string.Please_Select_Pickup_Date_Time_By_Clicking_On_Calendar_Icon),
                ShadowToast.getTextOfLatestToast());

        dash.findViewById(R.id.linearlayout_pickup_date).performClick();
        DialogFragment picker = waitForDialog("date picker");
        // A pickup 30 minutes away is refused. The toast text holds " 1 " and the date text stays
        // empty.
        LocalDateTime soon = LocalDateTime.now().plusMinutes(30);
        pickDateAndTime(picker, soon);
        picker.requireView().findViewById(R.id.button_submit_pickup_time).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 1 "));
        assertEquals("", text(R.id.textView_pickup_date));

        // Three hours ahead is accepted. The date tag is the ISO day that LocalDate.toString
        // gives.
        LocalDateTime later = LocalDateTime.now().plusHours(3);
        pickDateAndTime(picker, later);
        picker.requireView().findViewById(R.id.button_submit_pickup_time).performClick();
        String day = later.toLocalDate().toString();
        assertEquals(day, dash.findViewById(R.id.textView_pickup_date).getTag());

        // the hours slider: a tap centres the item and selects it (local hours start at 1)
        RecyclerView hours = dash.findViewById(R.id.rv_horizontal_picker_hours);
        // Idling first lays out the hours list, so the holder at position 2 exists.
        idle();
        // Position 2 becomes estimate_hours "3", as the assertion below checks.
        hours.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        dash.findViewById(R.id.linearlayout_end_time).performClick();
        TimePickerDialog end = (TimePickerDialog) waitForDialog("time picker").getDialog();
        end.updateTime(17, 45);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 17:45 shows as "5:45 PM", the text form TimePickerFragment writes.
        assertEquals("5:45 PM", text(R.id.textView_end_time));

        dash.findViewById(R.id.button_next_time_and_date).performClick();
        waitUntil("booking detail", () -> destination() == R.id.bookingDetailFragment);
        Bundle args = current().requireArguments();
        assertEquals(day, args.getString("start_date"));
        // start_time uses the tag form: hour and minute followed by AM or PM with no space, e.g.
        // "8:15PM".
        assertEquals(new SimpleDateFormat("h:mm", Locale.US).format(toDate(later))
                + (later.getHour() < 12 ? "AM" : "PM"), args.getString("start_time"));
        assertEquals("3", args.getString("estimate_hours"));
        // For a local trip the destination sent is the pickup itself.
        assertEquals(PICKUP, args.getString("destination_location"));
    }

    @Test
    public void pickersAndTheChargesOpenWhenTheScreenIsRemadeClose() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity screen = host.get();
        // Each of the four dialogs gets live views or values only through its constructor.
        new SlideDateAndPickerFragment(new TextView(screen), new TextView(screen), 1).show(screen.getSupportFragmentManager(), "date picker");
        new TimePickerFragment(new TextView(screen)).show(screen.getSupportFragmentManager(), "time picker");
        new DatePickerFragment(new TextView(screen)).show(screen.getSupportFragmentManager(), "birthday");
        new AdditionalChargesDialog(new TripAmount(), "0", "2", "0").show(screen.getSupportFragmentManager(), "additional");
        idle();
        // All four are shown before the activity is recreated.
        assertEquals(4, screen.getSupportFragmentManager().getFragments().size());

        host.recreate();
        idle();
        // After recreate the system rebuilds the fragments without those arguments. The list is
        // empty only if every one has closed itself.
        assertTrue(host.get().getSupportFragmentManager().getFragments().isEmpty());
        host.pause().stop().destroy();
    }

    @Test
    public void outstationNeedsADestinationAndDaysOrHours() {
        openBooking("outStation", "round");
        dash.findViewById(R.id.linearLayout_suv).performClick();
        waitUntil("time and date", () -> destination() == R.id.timeAndDateFragment);
        dash.findViewById(R.id.linearlayout_pickup_date).performClick();
        // Submitting without moving the strip or clock keeps the picker's own starting choice.
        waitForDialog("date picker").requireView().findViewById(R.id.button_submit_pickup_time).performClick();

        dash.findViewById(R.id.button_next_time_and_date).performClick();
        // An outstation trip needs a destination before anything else is checked.
        assertEquals(dash.getString(R.string.Please_Choose_your_destination_location), ShadowToast.getTextOfLatestToast());
        ((TextView) dash.findViewById(R.id.editText_destination_time_and_date)).setText("Agra");
        dash.findViewById(R.id.button_next_time_and_date).performClick();
        assertEquals(dash.getString(R.string.Please_Select_Days_or_Hours_Greater_than_Zero), ShadowToast.getTextOfLatestToast());

        RecyclerView days = dash.findViewById(R.id.rv_horizontal_picker_days);
        // Days start at 0, so position 1 sends estimate_days "1" while hours stay "0".
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        dash.findViewById(R.id.button_next_time_and_date).performClick();
        waitUntil("booking detail", () -> destination() == R.id.bookingDetailFragment);
        Bundle args = current().requireArguments();
        assertEquals("1", args.getString("estimate_days"));
        assertEquals("0", args.getString("estimate_hours"));
        assertEquals("Agra", args.getString("destination_location"));
    }

    @Test
    public void estimateShowsTheTripAmountAndSummary() {
        openDetail("2", "1", "1", "2031-03-11", "10:00AM", "0", "3");
        // Sedan, manual, three hours on a March day comes to 505.0.
        assertEquals("₹ 505.0", text(R.id.textView_total_amount));
        assertEquals("Manual - Sedan", text(R.id.textView_car_type));
        assertEquals("Normal", text(R.id.textView_service_type));
        // The date arrives as yyyy-MM-dd and is shown day first.
        assertEquals("11/03/2031 10:00AM", text(R.id.textView_start_date_time));
        assertEquals("Estimated Time: 3 hours", text(R.id.textView_estimated_datte_time));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.switch_insurance_allowance).getVisibility());
    }

    @Test
    public void insuranceSwitchAddsAndRemovesTheCharge() {
        BookingDetailFragment detail = openDetail("2", "1", "1", "2031-03-11", "10:00AM", "0", "3");
        // The switch is on at first and the 505 includes its charge. Turning it off gives 480, so
        // the charge is 25.
        assertEquals(505.0, tripTotal(detail.getTrip_id()), 0);
        Switch insurance = dash.findViewById(R.id.switch_insurance_allowance);
        insurance.setChecked(false);
        waitUntil("insurance removed", () -> tripTotal(detail.getTrip_id()) == 480.0);
        insurance.setChecked(true);
        waitUntil("insurance added again", () -> tripTotal(detail.getTrip_id()) == 505.0);
    }

    @Test
    public void extraChargesDialogBreaksTheTotalDown() {
        // luxury (premium), Christmas (festival), 9 PM for 10 hours (night, food)
        openDetail("4", "1", "1", "2031-12-25", "9:00PM", "0", "10");
        dash.findViewById(R.id.imageView_additional_charge).performClick();
        DialogFragment charges = waitForDialog("additional");
        View v = charges.requireView();
        // Festival 437.5 is 25 % of the 1750 subtotal, and premium 350 is 20 %.
        assertEquals("₹ 1750.0", text(v, R.id.textView_sub_total_amount));
        assertEquals("₹ 200.0", text(v, R.id.textView_night_charge));
        assertEquals("₹ 437.5", text(v, R.id.textView_additional_festival));
        assertEquals("₹ 350.0", text(v, R.id.textView_additional_premium_charge));
        assertEquals("₹ 150.0", text(v, R.id.textView_onw_way_charge));
        assertEquals(View.GONE, v.findViewById(R.id.textView_discount_amt).getVisibility());
        // The five lines above add up to 2887.5. The total is 25 more, the same amount the
        // insurance switch moves in the test above.
        assertEquals("₹ 2912.5", text(v, R.id.textView_total_additional_charges));
        assertEquals(View.VISIBLE, v.findViewById(R.id.textView_foodLabel).getVisibility());
    }

    @Test
    public void promoCodeListRefusesUnknownCodeAndAppliesOne() {
        openDetail("2", "1", "1", "2031-03-11", "10:00AM", "0", "3");
        dash.findViewById(R.id.textView_promo_code).performClick();
        // The intent is taken before follow, so the result can be handed back to the dashboard
        // below.
        Intent started = shadowOf(dash).peekNextStartedActivityForResult().intent;
        PromoCodesActivity promo = TestSupport.follow(dash, PromoCodesActivity.class);
        RecyclerView codes = promo.findViewById(R.id.rv_promo_codes);
        waitUntil("the coupon list", () -> codes.getAdapter() != null);
        // Two coupons are listed for this 505 trip.
        assertEquals(2, codes.getAdapter().getItemCount()); // TRIP10 needs Rs. 1000

        ((TextView) promo.findViewById(R.id.editText_custom_promo_code)).setText("NOPE");
        promo.findViewById(R.id.button_custom_code_apply).performClick();
        waitUntil("the refusal", () -> "Invalid coupon code.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the coupon screen open.
        assertFalse(promo.isFinishing());

        idle();
        RecyclerView.ViewHolder local20 = codes.findViewHolderForAdapterPosition(1);
        assertEquals("LOCAL20", text(local20.itemView, R.id.textView_Coupon_code));
        local20.itemView.findViewById(R.id.button_coupon_apply).performClick();
        waitUntil("the coupon applied", promo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
        // The result is handed to the dashboard by hand, because the dashboard doesn't receive it
        // from the other activity on its own here.
        shadowOf(dash).receiveResult(started, Activity.RESULT_OK, shadowOf(promo).getResultIntent());
        idle();
        // 20 % of 505 is 101, capped at 100, which leaves 405.
        assertEquals("405.0", text(R.id.textView_total_amount)); // 505 less 20 %, at most 100
        assertEquals("LOCAL20", text(R.id.textView_promo_code));
    }

    @Test
    public void bookConfirmsTheTripAndGoesHome() {
        BookingDetailFragment detail = openDetail("2", "1", "1", "2031-03-11", "10:00AM", "0", "3");
        dash.findViewById(R.id.button_book_driver).performClick();
        // The wait ends only when the latest dialog is the confirmation, found by its content
        // view.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView_content) != null);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(text(confirmation.findViewById(R.id.textView_content)).contains("is confirmed"));
        confirmation.findViewById(R.id.imageView_action_dismiss).performClick();
        idle();
        assertEquals(R.id.homeFragment, destination());
        // The booked trip is now first in the running trips returned by the API.
        assertEquals(detail.getTrip_id(), String.valueOf(running().get(0).id));
    }

    @Test
    public void runningBookingsListConfirmedTrips() {
        // The trip is booked through the API instead of the screens, so this test checks only the
        // list.
        String trip = bookThroughBackend();
        dash.findViewById(R.id.runningBooking).performClick();
        waitUntil("the running bookings", () -> current() instanceof CurrentRidesFragment);
        RecyclerView list = dash.findViewById(R.id.list_current_running_rides);
        waitUntil("the rows", () -> list.getAdapter().getItemCount() == 1);
        idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Date and time as booked by bookThroughBackend, followed by the driver status text.
        assertEquals("11 Mar 2031 10:00 AM     Not Assign Yet", text(row, R.id.textView_time_ride));
        assertEquals(PICKUP, text(row, R.id.textView_user_name_ride));

        row.performClick();
        waitUntil("the booked trip", () -> destination() == R.id.driverBookedFragment);
        // Tapping the row opens that trip by the id it was booked under.
        assertEquals(trip, current().requireArguments().getString("trip_id"));
    }

    // ------------------------------------------------------------------ helpers

    private static UtilSharedPreference prefs() {
        // A new helper over the same preferences file the app uses, so it reads what sign-in
        // stored.
        return new UtilSharedPreference(RuntimeEnvironment.getApplication());
    }

    private static double tripTotal(String tripId) {
        try {
            // The call runs on the test thread with execute. A network error fails the test
            // through an AssertionError.
            return TestSupport.api().getTripDetail(prefs().getValueString("session_key"), prefs().getValueString("userid"), tripId)
                    .execute().body().getTrip_details().getTotal_charge();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static java.util.List<OnGoingJobListModel.RunningTripListBean> running() {
        try {
            // Same pattern as tripTotal: a synchronous call, with errors turned into test
            // failures.
            return TestSupport.api().getOnGoingJob(prefs().getValueString("session_key"), prefs().getValueString("userid"), "")
                    .execute().body().running_trip_list;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A confirmed booking, made through the app's own API calls. */
    private static String bookThroughBackend() {
        String session = prefs().getValueString("session_key"), user = prefs().getValueString("userid");
        try {
            // Asks for an estimate on 2031-03-11 at 10:00AM for three hours, then confirms the
            // trip id it returns.
            int trip = TestSupport.api().getEstimateBill(session, user, "0", PICKUP, "26.9239", "75.8267", "1", "1", "0", "0",
                    "", "0.0", "0.0", "2031-03-11", "10:00AM", "3", "0", "2").execute().body().getTrip_id();
            TestSupport.api().confirmBooking(session, user, "android", String.valueOf(trip)).execute();
            return String.valueOf(trip);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the booking graph with the bundle the home screen builds for its booking button. */
    private void openBooking(String bookingType, String tripType) {
        Bundle b = new Bundle();
        b.putString("bookingType", bookingType);
        b.putString("tripType", tripType);
        b.putString("pickup_location", PICKUP);
        b.putString("destination_location", "");
        b.putString("pickup_lat", "26.9239");
        b.putString("pickup_lng", "75.8267");
        b.putString("desti_lat", "");
        b.putString("desti_lng", "");
        // The graph opens at the car screen. The wait also needs the offer banner visible, so its
        // offers have arrived.
        nav().navigate(R.id.nested_booking_nav_graph, b);
        waitUntil("the car screen and its offers", () -> destination() == R.id.chooseYourCarFragment
                && dash.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
    }

    /** Opens the booking detail with the bundle the time and date screen builds, and waits for the estimate. */
    private BookingDetailFragment openDetail(String car, String tripType, String side, String date, String time,
                                             String days, String hours) {
        // Trip type "1" maps to local and side "1" to oneWay. Other values map to outStation and
        // round.
        openBooking(tripType.equals("1") ? "local" : "outStation", side.equals("1") ? "oneWay" : "round");
        Bundle b = new Bundle();
        b.putString("vehicle_type_id", car);
        b.putString("trip_type_id", tripType);
        b.putString("trip_side_id", side);
        b.putString("type_vehicle", "0");
        b.putString("service_type", "0");
        b.putString("start_date", date);
        b.putString("start_time", time);
        b.putString("estimate_days", days);
        b.putString("estimate_hours", hours);
        b.putString("pickup_location", PICKUP);
        b.putString("destination_location", "Amer Fort, Jaipur");
        b.putString("pickup_lat", "26.9239");
        b.putString("pickup_lng", "75.8267");
        b.putString("desti_lat", "0.0");
        b.putString("desti_lng", "0.0");
        // Goes straight to the detail screen with the bundle the time and date screen would send.
        // The car screen stays below it.
        nav().navigate(R.id.bookingDetailFragment, b);
        // An empty total means the estimate hasn't answered yet.
        waitUntil("the estimate", () -> destination() == R.id.bookingDetailFragment
                && !text(R.id.textView_total_amount).isEmpty());
        return (BookingDetailFragment) current();
    }

    /** Picks the day in the picker's strip and the time on its clock. */
    private void pickDateAndTime(DialogFragment picker, LocalDateTime at) {
        RecyclerView days = picker.requireView().findViewById(R.id.rv_horizontal_picker_days);
        // index counts days from today: 0 is today and 1 is tomorrow.
        int index = (int) ChronoUnit.DAYS.between(LocalDate.now(), at.toLocalDate());
        // The strip is scrolled two past the day and then back to it, idling after each so each
        // scroll settles before the next.
        days.smoothScrollToPosition(index + 2);
        idle();
        days.smoothScrollToPosition(index);
        idle();
        TimePicker clock = picker.requireView().findViewById(R.id.timePicker2);
        // The clock is set directly. Only the submit button then reads day and time together.
        clock.setHour(at.getHour());
        clock.setMinute(at.getMinute());
    }

    private DialogFragment waitForDialog(String tag) {
        // The fragment can exist before its dialog. Idling after the wait lets the dialog be
        // created before it is checked.
        waitUntil(tag, () -> dash.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        DialogFragment dialog = (DialogFragment) dash.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog.getDialog());
        return dialog;
    }

    private static Date toDate(LocalDateTime t) {
        // Uses the system zone, the same one LocalDateTime.now used, so the formatted time matches
        // what the picker got.
        return Date.from(t.atZone(java.time.ZoneId.systemDefault()).toInstant());
    }

    private static void idle() {
        // Runs posted tasks and advances the main looper's clock two seconds, so delayed tasks and
        // scroll animations in that window also run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private NavController nav() {
        return dash.getNavController();
    }

    private int destination() {
        return nav().getCurrentDestination().getId();
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) dash.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary fragment is the destination on top of its back stack.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String text(int id) {
        return text(dash.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id wasn't found.
        return ((TextView) view).getText().toString();
    }
}
