/*
 * Sends cancelTrip for one trip and reports the outcome to an ApiResponseListner. Connect enqueues
 * the request with this object as the callback and then shows a progress dialog, which each
 * callback closes. Status "1" calls onSuccess with the tag "userCancelTrip"; a refusal arrives as
 * any other status and passes the server's message to onFailure.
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
 * Cancels the user's trip; the server refuses once the trip can no longer be cancelled.
 */
public class CancelTripApiService implements Callback<BaseModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;

    public CancelTripApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String tripId, ApiResponseListner apiResponseListner) {
        // When there is no connection nothing happens: there is no request and no dialog, and the
        // listener is never called.
        if (!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.cancelTrip(sessionKey, userId, tripId).enqueue(this);
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        // The dialog is dismissed first, so it closes even when the body is null; such a body,
        // from a non-2xx reply, calls neither listener method.
        progressDialog.dismiss();
        BaseModel dataM = response.body();
        if (dataM != null) {
            if (dataM.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("userCancelTrip", dataM);
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        // A network failure only closes the dialog; the listener hears nothing.
        progressDialog.dismiss();
    }
}
