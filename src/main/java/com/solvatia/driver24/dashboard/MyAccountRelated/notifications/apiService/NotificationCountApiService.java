/*
 * Asks the server for the user's notification count and passes the parsed model to a listener,
 * with no progress dialog. Connect stores the listener and enqueues the call with this object as
 * its callback. onResponse then reports status "1" as success under the key "notificationCount",
 * and any other status through onFailure with the server's message.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationCountModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCountApiService implements Callback<NotificationCountModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    public NotificationCountApiService(Context context) {
        this.context = context;
        APIClient client = new APIClient();
        apiInterface = client.getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context))
            return;

        this.apiResponseListner = apiResponseListner;
        apiInterface.getNotificationCount(sessionKey, userId).enqueue(this);
    }

    @Override
    public void onResponse(Call<NotificationCountModel> call, Response<NotificationCountModel> response) {
        NotificationCountModel notificationModel = response.body();
        // A null body, which Retrofit gives for an unsuccessful HTTP status, reaches no listener
        // method.
        if(notificationModel != null){
            if(notificationModel.getStatus().equalsIgnoreCase("1")){
                apiResponseListner.onSuccess("notificationCount",notificationModel);
            }
            else {
                apiResponseListner.onFailure(notificationModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<NotificationCountModel> call, Throwable t) {
        // A transport failure only reads the message, so the listener hears nothing in this case.
        t.getMessage();
    }
}
