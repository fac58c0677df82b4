/*
 * Exercises the taxi dashboard activity after a sign-in. It covers the app chooser leading into
 * the dashboard, the home shell and welcome notification, the registration dialog when no mobile
 * number is stored, the logout drawer item with and without the backend, and the bottom tabs
 * across a recreation. Each test starts from a reset backend with location permissions granted.
 * Results are read through the shared preferences, the posted notifications and the next started
 * activity. current() is the shared way to see which screen the nav host shows, and waits poll it
 * until navigation settles.
 */
package com.solvatia.driver24.taxi;

import static com.solvatia.driver24.TestSupport.follow;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solvatia.ChooseYourAppActivity;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.dashboard.Offers.OfferListFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;
import com.solvatia.mytaxi24.HomeFragment_Taxi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the MyTaxi24 dashboard shell: home, toolbar, drawer, registration, logout, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class TaxiDashboardTest {
    /**
     * Used both to sign in and to check the drawer header, and imported by TaxiHomeTest, so
     * changing it affects both classes.
     */
    static final String MOBILE = "9876543210";
    /**
     * Built in setUp from the same application context the app uses, so it reads the values the
     * app stores.
     */
    private UtilSharedPreference prefs;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
    }

    /**
     * Looks up the nav host by id and returns the primary navigation fragment of its child
     * manager, the destination on screen; it throws if the activity has no nav host fragment.
     */
    static Fragment current(DashboardActivity_Taxi dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingMyTaxiOpensTheTaxiHomeWithItsDrawerAndWelcome() {
        TestSupport.signIn(MOBILE, "Asha Verma");
        ChooseYourAppActivity chooser = Robolectric.buildActivity(ChooseYourAppActivity.class).setup().get();
        chooser.findViewById(R.id.button_my_taxi_24).performClick();
        // The choice is stored as the app type before the dashboard is followed, so a later start
        // can know which app was picked.
        assertEquals("MyTaxi24", prefs.getSavedAppType());
        DashboardActivity_Taxi dashboard = follow(chooser, DashboardActivity_Taxi.class);

        assertTrue(current(dashboard) instanceof HomeFragment_Taxi);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.toolbar_logo).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_title).getVisibility());
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // The drawer must be unlocked, and no registration dialog tagged register may exist,
        // because the sign-in stored a mobile number.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(dashboard.findViewById(R.id.nav_view)));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottomNavigationView_taxi).getVisibility());
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("register"));

        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.textView_name_header));
        assertEquals(MOBILE, text(header, R.id.textView_mobile_header));

        List<Notification> posted = shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification, titled Welcome, is posted on the first start, and
        // FirstTimeUser, read with a default of true, is now stored as false.
        assertEquals(1, posted.size());
        assertEquals("Welcome", shadowOf(posted.get(0)).getContentTitle().toString());
        assertFalse(prefs.getValueBoolean("FirstTimeUser", true));
        // The welcome comes once: a second start posts nothing more.
        Robolectric.buildActivity(DashboardActivity_Taxi.class).setup();
        assertEquals(1, shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void withoutAStoredMobileNumberTheRegistrationDialogFillsTheDrawerHeader() {
        TestSupport.signIn(MOBILE, "Asha Verma");
        // Blanking the stored mobile number after sign-in is what makes the dashboard show the
        // dialog tagged register as it starts.
        prefs.save("mobile_number", "");
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        DialogFragment register = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("register");
        assertTrue(register.getDialog().isShowing());

        ((EditText) register.requireView().findViewById(R.id.et_name_reg)).setText("Ravi Mehta");
        register.requireView().findViewById(R.id.button_submit_reg_frag).performClick();
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header is waited for rather than asserted at once, since it need not be set when
        // performClick returns; only a name is typed, yet the signed-in number must be stored
        // again.
        waitUntil("the header to show the new name", () -> text(header, R.id.textView_name_header).equals("Ravi Mehta"));
        assertEquals(MOBILE, prefs.getValueString("mobile_number"));
    }

    @Test
    public void logoutIsTheLastDrawerItemAndEndsTheSession() throws Exception {
        String userId = TestSupport.signIn(MOBILE, "Asha Verma");
        String session = prefs.getValueString("session_key");
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Logout", menu.getItem(menu.size() - 1).getTitle().toString());

        // performIdentifierAction with flags 0 runs the last item as if it were picked from the
        // drawer; session_key must be gone at once, while the login screen is awaited.
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        assertNull(prefs.getValueString("session_key"));
        waitUntil("the login screen", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        follow(dashboard, LoginActivity.class);
        // The dashboard must be finishing once it has started the login screen.
        assertTrue(dashboard.isFinishing());
        // The backend has ended the session: the old key no longer answers.
        assertEquals("0", TestSupport.api().isSessionVerified(session, userId).execute().body().getStatus());

        // A logout the backend never hears of still ends at the login screen.
        TestSupport.signIn(MOBILE, "Asha Verma");
        DashboardActivity_Taxi offline = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        Menu drawer = ((NavigationView) offline.findViewById(R.id.nav_view)).getMenu();
        // The second logout runs inside failureIsToldOffline and must still reach the login
        // screen.
        TestSupport.failureIsToldOffline(() -> drawer.performIdentifierAction(drawer.getItem(drawer.size() - 1).getItemId(), 0));
        follow(offline, LoginActivity.class);
    }

    @Test
    public void theBottomTabsOpenTheOffersWhichOutliveATurnAndTheChooser() {
        TestSupport.signIn(MOBILE, "Asha Verma");
        ActivityController<DashboardActivity_Taxi> turned = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup();
        ((BottomNavigationView) turned.get().findViewById(R.id.bottomNavigationView_taxi)).setSelectedItemId(R.id.offers);
        waitUntil("the offers", () -> current(turned.get()) instanceof OfferListFragment);
        // recreate() replaces the activity as a configuration change would, and turned.get() then
        // returns the new one, which must show the offers again.
        turned.recreate();
        waitUntil("the offers again", () -> current(turned.get()) instanceof OfferListFragment);
        DashboardActivity_Taxi dashboard = turned.get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigationView_taxi)).setSelectedItemId(R.id.changeAppActivity);
        follow(dashboard, ChooseYourAppActivity.class);
    }
}
