/*
 * Robolectric tests for the screens the taxi dashboard shares with the rest of the app: the
 * notification badge and list, the promo banner, and the profile and profile editor reached from
 * the drawer header. setUp resets the backend, grants location permission, turns on the GPS
 * provider in the shadow LocationManager and signs a user in. Tests reach the dashboard either
 * through homeShown or by building it directly, then wait on current(dashboard) after each tap.
 * The text helpers at the end are also used by TaxiRideTest.
 */
package com.solvatia.driver24.taxi;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.MOBILE;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.NotificationsFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.EditProfileFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.ProfileFragment;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;
import com.solvatia.mytaxi24.HomeFragment_Taxi;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the shared screens under the taxi dashboard: profile, notifications and badge, promo banner. */
@RunWith(RobolectricTestRunner.class)
public class TaxiSharedScreensTest {
    /**
     * Passed to TaxiRideTest.bookedTrip in the badge test.
     */
    private String userId;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        userId = TestSupport.signIn(MOBILE, "Asha Verma");
    }

    /**
     * Under Robolectric the home's first answers come while the dashboard is still being set up, before
     * its window shows, and the home drops answers it can't show; back from the rental start, its new
     * view asks again.
     */
    static DashboardActivity_Taxi homeShown() {
        DashboardActivity_Taxi dashboard = TaxiHomeTest.homeWithPickup();
        dashboard.findViewById(R.id.textView_action_rental).performClick();
        // Waiting until the home has been replaced means the back press below leaves the rental
        // screen instead of acting on the home.
        waitUntil("the rental screen", () -> !(current(dashboard) instanceof HomeFragment_Taxi));
        dashboard.onBackPressed();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Taxi);
        return dashboard;
    }

    @Test
    public void theBadgeCountsUnreadNotificationsAndThePromoOpensItsBanner() throws IOException {
        // The trip is booked and assigned before the home opens; the badge and the list below both
        // expect two notifications.
        TaxiRideTest.bookedTrip(userId);
        DashboardActivity_Taxi dashboard = homeShown();
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // The badge turning visible signals that the unread count has arrived.
        waitUntil("the badge", () -> menu.findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge)
                .getVisibility() == View.VISIBLE);
        TextView badge = menu.findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge);
        assertEquals("2", badge.getText().toString());

        // The tap goes to the icon inside the item's action view, so that view's own click
        // listener is what opens the list.
        menu.findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_icon_image_view).performClick();
        waitUntil("the notifications", () -> current(dashboard) instanceof NotificationsFragment);
        assertEquals("NOTIFICATIONS", text(dashboard, R.id.toolbar_title));
        RecyclerView list = current(dashboard).requireView().findViewById(R.id.recyclerView_notifications);
        // The adapter can still be null before the data loads, so it is checked before counting
        // its items.
        waitUntil("the two notifications", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        dashboard.onBackPressed();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Taxi);

        waitUntil("the promo item", () -> menu.findItem(R.id.info_promo).isVisible());
        // Runs the promo item's action as a tap on it would; 0 means no flags.
        menu.performIdentifierAction(R.id.info_promo, 0);
        // The banner is a dialog fragment added to the current fragment's parent manager under the
        // tag "Promotion".
        waitUntil("the banner", () -> current(dashboard).getParentFragmentManager().findFragmentByTag("Promotion") != null);
        PromoAdsDialogFragment promo = (PromoAdsDialogFragment) current(dashboard).getParentFragmentManager().findFragmentByTag("Promotion");
        assertTrue(promo.requireArguments().getString("content").endsWith("banner_monsoon.png"));
    }

    @Test
    public void theDrawerHeaderOpensTheProfileAndItsEditRefreshesTheHeader() {
        // Built directly, because the header and the profile need none of the home's poll results.
        DashboardActivity_Taxi dashboard = Robolectric.buildActivity(DashboardActivity_Taxi.class).setup().get();
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.imageView_edit_profile_header).performClick();
        waitUntil("the profile editor", () -> current(dashboard) instanceof EditProfileFragment && current(dashboard).getView() != null);
        assertEquals("EDIT PROFILE", text(dashboard, R.id.toolbar_title));
        View edit = current(dashboard).requireView();
        ((EditText) edit.findViewById(R.id.editText_name_edit_profile)).setText("Asha V Verma");
        edit.findViewById(R.id.button_save_profile).performClick();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Taxi);
        // The header must show the saved name once the editor returns home, without the dashboard
        // being reopened.
        assertEquals("Asha V Verma", text(header, R.id.textView_name_header));

        // A tap on the header itself opens the profile, while the edit icon opened the editor.
        header.performClick();
        waitUntil("the profile", () -> current(dashboard) instanceof ProfileFragment && current(dashboard).getView() != null);
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_logo).getVisibility());
        assertEquals("PROFILE", text(dashboard, R.id.toolbar_title));
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // The profile screen locks the drawer closed and, as checked above, hides the toolbar
        // logo.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(dashboard.findViewById(R.id.nav_view)));
        View profile = current(dashboard).requireView();
        waitUntil("the profile's name", () -> text(profile, R.id.textView_user_name_profile_frag).equals("Asha V Verma"));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
