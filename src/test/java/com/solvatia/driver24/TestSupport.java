package com.solvatia.driver24;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvatia.backend.Backend;
import com.solvatia.device.AndroidHost;
import com.solvatia.device.Control;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the backend stand-in, its control path (the driver's app and the
 * operator), and letting the main looper run while real network answers arrive.
 */
public final class TestSupport {
    private TestSupport() {}

    /** Starts the backend stand-in once per JVM and puts its state back to the seed. */
    public static void freshBackend() {
        Backend.ensureStarted();
        AndroidHost.prepare(TestSupport.class.getClassLoader());
        control("reset", "");
    }

    /** POSTs a form to the stand-in's control path and returns its answer. */
    public static String control(String path, String form) {
        return Control.post(path, form);
    }

    /**
     * A registered, signed-in user, as login, the OTP and registration leave one: the backend's
     * login and twoStepRegister answers saved where the app saves them. Returns the user's id.
     */
    public static String signIn(String mobile, String name) {
        JsonObject login = api("login", "mobile_number=" + mobile + "&deviceID=test-device&deviceType=android");
        UtilSharedPreference prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
        String userId = login.get("user_id").getAsString();
        String session = login.get("session_key").getAsString();
        JsonObject details = api("twoStepRegister", "userid=" + userId + "&full_name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&email=&referral_code=&session_key=" + session).getAsJsonObject("userdetails");
        prefs.save("session_key", session);
        prefs.save("userid", userId);
        prefs.save("user_data", details.toString());
        prefs.save("mobile_number", mobile);
        prefs.save("referral_code", details.get("referral_code").getAsString());
        prefs.save("referral_amount", details.get("referral_amount").getAsString());
        prefs.save("is_login", true);
        prefs.save("FirstTimeUser", false);
        return userId;
    }

    /** A form POST to the backend's API, as the app's services make them. */
    public static JsonObject api(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Runs the main looper, with its clock following real time, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
