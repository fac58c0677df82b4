/*
 * Sends an edited trip rating through Retrofit and reports the result to an ApiResponseListner.
 * Connect records the listener, enqueues the request with this object as the callback and shows a
 * progress dialog. onResponse and onFailure both dismiss it, then pass on the reply, the server's
 * message or the transport error.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService;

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
 * Sends a changed rating for a trip's existing rating; a later Connect replaces the listener and
 * the dialog.
 */
public class EditRatingApiService implements Callback<BaseModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }
    public EditRatingApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    /**
     * All five values go to editRating unchanged; when offline, the method returns before any
     * request or dialog.
     */
    public void Connect(String sessionKey ,String userId,String tripId,String rating,String ratingId,ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.editRating(sessionKey,userId,tripId,rating,ratingId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        progressDialog.dismiss();
        BaseModel dataM =  response.body();
        if(dataM != null)
        {
            // Only status "1", in any case, counts as success and is delivered under the
            // "tripRating" tag. Other statuses give onFailure the server's message, and a null
            // body leads to no listener call at all.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("tripRating",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }

    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        progressDialog.dismiss();
        // A transport failure reaches onException with the throwable's message.
        apiResponseListner.onException(t.getMessage());
    }
}
