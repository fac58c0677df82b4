/*
 * Static helpers for connectivity, notifications, the keyboard, map bounds and pickup suggestions.
 * Each suggestion goes through getLatlngOfAddress, which fetches its place and passes the result
 * to placeAnswered. placeAnswered collects answers in a list the caller shares across the batch.
 * Only when the count reaches total does it sort by distance and fill the field's dropdown.
 */
package com.solvatia.driver24.factory.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;
import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.model.PickupLocationModel;
import com.solvatia.driver24.dashboard.model.PickupLocationWithDistanceModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers shared by the screens and the API services.
 */
public class Utils {

    /**
     * True when a network is connected; otherwise says so in a toast, and the caller skips its call.
     */
    public static boolean checkNetworkConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the network counts as absent: the toast shows and the
        // method returns false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) return true;
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void clearAllNotification(Context context) {
        if (context == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        if (manager != null) manager.cancelAll();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the window that holds view, so view must be attached to
        // one.
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The rectangle reaching distLat metres north and south and distLng metres east and west of center.
     */
    public static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng center, int distLat, int distLng) {
        // Headings 0, 90, 180 and 270 point north, east, south and west. Example: distLat 1000 and
        // distLng 2000 give a box about 2 km tall and 4 km wide.
        LatLng north = SphericalUtil.computeOffset(center, distLat, 0);
        LatLng east = SphericalUtil.computeOffset(center, distLng, 90);
        LatLng south = SphericalUtil.computeOffset(center, distLat, 180);
        LatLng west = SphericalUtil.computeOffset(center, distLng, 270);
        // LatLngBounds takes the southwest corner first, then the northeast.
        return new LatLngBounds(new LatLng(south.latitude, west.longitude), new LatLng(north.latitude, east.longitude));
    }

    /**
     * Resolves one of total predictions: fetches its position into item and measures its distance
     * from origin. Once all total have answered (a failed one counts, last), the places go into
     * places nearest first and fill the field's dropdown.
     */
    public static void getLatlngOfAddress(Context context, PickupLocationModel item, List<PickupLocationModel> places,
                                          LatLng origin, List<PickupLocationWithDistanceModel> withDistance, int total,
                                          AutoCompleteTextView view, PlacesClient placesClient) {
        // Only the id, name, position and viewport are requested, and the success handler reads
        // only those.
        FetchPlaceRequest request = FetchPlaceRequest.builder(item.getId(),
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT)).build();
        placesClient.fetchPlace(request).addOnSuccessListener(response -> {
            LatLng latLng = response.getPlace().getLatLng();
            // The position is stored on the model as two strings.
            item.setPalaceLatitude(String.valueOf(latLng.latitude));
            item.setPalaceLongitude(String.valueOf(latLng.longitude));
            item.setViewPort(response.getPlace().getViewport());
            // A failed fetch gets Double.MAX_VALUE as its distance, so it still counts toward
            // total and sorts after every place that answered.
            placeAnswered(context, new PickupLocationWithDistanceModel(item, SphericalUtil.computeDistanceBetween(origin, latLng)),
                    places, withDistance, total, view);
        }).addOnFailureListener(e -> placeAnswered(context, new PickupLocationWithDistanceModel(item, Double.MAX_VALUE),
                places, withDistance, total, view));
    }

    private static void placeAnswered(Context context, PickupLocationWithDistanceModel answer, List<PickupLocationModel> places,
                                      List<PickupLocationWithDistanceModel> withDistance, int total, AutoCompleteTextView view) {
        // withDistance must be empty when the batch starts, and each of the total calls must add
        // exactly once. Once the size passes total, the dropdown is never filled again.
        withDistance.add(answer);
        // With no context the collected answers are kept, but nothing is sorted or shown.
        if (withDistance.size() != total || context == null) return;
        // Example: distances 1200, MAX_VALUE and 300 come out as 300, 1200, then the failed place.
        withDistance.sort(Comparator.comparingDouble(PickupLocationWithDistanceModel::getDistance));
        // places is cleared and refilled, so its earlier contents don't matter. The dropdown shows
        // each model's toString.
        places.clear();
        for (PickupLocationWithDistanceModel place : withDistance) places.add(place.getPickupLocationModel());
        view.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, places));
        view.showDropDown();
    }
}
