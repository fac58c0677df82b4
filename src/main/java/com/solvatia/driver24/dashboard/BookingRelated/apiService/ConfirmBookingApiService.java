/*
 * Confirms an estimated trip through Retrofit. Connect stores the listener, enqueues
 * confirmBooking with BOOKING_FROM as the booking source and this object as the callback, and then
 * opens a progress dialog through setProgressDialog. onResponse and onFailure both close the
 * dialog. Status "1" gives onSuccess, and any other status sends the server's message to
 * onFailure.
 */
package com.solvatia.driver24.dashboard.BookingRelated.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms an estimated trip and reports the tag "confirmBooking" with the server's message.
 */
public class ConfirmBookingApiService implements Callback<BaseModel> {
    /** Where the booking was made: this app, on Android. */
    private static final String BOOKING_FROM = "android";
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    /**
     * Makes a new dialog on each call and keeps only the latest in progressDialog, which the
     * callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public ConfirmBookingApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String tripId, ApiResponseListner apiResponseListner) {
        // With no connection the method returns before the request is sent or the dialog is shown.
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        // BOOKING_FROM goes in as the third argument, between userId and tripId.
        apiInterface.confirmBooking(sessionKey, userId, BOOKING_FROM, tripId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        progressDialog.dismiss();
        // A null body, as Retrofit gives for a non-2xx reply, reaches neither listener method.
        BaseModel model = response.body();
        if (model != null) {
            if (model.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("confirmBooking", model);
            else
                apiResponseListner.onFailure(model.getMessage());
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        progressDialog.dismiss();
    }
}
