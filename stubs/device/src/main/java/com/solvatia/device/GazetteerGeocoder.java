package com.solvatia.device;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.libraries.places.api.model.Gazetteer;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder under Robolectric: it answers from the Places stand-in's gazetteer, so a
 * point on the map becomes the nearest known place and a name becomes its places. The run and the
 * tests install it as a Robolectric shadow of android.location.Geocoder.
 */
@Implements(Geocoder.class)
public class GazetteerGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Gazetteer.addressesNear(latitude, longitude, maxResults);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return Gazetteer.addressesNamed(locationName, maxResults);
    }
}
