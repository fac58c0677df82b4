package com.solvatia.driver24.factory.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version of this app listed on its store page. Answers "" when the page can't be read,
 * so start-up goes on.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.solvatia.driver24";
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)\\s*<");

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(STORE_PAGE).openConnection();
            // The splash screen waits for this answer, so a slow store must not hold it up.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) page.write(buffer, 0, n);
                Matcher matcher = VERSION.matcher(page.toString("UTF-8"));
                return matcher.find() ? matcher.group(1) : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
