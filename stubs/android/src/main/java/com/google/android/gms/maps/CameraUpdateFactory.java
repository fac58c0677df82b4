package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Google Maps SDK (see GoogleMap): builds camera changes; called members only. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        if (target == null) throw new NullPointerException("target");
        return new CameraUpdate(target, zoom);
    }
}
