/*
 * Fetches promo banner data, which needs no arguments, and passes it to a listener without any
 * progress dialog. Connect checks connectivity, stores the listener and enqueues the call with
 * this object as callback. A status of "1", case ignored, gives onSuccess with the key
 * "bannerImg". Another status passes the server message to onFailure.
 */
package com.solvatia.driver24.dashboard.apiService;

import android.content.Context;

import com.solvatia.driver24.dashboard.model.PromoModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoImageApiService implements Callback<PromoModel>
{
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;

    public PromoImageApiService(Context context)
    {
        this.context = context;
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    public void Connect(ApiResponseListner apiResponseListner)
    {
        if (!Utils.checkNetworkConnectivity(context))
            return;
        // Set before enqueue because onResponse reads this field when the reply arrives.
        this.apiResponseListner = apiResponseListner;
        apiInterface.getPromoImage().enqueue(this);
    }

    @Override
    public void onResponse(Call<PromoModel> call, Response<PromoModel> response)
    {
        PromoModel promoModel = response.body();
        // Retrofit gives a null body for non-2xx replies, and the null check keeps the status read
        // below from failing.
        if (promoModel != null)
        {
            if (promoModel.status.equalsIgnoreCase("1"))
                apiResponseListner.onSuccess("bannerImg", promoModel);
            else
                apiResponseListner.onFailure(promoModel.message);
        }
    }

    @Override
    public void onFailure(Call<PromoModel> call, Throwable t)
    {
        String error = t.getMessage();
    }
}
