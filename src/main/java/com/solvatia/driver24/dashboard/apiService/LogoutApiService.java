/*
 * Sends a logout for a mobile number together with a push token. Connect checks connectivity,
 * stores the listener and reads the token that UtilSharedPreference holds under "firebase_token",
 * falling back to Firebase. It then enqueues the call with this object as callback and opens a
 * progress dialog. Each callback dismisses the dialog. A status of "1", case ignored, gives
 * onSuccess with the key "logout", and other statuses give onFailure with the server message.
 */
package com.solvatia.driver24.dashboard.apiService;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutApiService implements Callback<BaseModel>
{
    private GoogleProgressDialog progressDialog;
    private Context context;
    APIInterface apiInterface;
    ApiResponseListner apiResponseListner;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public LogoutApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String mobileNumber,ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        // A new preference helper is built on each call, and the stored token is read from it
        // before any fallback.
        UtilSharedPreference preference = new UtilSharedPreference(context);
        String token = preference.getValueString("firebase_token");
        // Fall back to the current Firebase token when none was stored
        if (token == null || token.isEmpty())
            token = FirebaseInstanceId.getInstance().getToken();
        // Only the mobile number and token are sent. Unlike the other requests here, no session
        // key or user id goes with this call.
        apiInterface.logout(mobileNumber, token).enqueue(this);
        // The dialog opens after enqueue. Both callbacks dismiss it through this field, so it must
        // be set by the time either callback can arrive.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
    {
        progressDialog.dismiss();
        // Retrofit gives a null body for non-2xx replies, so getStatus is called only after the
        // null check.
        BaseModel baseModel = response.body();
        if (baseModel != null)
        {
            if (baseModel.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("logout", baseModel);
            else
                apiResponseListner.onFailure(baseModel.getMessage());
        }
    }

    /**
     * Transport failure closes the dialog and reaches the listener's onException.
     */
    @Override
    public void onFailure(Call<BaseModel> call, Throwable t)
    {
        progressDialog.dismiss();
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
