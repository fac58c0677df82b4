package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Places SDK (see Gazetteer): a rectangle that autocomplete results must lie in. */
public final class RectangularBounds {
    private final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }

    public LatLng getSouthwest() { return bounds.southwest; }

    public LatLng getNortheast() { return bounds.northeast; }

    boolean contains(LatLng point) { return bounds.contains(point); }
}
