/*
 * Fetches the compliment list, which needs no arguments, and hands it to a listener. Connect
 * checks connectivity, stores the listener and enqueues the request with this object as the
 * Retrofit callback, so onResponse later reads the stored listener. A body whose status equals
 * "1", ignoring case, goes to onSuccess under the key "complementList". Any other status passes
 * the server message to onFailure.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.rating.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.rating.model.ComplimentModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplimentsApiService implements Callback<ComplimentModel>
{
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;

    public ComplimentsApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(ApiResponseListner apiResponseListner)
    {
        // Without connectivity the method returns at once, so no request is sent and the listener
        // is never called.
        if (!Utils.checkNetworkConnectivity(context))
            return;
        // Stored before enqueue because onResponse reads this field. A second Connect on the same
        // instance replaces the listener for any reply still pending.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getCompliments().enqueue(this);
    }

    @Override
    public void onResponse(Call<ComplimentModel> call, Response<ComplimentModel> response)
    {
        ComplimentModel complimentModel = response.body();
        if (complimentModel != null)
        {
            if (complimentModel.status.equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("complementList", complimentModel);
            else
                apiResponseListner.onFailure(complimentModel.message);
        }
    }

    @Override
    public void onFailure(Call<ComplimentModel> call, Throwable t)
    {
        String error = t.getMessage();
    }
}
