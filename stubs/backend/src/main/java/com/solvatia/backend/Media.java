/*
 * Stand-in for the app's backend and for two outside servers that can't be had: the images the
 * answers point at (plain generated PNGs, or the uploaded photo), the trip invoice PDF, Google's
 * Directions web service (a real computation over great-circle distance and an average speed) and
 * the store listing page that the app reads its latest version from.
 */
package com.solvatia.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /**
     * A plain placeholder for /images/name: a solid shape whose colour follows from the name;
     * wide for offers and banners, a round badge for everything else.
     */
    static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        boolean wide = name.startsWith("offer_") || name.startsWith("banner_");
        int w = wide ? 480 : 160, h = wide ? 240 : 160;
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.25f, 1f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.7f, 0.75f));
        if (wide) g.fillRoundRect(w / 8, h / 6, w * 3 / 4, h * 2 / 3, 40, 40);
        else g.fillOval(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The invoice of an ended trip: a one-page PDF listing the bill. */
    static byte[] invoice(Store s, Store.Trip t) {
        Store.Bill b = s.bill(t);
        Map<String, Object> m = s.tripMap(t);
        Store.User u = s.users.get(t.userId);
        List<String> lines = new ArrayList<>(List.of(
                "Drivers24 - Invoice", "",
                "Trip #" + t.id + "    " + m.get("trip_type") + " (" + m.get("trip_way") + "), " + m.get("vehicle_type") + ", " + m.get("gear_type"),
                "Customer: " + u.name + " (" + u.mobile + ")",
                "Driver: " + m.get("driver_name"),
                "From: " + t.pickup,
                "To: " + t.destination,
                "Started: " + Store.at(t.startedAt).format(Store.SHOWN) + "    Ended: " + m.get("end_date_time"), "",
                "Subtotal: Rs. " + b.subtotal));
        double[] parts = {b.oneWay, b.premium, b.night, b.festival, b.insurance, -b.discount};
        String[] labels = {"One way charge", "Premium charge", "Night charge", "Festival charge", "Insurance", "Discount"};
        for (int i = 0; i < parts.length; i++) if (parts[i] != 0) lines.add(labels[i] + ": Rs. " + parts[i]);
        lines.add("Total: Rs. " + b.total);
        lines.add("Payment: " + m.get("payment_status") + (t.paid ? " (" + m.get("payment_method") + ")" : "")
                + (t.txn.isEmpty() || t.txn.equals("0") ? "" : ", transaction " + t.txn));
        return pdf(lines);
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String line : lines) {
            String safe = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- Google Directions

    private static double[] point(String v) {
        try {
            String[] parts = v.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> latLng(double[] q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", q[0]);
        m.put("lng", q[1]);
        return m;
    }

    private static Map<String, Object> textValue(String text, long value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("text", text);
        m.put("value", value);
        return m;
    }

    static String distanceText(long meters) {
        if (meters < 1000) return meters + " m";
        if (meters < 100_000) return String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
        return Math.round(meters / 1000.0) + " km";
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0)), hours = minutes / 60, days = hours / 24;
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (days > 0) return days + (days == 1 ? " day " : " days ") + hours % 24 + (hours % 24 == 1 ? " hour" : " hours");
        if (hours > 0) return hours + (hours == 1 ? " hour " : " hours ") + mins;
        return mins;
    }

    /** Google's encoded polyline format: scaled deltas in 5-bit chunks, offset by 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] q : points) {
            long lat = Math.round(q[0] * 1e5), lng = Math.round(q[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng&key=... */
    static Map<String, Object> directions(Map<String, String> p, double speedKmh) {
        Map<String, Object> m = new LinkedHashMap<>();
        double[] from = point(String.valueOf(p.get("origin"))), to = point(String.valueOf(p.get("destination")));
        // Any non-blank key is accepted here, whereas Google's Directions service also answers
        // REQUEST_DENIED for keys that are invalid or not enabled for the API.
        if (p.getOrDefault("key", "").isBlank()) {
            m.put("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            m.put("status", "REQUEST_DENIED");
        } else if (from == null || to == null) {
            m.put("status", "NOT_FOUND");
        }
        m.put("routes", new ArrayList<>());
        if (m.containsKey("status")) return m;
        // Unlike Google, which routes along roads and usually returns many steps, the route here
        // is a straight line. Its distance is the great-circle distance, and the line is cut into
        // about one segment per 250 m, with at least one segment and at most 40. It comes back as
        // a single leg holding a single step, and its duration is that distance driven at the
        // fixed speedKmh.
        double km = Store.km(from[0], from[1], to[0], to[1]);
        int segments = (int) Math.max(1, Math.min(40, Math.ceil(km / 0.25)));
        List<double[]> path = new ArrayList<>();
        for (int i = 0; i <= segments; i++) {
            double f = (double) i / segments;
            path.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        long meters = Math.round(km * 1000), seconds = Math.round(km / speedKmh * 3600);
        Map<String, Object> polyline = new LinkedHashMap<>();
        polyline.put("points", encode(path));
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("distance", textValue(distanceText(meters), meters));
        step.put("duration", textValue(durationText(seconds), seconds));
        step.put("start_location", latLng(from));
        step.put("end_location", latLng(to));
        step.put("polyline", polyline);
        step.put("travel_mode", "DRIVING");
        Map<String, Object> leg = new LinkedHashMap<>(step);
        leg.remove("polyline");
        leg.remove("travel_mode");
        leg.put("steps", List.of(step));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("summary", "Direct");
        route.put("legs", List.of(leg));
        route.put("overview_polyline", polyline);
        m.put("routes", List.of(route));
        m.put("status", "OK");
        return m;
    }

    /** GET /store/apps/details?id=package: the listing, carrying the store_version setting. */
    static String storePage(String version) {
        return "<!DOCTYPE html><html><head><title>Drivers24 - Apps on Google Play</title></head><body>"
                + "<h1 itemprop=\"name\">Drivers24</h1>"
                + "<div><span>Current Version</span><span itemprop=\"softwareVersion\">" + version + "</span></div>"
                + "</body></html>";
    }
}
