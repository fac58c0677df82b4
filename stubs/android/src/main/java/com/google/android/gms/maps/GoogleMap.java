package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's map (the real one renders through Google Play services, which
 * this machine lacks): it draws no tiles, but keeps the camera, markers, polylines, flags and
 * listeners the app sets. Each camera move takes effect at once and then, on the main looper as
 * the real map does, calls the move-started listener (reason REASON_DEVELOPER_ANIMATION for the
 * app's own moves) and the idle listener. A shown info window is added to the fragment's
 * placeholder view. Called members only.
 * Hooks for the run's driver and tests, not in the real SDK: dragCameraTo(LatLng) moves the camera
 * as a user's drag would (reason REASON_GESTURE); clickMyLocationButton() and tapMyLocationDot()
 * are a user's taps on the my-location controls; getMarkers() and getPolylines() list what is on
 * the map.
 */
public class GoogleMap {
    private final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private LatLngBounds targetBounds;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void remove(Object shape) {
            markers.remove(shape);
            polylines.remove(shape);
            if (shape == infoWindowMarker) showInfoWindow(null);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (infoWindow != null) view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = marker;
            if (marker == null || infoWindowAdapter == null) return;
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
            if (window == null) return;
            infoWindow = window;
            view.addView(window, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    };

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() { return uiSettings; }

    public final CameraPosition getCameraPosition() { return camera; }

    public final void moveCamera(CameraUpdate update) {
        move(update.target, update.zoom, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateCamera(CameraUpdate update) {
        move(update.target, update.zoom, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Hook (not in the real SDK): the camera follows a user's drag to target. */
    public final void dragCameraTo(LatLng target) {
        move(target, Float.NaN, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** Hook (not in the real SDK): a tap on the my-location button, which centres the camera on the fix unless the listener consumes it. */
    public final void clickMyLocationButton() {
        if (!myLocationEnabled || !uiSettings.isMyLocationButtonEnabled()) return;
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) return;
        Location fix = getMyLocation();
        if (fix != null) move(new LatLng(fix.getLatitude(), fix.getLongitude()), Float.NaN, OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }

    /** Hook (not in the real SDK): a tap on the my-location dot. */
    public final void tapMyLocationDot() {
        Location fix = getMyLocation();
        if (fix != null && myLocationClickListener != null) myLocationClickListener.onMyLocationClick(fix);
    }

    private void move(LatLng target, float zoom, int reason) {
        LatLng to = target != null ? target : camera.target;
        if (targetBounds != null) {
            to = new LatLng(
                    clamp(to.latitude, targetBounds.southwest.latitude, targetBounds.northeast.latitude),
                    clamp(to.longitude, targetBounds.southwest.longitude, targetBounds.northeast.longitude));
        }
        camera = new CameraPosition(to, Float.isNaN(zoom) ? camera.zoom : (float) clamp(zoom, 2, 21));
        main.post(() -> {
            if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Camera targets outside bounds are moved to its nearest edge; null lifts the limit. */
    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, host);
        polylines.add(polyline);
        return polyline;
    }

    public final void clear() {
        host.showInfoWindow(null);
        markers.clear();
        polylines.clear();
    }

    /** Hook (not in the real SDK): the markers on the map, oldest first. */
    public final List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    /** Hook (not in the real SDK): the polylines on the map, oldest first. */
    public final List<Polyline> getPolylines() { return Collections.unmodifiableList(new ArrayList<>(polylines)); }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public final boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Like the real map, the my-location layer needs a location permission. */
    public final void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /** The device's newest last known fix while the my-location layer is on, else null. */
    @Deprecated
    public final Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return newest;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }

    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { myLocationButtonClickListener = listener; }

    public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) { myLocationClickListener = listener; }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
