/*
 * Deletes chat messages through Retrofit and reports the result to an ApiResponseListner. Connect
 * keeps the listener and enqueues removeMessage with this object as the callback. Status "1" leads
 * to onSuccess, and any other status passes the server's message to onFailure.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes chat messages, their ids joined by commas, and reports it tagged "removeMessage".
 */
public class RemoveMessageApiService implements Callback<BaseModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    public RemoveMessageApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * messageIds is sent as one string, such as "12,15" for two messages. With no connection the
     * method returns without sending or calling back.
     */
    public void Connect(String sessionKey, String userId, String messageIds, ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.removeMessage(sessionKey, userId, messageIds).enqueue(this);
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        // A null body, as from a non-2xx reply, reaches neither listener method.
        BaseModel baseModel = response.body();
        if (baseModel != null) {
            if (baseModel.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("removeMessage", baseModel);
            } else {
                apiResponseListner.onFailure(baseModel.getMessage());
            }
        }
    }

    /**
     * A failed request is dropped, so the caller gets no callback.
     */
    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
    }
}
