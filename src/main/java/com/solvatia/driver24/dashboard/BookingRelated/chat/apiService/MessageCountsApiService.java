/*
 * Fetches the user's message counts and passes the parsed result to a listener the caller
 * supplies. Connect stores the listener and enqueues the Retrofit call with this object as its
 * callback. onResponse then reports success under the tag "getMessageCounts" when the body's
 * status is "1". Any other status is reported as a failure carrying the server's message.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.BookingRelated.chat.model.MessageCountModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCountsApiService implements Callback<MessageCountModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;


    public MessageCountsApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, ApiResponseListner apiResponseListner) {
        // Without a network connection the method returns early, so no request is sent and the
        // listener is never called.
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        // This is set before enqueueing because onResponse reads the field later, and reusing the
        // instance replaces the previous listener.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getMessageCounts(sessionKey, userId).enqueue(this);
    }

    @Override
    public void onResponse(Call<MessageCountModel> call, Response<MessageCountModel> response) {
        MessageCountModel messageCountModel = response.body();
        // Only a converted body reaches the listener, so a null body produces no callback.
        if (messageCountModel != null) {
            if (messageCountModel.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("getMessageCounts", messageCountModel);
            } else {
                apiResponseListner.onFailure(messageCountModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<MessageCountModel> call, Throwable t) {
        String message = t.getMessage();


    }
}
