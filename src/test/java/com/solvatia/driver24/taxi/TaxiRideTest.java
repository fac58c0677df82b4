/*
 * Robolectric tests that follow a booked taxi ride through the taxi dashboard against a fresh test
 * backend. setUp signs a user in and books a trip assigned to driver 102. Each test then moves
 * that trip on with control calls, builds DashboardActivity_Taxi through open, and waits with
 * waitUntil and shown for the expected fragment. The trip id from setUp is checked against the
 * "trip_id" argument of every screen the ride opens. tearDown takes the activity through pause,
 * stop and destroy so the polling screens end between tests.
 */
package com.solvatia.driver24.taxi;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.MOBILE;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.current;
import static com.solvatia.driver24.taxi.TaxiSharedScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;
import com.solvatia.driver24.SplashScreen;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.BookingRelated.DriverBookedFragment;
import com.solvatia.driver24.dashboard.BookingRelated.chat.ChatFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.RatingFragment;
import com.solvatia.driver24.dashboard.PaymentFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;
import com.solvatia.mytaxi24.HomeFragment_Taxi;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J4, J5: the running ride from the taxi home: card, live ride, chat, payment, payment notification. */
@RunWith(RobolectricTestRunner.class)
public class TaxiRideTest {
    /**
     * Booked in setUp; the tests assert that the card, live ride, chat, bill and rating were each
     * opened for this id.
     */
    private String trip;
    /**
     * Stays null until open runs, so tearDown only ends a dashboard that a test actually built.
     */
    private ActivityController<DashboardActivity_Taxi> controller;
    private DashboardActivity_Taxi dashboard;

    @Before
    public void setUp() throws IOException {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trip = bookedTrip(TestSupport.signIn(MOBILE, "Asha Verma"));
    }

    /** The ride's screens poll: they stop with the dashboard. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A trip from Connaught Place, booked, confirmed and given driver 102 (Suresh Yadav). */
    static String bookedTrip(String userId) {
        String trip = TestSupport.bookTrip();
        // The later assertions depend on driver 102: the name Suresh Yadav and the dial number
        // tel:9810000102.
        control("assign", "trip_id=" + trip + "&driver_id=102");
        return trip;
    }

    /**
     * A null intent builds the dashboard with its default launch intent, and any other intent,
     * such as the one the splash started, is passed in. setup() runs create through resume, and
     * the controller is kept so tearDown can end it.
     */
    private void open(Intent intent) {
        controller = (intent == null ? Robolectric.buildActivity(DashboardActivity_Taxi.class)
                : Robolectric.buildActivity(DashboardActivity_Taxi.class, intent)).setup();
        dashboard = controller.get();
    }

    /** The taxi home after its first poll of the running trips (5 s in). */
    private View homeCard() {
        open(null);
        // Advances the main looper's clock by 5 s so the home's first poll of running trips is due
        // and runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View card = dashboard.findViewById(R.id.constraintLayout_last_ride);
        // The card only turns visible once the poll's answer arrives, so the test still has to
        // wait after the idle.
        waitUntil("the ride card", () -> card.getVisibility() == View.VISIBLE);
        return card;
    }

    /**
     * Waits until the current fragment has the given type and its view has been created, so
     * callers can call requireView at once.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(current(dashboard)) && current(dashboard).getView() != null);
        return type.cast(current(dashboard));
    }

    @Test
    public void theRideCardShowsTheDriverAndLeadsToTheLiveRide() {
        View card = homeCard();
        // The trailing space is part of the text the card shows.
        assertEquals("Your driver Suresh Yadav is assigned to your trip. ", text(dashboard, R.id.textView__driver_status));
        dashboard.findViewById(R.id.imageView_driver_phone_home_screen).performClick();
        // Takes the intent that the phone icon started off the shadow's queue, so a later check
        // does not see it again.
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000102", dial.getDataString());

        card.performClick();
        View live = shown(DriverBookedFragment.class).requireView();
        // current(dashboard) is now the DriverBookedFragment that shown just returned.
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));
        waitUntil("the trip's driver", () -> text(live, R.id.textView_driver_name_driver_detail).equals("Suresh Yadav"));
        assertTrue(text(dashboard, R.id.toolbar_title).equalsIgnoreCase("Live Ride"));
        live.findViewById(R.id.imageView_message_driver_detail).performClick();
        assertEquals(trip, shown(ChatFragment.class).requireArguments().getString("trip_id"));
        // Back from the chat must return to the live ride, not to the home.
        dashboard.onBackPressed();
        shown(DriverBookedFragment.class);

        // The redirects took themselves off the back stack.
        dashboard.onBackPressed();
        shown(HomeFragment_Taxi.class);
    }

    @Test
    public void theCardsMessageIconOpensTheChatWithTheDriver() {
        // The driver's message is sent before the home opens, so the chat has exactly one message
        // to load.
        control("message", "trip_id=" + trip + "&message=I am on my way");
        homeCard();
        dashboard.findViewById(R.id.imageView_message_home_screen).performClick();
        RecyclerView list = shown(ChatFragment.class).requireView().findViewById(R.id.reyclerview_message_list);
        assertEquals("CHAT", text(dashboard, R.id.toolbar_title));
        waitUntil("the driver's message", () -> list.getChildCount() == 1);
        assertEquals("I am on my way", text(list.getChildAt(0), R.id.text_message_body));
    }

    @Test
    public void anEndedRideTakesTheHomeToItsBill() {
        // Starting and then finishing with amount 900 leaves an ended ride, so the home's first
        // poll redirects to the bill instead of showing the card.
        control("start", "trip_id=" + trip);
        control("finish", "trip_id=" + trip + "&amount=900");
        open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View bill = shown(PaymentFragment.class).requireView();
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));
        assertEquals("PAYMENT", text(dashboard, R.id.toolbar_title));
        // The net payable amount fills in once the backend answers, so the test only checks that
        // it is not empty.
        waitUntil("the bill", () -> text(bill, R.id.textView_net_payable_payment).length() > 0);
        // Proceeding from the bill must lead to the rating screen for the same trip.
        bill.findViewById(R.id.button_proceed_payment).performClick();
        assertEquals(trip, shown(RatingFragment.class).requireArguments().getString("trip_id"));
    }

    @Test
    public void aPaymentNotificationsTapOpensTheBillInTheTaxiDashboard() {
        control("start", "trip_id=" + trip);
        control("finish", "trip_id=" + trip + "&amount=900");
        // With the app type set to "MyTaxi24", the splash targets the taxi dashboard, which the
        // assertion on the started component confirms.
        new UtilSharedPreference(RuntimeEnvironment.getApplication()).saveAppType("MyTaxi24");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .putExtra("trip_id", trip).putExtra("is_payment_notification", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitUntil("the dashboard to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity_Taxi.class.getName(), started.getComponent().getClassName());

        // The bill opens at once, not through the home's first poll 5 s in.
        open(started);
        // The loop idles the main looper without moving its clock, for up to 10 s of real time.
        // The 5 s poll therefore never comes due, and the bill has to come from the intent alone.
        long end = System.currentTimeMillis() + 10000;
        while (!(current(dashboard) instanceof PaymentFragment) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the deadline passed before the bill appeared.
        assertTrue(current(dashboard) instanceof PaymentFragment);
        View bill = shown(PaymentFragment.class).requireView();
        assertEquals(trip, current(dashboard).requireArguments().getString("trip_id"));
        waitUntil("the bill", () -> text(bill, R.id.textView_net_payable_payment).length() > 0);
    }
}
