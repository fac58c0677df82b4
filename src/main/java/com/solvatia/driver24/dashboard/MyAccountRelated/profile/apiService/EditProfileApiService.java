/*
 * Uploads edited profile fields plus a photo part as a multipart request and reports the server's
 * reply to a listener. Connect saves the listener, enqueues updateProfile with this object as its
 * callback and then shows a progress dialog that both callbacks dismiss. The reply is read as a
 * RegistrationModel: status "1" is delivered under the key "editProfile", while any other status
 * sends its message to onFailure.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.profile.apiService;

import android.content.Context;

import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel;
import com.solvatia.driver24.factory.networking.APIClient;
import com.solvatia.driver24.factory.networking.APIInterface;
import com.solvatia.driver24.factory.networking.ApiResponseListner;
import com.solvatia.driver24.factory.networking.GoogleProgressDialog;
import com.solvatia.driver24.factory.utils.Utils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileApiService implements Callback<RegistrationModel> {

    /**
     * apiInterface is fixed by the constructor, while the listener and dialog are overwritten by
     * each Connect call, so they belong to the latest request.
     */
    private Context context;
    private APIInterface apiInterface;
    private ApiResponseListner apiResponseListner;
    private GoogleProgressDialog progressDialog;

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(context);
        progressDialog.ShowDialog();
    }

    public EditProfileApiService(Context context) {
        this.context = context;

        APIClient client = new APIClient();
        apiInterface = client.getClient(context).create(APIInterface.class);
    }

    /**
     * Callers must build every field as a RequestBody, with photo as the file part; this
     * method only forwards them in updateProfile's order. Without connectivity it returns with no
     * request, dialog or callback.
     */
    public void Connect(RequestBody sessionKey, RequestBody userId, RequestBody name, RequestBody email,
                        RequestBody birthday, RequestBody mobileNumber, RequestBody city,
                        RequestBody gender, MultipartBody.Part photo, ApiResponseListner apiResponseListner) {
        if (!Utils.checkNetworkConnectivity(context))
            return;

        this.apiResponseListner = apiResponseListner;
        apiInterface.updateProfile(sessionKey, userId, name, email, birthday, mobileNumber,
                city, gender, photo).enqueue(this);
        // The dialog is assigned right after enqueue. Retrofit on Android delivers callbacks on
        // the main thread, so a Connect made there finishes before onResponse or onFailure reads
        // the field.
        setProgressDialog();
    }

    @Override
    public void onResponse(Call<RegistrationModel> call, Response<RegistrationModel> response) {
        progressDialog.dismiss();
        RegistrationModel registrationModel = response.body();
        // An empty body ends with the dialog closed and no listener call.
        if (registrationModel != null) {
            if (registrationModel.status.equalsIgnoreCase("1")) {
                apiResponseListner.onSuccess("editProfile", registrationModel);
            } else {
                apiResponseListner.onFailure(registrationModel.message);
            }
        }
    }

    @Override
    public void onFailure(Call<RegistrationModel> call, Throwable t) {
        // A failed upload closes the dialog and reaches the listener's onException.
        progressDialog.dismiss();
        apiResponseListner.onException(t.getMessage());
    }
}
