/*
 * Connect stores the listener, enqueues the OTP call with this object as the Retrofit callback and
 * then shows a progress dialog, which both callbacks dismiss before notifying the listener. A body
 * with status "1", compared ignoring case, goes to onSuccess; any other body's toString() goes to
 * onFailure; a transport error's message goes to onException.
 */
package com.solvatia.driver24.autheroisation.login.apiService;

import android.content.Context;

import com.solvatia.driver24.autheroisation.login.model.ResendResModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests an OTP for a session key and user id. The listener receives the outcome tagged
 * "resendOtp".
 */
public class ResendApiService implements Callback<ResendResModel> {

    APIInterface apiInterface;
    private Context context;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog()
    {
        // Each request builds a new dialog into the same field, so the callbacks dismiss whichever
        // dialog was created most recently.
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }


    public ResendApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, ApiResponseListner apiResponseListner){
        // Without connectivity nothing is stored, enqueued or shown, and the listener hears
        // nothing.
        if (!Utils.checkNetworkConnectivity(context)) return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getOtp(sessionKey, userId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<ResendResModel> call, Response<ResendResModel> response) {
        progressDialog.dismiss();
        ResendResModel resendResModel = response.body();
        // A null body, for example from a non-2xx response, ends the request silently once the
        // dialog is dismissed.
        if (resendResModel != null){
            if (resendResModel.status.equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("resendOtp", resendResModel);
            } else
                apiResponseListner.onFailure(resendResModel.toString());
        }
    }

    @Override
    public void onFailure(Call<ResendResModel> call, Throwable t) {
        progressDialog.dismiss();
        // getMessage() can be null for some throwables and is passed to onException unchanged.
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
