package com.google.android.gms.maps;

/** Stand-in for the Google Maps SDK (see GoogleMap): told when a SupportMapFragment's map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
