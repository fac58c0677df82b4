/*
 * Stand-in for the app's backend, which can't be had: the server's in-memory state. It starts from
 * seed.json (drivers, tariff, pages, offers, coupons...) and everything else (accounts, sessions,
 * OTPs, trips, chat, notifications, ratings, rewards, settings) is made by the calls it answers.
 * Callers hold Backend.LOCK while they use it.
 */
package com.solvatia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final String HOST = "http://backend.example";
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", java.util.Locale.ENGLISH);
    static final String[] CARS = {"", "Hatchback", "Sedan", "Suv", "Luxury"};
    static final String[] PAY_METHODS = {"Cash", "Paytm", "PhonePe", "Google Pay"};

    static final class User {
        int id;
        String mobile, name = "", email = "", gender = "", city = "", birthday = "";
        String photo = "", imageUrl = "", referralCode, created, modified;
        boolean registered;
        int referredBy;
        int notiSound = 1, notiPreview = 1, emailNoti = 1, language;
        final Set<Integer> usedCoupons = new HashSet<>();
    }

    static final class Session {
        String key, device;
        int userId;
    }

    static final class Driver {
        int id, busyTrip, rated;
        String name, mobile, email, experience, licence;
        double lat, lng, rating;
    }

    static final class Trip {
        int id, userId, vehicle, tripType, side, gear, service, days, hours, driverId;
        /** -1 no driver yet, 0 assigned, 1 arriving, 2 arrived, 3 started, 4 ended. */
        int status = -1;
        String pickup, destination, created, txn = "";
        double pickLat, pickLng, destLat, destLng, walletUsed;
        LocalDateTime start;
        long startedAt, endedAt;
        Double finalSubtotal;
        boolean confirmed, cancelled, paid, insured = true;
        int couponId, payMethod, ratingId;
        double rating;
        String review = "";
    }

    static final class Message {
        int id, tripId, from, to;
        String text, attachment, created;
        boolean read;
    }

    static final class Note {
        int id, userId;
        String text, slug, fromName, fromPhoto, created;
        boolean read;
    }

    static final class Reward {
        int id, userId;
        double credit, debit, balance;
        String name, created;
    }

    /** One trip's bill. gross is before the coupon discount, total after it. */
    static final class Bill {
        double subtotal, oneWay, premium, festival, night, insurance, insuranceOffered, gross, discount, total;
    }

    final JsonObject seed;
    final JsonObject tariff;
    final Map<String, String> settings = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, Trip> trips = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** Uploaded images by file name under /images/: content type and bytes. */
    final Map<String, Object[]> uploads = new HashMap<>();
    int userSeq, tripSeq = 1000, messageSeq, noteSeq, rewardSeq, ratingSeq, uploadSeq;

    Store() {
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        tariff = seed.getAsJsonObject("tariff");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet()) {
            settings.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject o = e.getAsJsonObject();
            Driver d = new Driver();
            d.id = o.get("id").getAsInt();
            d.name = o.get("full_name").getAsString();
            d.mobile = o.get("mobile_number").getAsString();
            d.email = o.get("email").getAsString();
            d.lat = o.get("lat").getAsDouble();
            d.lng = o.get("lng").getAsDouble();
            d.rating = o.get("rating").getAsDouble();
            d.rated = o.get("rated").getAsInt();
            d.experience = o.get("experience").getAsString();
            d.licence = o.get("licence_number").getAsString();
            drivers.put(d.id, d);
        }
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(STAMP);
    }

    static long epoch() {
        return Instant.now().getEpochSecond();
    }

    static LocalDateTime at(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZONE);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- accounts

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User newUser(String mobile) {
        User u = new User();
        do u.id = ++userSeq; while (drivers.containsKey(u.id)); // users and drivers share one id space
        u.mobile = mobile;
        u.referralCode = String.format("D24%04d", u.id);
        u.created = u.modified = now();
        users.put(u.id, u);
        return u;
    }

    Session newSession(User u, String device) {
        sessions.values().removeIf(s -> s.userId == u.id && s.device.equals(device));
        Session s = new Session();
        s.key = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.id;
        s.device = device;
        sessions.put(s.key, s);
        return s;
    }

    /** The user of a live session whose key and user id both match, else null. */
    User auth(String sessionKey, String userId) {
        Session s = sessions.get(sessionKey);
        return s != null && String.valueOf(s.userId).equals(userId) ? users.get(s.userId) : null;
    }

    /** "Sends" the OTP SMS: printed where the run shows it, and kept for the control path. */
    void sendOtp(User u, int otp) {
        String text = "<#> Your Drivers24 code is: " + otp + "\n" + settings.get("app_hash");
        lastSms.put(u.mobile, text);
        lastSms.put("", text);
        System.out.println("[backend] SMS to " + u.mobile + ": " + text.replace("\n", "\\n"));
    }

    Map<String, Object> userDetails(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile_number", u.mobile);
        m.put("full_name", u.name);
        m.put("image_full_url", u.imageUrl);
        m.put("email", u.email);
        m.put("gender", u.gender);
        m.put("address", "");
        m.put("city", u.city);
        m.put("referral_amount", seed.get("referral_amount").getAsString());
        m.put("referral_code", u.referralCode);
        m.put("created", u.created);
        m.put("modified", u.modified);
        m.put("user_group_name", "Passenger");
        m.put("photo", u.photo);
        m.put("birthday", u.birthday);
        return m;
    }

    double wallet(int userId) {
        double sum = 0;
        for (Reward r : rewards) if (r.userId == userId) sum += r.credit - r.debit;
        return round2(sum);
    }

    void reward(int userId, double credit, double debit, String name) {
        Reward r = new Reward();
        r.id = ++rewardSeq;
        r.userId = userId;
        r.credit = credit;
        r.debit = debit;
        r.balance = round2(wallet(userId) + credit - debit);
        r.name = name;
        r.created = now();
        rewards.add(r);
    }

    /** Records a notification for the user; from a driver when one is given, else from Drivers24. */
    void notify(int userId, String text, String slug, Driver from) {
        Note n = new Note();
        n.id = ++noteSeq;
        n.userId = userId;
        n.text = text;
        n.slug = slug;
        n.fromName = from == null ? "Drivers24" : from.name;
        n.fromPhoto = from == null ? HOST + "/images/logo.png" : photo(from);
        n.created = now();
        notes.add(n);
    }

    // ---------------------------------------------------------------- drivers

    static String photo(Driver d) {
        return HOST + "/images/driver_" + d.id + ".png";
    }

    String overallRating(Driver d) {
        double sum = d.rating * d.rated;
        int count = d.rated;
        for (Trip t : trips.values()) {
            if (t.driverId == d.id && t.ratingId > 0) {
                sum += t.rating;
                count++;
            }
        }
        return String.format(java.util.Locale.ROOT, "%.1f", count == 0 ? 0 : sum / count);
    }

    Map<String, Object> driverMap(Driver d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("driver_id", d.id);
        m.put("driver_name", d.name);
        m.put("lat", String.valueOf(d.lat));
        m.put("lng", String.valueOf(d.lng));
        m.put("mobile_number", d.mobile);
        m.put("email", d.email);
        m.put("experience", d.experience);
        m.put("all_over_rating", overallRating(d));
        m.put("image_full_url", photo(d));
        return m;
    }

    /** The nearest driver with no running trip, or null. */
    Driver nearestFree(double lat, double lng) {
        Driver best = null;
        for (Driver d : drivers.values()) {
            if (d.busyTrip == 0 && (best == null || km(lat, lng, d.lat, d.lng) < km(lat, lng, best.lat, best.lng))) best = d;
        }
        return best;
    }

    // ---------------------------------------------------------------- fares

    private double rate(String table, int car) {
        return tariff.getAsJsonObject(table).get(String.valueOf(car)).getAsDouble();
    }

    /** Hours the estimate bills, which also give the estimated end. */
    int billedHours(Trip t) {
        if (t.tripType == 1) return Math.max(t.days * 24 + t.hours, tariff.get("min_local_hours").getAsInt());
        return Math.max(t.days * 24 + t.hours, 1);
    }

    private int nights(LocalDateTime from, LocalDateTime to) {
        int nightFrom = tariff.get("night_from").getAsInt(), nightTo = tariff.get("night_to").getAsInt();
        Set<LocalDate> nights = new HashSet<>();
        for (LocalDateTime x = from; x.isBefore(to); x = x.plusMinutes(30)) {
            if (x.getHour() >= nightFrom) nights.add(x.toLocalDate());
            else if (x.getHour() < nightTo) nights.add(x.toLocalDate().minusDays(1));
        }
        return nights.size();
    }

    JsonObject coupon(int id) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("coupan_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    Bill bill(Trip t) {
        Bill b = new Bill();
        boolean local = t.tripType == 1;
        if (t.finalSubtotal != null) b.subtotal = t.finalSubtotal;
        else if (local) b.subtotal = rate("local_hour", t.vehicle) * billedHours(t);
        else b.subtotal = Math.max(rate("outstation_day", t.vehicle) * t.days + rate("local_hour", t.vehicle) * t.hours,
                rate("outstation_day", t.vehicle));
        String kind = local ? "local" : "outstation";
        if (t.side == 1) b.oneWay = tariff.getAsJsonObject("one_way_extra").get(kind).getAsDouble();
        if (t.service == 1 || t.vehicle == 4) b.premium = b.subtotal * tariff.get("premium_percent").getAsDouble() / 100;
        String day = t.start.format(DateTimeFormatter.ofPattern("MM-dd"));
        for (JsonElement e : tariff.getAsJsonArray("festival_days")) {
            if (e.getAsString().equals(day)) b.festival = b.subtotal * tariff.get("festival_percent").getAsDouble() / 100;
        }
        boolean ran = t.startedAt > 0 && t.endedAt > 0;
        LocalDateTime from = ran ? at(t.startedAt) : t.start;
        LocalDateTime to = ran ? at(t.endedAt) : t.start.plusHours(billedHours(t));
        b.night = nights(from, to) * tariff.get("night_charge").getAsDouble();
        b.insuranceOffered = tariff.getAsJsonObject("insurance").get(kind).getAsDouble();
        if (t.insured) b.insurance = b.insuranceOffered;
        b.gross = b.subtotal + b.oneWay + b.premium + b.festival + b.night + b.insurance;
        JsonObject c = coupon(t.couponId);
        if (c != null) {
            b.discount = Math.min(b.gross * c.get("coupan_percent").getAsDouble() / 100, c.get("max_discount").getAsDouble());
        }
        b.subtotal = round2(b.subtotal);
        b.premium = round2(b.premium);
        b.festival = round2(b.festival);
        b.gross = round2(b.gross);
        b.discount = round2(b.discount);
        b.total = round2(b.gross - b.discount);
        return b;
    }

    // ---------------------------------------------------------------- trips

    Trip latestRunning() {
        Trip last = null;
        for (Trip t : trips.values()) if (t.confirmed && !t.cancelled && t.status < 4) last = t;
        return last;
    }

    /** Running for the user: confirmed, not cancelled, and not yet ended and paid. */
    static boolean running(Trip t) {
        return t.confirmed && !t.cancelled && !(t.status == 4 && t.paid);
    }

    static boolean cancellable(Trip t) {
        return t.confirmed && !t.cancelled && t.status < 3;
    }

    void freeDriver(Trip t) {
        Driver d = drivers.get(t.driverId);
        if (d != null && d.busyTrip == t.id) d.busyTrip = 0;
    }

    /** Every field the trip lists and trip detail read (TripDetails, PastTrip, UpcomingTrip, RunningTripListBean). */
    Map<String, Object> tripMap(Trip t) {
        Bill b = bill(t);
        Driver d = drivers.get(t.driverId);
        User u = users.get(t.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("trip_type", t.tripType == 1 ? "Local" : "Outstation");
        m.put("trip_way", t.side == 1 ? "One Way" : "Round Trip");
        m.put("vehicle_type", CARS[t.vehicle]);
        m.put("gear_type", t.gear == 1 ? "Automatic" : "Manual");
        m.put("service_type", t.service == 1 || t.vehicle == 4 ? "Premium" : "Normal");
        m.put("created", t.created);
        m.put("pickup_location", t.pickup);
        m.put("pickup_lat", String.valueOf(t.pickLat));
        m.put("pickup_lng", String.valueOf(t.pickLng));
        m.put("destination_location", t.destination);
        m.put("destination_lat", String.valueOf(t.destLat));
        m.put("destination_lng", String.valueOf(t.destLng));
        m.put("pickup_date_time", t.start.format(SHOWN));
        m.put("estimated_date_time", t.start.plusHours(billedHours(t)).format(SHOWN));
        m.put("estimated_days", String.valueOf(t.days));
        m.put("estimated_hours", String.valueOf(t.hours));
        long minutes = t.endedAt > 0 ? (t.endedAt - t.startedAt) / 60 : 0;
        m.put("end_date_time", t.endedAt > 0 ? at(t.endedAt).format(SHOWN) : "");
        m.put("actual_end_days", String.valueOf(minutes / 1440));
        m.put("actual_end_hours", String.valueOf(minutes / 60 % 24));
        m.put("actual_end_minutes", String.valueOf(minutes % 60));
        m.put("driver_status", t.status);
        m.put("driver_accept_status", t.cancelled ? "Cancel" : d != null ? "Accept" : "Pending");
        m.put("trip_started_status", t.status == 4 ? "completed" : t.status == 3 ? "started" : "not started");
        m.put("driver_name", d != null ? d.name : "Not Assign Yet");
        m.put("mobile_number", d != null ? d.mobile : "");
        m.put("image_full_url", d != null ? photo(d) : "");
        m.put("all_over_rating", d != null ? overallRating(d) : "");
        m.put("about_driver", d != null ? d.experience + " of driving experience" : "");
        m.put("licence_number", d != null ? d.licence : "");
        m.put("driver_uniform", "");
        m.put("can_cancel_trip", cancellable(t) ? "1" : "0");
        m.put("is_user_pay", t.paid ? 1 : 0);
        m.put("is_payment_got", t.paid ? "1" : "0");
        m.put("payment_status", t.paid ? "Paid" : "Pending");
        m.put("payment_method", t.paid ? PAY_METHODS[t.payMethod] : "");
        m.put("paymentVia", t.paid ? PAY_METHODS[t.payMethod] : "");
        JsonObject c = coupon(t.couponId);
        m.put("coupan_code", c == null ? "" : c.get("coupan_code").getAsString());
        m.put("discount", b.discount);
        m.put("total_charge", b.gross);
        m.put("total_amount", b.total);
        List<Object> ratings = new ArrayList<>();
        if (t.ratingId > 0) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", t.ratingId);
            r.put("rating", t.rating);
            r.put("review", t.review);
            r.put("username", u.name);
            ratings.add(r);
        }
        m.put("rating_list", ratings);
        m.put("pdf_link", t.status == 4 ? HOST + "/invoice/" + t.id + ".pdf" : "");
        return m;
    }

    /** The tracking answer: where the trip's driver is, or the pickup point while none is assigned. */
    Map<String, Object> driverLocation(Trip t) {
        Driver d = drivers.get(t.driverId);
        Map<String, Object> m = d != null ? driverMap(d) : new LinkedHashMap<>();
        if (d == null) {
            m.put("driver_name", "Not Assign Yet");
            m.put("lat", String.valueOf(t.pickLat));
            m.put("lng", String.valueOf(t.pickLng));
        }
        m.put("id", t.id);
        m.put("driver_status", t.status < 0 ? "" : String.valueOf(t.status));
        m.put("trip_started_time", t.startedAt > 0 ? String.valueOf(t.startedAt) : "");
        return m;
    }

    Map<String, Object> messageMap(Message msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", msg.id);
        m.put("trip_id", String.valueOf(msg.tripId));
        m.put("from_user_id", String.valueOf(msg.from));
        m.put("to_user_id", msg.to);
        m.put("message", msg.text);
        m.put("attachment", msg.attachment);
        m.put("created", msg.created);
        m.put("is_readed", msg.read ? "1" : "0");
        return m;
    }

    /** A seed array; its objects already carry the wire names. */
    JsonArray seedList(String name) {
        return seed.getAsJsonArray(name);
    }
}
