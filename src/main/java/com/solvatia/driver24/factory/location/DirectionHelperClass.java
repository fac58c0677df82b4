package com.solvatia.driver24.factory.location;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Draws the driving route between two points from Google's Directions web service, in one colour,
 * in place of the route drawn before. The parser keeps the route's distance and time.
 */
public class DirectionHelperClass {
    /** The route on the map; the next route replaces it, whichever helper draws it. */
    private static Polyline route;
    private final GoogleMap map;
    private final int color;

    public DirectionHelperClass(GoogleMap map, int color) {
        this.map = map;
        this.color = color;
    }

    /** Asks for the route off the main thread, then parses and draws it on the main thread. */
    public void makePolyLine(LatLng origin, LatLng dest, String apiKey) {
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin.latitude + ","
                + origin.longitude + "&destination=" + dest.latitude + "," + dest.longitude + "&mode=driving&key=" + apiKey;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                String json = body.toString("UTF-8");
                main.post(() -> {
                    try {
                        draw(new DirectionsJSONParser().parse(new JSONObject(json)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void draw(List<LatLng> points) {
        if (route != null) route.remove();
        route = points.isEmpty() ? null : map.addPolyline(new PolylineOptions().addAll(points).color(color).width(10f));
    }
}
