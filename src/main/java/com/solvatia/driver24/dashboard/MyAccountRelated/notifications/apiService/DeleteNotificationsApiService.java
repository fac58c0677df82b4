/*
 * Sends a request to remove the notifications matching an id for a session and user, and shows a
 * progress dialog until Retrofit answers. Connect stores the listener, enqueues the call with this
 * object as its callback and then shows the dialog, which onResponse or onFailure closes. A status
 * of "1" counts as success and is delivered under the key "removeNotifications"; any other status
 * passes the server message to onFailure.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService;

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

public class DeleteNotificationsApiService implements Callback<BaseModel> {

    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public DeleteNotificationsApiService(Context context) {
        this.context = context;
        APIClient client = new APIClient();
        apiInterface = client.getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String id,
                        ApiResponseListner apiResponseListner) {
        // Without connectivity the method returns before storing the listener, so no request,
        // dialog or callback follows.
        if (!Utils.checkNetworkConnectivity(context))
            return;

        this.apiResponseListner = apiResponseListner;
        apiInterface.removeNotifications(sessionKey, userId, id).enqueue(this);
        // The dialog is assigned after enqueue. Retrofit on Android delivers callbacks on the main
        // thread, so when Connect runs there, the field is set before either callback dismisses
        // it.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        progressDialog.dismiss();
        BaseModel baseModel = response.body();
        // A null body closes the dialog without notifying the listener.
        if(baseModel != null){
            if(baseModel.getStatus().equalsIgnoreCase("1")){
                apiResponseListner.onSuccess("removeNotifications",baseModel);
            }
            else {
                apiResponseListner.onFailure(baseModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        // A transport failure closes the dialog and reaches the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
