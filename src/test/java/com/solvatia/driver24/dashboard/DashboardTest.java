/*
 * Tests the drivers dashboard shell under Robolectric: toolbar and drawer state per destination,
 * the drawer header and menu, the bottom bar, the first-run notification, registration, logout and
 * switching app. Each test signs in through TestSupport.signIn, then builds the dashboard with
 * dashboard(), which waits until the home map exists; current reads the shown destination from the
 * navigation host. current, dashboard and MOBILE are package-visible statics that HomeTest
 * imports. setUp resets the backend and grants both location permissions before anything is built.
 */
package com.solvatia.driver24.dashboard;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvatia.ChooseYourAppActivity;
import com.solvatia.device.MapGestures;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.ProfileFragment;
import com.solvatia.driver24.dashboard.Offers.OfferListFragment;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard shell: toolbar, drawer, bottom bar, registration, logout, switching app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * HomeTest imports this too, so both classes sign in the same number.
     */
    static final String MOBILE = "9876543210";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The screen the dashboard's navigation shows. */
    static Fragment current(DashboardActivity_Drivers dashboard) {
        // The navigation host is looked up by id; its primary navigation fragment is the
        // destination on screen.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static DashboardActivity_Drivers dashboard() {
        DashboardActivity_Drivers dashboard = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup().get();
        // setup() returns before the map is ready, so tests begin only once MapGestures finds it.
        waitUntil("the home map", () -> MapGestures.map(dashboard.getSupportFragmentManager()) != null);
        return dashboard;
    }

    private static String text(View root, int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shellShowsHomeWithDrawerAndBottomBarAndWelcomesOnce() {
        TestSupport.signIn(MOBILE, "Asha Verma");
        DashboardActivity_Drivers dashboard = dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Home shows the logo and no title, keeps the drawer unlocked and shows the bottom bar.
        assertTrue(current(dashboard) instanceof HomeFragment_Drivers);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.toolbar_logo).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_title).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottomNavigationView_drivers).getVisibility());

        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.textView_name_header));
        assertEquals(MOBILE, text(header, R.id.textView_mobile_header));
        // Two of seven fields filled is 28.57 percent, shown as 28, so the share is cut down
        // rather than rounded.
        assertEquals("28%\nCompleted", text(header, R.id.textView_profile_completed_header_view)); // name and mobile of 7
        Menu drawerMenu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        // Logout is the last drawer item; the logout test relies on that place.
        assertEquals("Logout", drawerMenu.getItem(drawerMenu.size() - 1).getTitle().toString());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // A second dashboard in the same app must not post another welcome notification.
        dashboard();
        assertEquals("welcomed only on the first run", 1, shadowOf(notifications).getAllNotifications().size());

        // another screen (the bottom bar's offers): its title and the back arrow, drawer locked, no bottom bar
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigationView_drivers)).setSelectedItemId(R.id.offers);
        waitUntil("the offers", () -> current(dashboard) instanceof OfferListFragment);
        assertEquals("Offers", text(dashboard.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_logo).getVisibility());
        // Only the up-arrow bit is checked, since other display options may be set.
        assertTrue((dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.GONE, dashboard.findViewById(R.id.bottomNavigationView_drivers).getVisibility());
        // Back returns home, which brings back the bottom bar and logo.
        dashboard.onBackPressed();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Drivers);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottomNavigationView_drivers).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.toolbar_logo).getVisibility());

        // Tapping the drawer header opens the profile.
        header.performClick();
        waitUntil("the profile", () -> current(dashboard) instanceof ProfileFragment);
    }

    @Test
    public void registrationIsAskedUntilNameAndValidEmailAreSent() throws Exception {
        TestSupport.signIn(MOBILE, null); // a new user: no number stored yet
        DashboardActivity_Drivers dashboard = dashboard();
        // The registration dialog is looked up by its "register" tag and cannot be cancelled, so
        // the user cannot close it without submitting.
        DialogFragment register = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("register");
        assertFalse(register.isCancelable());
        View form = register.requireView();
        TextView name = form.findViewById(R.id.et_name_reg), email = form.findViewById(R.id.et_email_reg);

        // An empty form must fail on the name first.
        form.findViewById(R.id.button_submit_reg_frag).performClick();
        assertEquals(app.getString(R.string.Please_fill_your_name), name.getError());
        name.setText("Ravi Kumar");
        // An address with nothing after the at sign must fail as invalid.
        email.setText("ravi@");
        form.findViewById(R.id.button_submit_reg_frag).performClick();
        assertEquals(app.getString(R.string.Please_enter_valid_email_id), email.getError());

        email.setText("ravi@example.com");
        // A failed send keeps the dialog added, so registration is asked again.
        TestSupport.failureIsToldOffline(() -> form.findViewById(R.id.button_submit_reg_frag).performClick());
        assertTrue(register.isAdded());
        // Submitted with the network back, the dialog closes and the drawer header shows the sent
        // name and email.
        form.findViewById(R.id.button_submit_reg_frag).performClick();
        waitUntil("the dialog to close", () -> dashboard.getSupportFragmentManager().findFragmentByTag("register") == null);
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", text(header, R.id.textView_name_header));
        assertEquals("ravi@example.com", text(header, R.id.textView_email_header_view));
        // Registration also stores the mobile number that was missing before it.
        assertEquals(MOBILE, new UtilSharedPreference(app).getValueString("mobile_number"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLoginAsANewTask() throws Exception {
        TestSupport.signIn(MOBILE, "Asha Verma");
        UtilSharedPreference prefs = new UtilSharedPreference(app);
        String session = prefs.getValueString("session_key"), user = prefs.getValueString("userid");
        DashboardActivity_Drivers dashboard = dashboard();
        Menu drawerMenu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        // Runs the last drawer item, Logout, as if tapped; flag 0 means no special menu handling.
        drawerMenu.performIdentifierAction(drawerMenu.getItem(drawerMenu.size() - 1).getItemId(), 0);

        waitUntil("the login screen", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so the login screen starts a fresh task with
        // nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(dashboard.isFinishing());
        assertNull(prefs.getValueString("session_key"));
        APIInterface api = TestSupport.api();
        // Querying with the old session must no longer return status "1", which shows the backend
        // ended it.
        assertNotEquals("the backend ended the session", "1",
                api.getNotificationCount(session, user).execute().body().getStatus());
    }

    @Test
    public void switchAppOpensTheChosenDashboardAsANewTask() {
        TestSupport.signIn(MOBILE, "Asha Verma");
        DashboardActivity_Drivers dashboard = dashboard();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigationView_drivers)).setSelectedItemId(R.id.changeAppActivity);
        // Choosing the bottom bar's switch item launches the app chooser, which follow builds.
        ChooseYourAppActivity chooser = TestSupport.follow(dashboard, ChooseYourAppActivity.class);

        chooser.findViewById(R.id.button_my_taxi_24).performClick();
        Intent taxi = shadowOf(chooser).getNextStartedActivity();
        assertEquals(DashboardActivity_Taxi.class.getName(), taxi.getComponent().getClassName());
        // The taxi dashboard opens as a new task, the saved app type changes, and the chooser
        // finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, taxi.getFlags());
        assertEquals("MyTaxi24", new UtilSharedPreference(app).getSavedAppType());
        assertTrue(chooser.isFinishing());
    }
}
