/*
 * Connect checks connectivity, stores the listener, enqueues the page request with this object as
 * callback and opens a progress dialog. onResponse dismisses the dialog and then routes by body. A
 * status of "1", case ignored, gives onSuccess with the key "offerList". Another status gives
 * onFailure with the server message. A null body gives onException with the server_data_not_found
 * string resource.
 */
package com.solvatia.driver24.dashboard.Offers;

import android.content.Context;

import com.solvatia.driver24.R;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one page of offers for a session and user, behind a progress dialog.
 */
public class OfferApiService implements Callback<OfferModal>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public OfferApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * page is sent as the string given, and one call requests one page.
     */
    public void Connect(String sessionKey, String userId, String page, ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        // Stored before enqueue because both onResponse branches read it. Reusing the instance for
        // another page replaces the listener.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getOfferList(sessionKey, userId, page).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<OfferModal> call, Response<OfferModal> response)
    {
        progressDialog.dismiss();
        OfferModal offerModal = response.body();
        if (offerModal != null)
        {
            if (offerModal.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("offerList", offerModal);
            else
                apiResponseListner.onFailure(offerModal.getMessage());
        }
        else
        {
            // Retrofit returns a null body for non-2xx HTTP replies, so this branch also covers
            // server error codes. These are reported through onException rather than onFailure.
            apiResponseListner.onException(context.getResources().getString(R.string.server_data_not_found));
        }
    }

    @Override
    public void onFailure(Call<OfferModal> call, Throwable t)
    {
        progressDialog.dismiss();
        String error = t.getMessage();
    }
}
