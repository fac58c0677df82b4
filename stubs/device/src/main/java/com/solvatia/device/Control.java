package com.solvatia.device;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in's control path, where the run and the tests play the driver's own app and
 * the operator: a form POST to http://backend.example/control/PATH.
 */
public final class Control {
    private Control() {}

    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/control/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("control/" + path + ": " + e, e);
        }
    }
}
