/*
 * Applies a coupon to a trip on the server while a progress dialog is shown, then reports the
 * result to a listener. Connect stores the listener, enqueues the Retrofit call with this object
 * as its callback and opens the dialog. onResponse closes the dialog, then reports
 * "applyCoupanCode" on status "1" or the server's message as a failure.
 */
package com.solvatia.driver24.dashboard.BookingRelated.promo;

import android.content.Context;

import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoApplyApiService implements Callback<PromoCodeApply> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;
    /**
     * Each Connect that reaches the network creates a new dialog here, and onResponse and
     * onFailure dismiss it.
     */
    private GoogleProgressDialog progressDialog;


    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public PromoApplyApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey,String userId,String tripId , String couponType, String couponId , ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.applypromoCode(sessionKey,userId,tripId,couponType,couponId).enqueue(this);
        // The dialog opens after enqueue. On Android, Retrofit delivers callbacks on the main
        // thread, so when Connect runs there, a callback's dismiss cannot run before this
        // assignment.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<PromoCodeApply> call, Response<PromoCodeApply> response) {
        progressDialog.dismiss();
        PromoCodeApply promoCodeApply = response.body();
        if (promoCodeApply != null) {
            if (promoCodeApply.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("applyCoupanCode", promoCodeApply);
            } else {
                apiResponseListner.onFailure(promoCodeApply.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<PromoCodeApply> call, Throwable t) {
        progressDialog.dismiss();
        String message = t.getMessage();


    }
}
