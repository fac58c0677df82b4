package com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.apiService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model.AboutUsModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a static page by name and hands the parsed AboutUsModel to the listener under the
 * "aboutUs" tag.
 */
public class AboutUsApiService implements Callback<AboutUsModel> {

    private Context context;
    private GoogleProgressDialog progressDialog;
    private ApiResponseListner apiResponseListner;
    private APIInterface apiInterface;



    // this is progress dialog before response from server
    private void setProgressDialog() {
        progressDialog =new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }


    public AboutUsApiService(Context context) {
        this.context = context;
        // create an instance of APIInterface.
        //Passing Context to ApiClient to initialize the services.
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }


    public void Connect(String pageName, ApiResponseListner apiResponseListner){
        //check for the Internet Connectivity
        if (!Utils.checkNetworkConnectivity(context))
            return;
        else {
            // Without connectivity nothing is sent and the listener is never called. A second
            // Connect on this instance replaces both the stored listener and the dialog reference.
            this.apiResponseListner = apiResponseListner;
            apiInterface.getAboutUsContent(pageName).enqueue(this);
            setProgressDialog();
        }
    }

    @Override
    public void onResponse(@NonNull Call<AboutUsModel> call, @NonNull Response<AboutUsModel> response) {
        progressDialog.dismiss();
        // deserializing json data to the model
        AboutUsModel aboutUsModel = response.body();
        // A null body, as on a non-2xx reply, reaches no listener method but still closes the
        // dialog.
        if (aboutUsModel!=null) {
            // Any status other than "1" passes the server message to onFailure.
            if (aboutUsModel.status.equalsIgnoreCase("1"))
                //sending response to calling class using interface
                apiResponseListner.onSuccess("aboutUs", aboutUsModel);
            else
                apiResponseListner.onFailure(aboutUsModel.message);

        }
    }

    @Override
    public void onFailure(@NonNull Call<AboutUsModel> call, @NonNull Throwable t) {
        // Transport errors close the dialog and reach the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
