package com.solvatia.device;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * The user's finger on the map stand-in: a drag that leaves the map's centre at a point.
 */
public final class MapGestures {
    private MapGestures() {}

    public static void drag(Activity activity, double latitude, double longitude) {
        GoogleMap map = map(((FragmentActivity) activity).getSupportFragmentManager());
        if (map == null) throw new IllegalStateException("no map on the screen");
        map.dragCameraTo(new LatLng(latitude, longitude));
    }

    /** The map of the first visible map fragment, searching child fragments too. */
    public static GoogleMap map(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SupportMapFragment && fragment.isVisible()) {
                GoogleMap map = ((SupportMapFragment) fragment).getGoogleMap();
                if (map != null) return map;
            }
            GoogleMap inner = map(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
