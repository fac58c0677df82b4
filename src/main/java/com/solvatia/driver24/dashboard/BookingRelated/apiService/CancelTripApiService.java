package com.solvatia.driver24.dashboard.BookingRelated.apiService;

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

/**
 * Cancels the user's trip behind a progress dialog and reports it tagged "userCancelTrip".
 */
public class CancelTripApiService implements Callback<BaseModel>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    public CancelTripApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String tripId, ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.cancelTrip(sessionKey, userId, tripId).enqueue(this);
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
    {
        progressDialog.dismiss();
        BaseModel baseModel = response.body();
        if (baseModel != null)
        {
            if (baseModel.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("userCancelTrip", baseModel);
            else
                apiResponseListner.onFailure(baseModel.getMessage());
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t)
    {
        progressDialog.dismiss();
    }
}
