package com.solvatia.driver24.dashboard.apiService;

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

/**
 * Submits a trip payment with who pays, method, paid flag, wallet use and transaction id, all as
 * strings, behind a progress dialog.
 */
public class PayApiService implements Callback<BaseModel>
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

    public PayApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(String sessionKey, String userId, String tripId, String isUserPay,
                        String paymentMethod, String isPaymentGot, String byWallet, String transactionId, ApiResponseListner apiResponseListner)
    {
        // Offline, the payment is not sent and the listener hears nothing.
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.pay(sessionKey, userId, tripId, isUserPay, paymentMethod, isPaymentGot, byWallet, transactionId).enqueue(this);
        // Created after enqueue. Both callbacks dismiss it with no null check.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
    {
        progressDialog.dismiss();
        BaseModel baseModel = response.body();
        if (baseModel != null)
        {
            // Only "1", case ignored, counts as paid. Other statuses pass the server message to
            // onFailure. A null body goes to onException.
            if (baseModel.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("userPaymentPay", baseModel);
            else
                apiResponseListner.onFailure(baseModel.getMessage());
        }
        else apiResponseListner.onException(context.getResources().getString(R.string.server_data_not_found));
    }

    /**
     * On transport failure the dialog closes and the listener's onException gets the error.
     */
    @Override
    public void onFailure(Call<BaseModel> call, Throwable t)
    {
        progressDialog.dismiss();
        String error = t.getMessage();
        apiResponseListner.onException(error);
    }
}
