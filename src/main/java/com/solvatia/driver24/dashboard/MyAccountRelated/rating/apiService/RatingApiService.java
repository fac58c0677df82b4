/*
 * Connect stores the listener, enqueues the rating call with this object as callback, and then
 * opens a progress dialog that both callbacks dismiss. A status of "1", case ignored, reaches
 * onSuccess with the key "tripRating". Other statuses reach onFailure with the server message.
 * Without connectivity nothing is sent, no dialog opens and the listener is not called.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.rating.apiService;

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
 * Posts a trip rating with comment, compliment and favourite flag, showing a progress dialog while
 * it runs.
 */
public class RatingApiService implements Callback<BaseModel>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    /**
     * Builds a fresh dialog on each call and keeps it in progressDialog, the field both callbacks
     * dismiss.
     */
    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public RatingApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * All values travel as the strings given, including rating and isFavorite. No range or format
     * is checked here.
     */
    public void Connect(String sessionKey, String userId, String tripId, String rating,
                        String comment, String complementId,String isFavorite, ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.giveRating(sessionKey, userId, tripId, rating, comment, complementId,isFavorite).enqueue(this);
        // The dialog is kept in progressDialog, so the field must hold it by the time either
        // callback runs.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
    {
        progressDialog.dismiss();
        // Retrofit gives a null body for non-2xx replies, so the status is read only after the
        // null check.
        BaseModel baseModel = response.body();
        if (baseModel != null)
        {
            if (baseModel.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("tripRating", baseModel);
            else
                apiResponseListner.onFailure(baseModel.getMessage());
        }
    }

    /**
     * On transport failure the dialog is closed and the listener's onException is told.
     */
    @Override
    public void onFailure(Call<BaseModel> call, Throwable t)
    {
        progressDialog.dismiss();
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
