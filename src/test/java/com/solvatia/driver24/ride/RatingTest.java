/*
 * Checks the screen for rating the driver after a cash payment, driving it through Robolectric and
 * reading back the ratings the server stored for the trip. The setup pays an 800 bill in cash and
 * waits for the rating fragment. It then waits for two separate loads, the driver's name and the
 * compliments list, before any test touches them. One test submits stars, a compliment, a like and
 * a comment after a failed attempt. The other submits with no stars and expects a refusal.
 */
package com.solvatia.driver24.ride;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.ride.Ride.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.HomeFragment_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.Rating;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.RatingFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rating the driver once the ride is paid. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final Ride ride = new Ride().book();
    private View rating;
    private RecyclerView compliments;

    @Before
    public void payCashAndOpenRating() {
        ride.bill("800").findViewById(R.id.button_proceed_payment).performClick();
        rating = ride.await(RatingFragment.class).requireView();
        compliments = rating.findViewById(R.id.recyclerView_compliments);
        // Both conditions are needed because the name and the compliments arrive separately, and
        // the tests click compliment rows that only exist once the adapter has items.
        waitUntil("the driver and the compliments", () -> text(rating, R.id.textView_driver_name_rating).equals("Rajesh Kumar")
                && compliments.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        ride.close();
    }

    private List<Rating> ratings() {
        // Reads ratings from the trip detail on the server, so asserts see what was saved rather
        // than what the form shows.
        return Ride.call(ride.api.getTripDetail(ride.session, ride.userId, ride.tripId)).getTrip_details().getRating_list();
    }

    @Test
    public void starsComplimentAndCommentRateTheDriver() throws Exception {
        // The list shows every compliment the server offers, one row each.
        assertEquals(Ride.call(ride.api.getCompliments()).complement_list.size(), compliments.getAdapter().getItemCount());
        ((RatingBar) rating.findViewById(R.id.ratingBar_feedback)).setRating(4);
        // Waits until at least two compliment rows are laid out, since the click below uses the
        // second child.
        waitUntil("the compliments' rows", () -> compliments.getChildCount() > 1);
        compliments.getChildAt(1).performClick();
        rating.findViewById(R.id.img_like).performClick();
        ((EditText) rating.findViewById(R.id.editText_feedback_ratingBar)).setText("Smooth ride");
        TestSupport.failureIsToldOffline(() -> rating.findViewById(R.id.button_submit_rating).performClick());
        // The retry after the failed submit is what stores the rating.
        rating.findViewById(R.id.button_submit_rating).performClick();

        ride.await(HomeFragment_Drivers.class);
        assertEquals("Thank you for rating your driver.", ShadowToast.getTextOfLatestToast());
        // The first stored rating must hold the 4 stars and the typed review, with the star count
        // compared exactly.
        Rating given = ratings().get(0);
        assertEquals(4.0, given.getRating(), 0);
        assertEquals("Smooth ride", given.getReview());
        // After rating, a fragment tagged exp is found in the dashboard's support fragment
        // manager.
        assertNotNull(ride.dashboard.getSupportFragmentManager().findFragmentByTag("exp"));
    }

    @Test
    public void aRatingWithNoStarsIsRefused() {
        rating.findViewById(R.id.button_submit_rating).performClick();
        // Without stars the submit is refused with a toast, the rating screen stays current, and
        // the server holds no rating.
        assertEquals("Please Choose rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(ride.current() instanceof RatingFragment);
        assertTrue(ratings().isEmpty());
    }
}
