package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps SDK's Polyline (see GoogleMap): a line of points on the map. */
public final class Polyline {
    private final Marker.Host host;
    private List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options, Marker.Host host) {
        this.host = host;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }

    public int getColor() { return color; }

    public float getWidth() { return width; }

    public void remove() { host.remove(this); }
}
