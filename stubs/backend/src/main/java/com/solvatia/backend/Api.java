/*
 * Stand-in for the app's backend, which can't be had: the answers to the paths of the app's
 * Retrofit interface (APIInterface / ApiConstants), with the JSON names of the app's model classes.
 * Each answer follows from the Store's state, which earlier calls have made. Status "1" is success;
 * anything else carries a message the app shows.
 */
package com.solvatia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    /** The app clears its session on exactly this text. */
    static final String EXPIRED = "Session expired. Please login Again to Continue.";
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    private final Store s;
    private final Backend.Req r;
    private Store.User u;

    private Api(Store s, Backend.Req r) {
        this.s = s;
        this.r = r;
    }

    /** The answer to API path name, or null for an unknown path. */
    static Object call(Store s, String name, Backend.Req r) {
        return new Api(s, r).run(name);
    }

    private Object run(String name) {
        switch (name) {
            case "login": return login();
            case "logout": return logout();
            case "twoStepRegister": return register();
            case "aboutUs": return aboutUs();
            case "faqsList": return list("faqs_list", s.seedList("faqs"), "FAQ not found.");
            case "complementList": return list("complement_list", s.seedList("compliments"), "Compliment not found.");
            case "packages": return packages();
            case "bannerImg": return banner();
            case "customerSupport": return support();
            case "driverdocumentLists": return documents();
            default:
        }
        Supplier<Object> handler = withSession(name);
        if (handler == null) return null;
        u = s.auth(p("session_key"), p("userid"));
        return u == null ? fail(EXPIRED) : handler.get();
    }

    /** The paths that need a live session (session_key and userid). */
    private Supplier<Object> withSession(String name) {
        switch (name) {
            case "resendOtp": return this::resendOtp;
            case "sessionExist": return () -> ok("Session exists.");
            case "userProfile": return () -> profile("Profile details.");
            case "editProfile": return this::editProfile;
            case "getSetting": return () -> settings("Setting details.");
            case "addSetting": return this::addSetting;
            case "rewardList": return this::rewards;
            case "offerList": return this::offers;
            case "getBlocklistedDrivers": return () -> list("blocklist_drivers", s.seedList("blacklisted_drivers"), "Blacklisted driver not found.");
            case "getNearAllDriver": return () -> nearDrivers(true);
            case "getNearDriver": return () -> nearDrivers(false);
            case "bookingADriver": return this::book;
            case "isallowInsurance": return this::insurance;
            case "coupanList": return this::coupons;
            case "applyCoupanCode": return this::applyCoupon;
            case "removeApplyCoupan": return this::removeCoupon;
            case "confirmBooking": return this::confirm;
            case "onGoingJobList": return this::running;
            case "tripDetail": return this::tripDetail;
            case "userCancelTrip": return this::cancel;
            case "mytripList": return this::myTrips;
            case "driverCurrentLocation": return this::tracking;
            case "getUsersPayment": return this::payment;
            case "userPaymentPay": return this::pay;
            case "tripRating": return this::rate;
            case "invoiceEmail": return this::invoiceEmail;
            case "getMessage": return this::messages;
            case "sendMessage": return this::sendMessage;
            case "getMessageCounts": return this::messageCounts;
            case "removeMessage": return this::removeMessage;
            case "notificationList": return this::notifications;
            case "notificationCount": return this::notificationCount;
            case "removeNotifications": return this::removeNotifications;
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private String p(String key) {
        String v = r.params.get(key);
        return v == null ? "" : v.trim();
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("message", message);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = ok(message);
        m.put("status", "0");
        return m;
    }

    static int number(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    static Double decimal(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private Store.Trip trip() {
        Store.Trip t = s.trips.get(number(p("trip_id"), 0));
        return t != null && t.userId == u.id ? t : null;
    }

    private static final String NO_TRIP = "Trip not found.";

    /** One page of a list, or the refusal when the list is empty. */
    private Map<String, Object> page(List<?> all, String listKey, String currentKey, String totalKey, String empty) {
        if (all.isEmpty()) return fail(empty);
        int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.min(Math.max(number(p("page"), 1), 1), total);
        Map<String, Object> m = ok("List found.");
        m.put(listKey, all.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, all.size())));
        m.put(currentKey, page);
        m.put(totalKey, total);
        return m;
    }

    private Map<String, Object> list(String key, JsonArray items, String empty) {
        if (items.size() == 0) return fail(empty);
        Map<String, Object> m = ok("List found.");
        m.put(key, items);
        return m;
    }

    // ---------------------------------------------------------------- accounts

    private Object login() {
        String mobile = p("mobile_number");
        if (!mobile.matches("\\d{10}")) return fail("Please enter valid mobile number.");
        Store.User user = s.userByMobile(mobile);
        boolean fresh = user == null || !user.registered;
        if (user == null) user = s.newUser(mobile);
        Store.Session session = s.newSession(user, p("deviceID"));
        int otp = 1000 + RANDOM.nextInt(9000);
        s.sendOtp(user, otp);
        Map<String, Object> m = ok("OTP sent to your mobile number.");
        m.put("session_key", session.key);
        m.put("otp", otp);
        m.put("user", fresh ? "New User" : "Existing User");
        m.put("user_id", user.id);
        if (!fresh) m.put("userdetails", s.userDetails(user));
        return m;
    }

    private Object resendOtp() {
        int otp = 1000 + RANDOM.nextInt(9000);
        s.sendOtp(u, otp);
        Map<String, Object> m = ok("OTP resent to your mobile number.");
        m.put("otp", String.valueOf(otp));
        return m;
    }

    private Object logout() {
        Store.User user = s.userByMobile(p("mobile_number"));
        if (user == null) return fail("User not found.");
        String device = p("deviceID");
        boolean onDevice = s.sessions.values().stream().anyMatch(x -> x.userId == user.id && x.device.equals(device));
        s.sessions.values().removeIf(x -> x.userId == user.id && (!onDevice || x.device.equals(device)));
        return ok("Logout successfully.");
    }

    private Object register() {
        Store.User user = s.users.get(number(p("userid"), 0));
        if (user == null || s.sessions.values().stream().noneMatch(x -> x.userId == user.id)) return fail(EXPIRED);
        String name = p("full_name"), email = p("email"), code = p("referral_code");
        if (name.isEmpty()) return fail("Please enter your name.");
        if (!email.isEmpty() && !email.contains("@")) return fail("Please enter valid email id.");
        for (Store.User other : s.users.values()) {
            if (other != user && !email.isEmpty() && email.equalsIgnoreCase(other.email)) return fail("Email id already registered.");
        }
        Store.User referrer = null;
        if (!code.isEmpty()) {
            for (Store.User other : s.users.values()) if (other != user && other.referralCode.equalsIgnoreCase(code)) referrer = other;
            if (referrer == null) return fail("Invalid referral code.");
        }
        user.name = name;
        user.email = email;
        user.registered = true;
        user.modified = Store.now();
        if (referrer != null && user.referredBy == 0) {
            user.referredBy = referrer.id;
            double amount = s.seed.get("referral_amount").getAsDouble();
            s.reward(referrer.id, amount, 0, name);
            s.notify(referrer.id, name + " joined with your referral code. Rs. " + amount + " added to your rewards.", "reward", null);
        }
        Map<String, Object> m = ok("Registration successful.");
        m.put("userdetails", s.userDetails(user));
        return m;
    }

    private Map<String, Object> profile(String message) {
        Map<String, Object> m = ok(message);
        m.put("userdetails", s.userDetails(u));
        return m;
    }

    private Object editProfile() {
        Map<String, String> in = r.params;
        if (in.containsKey("full_name") && p("full_name").isEmpty()) return fail("Please enter your name.");
        if (!p("email").isEmpty() && !p("email").contains("@")) return fail("Please enter valid email id.");
        String mobile = p("mobile_number");
        if (in.containsKey("mobile_number") && !mobile.equals(u.mobile)) {
            if (!mobile.matches("\\d{10}")) return fail("Please enter valid mobile number.");
            if (s.userByMobile(mobile) != null) return fail("Mobile number already registered.");
            u.mobile = mobile;
        }
        if (in.containsKey("full_name")) u.name = p("full_name");
        if (in.containsKey("email")) u.email = p("email");
        if (in.containsKey("birthday")) u.birthday = p("birthday");
        if (in.containsKey("city")) u.city = p("city");
        if (in.containsKey("gender")) u.gender = p("gender");
        if (r.file != null) {
            String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".png";
            u.photo = "user_" + u.id + "_" + (++s.uploadSeq) + ext;
            s.uploads.put(u.photo, new Object[]{r.fileType, r.file});
            u.imageUrl = Store.HOST + "/images/" + u.photo;
        }
        u.registered = u.registered || !u.name.isEmpty();
        u.modified = Store.now();
        return profile("Profile updated successfully.");
    }

    private Map<String, Object> settings(String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_language", u.language);
        data.put("email_notification", u.emailNoti);
        data.put("notification_preview", u.notiPreview);
        data.put("notification_sound", u.notiSound);
        Map<String, Object> m = ok(message);
        m.put("setting_data", data);
        return m;
    }

    private Object addSetting() {
        u.notiSound = number(p("notification_sound"), u.notiSound);
        u.notiPreview = number(p("notification_preview"), u.notiPreview);
        u.emailNoti = number(p("email_notification"), u.emailNoti);
        return settings("Setting updated successfully.");
    }

    private Object rewards() {
        List<Object> list = new ArrayList<>();
        for (Store.Reward x : s.rewards) {
            if (x.userId != u.id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", x.id);
            m.put("created", x.created);
            m.put("credited_amount", x.credit);
            m.put("debited_amount", x.debit);
            m.put("current_amount", x.balance);
            m.put("status", "1");
            m.put("user_name", x.name);
            list.add(m);
        }
        Map<String, Object> m = ok(list.isEmpty() ? "No rewards yet." : "Reward list.");
        m.put("reward_list", list);
        m.put("total_reward_won", s.wallet(u.id));
        return m;
    }

    private Object support() {
        Store.User user = s.users.get(number(p("userid"), 0));
        if (user == null) return fail("User not found.");
        if (p("message").isEmpty()) return fail("Please enter your message.");
        System.out.println("[backend] Support message from " + p("name") + " <" + p("email") + "> (user " + user.id + "): " + p("message"));
        return ok("Thank you for contacting us. Our support team will get back to you soon.");
    }

    // ---------------------------------------------------------------- static content

    private Object aboutUs() {
        for (JsonElement e : s.seed.getAsJsonArray("pages")) {
            if (e.getAsJsonObject().get("url_name").getAsString().equals(p("slug"))) {
                Map<String, Object> m = ok("Page found.");
                m.put("staticpagesdetails", e);
                return m;
            }
        }
        return fail("Page not found.");
    }

    private Object packages() {
        JsonObject tariff = s.tariff, all = new JsonObject();
        for (String kind : new String[]{"local", "outstation", "outstation_one_way"}) {
            JsonObject pack = s.seed.getAsJsonObject("packages").getAsJsonObject(kind).deepCopy();
            JsonArray prices = new JsonArray();
            for (int car = 1; car < Store.CARS.length; car++) {
                JsonObject row = new JsonObject();
                row.addProperty("label", Store.CARS[car]);
                String key = String.valueOf(car);
                row.addProperty("price", kind.equals("local")
                        ? "Rs. " + tariff.getAsJsonObject("local_hour").get(key).getAsInt() + " / hour"
                        : "Rs. " + tariff.getAsJsonObject("outstation_day").get(key).getAsInt() + " / day");
                prices.add(row);
            }
            pack.add("priceData", prices);
            all.add(kind, pack);
        }
        Map<String, Object> m = ok("Package list.");
        m.put("our_packages", all);
        return m;
    }

    private Object banner() {
        Map<String, Object> m = ok("Banner.");
        m.put("show_banner", s.settings.get("show_banner"));
        m.put("url", s.seed.get("banner_url").getAsString());
        return m;
    }

    private Object offers() {
        List<JsonElement> all = new ArrayList<>();
        s.seedList("offers").forEach(all::add);
        Map<String, Object> m = page(all, "offer_list", "offer_list_current_page", "offer_list_total_page", "Offer list not found.");
        if (m.containsKey("offer_list_current_page")) {
            m.put("offer_list_current_page", String.valueOf(m.get("offer_list_current_page")));
            m.put("offer_list_total_page", String.valueOf(m.get("offer_list_total_page")));
        }
        return m;
    }

    private Object documents() {
        Store.Driver d = s.drivers.get(number(p("userid"), 0));
        if (d == null) return fail("Document not found.");
        List<Object> list = new ArrayList<>();
        int n = 0;
        for (JsonElement e : s.seed.getAsJsonArray("driver_documents")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("document_type", e.getAsString());
            m.put("documents_link", Store.HOST + "/images/doc_" + d.id + "_" + (++n) + ".png");
            list.add(m);
        }
        Map<String, Object> m = ok("Document list.");
        m.put("docs_upload_list", list);
        return m;
    }

    // ---------------------------------------------------------------- booking

    private Object nearDrivers(boolean withList) {
        Double lat = decimal(p("lat")), lng = decimal(p("lng"));
        if (lat == null || lng == null) return fail("Invalid location.");
        double range = Double.parseDouble(s.settings.get("near_km"));
        List<Store.Driver> near = new ArrayList<>();
        for (Store.Driver d : s.drivers.values()) {
            if (d.busyTrip == 0 && Store.km(lat, lng, d.lat, d.lng) <= range) near.add(d);
        }
        if (near.isEmpty()) return fail("Driver not available at your pickup location.");
        near.sort((a, b) -> Double.compare(Store.km(lat, lng, a.lat, a.lng), Store.km(lat, lng, b.lat, b.lng)));
        Map<String, Object> m = ok("Driver available in this area.");
        if (withList) {
            List<Object> list = new ArrayList<>();
            for (Store.Driver d : near) list.add(s.driverMap(d));
            m.put("current_driver_available", list);
        }
        return m;
    }

    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])?");

    private Object book() {
        int car = number(p("vehicle_type_id"), 0), type = number(p("trip_type_id"), 0), side = number(p("trip_side_id"), 0);
        Double pLat = decimal(p("pickup_lat")), pLng = decimal(p("pickup_lng"));
        Matcher time = TIME.matcher(p("start_time"));
        LocalDate date;
        try {
            date = LocalDate.parse(p("start_date"));
        } catch (RuntimeException e) {
            date = null;
        }
        if (car < 1 || car > 4 || type < 1 || type > 2 || side < 1 || side > 2 || pLat == null || pLng == null
                || date == null || !time.matches() || p("pickup_location").isEmpty()) {
            return fail("Invalid booking details.");
        }
        int hour = Integer.parseInt(time.group(1)) % (time.group(3) == null ? 24 : 12), minute = Integer.parseInt(time.group(2));
        if (time.group(3) != null && time.group(3).equalsIgnoreCase("pm")) hour += 12;
        if (hour > 23 || minute > 59) return fail("Invalid booking details.");
        Store.Trip t;
        if (number(p("trip_id"), 0) == 0) {
            t = new Store.Trip();
            t.id = ++s.tripSeq;
            t.userId = u.id;
            s.trips.put(t.id, t);
        } else {
            t = trip();
            if (t == null) return fail(NO_TRIP);
            if (t.confirmed) return fail("Trip already confirmed.");
        }
        t.vehicle = car;
        t.tripType = type;
        t.side = side;
        t.gear = number(p("type_vehicle"), 0);
        t.service = number(p("service_type"), 0);
        t.pickup = p("pickup_location");
        t.pickLat = pLat;
        t.pickLng = pLng;
        t.destination = p("destination_location");
        Double dLat = decimal(p("desti_lat")), dLng = decimal(p("desti_lng"));
        t.destLat = dLat == null ? 0 : dLat;
        t.destLng = dLng == null ? 0 : dLng;
        t.start = LocalDateTime.of(date, LocalTime.of(hour, minute));
        t.days = Math.max(number(p("estimate_days"), 0), 0);
        t.hours = Math.max(number(p("estimate_hours"), 0), 0);
        t.created = Store.now();
        Store.Bill b = s.bill(t);
        Map<String, Object> amount = new LinkedHashMap<>();
        amount.put("Subtotal_amount", b.subtotal);
        amount.put("festival_charge", b.festival);
        amount.put("night_charge", b.night);
        amount.put("permium_charge", b.premium);
        amount.put("local_one_way_extra_charge", b.oneWay);
        amount.put("is_allow_insurance", b.insuranceOffered > 0 ? 1 : 0);
        amount.put("insurance_charge", b.insuranceOffered);
        amount.put("total_charge", b.gross);
        Map<String, Object> m = ok("Estimated bill of your trip.");
        m.put("trip_id", t.id);
        m.put("trip_amount", amount);
        return m;
    }

    private Object insurance() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.paid || t.cancelled) return fail("Insurance can not be changed on this trip.");
        t.insured = p("is_allow_charge").equals("1");
        return ok(t.insured ? "Insurance added to your trip." : "Insurance removed from your trip.");
    }

    /** Why the coupon can't be used on the trip, or null when it can. */
    private String couponRefusal(JsonObject c, Store.Trip t, String type) {
        boolean typeOk = false;
        for (JsonElement e : c.getAsJsonArray("coupon_types")) typeOk |= e.getAsString().equals(type);
        if (!typeOk) return "This coupon is not valid here.";
        if (u.usedCoupons.contains(c.get("coupan_id").getAsInt())) return "You have already used this coupon.";
        int min = c.get("min_amount").getAsInt();
        if (s.bill(t).gross < min) return "This coupon is valid on trips above Rs. " + min + ".";
        return null;
    }

    private Object coupons() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        List<Object> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("coupons")) {
            if (couponRefusal(e.getAsJsonObject(), t, p("coupon_type")) == null) list.add(e);
        }
        if (list.isEmpty()) return fail("Coupon list not found.");
        Map<String, Object> m = ok("Coupon list.");
        m.put("coupan_list", list);
        return m;
    }

    private Map<String, Object> couponAnswer(String message, Store.Trip t) {
        Store.Bill b = s.bill(t);
        Map<String, Object> m = ok(message);
        m.put("discount", b.discount);
        m.put("total_amount", b.total);
        m.put("total_wallet_amount_pay", Math.min(s.wallet(u.id), b.total));
        return m;
    }

    private Object applyCoupon() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.paid || t.cancelled) return fail("Coupon can not be applied on this trip.");
        String code = p("coupan_id");
        JsonObject found = null;
        for (JsonElement e : s.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("coupan_code").getAsString().equalsIgnoreCase(code) || c.get("coupan_id").getAsString().equals(code)) found = c;
        }
        if (found == null) return fail("Invalid coupon code.");
        String refusal = couponRefusal(found, t, p("coupon_type"));
        if (refusal != null) return fail(refusal);
        t.couponId = found.get("coupan_id").getAsInt();
        return couponAnswer("Coupon applied successfully.", t);
    }

    private Object removeCoupon() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.couponId == 0) return fail("No coupon is applied on this trip.");
        t.couponId = 0;
        return couponAnswer("Coupon removed.", t);
    }

    private Object confirm() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.confirmed) return fail("Trip already confirmed.");
        t.confirmed = true;
        t.created = Store.now();
        s.notify(u.id, "Your booking #" + t.id + " is confirmed. A driver will be assigned shortly.", "booking_confirmed", null);
        return ok("Your booking #" + t.id + " is confirmed. A driver will be assigned to your trip shortly.");
    }

    private Object running() {
        List<Object> list = new ArrayList<>();
        for (Store.Trip t : s.trips.values()) {
            if (t.userId == u.id && Store.running(t)) list.add(0, s.tripMap(t));
        }
        if (list.isEmpty()) return fail("No Live Ride Found.");
        Map<String, Object> m = ok("Live rides.");
        m.put("running_trip_list", list);
        return m;
    }

    private Object tripDetail() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        Map<String, Object> m = ok("Trip details.");
        m.put("share_link", Store.HOST + "/share/" + t.id);
        m.put("trip_details", s.tripMap(t));
        return m;
    }

    private Object cancel() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (!Store.cancellable(t)) return fail("This trip can not be cancelled now.");
        t.cancelled = true;
        s.freeDriver(t);
        s.notify(u.id, "Your trip #" + t.id + " has been cancelled.", "trip_cancelled", null);
        return ok("Your trip has been cancelled.");
    }

    private Object myTrips() {
        boolean past = p("type").equals("past_ride");
        if (!past && !p("type").equals("upcoming_ride")) return fail("Invalid trip type.");
        List<Object> list = new ArrayList<>();
        for (Store.Trip t : s.trips.values()) {
            if (t.userId != u.id || !t.confirmed) continue;
            boolean done = t.cancelled || t.status == 4;
            if (done == past) list.add(0, s.tripMap(t));
        }
        String kind = past ? "past_trip" : "upcoming_trip";
        return page(list, kind + "_list", kind + "_current_page", kind + "_total_page", NO_TRIP);
    }

    private Object tracking() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.cancelled) return fail("This trip has been cancelled.");
        Map<String, Object> m = ok("Driver location.");
        m.put("driver_location", s.driverLocation(t));
        return m;
    }

    // ---------------------------------------------------------------- payment and rating

    private Object payment() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.status != 4) return fail("Your trip is not completed yet.");
        Store.Bill b = s.bill(t);
        Map<String, Object> amount = new LinkedHashMap<>();
        amount.put("Subtotal_amount", b.subtotal);
        amount.put("local_one_way_extra_charge", b.oneWay);
        amount.put("permium_charge", b.premium);
        amount.put("night_charge", b.night);
        amount.put("festival_charge", b.festival);
        amount.put("insurance_charge", b.insurance);
        amount.put("discount", b.discount);
        amount.put("total_charge", b.total);
        amount.put("total_wallet_amount_pay", t.paid ? t.walletUsed : Math.min(s.wallet(u.id), b.total));
        amount.put("is_payment_got", t.paid ? "1" : "0");
        Map<String, Object> m = ok("Payment details.");
        m.put("total_amount", amount);
        return m;
    }

    private Object pay() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.status != 4) return fail("Your trip is not completed yet.");
        if (t.paid) return fail("You have already paid for this trip.");
        int method = number(p("payment_method"), -1);
        if (method < 0 || method >= Store.PAY_METHODS.length) return fail("Invalid payment method.");
        Store.Bill b = s.bill(t);
        if (p("by_wallet").equals("1")) {
            t.walletUsed = Math.min(s.wallet(u.id), b.total);
            if (t.walletUsed > 0) s.reward(u.id, 0, t.walletUsed, "Trip #" + t.id);
        }
        t.paid = true;
        t.payMethod = method;
        t.txn = p("transaction_id");
        if (t.couponId > 0) u.usedCoupons.add(t.couponId);
        s.notify(u.id, "We received your payment of Rs. " + b.total + " for trip #" + t.id + " (" + Store.PAY_METHODS[method] + ").", "payment", null);
        return ok("Payment successful.");
    }

    private Object rate() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.status != 4 || t.driverId == 0) return fail("You can rate only a completed trip.");
        Double rating = decimal(p("rating"));
        if (rating == null || rating < 1 || rating > 5) return fail("Please give a rating.");
        boolean edit = !p("rating_id").isEmpty();
        if (edit && number(p("rating_id"), -1) != t.ratingId) return fail("Rating not found.");
        if (t.ratingId == 0) t.ratingId = ++s.ratingSeq;
        t.rating = rating;
        if (!edit) t.review = p("review");
        return ok(edit ? "Rating updated successfully." : "Thank you for rating your driver.");
    }

    private Object invoiceEmail() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.status != 4) return fail("Invoice is available once the trip is completed.");
        if (u.email.isEmpty()) return fail("Please add your email id in your profile.");
        System.out.println("[backend] Email to " + u.email + ": invoice of trip #" + t.id + " " + Store.HOST + "/invoice/" + t.id + ".pdf");
        return ok("Invoice has been sent to " + u.email + ".");
    }

    // ---------------------------------------------------------------- chat

    private Object messages() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        List<Object> list = new ArrayList<>();
        for (Store.Message msg : s.messages) {
            if (msg.tripId != t.id) continue;
            list.add(s.messageMap(msg));
            if (msg.to == u.id) msg.read = true;
        }
        if (list.isEmpty()) return fail("User message not found.");
        Map<String, Object> m = ok("Message list.");
        m.put("attachment_path", Store.HOST + "/images/");
        m.put("usermessagedetails", list);
        return m;
    }

    private Object sendMessage() {
        Store.Trip t = trip();
        if (t == null) return fail(NO_TRIP);
        if (t.driverId == 0) return fail("Driver is not assigned to your trip yet.");
        if (p("message").isEmpty() && r.file == null) return fail("Please enter a message.");
        Store.Message msg = new Store.Message();
        msg.id = ++s.messageSeq;
        msg.tripId = t.id;
        msg.from = u.id;
        msg.to = t.driverId;
        msg.text = p("message");
        msg.attachment = "";
        if (r.file != null) {
            String name = "chat_" + msg.id + "_" + (++s.uploadSeq) + ".png";
            s.uploads.put(name, new Object[]{r.fileType, r.file});
            msg.attachment = Store.HOST + "/images/" + name;
        }
        msg.created = Store.now();
        s.messages.add(msg);
        Map<String, Object> m = ok("Message sent.");
        m.put("data", s.messageMap(msg));
        return m;
    }

    /** The driver's messages the user has not seen yet; answering marks them seen. */
    private Object messageCounts() {
        List<Object> recent = new ArrayList<>();
        Map<Integer, Integer> perDriver = new LinkedHashMap<>();
        for (Store.Message msg : s.messages) {
            if (msg.to != u.id || msg.read) continue;
            recent.add(s.messageMap(msg));
            perDriver.merge(msg.from, 1, Integer::sum);
            msg.read = true;
        }
        if (recent.isEmpty()) return fail("User message count not found.");
        List<Object> counts = new ArrayList<>();
        perDriver.forEach((from, n) -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("uid", from);
            c.put("countmessage", String.valueOf(n));
            counts.add(c);
        });
        Map<String, Object> m = ok("Message counts.");
        m.put("user_messages_count", counts);
        m.put("user_recent_messages", recent);
        return m;
    }

    private Object removeMessage() {
        List<String> ids = List.of(p("message_id").split("\\s*,\\s*"));
        boolean removed = s.messages.removeIf(msg -> ids.contains(String.valueOf(msg.id))
                && s.trips.get(msg.tripId).userId == u.id);
        return removed ? ok("Message removed.") : fail("Message not found.");
    }

    // ---------------------------------------------------------------- notifications

    private Object notifications() {
        List<Object> list = new ArrayList<>();
        List<Store.Note> mine = new ArrayList<>();
        for (Store.Note n : s.notes) if (n.userId == u.id) mine.add(0, n);
        for (Store.Note n : mine) {
            Map<String, Object> from = new LinkedHashMap<>();
            from.put("full_name", n.fromName);
            from.put("photo", n.fromPhoto);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("message", n.text);
            m.put("slug", n.slug);
            m.put("created", n.created);
            m.put("from_user", from);
            list.add(m);
        }
        Map<String, Object> m = page(list, "notificationList", "currentpage", "totalpage", "Notification not found.");
        if ("1".equals(m.get("status"))) {
            int first = ((int) m.get("currentpage") - 1) * PAGE_SIZE;
            for (int i = first; i < Math.min(first + PAGE_SIZE, mine.size()); i++) mine.get(i).read = true;
        }
        return m;
    }

    private Object notificationCount() {
        long unread = s.notes.stream().filter(n -> n.userId == u.id && !n.read).count();
        Map<String, Object> m = ok("Unread notifications.");
        m.put("notification_count", String.valueOf(unread));
        return m;
    }

    private Object removeNotifications() {
        List<String> ids = List.of(p("notificationId").split("\\s*,\\s*"));
        boolean removed = s.notes.removeIf(n -> n.userId == u.id && ids.contains(String.valueOf(n.id)));
        return removed ? ok("Notification removed.") : fail("Notification not found.");
    }
}
