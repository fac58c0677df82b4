/*
 * Requests a fare estimate through Retrofit. Connect takes the booking details, enqueues
 * getEstimateBill with this object as the callback and opens a progress dialog. onResponse or
 * onFailure closes the dialog. Status "1" hands the model to onSuccess, and any other status gives
 * the server's message to onFailure.
 */
package com.solvatia.driver24.dashboard.BookingRelated.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.BookingRelated.model.GetEstimateBillModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the estimated bill of a booking (trip_id "0" creates the trip) and reports it under the
 * tag "bookingADriver".
 */
public class GetEstimateBillApiService implements Callback<GetEstimateBillModel> {
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public GetEstimateBillApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * The parameters are grouped as the booking form gives them, not as the request takes them,
     * and Connect reorders them for the call.
     */
    public void Connect(String sessionKey, String userId, String tripId, String vehicleTypeId, String tripTypeId,
                        String tripSideId, String typeVehicle, String serviceType, String startDate, String startTime,
                        String estimateDays, String estimateHours, String pickupLocation, String destinationLocation,
                        String destiLat, String destiLng, String pickupLat, String pickupLng,
                        ApiResponseListner apiResponseListner) {
        // With no connection the method returns before the request is sent or the dialog is shown,
        // and the listener is never called.
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        // The order differs from Connect's: the pickup name and coordinates come right after
        // tripId, the destination comes before the dates, estimateHours comes before estimateDays,
        // and vehicleTypeId comes last. With estimateDays "2" and estimateHours "5", for example,
        // "5" is sent before "2".
        apiInterface.getEstimateBill(sessionKey, userId, tripId, pickupLocation, pickupLat, pickupLng, tripTypeId,
                tripSideId, typeVehicle, serviceType, destinationLocation, destiLat, destiLng, startDate, startTime,
                estimateHours, estimateDays, vehicleTypeId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<GetEstimateBillModel> call, Response<GetEstimateBillModel> response) {
        // The dialog closes whatever the reply; a null body, from a non-2xx status, calls neither
        // listener method.
        progressDialog.dismiss();
        GetEstimateBillModel model = response.body();
        if (model != null) {
            if (model.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("bookingADriver", model);
            else
                apiResponseListner.onFailure(model.getMessage());
        }
    }

    @Override
    public void onFailure(Call<GetEstimateBillModel> call, Throwable t) {
        // A failed request only closes the dialog; no listener method runs.
        progressDialog.dismiss();
    }
}
