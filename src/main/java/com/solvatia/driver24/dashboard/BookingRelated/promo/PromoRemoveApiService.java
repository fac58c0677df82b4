/*
 * Removes the coupon applied to a trip while a progress dialog is visible, and reports the outcome
 * to a listener. Connect stores the listener, enqueues the Retrofit call with this object as its
 * callback and opens the dialog. Both callbacks close the dialog. Success on status "1" is tagged
 * "removeApplyCoupan", other statuses report the server message, and transport errors go to
 * onException.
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

/**
 * This shares the PromoCodeApply response model with the apply service, so a listener that handles
 * both must tell them apart by tag.
 */
public class PromoRemoveApiService implements Callback<PromoCodeApply> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;


    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public PromoRemoveApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey,String userId,String tripId , ApiResponseListner apiResponseListner) {
        // When offline, Connect returns before any dialog is created, so no callback runs and the
        // progressDialog field keeps its earlier value.
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.removeApplyCoupan(sessionKey,userId,tripId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<PromoCodeApply> call, Response<PromoCodeApply> response) {
        progressDialog.dismiss();
        PromoCodeApply promoCodeApply = response.body();
        if (promoCodeApply != null) {
            if (promoCodeApply.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("removeApplyCoupan", promoCodeApply);
            } else {
                apiResponseListner.onFailure(promoCodeApply.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<PromoCodeApply> call, Throwable t) {
        progressDialog.dismiss();
        String message = t.getMessage();
        apiResponseListner.onException(message);


    }
}
