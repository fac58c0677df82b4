/*
 * Requests the driver's current location for a trip and reports the reply to an
 * ApiResponseListner. Connect keeps the listener and enqueues driverTracking with this object as
 * the callback. onResponse calls onSuccess with the model when the status is "1", and otherwise
 * calls onFailure with the server's message.
 */
package com.solvatia.driver24.dashboard.BookingRelated.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.BookingRelated.model.DriverTrackingModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks where the trip's driver is, tagged "driverCurrentLocation". No progress dialog: the live
 * ride screen calls it from a timer thread every 5 s.
 */
public class DriverTrackingApiService implements Callback<DriverTrackingModel>
{
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    public DriverTrackingApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String tripId, ApiResponseListner apiResponseListner)
    {
        // When there is no connection the call is skipped and the listener gets nothing.
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.driverTracking(sessionKey, userId, tripId).enqueue(this);
    }

    @Override
    public void onResponse(Call<DriverTrackingModel> call, Response<DriverTrackingModel> response)
    {
        // Each call stands alone: a null body or a failed request simply gives no location update
        // for that call.
        DriverTrackingModel model = response.body();
        if (model != null)
        {
            if (model.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("driverCurrentLocation", model);
            else
                apiResponseListner.onFailure(model.getMessage());
        }
    }

    /**
     * Failures are ignored, so the listener is not told about them.
     */
    @Override
    public void onFailure(Call<DriverTrackingModel> call, Throwable t)
    {
    }
}
