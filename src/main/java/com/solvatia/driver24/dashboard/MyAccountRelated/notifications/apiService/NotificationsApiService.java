/*
 * Loads one page of notifications for a session and user, with the page chosen by the pageNumber
 * string, while a progress dialog is shown. Connect keeps the listener, enqueues the request with
 * this object as its callback and then shows the dialog; each outcome dismisses it. Status "1"
 * delivers the model under the key "notificationList", and other statuses pass the server message
 * to onFailure.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationApiModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsApiService implements Callback<NotificationApiModel> {

    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public NotificationsApiService(Context context) {
        this.context = context;
        APIClient client = new APIClient();
        apiInterface = client.getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String pageNumber, ApiResponseListner apiResponseListner) {
        // When offline, nothing is stored or sent and no callback ever fires, so a caller waiting
        // for one gets none.
        if (!Utils.checkNetworkConnectivity(context))
            return;

        // Each call replaces the listener and, below, the dialog, so one instance tracks only its
        // latest request.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getNotifications(sessionKey, userId, pageNumber).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<NotificationApiModel> call, Response<NotificationApiModel> response) {
        progressDialog.dismiss();
        NotificationApiModel notificationModel = response.body();
        // A null body closes the dialog without notifying the listener.
        if(notificationModel != null){
            if(notificationModel.getStatus().equalsIgnoreCase("1")){
                apiResponseListner.onSuccess("notificationList",notificationModel);
            }
            else {
                apiResponseListner.onFailure(notificationModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<NotificationApiModel> call, Throwable t) {
        // A failure closes the dialog and reaches the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
