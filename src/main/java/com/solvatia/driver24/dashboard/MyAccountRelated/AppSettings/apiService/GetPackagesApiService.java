/*
 * Requests the fare packages from the server and reports the parsed FarePackageModel to an
 * ApiResponseListner. Connect checks connectivity, stores the listener, enqueues the call with
 * this object as its Retrofit callback and shows a progress dialog, which onResponse and onFailure
 * then dismiss. The listener and dialog live in fields, so one instance serves one request at a
 * time.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvatia.driver24.dashboard.FarePackageModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPackagesApiService implements Callback<FarePackageModel> {

    private Context context;
    private GoogleProgressDialog progressDialog;
    private ApiResponseListner apiResponseListner;
    private APIInterface apiInterface;



    // this is progress dialog before response from server
    private void setProgressDialog() {
        progressDialog =new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public GetPackagesApiService(Context context) {
        this.context = context;
        // create an instance of APIInterface.
        //Passing Context to ApiClient to initialize the services.
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }


    /**
     * If the connectivity check fails, Connect returns before storing the listener, enqueuing or
     * showing a dialog, so the listener hears nothing.
     */
    public void Connect(ApiResponseListner apiResponseListner){
        //check for the Internet Connectivity
        if (!Utils.checkNetworkConnectivity(context))
        return;
        else {
            this.apiResponseListner = apiResponseListner;
            apiInterface.getPackages().enqueue(this);
            // Both callbacks dismiss this dialog, so it has to be created on every Connect that
            // enqueues a call.
            setProgressDialog();
        }
    }


    @Override
    public void onResponse(@NonNull Call<FarePackageModel> call, @NonNull Response<FarePackageModel> response) {
        progressDialog.dismiss();
        // deserializing json data to the model
        FarePackageModel packagesModel = response.body();
        if (packagesModel != null) {
            // Status "1", in any letter case, hands the model to onSuccess tagged "packages"; any
            // other status passes the server message to onFailure.
            if (packagesModel.getStatus().equalsIgnoreCase("1"))
                //sending response to calling class using interface
                apiResponseListner.onSuccess("packages", packagesModel);
            else
                apiResponseListner.onFailure(packagesModel.getMessage());

        }
    }

    @Override
    public void onFailure(@NonNull Call<FarePackageModel> call, @NonNull Throwable t) {
        progressDialog.dismiss();
        t.getMessage();
    }
}
