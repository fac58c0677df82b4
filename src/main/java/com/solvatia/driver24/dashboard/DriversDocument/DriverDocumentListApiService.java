package com.solvatia.driver24.dashboard.DriversDocument;

import android.content.Context;

import androidx.annotation.NonNull;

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
 * Fetches the document list of one driver and reports the result through ApiResponseListner.
 * It is its own Retrofit callback, so one instance serves one request at a time.
 */
public class DriverDocumentListApiService implements Callback<DriversDocumentListModel>{
    APIInterface apiInterface;
    private Context context;
    private GoogleProgressDialog progressDialog;
    ApiResponseListner apiResponseListner;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }


    public DriverDocumentListApiService(Context context) {
        this.context = context;

        // create an instance of APIInterface.
        //Passing Context to ApiClient to initialize the services.
        apiInterface = new APIClient().getClient(context).create(APIInterface.class);
    }

    /**
     * connect with server
     *
     * @param userId id of the driver whose documents are listed
     * @param apiResponseListner the parsed response is returned via ApiResponseListner
     */
    public void Connect(String userId,ApiResponseListner apiResponseListner) {
        //check for the Internet Connectivity
        if (!Utils.checkNetworkConnectivity(context))
            return;
        else {
            // Reached only with connectivity; otherwise nothing is sent and the listener is never
            // called. The listener is stored before enqueue and the dialog shown after it. This
            // order holds because Retrofit on Android posts callbacks to the main thread, after
            // Connect returns.
            this.apiResponseListner = apiResponseListner;
            // creating a call and calling an api
            apiInterface.getDriverDocumentList(userId).enqueue(this);
            //setting progressBar
            setProgressDialog();
        }
    }


    @Override
    public void onResponse(@NonNull Call<DriversDocumentListModel> call, @NonNull Response<DriversDocumentListModel> response) {
        // dismissing the progress dialog
        progressDialog.dismiss();
        // deserializing json data to the model
        DriversDocumentListModel driversDocumentListModel = response.body();
        // A null body, as on a non-2xx reply, goes to onException.
        if (driversDocumentListModel!=null) {
            // Status "1" means success; the "driverdocumentLists" tag tells a shared listener
            // which request answered.
            if (driversDocumentListModel.getStatus().equalsIgnoreCase("1"))
                //sending response to calling class using interface
                apiResponseListner.onSuccess("driverdocumentLists",driversDocumentListModel);
            else
                apiResponseListner.onFailure(driversDocumentListModel.getMessage());

        }
        else apiResponseListner.onException(context.getResources().getString(R.string.server_data_not_found));
    }

    @Override
    public void onFailure(@NonNull Call<DriversDocumentListModel> call, @NonNull Throwable t) {
        // Transport errors close the dialog and reach the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
