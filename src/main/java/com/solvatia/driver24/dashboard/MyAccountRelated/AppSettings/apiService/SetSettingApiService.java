/*
 * Sends the user's three notification settings to the server and reports the reply, parsed as
 * AppSettingModel, to an ApiResponseListner. Connect stores the listener, enqueues the call with
 * this object as its Retrofit callback and then opens a progress dialog that both callbacks close.
 * The listener and dialog are fields, so each instance handles one request at a time.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model.AppSettingModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetSettingApiService implements Callback<AppSettingModel> {

    private Context context;
    private GoogleProgressDialog progressDialog;
    private ApiResponseListner apiResponseListner;
    private APIInterface apiInterface;



    // this is progress dialog before response from server
    private void setProgressDialog() {
        progressDialog =new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }


    public SetSettingApiService(Context context) {
        this.context = context;
        // create an instance of APIInterface.
        //Passing Context to ApiClient to initialize the services.
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }


    /**
     * All five strings go to setAppSetting in the order given. Without connectivity the method
     * returns before the listener is stored or anything is enqueued, so no callback follows.
     */
    public void Connect(String sessionKey, String userId, String notificationSound, String notificationPreview,String emailNotification, ApiResponseListner apiResponseListner){
        //check for the Internet Connectivity
        if (!Utils.checkNetworkConnectivity(context))
            return;
        else {
            this.apiResponseListner = apiResponseListner;
            apiInterface.setAppSetting(sessionKey,userId,notificationSound,notificationPreview,emailNotification).enqueue(this);
            // A fresh dialog replaces the field on each call; onResponse and onFailure dismiss
            // whichever one is current.
            setProgressDialog();
        }
    }


    @Override
    public void onResponse(@NonNull Call<AppSettingModel> call, @NonNull Response<AppSettingModel> response) {
        progressDialog.dismiss();
        // deserializing json data to the model
        AppSettingModel appSettingModel = response.body();
        if (appSettingModel!=null) {
            // Status "1", compared ignoring case, sends the model to onSuccess tagged
            // "addSetting"; other statuses send the server message to onFailure.
            if (appSettingModel.getStatus().equalsIgnoreCase("1"))
                //sending response to calling class using interface
                apiResponseListner.onSuccess("addSetting",appSettingModel);
            else
                apiResponseListner.onFailure(appSettingModel.getMessage());

        }
    }

    @Override
    public void onFailure(@NonNull Call<AppSettingModel> call, @NonNull Throwable t) {
        // Transport errors close the dialog and reach the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
