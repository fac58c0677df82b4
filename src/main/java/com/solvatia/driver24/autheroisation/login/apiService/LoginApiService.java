/*
 * Sends a login request with mobile number, device id and device type, and passes the parsed reply
 * to an ApiResponseListner. Connect stores the listener, enqueues the Retrofit call with this
 * object as its callback, then shows a progress dialog; onResponse or onFailure dismisses that
 * dialog and forwards the outcome. The listener and dialog live in fields, so one instance tracks
 * one request at a time.
 */
package com.solvatia.driver24.autheroisation.login.apiService;

import android.content.Context;

import com.solvatia.driver24.autheroisation.login.model.LoginResBean;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginApiService implements Callback<LoginResBean> {

    APIInterface apiInterface;
    private Context context;
    ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog()
    {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public LoginApiService(Context context){
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String mobileNumber, String deviceId, String deviceType, ApiResponseListner apiResponseListner){
        // When offline it returns before storing the listener or showing a dialog, so the caller
        // receives no callback at all.
        if (!Utils.checkNetworkConnectivity(context)) return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.userLoginResponceData(mobileNumber, deviceId, deviceType).enqueue(this);
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<LoginResBean> call, Response<LoginResBean> response) {
        progressDialog.dismiss();
        LoginResBean loginResBean = response.body();
        // A null body, as Retrofit gives for a non-2xx reply, dismisses the dialog but calls no
        // listener method.
        if (loginResBean != null){
            // Only status "1" (any case) succeeds, tagged "login"; any other status hands
            // onFailure the bean's toString(), not its message field.
            if (loginResBean.status.equalsIgnoreCase("1")){
                apiResponseListner.onSuccess("login", loginResBean);
            }else
                apiResponseListner.onFailure(loginResBean.toString());
        }
    }

    @Override
    public void onFailure(Call<LoginResBean> call, Throwable t) {
        progressDialog.dismiss();
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
