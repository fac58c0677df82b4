/*
 * Loads a page of the user's trips through Retrofit and passes a YourTripsBean to an
 * ApiResponseListner. Connect records the listener, enqueues getAllTrips with this object as the
 * callback and then opens a progress dialog. Each callback dismisses that dialog before routing
 * the reply by its status.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.YourTripsBean;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one page of the user's trips of the given type.
 */
public class YourTripsApiService implements Callback<YourTripsBean> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;
    /**
     * Each Connect replaces the dialog held here, and that is the one the callbacks close.
     */
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }
    public YourTripsApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    /**
     * page and type go to the server as given; offline, this returns without calling the
     * listener.
     */
    public void Connect(String sessionKey ,String userId,String page,String type,ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        // Enqueue returns at once; the reply arrives later through onResponse or onFailure below.
        apiInterface.getAllTrips(sessionKey,userId,page,type).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<YourTripsBean> call, Response<YourTripsBean> response) {
        progressDialog.dismiss();
        YourTripsBean dataM =  response.body();
        // A null body, which Retrofit gives for a non-2xx status, leads to no listener call.
        if(dataM != null)
        {
            // A status of "1", compared ignoring case, delivers the bean under "mytripList";
            // otherwise the server's message goes to onFailure.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("mytripList",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }

    }

    @Override
    public void onFailure(Call<YourTripsBean> call, Throwable t) {
        progressDialog.dismiss();
        // Transport failures such as a timeout reach onException with the throwable's message.
        apiResponseListner.onException(t.getMessage());
    }
}
