/*
 * Fetches the profile as a RegistrationModel and passes it to a listener. Connect stores the
 * listener, enqueues getUserProfile with this object as its callback and shows a dialog
 * afterwards; both callbacks dismiss it. Status "1" leads to onSuccess with the key "userProfile",
 * and other statuses lead to onFailure with the server message.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.profile.apiService;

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

/**
 * Fetches the user's profile by session key and user id and shows a progress dialog while waiting.
 */
public class ProfileApiService implements Callback<RegistrationModel> {

    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public ProfileApiService(Context context) {
        this.context = context;

        APIClient client = new APIClient();
        apiInterface = client.getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey,String userId, ApiResponseListner apiResponseListner) {
        // Offline calls return at once: no listener is kept and no dialog appears.
        if (!Utils.checkNetworkConnectivity(context))
            return;

        this.apiResponseListner = apiResponseListner;
        apiInterface.getUserProfile(sessionKey,userId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<RegistrationModel> call, Response<RegistrationModel> response) {
        progressDialog.dismiss();
        RegistrationModel registrationModel = response.body();
        // If the body is null, the listener is not called, though the dialog still closes above.
        if (registrationModel != null) {
            if (registrationModel.status.equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("userProfile", registrationModel);
            } else {
                apiResponseListner.onFailure(registrationModel.message);
            }
        }
    }

    @Override
    public void onFailure(Call<RegistrationModel> call, Throwable t) {
        // On a transport failure only the dialog closes; the message is read but not passed on, so
        // the listener gets no onException here.
        progressDialog.dismiss();
        t.getMessage();
    }
}
