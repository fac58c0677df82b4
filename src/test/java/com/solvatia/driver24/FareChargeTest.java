package com.solvatia.driver24;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.FareChargeNotesRecyclerViewAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The packages deck and the fare chart. */
@RunWith(RobolectricTestRunner.class)
public class FareChargeTest {
    /**
     * Rebuilt in every setUp, so no test sees another's taps.
     */
    private DashboardActivity_Drivers dash;

    @Before
    public void setUp() {
        // The reset comes before signIn so that the login is made against the seeded state and is
        // not wiped afterwards.
        TestSupport.freshBackend();
        TestSupport.signIn("9876543210", "Asha Verma");
        // Built only after signIn, so the session is already in the preferences when the dashboard
        // starts.
        dash = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup().get();
    }

    @Test
    public void packagesShowTheDeckOfCards() {
        dash.findViewById(R.id.textView_packages).performClick();
        idle();
        ViewPager deck = dash.findViewById(R.id.viewPager_packages);
        // The adapter reports three pages, but only the current page and its neighbour are
        // attached as children, so cards() sees two names at item 0.
        assertEquals(3, deck.getAdapter().getCount());
        assertEquals("[Days, Hourly]", cards(deck));
        // At item 2 the pages kept are 1 and 2, so the shared middle card, Days, stays and Months
        // replaces Hourly.
        deck.setCurrentItem(2, false); // the first card leaves the pager
        idle();
        assertEquals("[Days, Months]", cards(deck));
    }

    @Test
    public void fareChartSwitchesBetweenLocalOutstationAndOneWay() {
        NavigationView drawer = dash.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.fareChargeFragment, 0);
        // Both conditions are needed: the fragment's list appears first, and its four rows only
        // arrive with the backend's answer.
        waitUntil("the fare chart", () -> dash.findViewById(R.id.recyclerView_fare_charges) != null
                && ((RecyclerView) dash.findViewById(R.id.recyclerView_fare_charges)).getAdapter().getItemCount() == 4);
        idle();
        RecyclerView prices = dash.findViewById(R.id.recyclerView_fare_charges);
        assertRow(prices, "Hatchback", "Rs. 100 / hour");
        assertEquals("Prices are per hour.", text(dash.findViewById(R.id.txt_special_note)));

        dash.findViewById(R.id.rb_outstation).performClick();
        idle();
        assertRow(prices, "Hatchback", "Rs. 1000 / day");
        RecyclerView notes = dash.findViewById(R.id.recyclerView_notes);
        assertEquals(2, notes.getAdapter().getItemCount());

        dash.findViewById(R.id.rb_outstation_oneway).performClick();
        idle();
        assertEquals("Prices are per day, plus the return charge.", text(dash.findViewById(R.id.txt_special_note)));
        assertEquals("A return charge of Rs. 500 is added.",
                ((FareChargeNotesRecyclerViewAdapter) notes.getAdapter()).getNotes().get(0));
    }

    /**
     * The TreeSet sorts the names and drops duplicates, so the string does not depend on the order
     * of the pager's children. For example {Hourly, Days} gives "[Days, Hourly]".
     */
    private static String cards(ViewPager deck) {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (int i = 0; i < deck.getChildCount(); i++) names.add(text(deck.getChildAt(i), R.id.textView_package_time));
        return names.toString();
    }

    private static void assertRow(RecyclerView list, String label, String price) {
        // Only the first attached row is checked, which is the top row once the looper has laid
        // the list out.
        View row = list.getChildAt(0);
        assertEquals(label, text(row, R.id.txt_label_1));
        assertEquals(price, text(row, R.id.txt_value_1));
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs what falls due in that
        // window. Unlike waitUntil, it does not wait for real network answers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
