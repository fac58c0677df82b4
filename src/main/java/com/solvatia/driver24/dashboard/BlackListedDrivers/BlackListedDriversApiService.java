/*
 * Fetches the blocklist through Retrofit and passes it to an ApiResponseListner. Connect stores
 * the listener, enqueues getBlackListedDrivers with this object as the callback and shows a
 * progress dialog; onResponse or onFailure later closes that dialog. A body with status "1" goes
 * to onSuccess under the tag "getBlocklistedDrivers", and any other status sends the server's
 * message to onFailure.
 */
package com.solvatia.driver24.dashboard.BlackListedDrivers;

import android.content.Context;

import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the drivers the user may not be matched with again.
 */
public class BlackListedDriversApiService implements Callback<BlackListedDriversModel> {
    private Context context;
    ApiResponseListner apiResponseListner;
    APIInterface apiInterface;
    private GoogleProgressDialog progressDialog;

    public BlackListedDriversApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(this.context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, ApiResponseListner apiResponseListner) {
        // With no connection Connect returns at once: no request is sent, no dialog is shown and
        // the listener is never called.
        if (!Utils.checkNetworkConnectivity(this.context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.getBlackListedDrivers(sessionKey, userId).enqueue(this);
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    @Override
    public void onResponse(Call<BlackListedDriversModel> call, Response<BlackListedDriversModel> response) {
        // The dialog closes before the body is checked, so it closes on every reply; a null body,
        // as Retrofit gives for a non-2xx status, reaches neither listener method.
        progressDialog.dismiss();
        BlackListedDriversModel dataM = response.body();
        if (dataM != null) {
            if (dataM.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("getBlocklistedDrivers", dataM);
            else
                apiResponseListner.onFailure(dataM.getMessage());
        }
    }

    @Override
    public void onFailure(Call<BlackListedDriversModel> call, Throwable t) {
        // A failed request only closes the dialog; the listener is not told.
        progressDialog.dismiss();
    }
}
