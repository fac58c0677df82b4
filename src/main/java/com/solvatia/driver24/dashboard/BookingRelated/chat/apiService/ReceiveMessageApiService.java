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
 * Fetches chat messages for one chat, passing timeStamp through to the server. Results reach the
 * listener tagged "getMessage".
 */
public class ReceiveMessageApiService implements Callback<ReceiveMessageModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;


    public ReceiveMessageApiService(Context context) {
        this.context = context;
        APIClient APIClient = new APIClient();
        apiInterface = APIClient.getClient(context).create(APIInterface.class);
    }

    /**
     * Returns without any listener call when offline. Only the latest listener is kept, so
     * overlapping calls on one instance all report to it.
     */
    public void Connect(String type, String typeId,String timeStamp, ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.receiveMessage(type, typeId,timeStamp).enqueue(this);
    }

    @Override
    public void onResponse(Call<ReceiveMessageModel> call, Response<ReceiveMessageModel> response) {
        ReceiveMessageModel receiveMessageModel = response.body();
        if (receiveMessageModel != null) {
            // Success needs status "1", matched ignoring case, so getStatus must not be null here.
            // A null body skips the listener.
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
