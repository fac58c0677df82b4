/*
 * Connect checks connectivity, stores the listener and enqueues the position request with this
 * object as callback. onResponse then reports to that listener. A body with status "1", case
 * ignored, goes to onSuccess under the key "getNearAllDriver". Another status passes the server
 * message to onFailure.
 */
package com.solvatia.driver24.dashboard.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.GetNearAllDriverModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the drivers near a position for a session and user. No progress dialog is involved.
 */
public class GetAllNearByApiService implements Callback<GetNearAllDriverModel>
{
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    public GetAllNearByApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * Latitude and longitude are strings, sent as given with no parsing or range check.
     */
    public void Connect(String sessionKey, String userId, String latitude, String longitude, ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        // Set before enqueue because onResponse reads it. After a new Connect on the same
        // instance, replies from earlier calls still in flight also go to the new listener.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getNearAllDriver(sessionKey, userId, latitude, longitude).enqueue(this);
    }

    @Override
    public void onResponse(Call<GetNearAllDriverModel> call, Response<GetNearAllDriverModel> response)
    {
        // Retrofit gives a null body for non-2xx replies, so the status field is read only inside
        // the null check.
        GetNearAllDriverModel getNearAllDriverModel = response.body();
        if (getNearAllDriverModel != null)
        {
            if (getNearAllDriverModel.status.equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("getNearAllDriver", getNearAllDriverModel);
            else
                apiResponseListner.onFailure(getNearAllDriverModel.message);
        }
    }

    @Override
    public void onFailure(Call<GetNearAllDriverModel> call, Throwable t)
    {
        String error = t.getMessage();
    }
}
