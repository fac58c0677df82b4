/*
 * Fetches the FAQ list from the server and hands a FaqsModel to an ApiResponseListner. Connect
 * stores the listener, enqueues the call with this object as the callback and shows a progress
 * dialog, which both callbacks dismiss. The status field of the reply decides between success and
 * failure.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.model.FaqsModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqsListApiService implements Callback<FaqsModel> {
    private APIInterface apiInterface;
    private Context context;
    private GoogleProgressDialog progressDialog;
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public FaqsListApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    private ApiResponseListner apiResponseListner;

    /**
     * When the device is offline, no request is made and the listener is left untouched.
     */
    public void Connect(ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getFaqs().enqueue(this);
        // The dialog is created after enqueue. Retrofit on Android posts callbacks to the main
        // thread, so when Connect runs there the field is set before onResponse reads it.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<FaqsModel> call, Response<FaqsModel> response) {
        progressDialog.dismiss();
        FaqsModel dataM =  response.body();
        // A null body produces no listener call here, so the caller only sees the dialog close.
        if(dataM != null)
        {
            // "1" in any case means success, and the model goes out under the "faqsList" tag;
            // otherwise the server's message goes to onFailure.
            if(dataM.status.equalsIgnoreCase("1"))
            {
                apiResponseListner.onSuccess("faqsList",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.message);
        }
    }

    @Override
    public void onFailure(Call<FaqsModel> call, Throwable t) {
        progressDialog.dismiss();
        t.getMessage();
    }
}
