package com.solvatia.driver24.taxi;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.MOBILE;
import static com.solvatia.driver24.taxi.TaxiDashboardTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;
import com.solvatia.mytaxi24.HomeFragment_Taxi;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the shared screens under the taxi dashboard: notifications badge, promo banner. */
@RunWith(RobolectricTestRunner.class)
public class TaxiSharedScreensTest {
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
        waitUntil("the rental screen", () -> !(current(dashboard) instanceof HomeFragment_Taxi));
        dashboard.onBackPressed();
        waitUntil("home again", () -> current(dashboard) instanceof HomeFragment_Taxi);
        return dashboard;
    }

    @Test
    public void theBadgeCountsUnreadNotificationsAndThePromoOpensItsBanner() throws IOException {
        TaxiHomeTest.bookedTrip(userId);
        DashboardActivity_Taxi dashboard = homeShown();
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        waitUntil("the badge", () -> menu.findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge)
                .getVisibility() == View.VISIBLE);
        TextView badge = menu.findItem(R.id.info_notification).getActionView().findViewById(R.id.noti_badge);
        assertEquals("2", badge.getText().toString());

        waitUntil("the promo item", () -> menu.findItem(R.id.info_promo).isVisible());
        menu.performIdentifierAction(R.id.info_promo, 0);
        waitUntil("the banner", () -> current(dashboard).getParentFragmentManager().findFragmentByTag("Promotion") != null);
        PromoAdsDialogFragment promo = (PromoAdsDialogFragment) current(dashboard).getParentFragmentManager().findFragmentByTag("Promotion");
        assertTrue(promo.requireArguments().getString("content").endsWith("banner_monsoon.png"));
    }
}
