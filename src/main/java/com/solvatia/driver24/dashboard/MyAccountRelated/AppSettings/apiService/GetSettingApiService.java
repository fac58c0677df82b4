package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model.AppSettingModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads one setting type for a user. It shares AppSettingModel with SetSettingApiService, so the
 * "getSetting" tag is what separates the two for a shared listener.
 */
public class GetSettingApiService implements Callback<AppSettingModel> {

    private Context context;
    private GoogleProgressDialog progressDialog;
    private ApiResponseListner apiResponseListner;
    private APIInterface apiInterface;



    // this is progress dialog before response from server
    private void setProgressDialog() {
        progressDialog =new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }


    public GetSettingApiService(Context context) {
        this.context = context;
        // create an instance of APIInterface.
        //Passing Context to ApiClient to initialize the services.
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }


    /**
     * connect with server
     *
     * @param apiResponseListner the parsed response is returned via ApiResponseListner
     */
    public void Connect(String sessionKey,String userId,ApiResponseListner apiResponseListner){
        //check for the Internet Connectivity
        if (!Utils.checkNetworkConnectivity(context))
            return;
        else {
            // Reached only when connectivity exists; otherwise the call returns silently and the
            // listener is never called. The listener is kept per instance, so a later Connect
            // redirects pending replies.
            this.apiResponseListner = apiResponseListner;
            apiInterface.getAppSettings(sessionKey,userId).enqueue(this);
            setProgressDialog();
        }
    }


    @Override
    public void onResponse(@NonNull Call<AppSettingModel> call, @NonNull Response<AppSettingModel> response) {
        progressDialog.dismiss();
        // deserializing json data to the model
        AppSettingModel appSettingModel = response.body();
        // A null body, as on a non-2xx reply, triggers neither onSuccess nor onFailure.
        if (appSettingModel!=null) {
            // Status "1" means success; anything else forwards the server message.
            if (appSettingModel.getStatus().equalsIgnoreCase("1"))
                //sending response to calling class using interface
                apiResponseListner.onSuccess("getSetting",appSettingModel);
            else
                apiResponseListner.onFailure(appSettingModel.getMessage());

        }
    }

    @Override
    public void onFailure(@NonNull Call<AppSettingModel> call, @NonNull Throwable t) {
        // Only the dialog is dismissed; the listener gets no failure call here.
        progressDialog.dismiss();
        t.getMessage();
    }
}
