/*
 * Submits the registration step with email, user id, name and referral code, and reports the
 * parsed reply to an ApiResponseListner. Connect stores the listener, enqueues the Retrofit call
 * with this object as callback, then shows a progress dialog; either callback dismisses it before
 * notifying the listener. Status "1" yields onSuccess tagged "twoStepRegister", other statuses
 * pass the server's message field to onFailure, and transport errors pass the throwable's message
 * to onException.
 */
package com.solvatia.driver24.autheroisation.registeration.apiService;

import android.content.Context;

import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationApiService implements Callback<RegistrationModel> {

    APIInterface apiInterface;
    private Context context;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public RegistrationApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String email , String userId , String name,String referralCode ,ApiResponseListner apiResponseListner){
        // Offline, it returns before storing the listener or showing a dialog, so no callback is
        // ever made.
        if (!Utils.checkNetworkConnectivity(context)) return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.registration(email,userId,name,referralCode).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<RegistrationModel> call, Response<RegistrationModel> response) {
        progressDialog.dismiss();
        RegistrationModel registrationModel = response.body();
        // A null body, as Retrofit gives for a non-2xx reply, dismisses the dialog without calling
        // the listener.
        if (registrationModel != null){
            if (registrationModel.status.equalsIgnoreCase("1")){
                apiResponseListner.onSuccess("twoStepRegister", registrationModel);
            }else
                apiResponseListner.onFailure(registrationModel.message);
        }
    }

    @Override
    public void onFailure(Call<RegistrationModel> call, Throwable t) {
        progressDialog.dismiss();
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
