/*
 * Posts one chat message as a multipart request and reports the server's answer to a listener. The
 * text fields travel as request bodies next to an image part. Connect stores the listener and
 * enqueues the call with this object as its callback. onResponse signals "sendMessage" on status
 * "1" and a failure with the server message otherwise, while a transport error reaches the
 * listener through onException with the throwable's message.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.BookingRelated.chat.model.SendMessageModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Part;

public class SendMessageApiService implements Callback<SendMessageModel> {
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;


    public SendMessageApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * Each part is forwarded to sendMessage in this order, and the caller builds the RequestBody
     * and MultipartBody.Part values beforehand.
     */
    public void Connect(RequestBody sessionKey,RequestBody userId,RequestBody tripId,RequestBody chatMessage,@Part MultipartBody.Part chatImage, ApiResponseListner apiResponseListner) {
        // When offline, the message is not sent and no callback follows.
        if (!Utils.checkNetworkConnectivity(context)) {
            return;
        }
        this.apiResponseListner = apiResponseListner;
        apiInterface.sendMessage(sessionKey,userId,tripId,chatMessage,chatImage).enqueue(this);
    }

    @Override
    public void onResponse(Call<SendMessageModel> call, Response<SendMessageModel> response) {
        SendMessageModel sendMessageModel = response.body();
        if (sendMessageModel != null) {
            if (sendMessageModel.getStatus().equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("sendMessage", sendMessageModel);
            } else {
                apiResponseListner.onFailure(sendMessageModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<SendMessageModel> call, Throwable t) {
        String message = t.getMessage();
        apiResponseListner.onException(message);


    }
}
