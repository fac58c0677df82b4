/*
 * Asks the server whether a session key is still valid for a user id and reports the answer to the
 * listener, showing no progress dialog. Status "1" becomes onSuccess tagged "sessionExist",
 * another status passes the BaseModel's toString() to onFailure, and a missing body or transport
 * error reaches onException.
 */
package com.solvatia.driver24.autheroisation.login.apiService;

import android.content.Context;

import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionVerifyApiService implements Callback<BaseModel> {

    APIInterface apiInterface;
    private Context context;
    ApiResponseListner apiResponseListner;

    public SessionVerifyApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, ApiResponseListner apiResponseListner){
        // Offline, it returns before the listener is stored, so no callback follows.
        if (!Utils.checkNetworkConnectivity(context)) return;
        this.apiResponseListner = apiResponseListner;
        // No dialog is shown, so this check can run without blocking the screen.
        apiInterface.isSessionVerified(sessionKey, userId).enqueue(this);
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        BaseModel baseModel = response.body();
        if (baseModel != null){
            // getStatus() is called directly, so the body is expected to carry a status field.
            if (baseModel.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("sessionExist", baseModel);
            else apiResponseListner.onFailure(baseModel.toString());
        }else {
            // An empty body is routed to onException with the server_data_not_found string, as a
            // transport failure is with its own message.
            apiResponseListner.onException(context.getResources().getString(R.string.server_data_not_found));
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
