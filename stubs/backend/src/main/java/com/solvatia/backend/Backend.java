/*
 * Stand-in for the app's backend, which can't be had: a small working replacement that answers the
 * paths of the app's Retrofit interface from real in-memory state (Store) and one seed file
 * (seed.json). It also stands in for two outside servers the app reads: Google's Directions web
 * service and the store listing. Runs and tests point the app's host names at this machine with
 * -Djdk.net.hosts.file=stubs/backend/hosts, and trust its certificate with
 * -Djavax.net.ssl.trustStore=stubs/backend/tls/backend.p12 (key password changeit; its certificate
 * is stored unencrypted, so a trusting client needs no trustStorePassword).
 *
 * Host backend.example, on HTTPS port 443 (the app calls its API there) and on HTTP port 80:
 *   /api/<path> and /GaadicareApi/<path>   the app's API (see Api), form or multipart POST, or GET
 *   /images/<name>.png                     generated placeholder images, or an uploaded photo
 *   /invoice/<trip_id>.pdf                 the invoice of an ended trip
 *   /share/<trip_id>                       the trip's shared status, as text
 * HTTPS on port 443 (hosts maps.googleapis.com and play.google.com; same paths on port 80 too):
 *   /maps/api/directions/json?origin=lat,lng&destination=lat,lng&key=K
 *   /store/apps/details?id=<package>       a page holding itemprop="softwareVersion">VERSION<
 * Control path, for the run and the tests (they play the driver's own app and the operator).
 * GET or POST; a trip command without trip_id acts on the latest running trip; answers are JSON
 * with status "1" and the trip's details, or HTTP 409 with status "0" and the reason:
 *   /control/reset                          state back to the seed
 *   /control/sms?mobile=M                   the last OTP SMS sent to M, or to anyone without M (text/plain; 404 if none)
 *   /control/settings?app_hash=&store_version=&show_banner=   set any of them; answers all settings
 *   /control/assign?trip_id=T[&driver_id=D] assign D, or the nearest free driver (driver_status 0)
 *   /control/move?trip_id=T|driver_id=D&lat=&lng=   move a driver (an assigned trip becomes 1, arriving)
 *   /control/arrive?trip_id=T               driver at the pickup point (2)
 *   /control/start?trip_id=T                ride started (3)
 *   /control/finish?trip_id=T[&amount=A]    ride ended (4); A replaces the estimated subtotal
 *   /control/message?trip_id=T&message=X    a chat message from the trip's driver
 */
package com.solvatia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** Guards all state; the store is replaced on reset. */
    static final Object LOCK = new Object();
    static Store store;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static boolean started;

    private Backend() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] stand-in backend listening on http://0.0.0.0:80 and https://0.0.0.0:443");
        Thread.currentThread().join();
    }

    /**
     * Starts the servers on daemon threads unless they already answer on 127.0.0.1:80, which is
     * also the case when another class loader (Robolectric's) has started them in this JVM.
     */
    public static synchronized void ensureStarted() {
        if (started) return;
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return;
        } catch (IOException notRunning) {
            // start below
        }
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "backend-start");
        starter.setDaemon(true); // the servers' own threads inherit this
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("backend stand-in did not start", failure[0]);
    }

    private static void start() throws Exception {
        if (started) return;
        synchronized (LOCK) {
            store = new Store();
        }
        ExecutorService pool = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(pool);
            server.start();
        }
        started = true;
    }

    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Backend.class.getResourceAsStream("/backend.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- requests and replies

    /** A request's fields (query, form or multipart text parts) and its uploaded file, if any. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileName, fileType;
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String encoded, Map<String, String> into) {
        if (encoded == null) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; text parts become fields, the first part with a file name is the file. */
    private static void multipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (name == null) continue;
            if (fileName == null) {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (req.file == null && !content.isEmpty()) {
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
                req.fileName = fileName;
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                req.fileType = type.find() ? type.group(1) : "application/octet-stream";
            }
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            form(exchange.getRequestURI().getRawQuery(), req.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], req);
            } else {
                form(new String(body, StandardCharsets.UTF_8), req.params);
            }
            synchronized (LOCK) {
                reply = route(exchange.getRequestURI().getPath(), req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", "backend stand-in error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply route(String path, Req req) throws IOException {
        Store s = store;
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/api/") || path.startsWith("/GaadicareApi/")) {
            Object answer = Api.call(s, path.substring(path.indexOf('/', 1) + 1), req);
            if (answer != null) return Reply.json(200, answer);
        } else if (path.startsWith("/control/")) {
            return control(last, req.params);
        } else if (path.startsWith("/images/")) {
            Object[] upload = s.uploads.get(last);
            if (upload != null) return new Reply(200, (String) upload[0], (byte[]) upload[1]);
            if (last.endsWith(".png")) return new Reply(200, "image/png", Media.png(last));
        } else if (path.startsWith("/invoice/") && last.endsWith(".pdf")) {
            Store.Trip t = s.trips.get(Api.number(last.replace(".pdf", ""), 0));
            if (t != null && t.status == 4) return new Reply(200, "application/pdf", Media.invoice(s, t));
        } else if (path.startsWith("/share/")) {
            Store.Trip t = s.trips.get(Api.number(last, 0));
            if (t != null && t.confirmed) {
                Map<String, Object> m = s.driverLocation(t);
                return Reply.text(200, "text/plain", "Drivers24 trip #" + t.id + " from " + t.pickup + ": driver "
                        + m.get("driver_name") + ", status " + s.tripMap(t).get("trip_started_status")
                        + (t.cancelled ? " (cancelled)" : "") + ", at " + m.get("lat") + "," + m.get("lng"));
            }
        } else if (path.equals("/maps/api/directions/json")) {
            return Reply.json(200, Media.directions(req.params, Double.parseDouble(s.settings.get("avg_speed_kmh"))));
        } else if (path.equals("/store/apps/details") && !req.params.getOrDefault("id", "").isBlank()) {
            return Reply.text(200, "text/html", Media.storePage(s.settings.get("store_version")));
        }
        return Reply.text(404, "text/plain", "Not found: " + path);
    }

    // ---------------------------------------------------------------- control path

    private static Reply refuse(String message) {
        return Reply.json(409, Api.fail(message));
    }

    private static Reply control(String command, Map<String, String> p) {
        Store s = store;
        switch (command) {
            case "reset":
                store = new Store();
                return Reply.json(200, Api.ok("State reset to the seed."));
            case "sms":
                String sms = s.lastSms.get(p.getOrDefault("mobile", ""));
                return sms == null ? Reply.text(404, "text/plain", "No SMS sent to that number.") : Reply.text(200, "text/plain", sms);
            case "settings":
                for (String key : new String[]{"app_hash", "store_version", "show_banner"}) {
                    if (p.containsKey(key)) s.settings.put(key, p.get(key));
                }
                Map<String, Object> m = Api.ok("Settings.");
                m.put("settings", new LinkedHashMap<>(s.settings));
                return Reply.json(200, m);
            case "move":
                if (p.containsKey("driver_id")) {
                    Store.Driver d = s.drivers.get(Api.number(p.get("driver_id"), 0));
                    if (d == null) return refuse("No such driver.");
                    Double lat = Api.decimal(p.get("lat")), lng = Api.decimal(p.get("lng"));
                    if (lat == null || lng == null) return refuse("lat and lng are needed.");
                    d.lat = lat;
                    d.lng = lng;
                    Map<String, Object> moved = Api.ok("Driver moved.");
                    moved.put("driver", s.driverMap(d));
                    return Reply.json(200, moved);
                }
                break;
            default:
        }
        Store.Trip t = p.containsKey("trip_id") ? s.trips.get(Api.number(p.get("trip_id"), 0)) : s.latestRunning();
        if (t == null || !t.confirmed) return refuse("No such confirmed trip.");
        if (t.cancelled) return refuse("The trip is cancelled.");
        Store.Driver d = s.drivers.get(t.driverId);
        String refusal = tripCommand(s, command, t, d, p);
        if (refusal != null) return refuse(refusal);
        Map<String, Object> m = Api.ok(command + " done.");
        m.put("trip", s.tripMap(t));
        m.put("driver_location", s.driverLocation(t));
        return Reply.json(200, m);
    }

    /** Plays the operator and the driver's app on one trip; answers why not, or null when done. */
    private static String tripCommand(Store s, String command, Store.Trip t, Store.Driver d, Map<String, String> p) {
        switch (command) {
            case "assign":
                if (d != null) return "A driver is already assigned.";
                d = p.containsKey("driver_id") ? s.drivers.get(Api.number(p.get("driver_id"), 0)) : s.nearestFree(t.pickLat, t.pickLng);
                if (d == null || d.busyTrip != 0) return "No free driver.";
                d.busyTrip = t.id;
                t.driverId = d.id;
                t.status = 0;
                s.notify(t.userId, d.name + " is assigned to your trip #" + t.id + ".", "driver_assigned", d);
                return null;
            case "move":
                Double lat = Api.decimal(p.get("lat")), lng = Api.decimal(p.get("lng"));
                if (d == null) return "No driver is assigned.";
                if (lat == null || lng == null) return "lat and lng are needed.";
                d.lat = lat;
                d.lng = lng;
                if (t.status == 0) t.status = 1;
                return null;
            case "arrive":
                if (d == null || t.status > 1) return "The driver can't arrive now.";
                d.lat = t.pickLat;
                d.lng = t.pickLng;
                t.status = 2;
                s.notify(t.userId, d.name + " has arrived at your pickup location.", "driver_arrived", d);
                return null;
            case "start":
                if (d == null || t.status > 2) return "The ride can't start now.";
                t.status = 3;
                t.startedAt = Store.epoch();
                s.notify(t.userId, "Your trip #" + t.id + " has started.", "trip_started", d);
                return null;
            case "finish":
                if (t.status != 3) return "The ride has not started.";
                Double amount = p.containsKey("amount") ? Api.decimal(p.get("amount")) : null;
                if (p.containsKey("amount") && (amount == null || amount < 0)) return "Bad amount.";
                t.status = 4;
                t.endedAt = Store.epoch();
                if (amount != null) t.finalSubtotal = amount;
                s.freeDriver(t);
                s.notify(t.userId, "Your trip #" + t.id + " has ended. Amount payable Rs. " + s.bill(t).total + ".", "trip_ended", d);
                return null;
            case "message":
                if (d == null) return "No driver is assigned.";
                if (p.getOrDefault("message", "").isBlank()) return "message is needed.";
                Store.Message msg = new Store.Message();
                msg.id = ++s.messageSeq;
                msg.tripId = t.id;
                msg.from = d.id;
                msg.to = t.userId;
                msg.text = p.get("message");
                msg.attachment = "";
                msg.created = Store.now();
                s.messages.add(msg);
                return null;
            default:
                return "Unknown control command.";
        }
    }
}
