package com.solvatia.driver24.factory.location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an answer of Google's Directions web service: the first route's points, and its first
 * leg's distance and time as texts ("2.4 km", "6 mins"), kept for the screen that shows them.
 */
public class DirectionsJSONParser {
    /** Of the last route parsed; "" before any. */
    public static String distance = "";
    public static String estimatedTime = "";

    /** The points of the first route, step by step; none when the service found no route. */
    public List<LatLng> parse(JSONObject json) throws JSONException {
        List<LatLng> points = new ArrayList<>();
        JSONArray routes = json.optJSONArray("routes");
        if (routes == null || routes.length() == 0) return points;
        JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
        distance = leg.getJSONObject("distance").getString("text");
        estimatedTime = leg.getJSONObject("duration").getString("text");
        JSONArray steps = leg.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            points.addAll(PolyUtil.decode(steps.getJSONObject(i).getJSONObject("polyline").getString("points")));
        }
        return points;
    }
}
