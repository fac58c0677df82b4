/*
 * Collects a name, an optional e-mail and a referral code, checks them, and sends them with the
 * stored user id through RegistrationApiService, which answers through the ApiResponseListner
 * callbacks below. On success, the returned user details go into shared preferences and the dialog
 * closes. On a session-expiry failure, all preferences are cleared and the login screen opens. The
 * preference helper is created in onCreateView, so the success path saves nothing if it is still
 * null.
 */
package com.solvatia.driver24.autheroisation.registeration

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.registeration.apiService.RegistrationApiService
import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

/**
 * Non-cancelable dialog that completes the registration with name, e-mail and referral code.
 */
class RegisterationFragment : DialogFragment(),ApiResponseListner {

    /**
     * Nullable, so the safe calls in onSuccess skip saving when it has not been set yet.
     */
    private var sharedPreference: UtilSharedPreference? = null

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Only the "twoStepRegister" tag is handled; a null or different tag makes equals return
        // false, and the response is ignored.
        if(tag.equals("twoStepRegister")) {
            // If the dialog is no longer visible, the response is dropped and nothing is saved.
            if(isVisible) {
                    // This cast sits outside the try block, so a payload of another type throws
                    // here.
                    val response = superCastClass as RegistrationModel
                    // user_data keeps the whole userdetails object as JSON, while the next three
                    // keys store single fields for direct lookup.
                    val loginData = Gson().toJson(response.userdetails)
                    sharedPreference?.save("user_data", loginData)
                    sharedPreference?.save("mobile_number",response.userdetails.mobile_number)
                    sharedPreference?.save("referral_code",response.userdetails.referral_code)
                    sharedPreference?.save("referral_amount",response.userdetails.referral_amount)
                    dismiss()

                    // The preferences are already saved. The dashboard that hosts this dialog, of
                    // either app, refreshes its drawer header.
                    try {
                    (this.activity as DashboardHost).setNavigationHeader()
                        // The toast shows only if the cast to DashboardHost succeeds, because a
                        // failed cast jumps straight to the catch.
                        Toast.makeText(this.activity, response.message, Toast.LENGTH_SHORT).show()
                    }catch (e:Exception) {
                        // A failure here is only logged; the saved preferences and the dismissal
                        // stand.
                        e.printStackTrace()
                    }
                }
            }
    }

    override fun onFailure(message: String?) {
        // Every failure message is shown first, whether or not it means session expiry.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

        try {

            // This is an exact string match, so any other wording, or null, leaves the user on the
            // dialog.
            if (message.equals("Session expired. Please login Again to Continue.")) {
                // This clears all stored preferences, including the user id, before LoginActivity
                // starts.
                UtilSharedPreference(context!!).clearSharedPreference()

                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
                activity!!.finish()

            }
        }catch (e: Exception){
            // A null context or activity makes the !! operator throw, and that exception is only
            // logged.
            e.printStackTrace()

        }

    }

    override fun onException(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside taps cannot close the dialog, so only a successful registration
        // dismisses it.
        isCancelable = false
        sharedPreference = UtilSharedPreference(context!!)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registeration, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the view exists, because initListeners relies on requireView.
        initListeners()

    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.button_submit_reg_frag).setOnClickListener{
            Utils.hideKeyboardFrom(context,it)
            validation()
        }

    }

    private fun validation() {
        var name=requireView().findViewById<TextInputEditText>(R.id.et_name_reg).text.toString()
        val email=requireView().findViewById<TextInputEditText>(R.id.et_email_reg).text.toString()
        // The checks stop at the first failure: for example, a blank name with a malformed e-mail
        // shows only the name error.
        if(name.isBlank())
        {
            requireView().findViewById<TextInputEditText>(R.id.et_name_reg).error=resources.getString(R.string.Please_fill_your_name)
            requireView().findViewById<TextInputEditText>(R.id.et_name_reg).requestFocus()

        }
        // e-mail is optional, but must be valid when given
        else if(email.isNotBlank() && !isValidEmail(email))
        {
            requireView().findViewById<TextInputEditText>(R.id.et_email_reg).error=resources.getString(R.string.Please_enter_valid_email_id)
            requireView().findViewById<TextInputEditText>(R.id.et_email_reg).requestFocus()
        }
        else
        {
            var userId=UtilSharedPreference(context!!).getValueString("userid")
           // The referral code is sent without any check and may be empty.
           RegistrationApiService(context).Connect(email,userId,name,requireView().findViewById<TextInputEditText>(R.id.et_referel_code).text.toString(), this)

        }


    }

    /**
     * Android's built-in e-mail pattern; this is only called for non-blank input.
     */
    private fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

}
