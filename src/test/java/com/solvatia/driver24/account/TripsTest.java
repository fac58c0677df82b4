/*
 * Tests the trip screens for one signed-up user: booking history with paging, the list of upcoming
 * bookings, and the trip detail screen in its pending, finished, paid, cancelled and rated states.
 * Trips are created through the Account helpers and the api call, and the app's screens are then
 * checked against the server's view of the same trip. The detail helper opens a trip by id and
 * waits for its data before a test reads it. The last test shows that a rejected session sends the
 * user back to login.
 */
package com.solvatia.driver24.account;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.account.Account.api;
import static com.solvatia.driver24.account.Account.shown;
import static com.solvatia.driver24.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.PaymentFragment;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.BookingHistoryFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.NewBookingsFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.TripDetailFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.RatingFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Booking history, my bookings and the trip detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * Replaced in setUp; its session, userId and mobile are used for direct server calls.
     */
    private Account user;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        user = Account.signUp("9876500001", "Asha Verma", "asha@example.com", "").loggedIn();
    }

    private static int rows(RecyclerView list) {
        // Gives 0 while the adapter is not yet set, so waitUntil can poll this before the list
        // exists.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The row at position must already be bound, or findViewHolderForAdapterPosition returns null
     * and this throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /**
     * trip_id is passed as a string and coming_from names the calling list; the helper returns
     * once the trip type text is filled in, meaning the detail has loaded.
     */
    private TripDetailFragment detail(DashboardActivity_Drivers a, int trip, String from) {
        Bundle args = new Bundle();
        args.putString("trip_id", String.valueOf(trip));
        args.putString("coming_from", from);
        a.navController.navigate(R.id.tripDetailFragment, args);
        TripDetailFragment f = shown(a, TripDetailFragment.class);
        waitUntil("the trip detail", () -> !text(f.requireView(), R.id.textView_trip_type).isEmpty());
        return f;
    }

    @Test
    public void bookingHistoryLoadsTheNextPageOnScrollAndOpensATrip() throws Exception {
        // Twelve trips are booked and each is cancelled at once, so all twelve appear in the
        // history; first keeps the oldest trip's id.
        int first = 0;
        for (int i = 0; i < 12; i++) {
            int trip = user.book();
            if (i == 0) first = trip;
            api("userCancelTrip", "session_key", user.session, "userid", user.userId, "trip_id", String.valueOf(trip));
        }
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.bookingHistoryFragment);
        BookingHistoryFragment f = shown(a, BookingHistoryFragment.class);
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView_trips);
        waitUntil("the first page", () -> rows(list) == 10);
        assertEquals("BOOKING HISTORY", text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
        // Row 0 shows the trip type, and a cancelled trip shows "Cancelled" in the amount field.
        assertEquals("Local (One Way)", rowText(list, 0, R.id.typeTextView));
        assertEquals("Cancelled", rowText(list, 0, R.id.textView_trip_amount));

        // The scroll is first passed to failureIsToldOffline before the retry below.
        TestSupport.failureIsToldOffline(() -> list.scrollBy(0, 100000));
        list.scrollBy(0, -100); // the failed page is asked for again
        list.scrollBy(0, 100000);
        waitUntil("the second page added", () -> rows(list) == 12);
        // The history is newest first, so with twelve trips row 11 is the oldest trip, the one
        // kept in first.
        list.scrollToPosition(11);
        waitUntil("the last row", () -> list.findViewHolderForAdapterPosition(11) != null);
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        TripDetailFragment detail = shown(a, TripDetailFragment.class);
        assertEquals(String.valueOf(first), detail.getArguments().getString("trip_id"));
        // The detail screen receives the trip id and "Booking History" as its source.
        assertEquals("Booking History", detail.getArguments().getString("coming_from"));

        // Back on the history, the first page comes again and the next one still follows.
        a.getOnBackPressedDispatcher().onBackPressed();
        // The view is new after going back, so the list is looked up again; it must restart at ten
        // rows and still load the last two on scroll.
        RecyclerView again = shown(a, BookingHistoryFragment.class).requireView().findViewById(R.id.recyclerView_trips);
        waitUntil("the first page again", () -> rows(again) == 10);
        again.scrollBy(0, 100000);
        waitUntil("the second page again", () -> rows(again) == 12);
    }

    @Test
    public void myBookingsListsTheUpcomingTrips() {
        // A booked trip that is not cancelled counts as upcoming.
        int trip = user.book();
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.newBookingsFragment);
        NewBookingsFragment f = shown(a, NewBookingsFragment.class);
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView_trips);
        waitUntil("the upcoming trip", () -> rows(list) == 1);
        assertEquals("Pending", rowText(list, 0, R.id.textView_trip_amount));
        assertEquals("Sedan", rowText(list, 0, R.id.textView_car_type_trip));
        // The booking time is expected to end in 10:00 AM.
        assertTrue(rowText(list, 0, R.id.textView_date_time_trips).endsWith("10:00 AM"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(String.valueOf(trip), shown(a, TripDetailFragment.class).getArguments().getString("trip_id"));
    }

    @Test
    public void aFinishedTripShowsItsBillInvoiceAndDriver() throws Exception {
        // A finished trip that is not yet paid: Pay Now shows, while cancel, payment method and
        // rating stay hidden.
        int trip = user.finishedTrip();
        DashboardActivity_Drivers a = Account.dashboard();
        View v = detail(a, trip, "New Booking").requireView();
        assertEquals("Pending", text(v, R.id.textView_payment_status_trip_detail));
        assertEquals(View.VISIBLE, v.findViewById(R.id.button_pay_now).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.button_cancel_trip).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.textView_payment_method_trip_detail).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ratingBar_feedback_trip_detail).getVisibility());

        // The invoice email is first sent through the failure path and then sent again; the
        // success toast names the user's email.
        TestSupport.failureIsToldOffline(() -> v.findViewById(R.id.button_send_invoice_on_email).performClick());
        v.findViewById(R.id.button_send_invoice_on_email).performClick();
        waitUntil("the e-mail answer", () -> "Invoice has been sent to asha@example.com.".equals(ShadowToast.getTextOfLatestToast()));

        // The download is handed to DownloadManager; the request takes the invoice from the
        // backend and saves it under Download as the trip id with a .pdf suffix.
        v.findViewById(R.id.button_download_invoice).performClick();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("http://backend.example/invoice/" + trip + ".pdf", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + trip + ".pdf"));

        // The assigned driver's mobile must be ten digits; tapping it dials that number.
        String mobile = text(v, R.id.textView_about_driver_feedback).trim();
        assertTrue(mobile.matches("\\d{10}"));
        v.findViewById(R.id.textView_about_driver_feedback).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());

        // Pay Now opens the bill for this trip; proceeding leads to rating, and submitting returns
        // to the detail, now marked Paid with Pay Now hidden.
        v.findViewById(R.id.button_pay_now).performClick();
        PaymentFragment payment = shown(a, PaymentFragment.class);
        assertEquals(String.valueOf(trip), payment.getArguments().getString("trip_id"));
        View bill = payment.requireView();
        waitUntil("the bill", () -> text(bill, R.id.textView_net_payable_payment).length() > 0);
        bill.findViewById(R.id.button_proceed_payment).performClick();
        View rating = shown(a, RatingFragment.class).requireView();
        ((RatingBar) rating.findViewById(R.id.ratingBar_feedback)).setRating(4);
        rating.findViewById(R.id.button_submit_rating).performClick();
        View paid = shown(a, TripDetailFragment.class).requireView();
        waitUntil("the paid trip", () -> text(paid, R.id.textView_payment_status_trip_detail).equals("Paid"));
        assertEquals(View.GONE, paid.findViewById(R.id.button_pay_now).getVisibility());
        assertEquals("Thank you for rating your driver.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnUpcomingTripGoesBack() {
        int trip = user.book();
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.newBookingsFragment);
        shown(a, NewBookingsFragment.class);
        View v = detail(a, trip, "New Booking").requireView();
        // Before a driver is assigned, the name shows "Not Assign Yet" and both the driver contact
        // and the invoice group stay hidden.
        assertEquals("Not Assign Yet", text(v, R.id.textView_driver_name_trip_detail));
        assertEquals(View.GONE, v.findViewById(R.id.textView_about_driver_feedback).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.group_invoice).getVisibility());

        // Confirming the cancel dialog returns to the upcoming list, and the server's
        // driver_accept_status becomes "Cancel".
        v.findViewById(R.id.button_cancel_trip).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(a, NewBookingsFragment.class);
        assertEquals("Cancel", api("tripDetail", "session_key", user.session, "userid", user.userId, "trip_id",
                String.valueOf(trip)).getAsJsonObject("trip_details").get("driver_accept_status").getAsString());
    }

    @Test
    public void changingTheStarsEditsTheGivenRating() throws Exception {
        int trip = user.finishedTrip();
        // A rating of 3 is stored on the server before the screen opens, so the stars start at 3.
        api("tripRating", "session_key", user.session, "userid", user.userId, "trip_id", String.valueOf(trip),
                "rating", "3", "review", "ok", "complement_id", "", "is_favorite", "");
        DashboardActivity_Drivers a = Account.dashboard();
        Bundle args = new Bundle();
        args.putString("trip_id", String.valueOf(trip));
        // Opening the detail without coming_from goes through the failure path; back is then
        // pressed before the real opening.
        TestSupport.failureIsToldOffline(() -> a.navController.navigate(R.id.tripDetailFragment, args));
        a.getOnBackPressedDispatcher().onBackPressed();
        View v = detail(a, trip, "Booking History").requireView();
        RatingBar stars = v.findViewById(R.id.ratingBar_feedback_trip_detail);
        assertEquals(3f, stars.getRating(), 0f);
        // Coming from booking history, the driver contact stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.textView_about_driver_feedback).getVisibility());

        // Setting 4 stars goes through the failure path; setting 5 must be sent, confirmed by a
        // toast and stored on the server as 5.0.
        TestSupport.failureIsToldOffline(() -> stars.setRating(4f));
        stars.setRating(5f);
        waitUntil("the edit answer", () -> "Rating updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5.0, api("tripDetail", "session_key", user.session, "userid", user.userId, "trip_id", String.valueOf(trip))
                .getAsJsonObject("trip_details").getAsJsonArray("rating_list").get(0).getAsJsonObject().get("rating").getAsDouble(), 0);
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() {
        // The test expects a second sign-up with the same mobile to leave the app's stored session
        // rejected.
        Account.signUp(user.mobile, "Asha Verma", "asha@example.com", "");
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.bookingHistoryFragment);
        waitUntil("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The rejected session sends the user to LoginActivity, finishes the dashboard and clears
        // the stored session_key.
        assertEquals(null, new UtilSharedPreference(a).getValueString("session_key"));
    }
}
