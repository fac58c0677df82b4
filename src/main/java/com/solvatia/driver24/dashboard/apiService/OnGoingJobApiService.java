/*
 * Connect checks connectivity, stores the listener and enqueues the page request with this object
 * as callback. It opens a progress dialog only when isShowDialog is true. Both callbacks dismiss
 * the dialog only if it exists and is showing. A status of "1", case ignored, gives onSuccess with
 * the key "onGoingJobList". Other statuses pass the server message to onFailure.
 */
package com.solvatia.driver24.dashboard.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.OnGoingJobListModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a page of the user's ongoing jobs, showing a progress dialog only when asked.
 */
public class OnGoingJobApiService implements Callback<OnGoingJobListModel>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public OnGoingJobApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * With isShowDialog false no dialog is created. progressDialog then stays null on a fresh
     * instance, or keeps the last dialog from an earlier call.
     */
    public void Connect(String sessionKey, String userId, String page,boolean isShowDialog,ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getOnGoingJob(sessionKey, userId, page).enqueue(this);
        if(isShowDialog)
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<OnGoingJobListModel> call, Response<OnGoingJobListModel> response)
    {
        // The null check is needed because no dialog exists when isShowDialog was false on every
        // call so far. isShowing skips a dialog that was already dismissed, such as one left from
        // an earlier call.
        if(progressDialog!=null && progressDialog.isShowing())
        progressDialog.dismiss();
        OnGoingJobListModel baseModel = response.body();
        if (baseModel != null)
        {
            if (baseModel.status.equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("onGoingJobList", baseModel);
            else
                apiResponseListner.onFailure(baseModel.message);
        }
    }

    @Override
    public void onFailure(Call<OnGoingJobListModel> call, Throwable t)
    {
        // Uses the same guard as onResponse, so a failure after a silent request does not touch a
        // missing dialog.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
        String error = t.getMessage();
    }
}
