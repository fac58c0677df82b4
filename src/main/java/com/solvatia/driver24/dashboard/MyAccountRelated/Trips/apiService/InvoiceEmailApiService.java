/*
 * Asks the server, via Retrofit, to email the invoice for one trip, and reports the outcome to an
 * ApiResponseListner. Connect stores the listener, enqueues the request with this object as its
 * callback and shows a progress dialog, which either callback dismisses first.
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
 * Requests the invoice for a trip by email.
 */
public class InvoiceEmailApiService implements Callback<BaseModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;
    /**
     * Each call builds a fresh dialog and keeps it in the field that the callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }
    public InvoiceEmailApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    /**
     * sessionKey, userId and tripId pass through unchanged; with no connectivity nothing is sent
     * and the listener is not called.
     */
    public void Connect(String sessionKey,String userId,String tripId ,ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.sendInvoiceEmail(sessionKey,userId,tripId).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        progressDialog.dismiss();
        BaseModel dataM =  response.body();
        if(dataM != null)
        {
            // Status "1", matched ignoring case, reports success under "invoiceEmail"; any other
            // status hands the server's message to onFailure. A null body, as for a non-2xx reply,
            // produces no listener call.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("invoiceEmail",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }

    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        progressDialog.dismiss();
        // Network-level errors go to onException with the throwable's message.
        apiResponseListner.onException(t.getMessage());
    }
}
