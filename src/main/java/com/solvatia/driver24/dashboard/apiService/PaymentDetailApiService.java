/*
 * Connect checks connectivity, stores the listener, enqueues the request for one trip with this
 * object as callback, then opens a progress dialog. onResponse closes the dialog and reports by
 * status. A status of "1", case ignored, goes to onSuccess under the key "getUsersPayment". Any
 * other status goes to onFailure with the server message, read from public fields.
 */
package com.solvatia.driver24.dashboard.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.PaymentDetailModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads payment details for one of the user's trips, behind a progress dialog.
 */
public class PaymentDetailApiService implements Callback<PaymentDetailModel>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public PaymentDetailApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * tripId selects the trip. The session key and user id go with it, and all three are strings
     * passed as given.
     */
    public void Connect(String sessionKey, String userId,String tripId,ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getpaymentDetail(sessionKey, userId, tripId).enqueue(this);
        // The dialog is kept in progressDialog, which onResponse and onFailure dismiss, so it must
        // be set by the time either callback runs.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<PaymentDetailModel> call, Response<PaymentDetailModel> response)
    {
        progressDialog.dismiss();
        // Retrofit gives a null body for non-2xx replies, so the status is read only after the
        // null check.
        PaymentDetailModel baseModel = response.body();
        if (baseModel != null)
        {
            if (baseModel.status.equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("getUsersPayment", baseModel);
            else
                apiResponseListner.onFailure(baseModel.message);
        }
    }

    @Override
    public void onFailure(Call<PaymentDetailModel> call, Throwable t)
    {
        progressDialog.dismiss();
        String error = t.getMessage();
    }
}
