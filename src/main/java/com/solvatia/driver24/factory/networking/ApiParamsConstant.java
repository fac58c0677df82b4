/*
 * Gathers the string keys sent as form fields and multipart part names. It also holds fixed values
 * for some of those fields, page slugs, a few other keys and two int request codes. Field keys
 * must match the server's names character for character, since Retrofit sends them as written.
 * Changing a constant's value changes every request that uses it, while the literal keys written
 * inside APIInterface are not affected.
 */
package com.solvatia.driver24.factory.networking;

public class ApiParamsConstant {

    /**
     * USER_ID_KEY and SESSION_KEY travel with nearly every authenticated call in APIInterface.
     */
    public static final String USER_ID_KEY =  "userid";
    public static final String SESSION_KEY =  "session_key";
    public static final String FIREBASE_TOKEN = "firebase_token";
    public static final String MOBILE_NO_KEY = "mobile_number";
    public static final String EMAIL_KEY = "email";
    public static final String BIRTHDAY_KEY = "birthday";
    public static final String CITY_KEY = "city";
    public static final String GENDER = "gender";
    public static final String ADDRESS_KEY = "address";
    public static final String FULL_NAME_KEY = "full_name";
    public static final String REFERRAL_CODE = "referral_code";
    public static final String REFERRAL_Amount = "referral_amount";
    public static final String JOB_ID_KEY = "";
    public static final String OTP_VERIFY_KEY = "";
    public static final String BOOKING_FROM_KEY = "booking_from";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String COMPLIMENT_ID = "complement_id";
    public static final String CAR_TYPE_ID = "vehicle_type_id";
    public static final String SLUG = "slug";
    /**
     * Values for the SLUG field posted by getAboutUsContent.
     */
    public static final String SLUG_PRIVACY_POLICY ="privacy-policy";
    public static final String SLUG_TERMS_ND_CONDITIONS ="terms-and-conditions";
    public static final String SLUG_ABOUT_US="about-us";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String RATING = "rating";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_ID = "message_id";
    public static final String PAGE = "page";
    public static final String REVIEW="review";
    public static final String COMING_FROM="coming_from";
    public static final String TYPE="type";
    public static final String DRIVER_NAME="driver_name";
    public static final String ATTACHMENT="attachment";
    public static final String DRIVER_ID="driverId";
    public static final String IS_LOGIN="is_login";
    public static final String IS_PAYMENT_GOT="is_payment_notification";
    public static final String COUPON_TYPE="coupon_type";
    /**
     * The key text is coupan_id, and it must stay exactly as the server names it, whatever the
     * constant name says.
     */
    public static final String COUPON_ID="coupan_id";

    /**
     * An int kept alongside the keys rather than sent as a field; it holds a different value from
     * REQUEST_CODE_PROMO_ACTIVITY_PAYMENT_SCREEN.
     */
    public static final int REQUEST_CODE_PROMO_ACTIVITY = 85;
    public static final String TRIP_ID = "trip_id";
    public static final String PICKUP_LOCATION = "pickup_location";
    public static final String PICKUP_LAT = "pickup_lat";
    public static final String PICKUP_LNG = "pickup_lng";
    public static final String TRIP_TYPE_ID = "trip_type_id";
    /**
     * Values for the TRIP_TYPE_ID field, sent as strings; for example, a local trip posts
     * trip_type_id=1.
     */
    public static final String TRIP_TYPE_ID_LOCAL = "1";
    public static final String TRIP_TYPE_ID_OUTSTATION = "2";


    public static final String DEVICE_ID="deviceID";

    public static final String LAST_LOCATION_LAT="last_location_lat";
    public static final String LAST_LOCATION_LONG="last_location_long";
    public static final String SERVICE_TYPE = "service_type";
    /**
     * Values for SERVICE_TYPE. They start at 0, unlike the trip type and trip side codes, which
     * start at 1.
     */
    public static final String SERVICE_TYPE_ID_NORMAL = "0";
    public static final String SERVICE_TYPE_ID_PREMIUM = "1";


    public static final String TRIP_SIDE_ID = "trip_side_id";
    /**
     * Values for TRIP_SIDE_ID: a one-way trip posts 1 and a round trip posts 2.
     */
    public static final String TRIP_SIDE_ID_ONE_WAY = "1";
    public static final String TRIP_SIDE_ID_ROUND_TRIP = "2";

    public static final String TYPE_VEHICLE_ID = "type_vehicle";
    /**
     * Values for TYPE_VEHICLE_ID, whose field name is type_vehicle: manual is 0 and automatic is
     * 1.
     */
    public static final String TYPE_VEHICLE_ID_MANUAL = "0";
    public static final String TYPE_VEHICLE_TYPE_ID_AUTOMATIC = "1";

    public static final String DESTINATION_LOCATION = "destination_location";
    public static final String DESTI_LAT = "desti_lat";
    public static final String DESTI_LNG = "desti_lng";

    public static final String START_DATE = "start_date";
    public static final String START_TIME = "start_time";
    public static final String ESTIMATE_HOURS = "estimate_hours";
    public static final String ESTIMATE_DAYS = "estimate_days";
    public static final String USER_DATA = "user_data";

    /**
     * Vehicle type codes 1 to 4, kept as strings so they can be passed straight into String
     * fields.
     */
    public static final String VEHICLE_TYPE_HATCHBACK_CAR="1";

    public static final String VEHICLE_TYPE_SEDAN_CAR="2";

    public static final String VEHICLE_TYPE_SUV_CAR="3";

    public static final String VEHICLE_TYPE_LUXURY_CAR="4";

    public static final String DRIVER_PROFILE_URL = "driver_profile";

    public static final String OPEN_SETTING_MI = "OpenSettingsMI";


    /**
     * There are two sets of notification names. setAppSetting sends NOTI_SOUND, NOTI_PREVIEW and
     * EMAIL_NOTI as its field keys, while these three hold different text.
     */
    public static final String NOTIFICATION_SOUND = "noti_sound";
    public static final String NOTIFICATION_PREVIEW = "noti_preview";
    public static final String NOTIFICATION_EMAIL = "noti_email";

    public static final String NOTI_SOUND = "notification_sound";
    public static final String NOTI_PREVIEW = "notification_preview";
    public static final String EMAIL_NOTI = "email_notification";


    public static final String Current_City = "city_name";


    public static final String First_Time_User = "FirstTimeUser";
    public static final String IS_FIRST_TIME_RIDE = "isFirstTimeRide" ;
    public static final int REQUEST_CODE_PROMO_ACTIVITY_PAYMENT_SCREEN =88 ;
    public static final String DESTINATION_LOCATION_MODEL="destination_model";
    public static final String PICKUP_LOCATION_MODEL="pickup_model";


}
