/*
 * Loads the coupons for a trip and coupon type while a progress dialog is visible, then hands the
 * result to a listener. Connect stores the listener, enqueues the Retrofit call with this object
 * as its callback and opens the dialog. Each callback closes the dialog. Success is reported as
 * "coupanList" on status "1", a server-side failure as the server message, and a transport error
 * through onException.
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

public class PromoListApiService implements Callback<PromoCouponsModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;


    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public PromoListApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * The parameters are passed to getPromoList in this order, with coupon type before trip id.
     */
    public void Connect(String sessionKey,String userId,String couponType , String tripId , ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.getPromoList(sessionKey,userId,couponType,tripId).enqueue(this);
        // The dialog opens after enqueue. Retrofit on Android posts callbacks to the main thread,
        // so when Connect is called there, a callback's dismiss runs after this assignment.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<PromoCouponsModel> call, Response<PromoCouponsModel> response) {
        progressDialog.dismiss();
        PromoCouponsModel promoCouponsModel = response.body();
        if (promoCouponsModel != null) {
            if (promoCouponsModel.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("coupanList", promoCouponsModel);
            } else {
                apiResponseListner.onFailure(promoCouponsModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<PromoCouponsModel> call, Throwable t) {
        progressDialog.dismiss();
        String message = t.getMessage();
        apiResponseListner.onException(message);


    }
}
