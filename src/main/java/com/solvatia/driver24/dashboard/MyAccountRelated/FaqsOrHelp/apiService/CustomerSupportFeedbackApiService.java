/*
 * Sends a customer-support message (name, user id, email and text) to the server through Retrofit
 * and reports the reply to an ApiResponseListner. Connect checks connectivity, stores the
 * listener, enqueues the call with this object as the callback and then shows a progress dialog.
 * The Retrofit callbacks dismiss that dialog and route the parsed BaseModel by its status field.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.apiService;

import android.content.Context;

import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerSupportFeedbackApiService implements Callback<BaseModel> {
    private APIInterface apiInterface;
    private Context context;
    private GoogleProgressDialog progressDialog;
    /**
     * Each call builds a new dialog, so the field holds the one from the latest Connect, and that
     * is the one the callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog =  new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public CustomerSupportFeedbackApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    private ApiResponseListner apiResponseListner;

    /**
     * When the device is offline this returns at once: no request is sent, no dialog is shown and
     * the listener is not called.
     */
    public void Connect(String name,String userId,String email, String message, ApiResponseListner apiResponseListner){
        if(!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getSupport(name,userId,email,message).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        progressDialog.dismiss();
        BaseModel dataM =  response.body();
        if(dataM != null)
        {
            // A status of "1", matched ignoring case, counts as success; any other value passes
            // the server's message to onFailure.
            if(dataM.getStatus().equalsIgnoreCase("1"))
            {
                // The "customerSupport" tag lets a listener shared by several services tell which
                // reply arrived.
                apiResponseListner.onSuccess("customerSupport",dataM);
            }
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }
        else {
            // A null body, which Retrofit gives for a non-2xx reply, reaches the listener as an
            // exception carrying a string resource text.
            apiResponseListner.onException(context.getResources().getString(R.string.server_data_not_found));
        }
    }

    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
        progressDialog.dismiss();
        t.getMessage();
    }
}
