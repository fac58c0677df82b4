/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method pairs a relative
 * path from ApiConstants with field names from ApiParamsConstant and a response model type, which
 * a converter on the Retrofit builder must be able to produce. Most calls are form-encoded POSTs
 * whose first two fields are the session key and user id. Two calls are multipart uploads with
 * text parts plus one file part, and four are parameterless GETs. Each method only returns an
 * unexecuted Call: nothing is sent until the caller runs execute or enqueue, and a Call runs once,
 * so a retry needs clone.
 */
package com.solvatia.driver24.factory.networking;

import com.solvatia.driver24.autheroisation.login.model.LoginResBean;
import com.solvatia.driver24.autheroisation.login.model.ResendResModel;
import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel;
import com.solvatia.driver24.dashboard.BlackListedDrivers.BlackListedDriversModel;
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.MessageCountModel;
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.ReceiveMessageModel;
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.SendMessageModel;
import com.solvatia.driver24.dashboard.BookingRelated.model.DriverTrackingModel;
import com.solvatia.driver24.dashboard.BookingRelated.model.GetEstimateBillModel;
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodeApply;
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCouponsModel;
import com.solvatia.driver24.dashboard.DriversDocument.DriversDocumentListModel;
import com.solvatia.driver24.dashboard.FarePackageModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model.AboutUsModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model.AppSettingModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.model.FaqsModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.Rewards.RewardsApiModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.TripDetailModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.YourTripsBean;
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationApiModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationCountModel;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.model.ComplimentModel;
import com.solvatia.driver24.dashboard.Offers.OfferModal;
import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.dashboard.model.GetNearAllDriverModel;
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel;
import com.solvatia.driver24.dashboard.model.PaymentDetailModel;
import com.solvatia.driver24.dashboard.model.PromoModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIInterface {

    /**
     * Sends the email, user id, full name and referral code without a session key. A null referral
     * code drops that key from the form.
     */
    @FormUrlEncoded
    @POST(ApiConstants.USER_REGISTRATION)
    Call<RegistrationModel> registration(@Field(ApiParamsConstant.EMAIL_KEY) String email,
                                         @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                         @Field(ApiParamsConstant.FULL_NAME_KEY) String name,
                                         @Field(ApiParamsConstant.REFERRAL_CODE) String referral_code);

    /**
     * The device type key is written as a literal string here, so changes to ApiParamsConstant do
     * not reach it.
     */
    @FormUrlEncoded
    @POST(ApiConstants.LOGIN)
    Call<LoginResBean> userLoginResponceData(@Field(ApiParamsConstant.MOBILE_NO_KEY) String mobile_number,
                                             @Field(ApiParamsConstant.DEVICE_ID) String device_id,
                                             @Field("deviceType") String deviceType);

    @FormUrlEncoded
    @POST(ApiConstants.RESEND_OTP)
    Call<ResendResModel> getOtp(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    /**
     * Identifies the session by mobile number and device id, under the same two field names login
     * sends, not by session key.
     */
    @FormUrlEncoded
    @POST(ApiConstants.LOGOUT)
    Call<BaseModel> logout(@Field(ApiParamsConstant.MOBILE_NO_KEY) String mobile_number,
                              @Field(ApiParamsConstant.DEVICE_ID) String device_id);

    /**
     * The page number travels as text, so callers convert it themselves; for example
     * String.valueOf(2) sends page=2.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_ON_GOING_JOB_STATUS)
    Call<OnGoingJobListModel> getOnGoingJob(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                            @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                            @Field(ApiParamsConstant.PAGE) String page);


    /**
     * Expects only the shared BaseModel type, as do the other calls here that need no specific
     * payload.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SESSION_KEY_VERIFY)
    Call<BaseModel> isSessionVerified(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                      @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    /**
     * Combines paging with a type filter. Both are plain strings, and this interface does no
     * checking of their values.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_ALL_TRIPS)
    Call<YourTripsBean> getAllTrips(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                    @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.PAGE) String page,
                                    @Field(ApiParamsConstant.TYPE) String type);

    /**
     * Fetches one trip by trip_id. The same session, user and trip field triple is also sent by
     * cancelTrip, driverTracking, sendInvoiceEmail, getpaymentDetail and receiveMessage.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_TRIP_DETAIL)
    Call<TripDetailModel> getTripDetail(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                        @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id);


    @FormUrlEncoded
    @POST(ApiConstants.GET_ALL_REWARDS)
    Call<RewardsApiModel> getRewards(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                     @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    @FormUrlEncoded
    @POST(ApiConstants.GET_NOTIFICATIONS)
    Call<NotificationApiModel> getNotifications(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.PAGE) String page);

    /**
     * The notification id key is a literal string, not a constant, and it carries a single string
     * value.
     */
    @FormUrlEncoded
    @POST(ApiConstants.DELETE_NOTIFICATION_ITEMS)
    Call<BaseModel> removeNotifications(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field("notificationId") String notificationId);

    @FormUrlEncoded
    @POST(ApiConstants.GET_COUNT_UNREAD_NOTIFICATION)
    Call<NotificationCountModel> getNotificationCount(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                                      @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    @GET(ApiConstants.GET_ALL_FAQ_N_HELPS)
    Call<FaqsModel> getFaqs();

    /**
     * The name key is a literal. No session key is sent, only the user id, email and message.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CUSTOMER_SUPPORT)
    Call<BaseModel> getSupport(@Field("name") String name,
                               @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.EMAIL_KEY) String email,
                               @Field(ApiParamsConstant.MESSAGE) String message);

    /**
     * The slug picks the page; ApiParamsConstant holds privacy-policy, terms-and-conditions and
     * about-us as values for it.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_ABOUT_US_PAGES)
    Call<AboutUsModel> getAboutUsContent(@Field(ApiParamsConstant.SLUG) String slug);


    /**
     * Coordinates go as strings and the reply is only BaseModel. getNearAllDriver sends the same
     * four fields to a different path and returns GetNearAllDriverModel.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_NEAR_BY_DRIVERS)
    Call<BaseModel> driverAvailableInThisArea(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                              @Field(ApiParamsConstant.LAT) String lat, @Field(ApiParamsConstant.LNG) String lng);

    @FormUrlEncoded
    @POST(ApiConstants.GET_PROFILE_DATA)
    Call<RegistrationModel> getUserProfile(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                           @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    @Multipart
    @POST(ApiConstants.SET_PROFILE_DATA)
    Call<RegistrationModel> updateProfile(@Part(ApiParamsConstant.SESSION_KEY) RequestBody session_key,
                                          @Part(ApiParamsConstant.USER_ID_KEY) RequestBody userid,
                                          @Part(ApiParamsConstant.FULL_NAME_KEY) RequestBody name,
                                          @Part(ApiParamsConstant.EMAIL_KEY) RequestBody email,
                                          @Part(ApiParamsConstant.BIRTHDAY_KEY) RequestBody birtday,
                                          @Part(ApiParamsConstant.MOBILE_NO_KEY) RequestBody mobileNumber,
                                          @Part(ApiParamsConstant.CITY_KEY) RequestBody city,
                                          @Part(ApiParamsConstant.GENDER) RequestBody gender,
                                          @Part MultipartBody.Part body);

    /**
     * Sends only the user id, with no session key.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_DRIVER_DOCUMENT_LIST)
    Call<DriversDocumentListModel> getDriverDocumentList(@Field(ApiParamsConstant.USER_ID_KEY) String userid);

    @FormUrlEncoded
    @POST(ApiConstants.GET_SETTING)
    Call<AppSettingModel> getAppSettings(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    /**
     * Posts eighteen positional string fields describing a booking, so swapping two adjacent
     * arguments still compiles but sends wrong values. The coded fields take values from
     * ApiParamsConstant. For example, a local, one-way, automatic, premium booking sends
     * trip_type_id=1, trip_side_id=1, type_vehicle=1 and service_type=1. Note that the
     * type_vehicle argument maps to TYPE_VEHICLE_ID and carType maps to CAR_TYPE_ID, whose key is
     * vehicle_type_id.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_ESTIMATED_BILL)
    Call<GetEstimateBillModel> getEstimateBill(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                               @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id, @Field(ApiParamsConstant.PICKUP_LOCATION) String pickup_location,
                                               @Field(ApiParamsConstant.PICKUP_LAT) String pickup_lat, @Field(ApiParamsConstant.PICKUP_LNG) String pickup_lng, @Field(ApiParamsConstant.TRIP_TYPE_ID) String trip_type_id,
                                               @Field(ApiParamsConstant.TRIP_SIDE_ID) String trip_side_id, @Field(ApiParamsConstant.TYPE_VEHICLE_ID) String type_vehicle, @Field(ApiParamsConstant.SERVICE_TYPE) String service_type,
                                               @Field(ApiParamsConstant.DESTINATION_LOCATION) String destination_location, @Field(ApiParamsConstant.DESTI_LAT) String desti_lat, @Field(ApiParamsConstant.DESTI_LNG) String desti_lng,
                                               @Field(ApiParamsConstant.START_DATE) String start_date, @Field(ApiParamsConstant.START_TIME) String start_time, @Field(ApiParamsConstant.ESTIMATE_HOURS) String estimate_hours,
                                               @Field(ApiParamsConstant.ESTIMATE_DAYS) String estimate_days, @Field(ApiParamsConstant.CAR_TYPE_ID) String carType);


    @FormUrlEncoded
    @POST(ApiConstants.CANCEL_TRIP_USER)
    Call<BaseModel> cancelTrip(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                               @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    @FormUrlEncoded
    @POST(ApiConstants.GET_ALL_NEAR_DRIVER)
    Call<GetNearAllDriverModel> getNearAllDriver(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                                 @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.LAT) String lat, @Field(ApiParamsConstant.LNG) String lng);

    @FormUrlEncoded
    @POST(ApiConstants.DRIVER_TRACKING)
    Call<DriverTrackingModel> driverTracking(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                             @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    /**
     * Adds a booking_from value to the usual session, user and trip fields.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CONFIRM_BOOKING)
    Call<BaseModel> confirmBooking(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                   @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.BOOKING_FROM_KEY) String booking_from, @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    /**
     * Both extra keys are literals, and the flag and charge are both sent as text.
     */
    @FormUrlEncoded
    @POST(ApiConstants.IS_ALLOWANCE_INSURANCE)
    Call<BaseModel> addInsurance(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                 @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id,
                                 @Field("is_allow_charge") String is_allow_charge, @Field("insurance_charge") String insurance_charge);


    @GET(ApiConstants.PROMO_IMAGE)
    Call<PromoModel> getPromoImage();


    @FormUrlEncoded
    @POST(ApiConstants.MESSAGE_COUNTS)
    Call<MessageCountModel> getMessageCounts(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                             @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    /**
     * Multipart like updateProfile: text parts are RequestBody values and the attachment is a
     * self-named MultipartBody.Part. A null attachment sends the text message alone.
     */
    @Multipart
    @POST(ApiConstants.SEND_MSG)
    Call<SendMessageModel> sendMessage(@Part(ApiParamsConstant.SESSION_KEY) RequestBody session_key, @Part(ApiParamsConstant.USER_ID_KEY) RequestBody userid
            , @Part(ApiParamsConstant.TRIP_ID) RequestBody trip_id, @Part(ApiParamsConstant.MESSAGE) RequestBody message, @Part MultipartBody.Part attachment);

    /**
     * Paged like getOnGoingJob, with the page number as a string.
     */
    @FormUrlEncoded
    @POST(ApiConstants.OFFERLIST_API)
    Call<OfferModal> getOfferList(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                  @Field(ApiParamsConstant.USER_ID_KEY) String userid
            , @Field(ApiParamsConstant.PAGE) String page);


    /**
     * Sends eight positional strings in one request, five of them under literal keys. The payment
     * method, the user-paid flag, the payment-received flag, the wallet flag and the transaction
     * id all reach the server together.
     */
    @FormUrlEncoded
    @POST(ApiConstants.USER_PAY)
    Call<BaseModel> pay(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                        @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id,
                        @Field("is_user_pay") String isPayByuser, @Field("payment_method") String paymentMethod,
                        @Field("is_payment_got") String is_ispay, @Field("by_wallet") String by_wallet,
                        @Field("transaction_id") String transaction_id);


    @FormUrlEncoded
    @POST(ApiConstants.INVOICE_EMAIL)
    Call<BaseModel> sendInvoiceEmail(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                     @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    @FormUrlEncoded
    @POST(ApiConstants.GET_BLACK_LISTED_DRIVERS)
    Call<BlackListedDriversModel> getBlackListedDrivers(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                                        @Field(ApiParamsConstant.USER_ID_KEY) String userid);

    @FormUrlEncoded
    @POST(ApiConstants.PAYMENT_DETAIL)
    Call<PaymentDetailModel> getpaymentDetail(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                              @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                              @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    @FormUrlEncoded
    @POST(ApiConstants.RECEIVE_MSG)
    Call<ReceiveMessageModel> receiveMessage(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id);

    /**
     * Deletes by message_id, and the reply is only the BaseModel envelope.
     */
    @FormUrlEncoded
    @POST(ApiConstants.DELETE_MESSAGE)
    Call<BaseModel> removeMessage(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                  @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.MESSAGE_ID) String message_id);


    @GET(ApiConstants.GET_ALL_COMPLIMENTS)
    Call<ComplimentModel> getCompliments();


    @GET(ApiConstants.GET_Packages)
    Call<FarePackageModel> getPackages();


    /**
     * Shares its path with editRating; the requests differ only in their fields. This one sends a
     * review, a compliment id and a favourite flag, while editRating sends a literal rating_id key
     * instead.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SET_RATTING_TO_DRIVER)
    Call<BaseModel> giveRating(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                               @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id,
                               @Field(ApiParamsConstant.RATING) String rating,
                               @Field(ApiParamsConstant.REVIEW) String review, @Field(ApiParamsConstant.COMPLIMENT_ID) String complement_id,
                               @Field(ApiParamsConstant.IS_FAVORITE) String is_fav
    );

    @FormUrlEncoded
    @POST(ApiConstants.SET_RATTING_TO_DRIVER)
    Call<BaseModel> editRating(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                               @Field(ApiParamsConstant.USER_ID_KEY) String userid, @Field(ApiParamsConstant.TRIP_ID) String trip_id,
                               @Field(ApiParamsConstant.RATING) String rating,
                               @Field("rating_id") String rating_id);


    /**
     * The three settings go under NOTI_SOUND, NOTI_PREVIEW and EMAIL_NOTI, not the NOTIFICATION_*
     * constants. The reply type is the same AppSettingModel that getAppSettings returns.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SET_SETTING)
    Call<AppSettingModel> setAppSetting(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                        @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                        @Field(ApiParamsConstant.NOTI_SOUND) String notification_sound,
                                        @Field(ApiParamsConstant.NOTI_PREVIEW) String notification_preview,
                                        @Field(ApiParamsConstant.EMAIL_NOTI) String email_notification);

    /**
     * The coupon type and trip id both shape the list; the same coupon_type key is sent again when
     * applying.
     */
    @FormUrlEncoded
    @POST(ApiConstants.COUPONS_LIST)
    Call<PromoCouponsModel> getPromoList(@Field(ApiParamsConstant.SESSION_KEY) String session_key,
                                         @Field(ApiParamsConstant.USER_ID_KEY) String userid,
                                         @Field(ApiParamsConstant.COUPON_TYPE) String type,
                                         @Field(ApiParamsConstant.TRIP_ID) String trip_id);


    /**
     * Annotation order does not matter to Retrofit. The coupon id goes under COUPON_ID's key.
     */
    @POST(ApiConstants.COUPONS_APPLY)
    @FormUrlEncoded
    Call<PromoCodeApply> applypromoCode(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid
            , @Field(ApiParamsConstant.TRIP_ID) String trip_id, @Field(ApiParamsConstant.COUPON_TYPE) String type, @Field(ApiParamsConstant.COUPON_ID) String coupanId);

    /**
     * Returns the same PromoCodeApply type as applypromoCode but sends only the session, user and
     * trip fields.
     */
    @POST(ApiConstants.COUPONS_Remove)
    @FormUrlEncoded
    Call<PromoCodeApply> removeApplyCoupan(@Field(ApiParamsConstant.SESSION_KEY) String session_key, @Field(ApiParamsConstant.USER_ID_KEY) String userid
            , @Field(ApiParamsConstant.TRIP_ID) String trip_id);

}
