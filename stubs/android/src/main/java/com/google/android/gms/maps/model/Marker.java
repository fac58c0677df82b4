package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's Marker (see GoogleMap): a point on the map with an icon and a
 * tag. Its map, the Host, takes it off the map and shows its info window.
 */
public final class Marker {
    /** The map side of a marker or polyline (stand-in only). */
    public interface Host {
        void remove(Object shape);

        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options, Host host) {
        if (options.position == null) throw new IllegalArgumentException("a position is required");
        this.host = host;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void showInfoWindow() { host.showInfoWindow(this); }

    public void remove() { host.remove(this); }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", tag=" + tag + ", icon=" + (icon == null ? "default" : icon.bitmap != null ? "bitmap" : "hue " + icon.hue) + "}";
    }
}
