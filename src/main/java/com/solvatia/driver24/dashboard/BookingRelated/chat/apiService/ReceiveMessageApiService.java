/*
 * Sends one Retrofit request keyed by session key, user id and trip id, and relays its outcome to
 * a listener. Connect stores the listener and enqueues the call with this object as its callback,
 * so onResponse uses whichever listener the latest Connect stored. A status of "1", compared
 * ignoring case, counts as success. Anything else is passed on as the server's message.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.BookingRelated.chat.model.ReceiveMessageModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the messages of one trip's chat. Results reach the listener tagged "getMessage".
 */
public class ReceiveMessageApiService implements Callback<ReceiveMessageModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;


    public ReceiveMessageApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId,String tripId, ApiResponseListner apiResponseListner) {
        // With no connectivity nothing is sent and the listener is never called.
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.receiveMessage(sessionKey, userId,tripId).enqueue(this);
    }

    @Override
    public void onResponse(Call<ReceiveMessageModel> call, Response<ReceiveMessageModel> response) {
        ReceiveMessageModel receiveMessageModel = response.body();
        // A null body, as when the response could not be converted, ends here without a callback.
        if (receiveMessageModel != null) {
            if (receiveMessageModel.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("getMessage", receiveMessageModel);
            } else {
                apiResponseListner.onFailure(receiveMessageModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<ReceiveMessageModel> call, Throwable t) {
        String message = t.getMessage();


    }
}
