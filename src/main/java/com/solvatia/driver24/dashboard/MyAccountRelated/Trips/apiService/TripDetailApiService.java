/*
 * Fetches the details of one trip and delivers a TripDetailModel to an ApiResponseListner. Connect
 * stores the listener and enqueues the call, and shows a progress dialog only when asked to.
 * Because the dialog may never have been created, both callbacks check that it is non-null and
 * showing before they dismiss it.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.TripDetailModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripDetailApiService implements Callback<TripDetailModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }
    public TripDetailApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    /**
     * With isProgress false the load is silent, with no dialog. When offline, the method returns
     * before any request, dialog or listener call.
     */
    public void Connect(String sessionKey ,String userId,String tripId,boolean isProgress,ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getTripDetail(sessionKey,userId,tripId).enqueue(this);
        if(isProgress){
            setProgressDialog();
        }
    }

    @Override
    public void onResponse(Call<TripDetailModel> call, Response<TripDetailModel> response) {
        // Dismissal sits in a try block, so any exception from the dialog is only printed and the
        // reply still reaches the listener.
        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TripDetailModel dataM =  response.body();
        if(dataM != null)
        {
            // Status "1", in any case, sends the model under "tripDetail"; other statuses pass the
            // server's message to onFailure, and a null body calls nothing.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("tripDetail",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }
    }

    @Override
    public void onFailure(Call<TripDetailModel> call, Throwable t) {
        // This is the same null-and-showing guard as in onResponse, needed for loads started with
        // isProgress false; the error message then goes to onException.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
