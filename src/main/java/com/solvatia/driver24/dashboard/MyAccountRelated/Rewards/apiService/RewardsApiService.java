/*
 * Requests the user's rewards with a session key and user id, and delivers a RewardsApiModel to an
 * ApiResponseListner. Connect stores the listener, enqueues the call and opens a progress dialog.
 * Each callback dismisses that dialog and then sorts the outcome by the reply's status field.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.Rewards.RewardsApiModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardsApiService implements Callback<RewardsApiModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }
    public RewardsApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    /**
     * sessionKey and userId go to the server unchanged; with no network the method returns before
     * touching the listener or the dialog.
     */
    public void Connect(String sessionKey ,String userId,ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getRewards(sessionKey,userId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<RewardsApiModel> call, Response<RewardsApiModel> response) {
        progressDialog.dismiss();
        RewardsApiModel dataM =  response.body();
        if(dataM != null)
        {
            // Status "1", compared ignoring case, passes the model on under "rewardList"; other
            // statuses pass the server's message to onFailure. A null body calls nothing.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("rewardList",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }

    }

    @Override
    public void onFailure(Call<RewardsApiModel> call, Throwable t) {
        progressDialog.dismiss();
        // Transport errors such as timeouts reach the listener through onException, with the
        // throwable's message, which may be null.
        apiResponseListner.onException(t.getMessage());
    }
}
