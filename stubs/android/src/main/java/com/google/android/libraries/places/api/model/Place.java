package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Places SDK (see Gazetteer): a place, holding only the fields that were asked for (the rest are null). */
public final class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG, VIEWPORT }

    private final String id, name, address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    Place(String id, String name, String address, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public LatLng getLatLng() { return latLng; }

    public LatLngBounds getViewport() { return viewport; }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
