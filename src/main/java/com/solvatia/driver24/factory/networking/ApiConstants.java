/*
 * Holds the base URLs and the relative endpoint paths that APIInterface names in its annotations.
 * Each value is a compile-time String constant, which is required because annotation arguments
 * must be constant expressions. The compiler also copies such constants into every class that uses
 * them, so changing one means rebuilding those classes too.
 */
package com.solvatia.driver24.factory.networking;

public class ApiConstants
{
    public static final String Beta_Keyword ="beta";
    /**
     * Retrofit resolves each path below against a base URL, and it rejects a base URL without a
     * trailing slash. A path with no leading slash is appended after the base URL's last segment.
     */
    public static final String BASE_URL = "https://app-backend.example/api/";
    public static final String GaadiCare_Beta_Keyword ="beta";
    /**
     * A second base URL with its own keyword. The paths in APIInterface are relative, so which
     * base they hit depends on the Retrofit instance built with them.
     */
    public static final String GaadiCare_BASE_URL = "https://app-backend.example/GaadicareApi/";

    public static final String USER_REGISTRATION = "twoStepRegister";
    public static final String LOGIN = "login";
    public static final String RESEND_OTP = "resendOtp";
    public static final String TOKEN_VERIFY = "";
    public static final String VERIFY_OTP = "";
    public static final String LOGOUT = "logout";
    public static final String PROMO_IMAGE = "bannerImg";

    public static final String GET_ON_GOING_JOB_STATUS = "onGoingJobList";
    public static final String GET_CURRENT_JOB_DETAIL = "";
    public static final String DRIVER_ARRIVAL = "";
    public static final String CANCEL_JOB = "";
    public static final String COMPLETE_JOB = "";

    public static final String DRIVER_TRACKING = "driverCurrentLocation";
    public static final String GET_TRIP_DETAIL = "tripDetail";
    public static final String GET_CHAT_LIST = "";

    public static final String GET_ALL_TRIPS = "mytripList";
    public static final String GET_Packages = "packages";
    public static final String GET_SAVED_CARS = "";
    public static final String GET_ALL_REWARDS = "rewardList";

    public static final String CANCEL_TRIP_USER = "userCancelTrip";
    /**
     * Used by both giveRating and editRating, so changing it moves both calls.
     */
    public static final String SET_RATTING_TO_DRIVER =  "tripRating";
    public static final String CUSTOMER_SUPPORT = "customerSupport";
    public static final String GET_ALL_NEAR_DRIVER = "getNearAllDriver";
    public static final String CONFIRM_BOOKING = "confirmBooking";
    public static final String GET_NOTIFICATIONS = "notificationList";
    public static final String IS_ALLOWANCE_INSURANCE = "isallowInsurance";
    public static final String RECEIVE_MSG = "getMessage";
    public static final String SEND_MSG = "sendMessage";
    public static final String GET_COUNT_UNREAD_NOTIFICATION = "notificationCount";
    public static final String MESSAGE_COUNTS = "getMessageCounts";
    public static final String USER_PAY = "userPaymentPay";
    public static final String GET_ALL_FAQ_N_HELPS = "faqsList";
    public static final String GET_ALL_COMPLIMENTS = "complementList";
    public static final String GET_ABOUT_US_PAGES = "aboutUs";
    public static final String SESSION_KEY_VERIFY = "sessionExist";
    public static final String GET_NEAR_BY_DRIVERS = "getNearDriver";
    public static final String GET_PROFILE_DATA = "userProfile";
    public static final String SET_PROFILE_DATA = "editProfile";

    public static final String GET_DRIVER_DOCUMENT_LIST = "driverdocumentLists";

    public static final String SET_SETTING ="addSetting";
    public static final String GET_SETTING ="getSetting";

    public static final String GET_BLACK_LISTED_DRIVERS ="getBlocklistedDrivers";

    /**
     * Used by getEstimateBill; the constant name and its path text differ, so trace callers by the
     * constant name.
     */
    public static final String GET_ESTIMATED_BILL ="bookingADriver";


    public static final String GET_ALL_PACKAGES = "";

    public static final String OFFERLIST_API = "offerList";
    /**
     * Holds the same text as OFFERLIST_API but is a separate constant, so either can change
     * without the other.
     */
    public static final String OFFERLIST_TAG = "offerList";


    public static final String COUPONS_APPLY = "applyCoupanCode";
    public static final String COUPONS_LIST = "coupanList";
    public static final String COUPONS_Remove = "removeApplyCoupan";
    public static final String APPLY_PROMO_CODE = "";


    public static final String DELETE_MESSAGE = "removeMessage";

    public static final String DELETE_NOTIFICATION_ITEMS = "removeNotifications";

    public static final String PAYMENT_DETAIL = "getUsersPayment";

    public static final String INVOICE_EMAIL = "invoiceEmail";

}
