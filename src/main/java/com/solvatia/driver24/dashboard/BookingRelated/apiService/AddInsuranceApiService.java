/*
 * Sends the trip's insurance choice through Retrofit and reports the result to an
 * ApiResponseListner. Connect keeps the listener and enqueues addInsurance with this object as the
 * callback. onResponse then maps the reply: status "1" calls onSuccess with the tag, and any other
 * status passes the server's message to onFailure.
 */
package com.solvatia.driver24.dashboard.BookingRelated.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.BaseModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds ("1") or removes ("0") the insurance charge on a trip and reports the tag
 * "isallowInsurance". It runs without a progress dialog, as it follows the switch.
 */
public class AddInsuranceApiService implements Callback<BaseModel> {
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;

    public AddInsuranceApiService(Context context) {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * All five values go to the server unchanged as strings, in the order sessionKey, userId,
     * tripId, isAllowCharge, insuranceCharge. With no connection the method returns before it
     * stores the listener or sends anything.
     */
    public void Connect(String sessionKey, String userId, String tripId, String isAllowCharge, String insuranceCharge,
                        ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        this.apiResponseListner = apiResponseListner;
        apiInterface.addInsurance(sessionKey, userId, tripId, isAllowCharge, insuranceCharge).enqueue(this);
    }

    @Override
    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        // A null body, for example from a non-2xx reply, calls neither listener method.
        BaseModel model = response.body();
        if (model != null) {
            if (model.getStatus().equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("isallowInsurance", model);
            else
                apiResponseListner.onFailure(model.getMessage());
        }
    }

    /**
     * A failed request is dropped without a callback, so the caller gets no answer for that call.
     */
    @Override
    public void onFailure(Call<BaseModel> call, Throwable t) {
    }
}
