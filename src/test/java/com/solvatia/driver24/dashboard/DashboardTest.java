package com.solvatia.driver24.dashboard;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solvatia.device.MapGestures;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard shell: drawer, bottom bar, registration, logout, switching app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Fragment current(DashboardActivity_Drivers dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void signedInUserLandsOnTheHomeMap() {
        TestSupport.signIn("9876543210", "Asha Verma");
        DashboardActivity_Drivers dashboard = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup().get();
        assertTrue(current(dashboard) instanceof HomeFragment_Drivers);
        waitUntil("the map", () -> MapGestures.map(dashboard.getSupportFragmentManager()) != null);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottomNavigationView_drivers).getVisibility());
        assertNotNull(dashboard.findViewById(R.id.autoText_pickup_from_booking));
    }
}
