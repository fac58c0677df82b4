/*
 * Collects the driver's phone number, starts SMS retrieval and sends the login request whose reply
 * leads to OTP verification. On view creation it checks the saved session in UtilSharedPreference
 * and opens a dashboard straight away when the user is already logged in. Otherwise it launches
 * the phone-number hint picker, and the picked number fills the field in onActivityResult. Tapping
 * next normalises the number in validation, then startSmsListener gets a Firebase token and calls
 * LoginApiService with this fragment as the listener. onSuccess handles the "login" reply by
 * saving the session and user data and navigating on with the OTP, and handles the "aboutUs" reply
 * by showing the legal dialog chosen earlier through openDialogType.
 */
package com.solvatia.driver24.autheroisation.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.apiService.LoginApiService
import com.solvatia.driver24.autheroisation.login.model.LoginResBean
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.apiService.AboutUsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model.AboutUsModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils
import com.solvatia.driver24.legalsDocx.AboutUsChildFragment
import com.solvatia.driver24.legalsDocx.PrivacyPolicyFragment
import com.solvatia.driver24.legalsDocx.TermsAndConditionsFragment
import com.solvatia.mytaxi24.DashboardActivity_Taxi

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PhoneNumberFragment : Fragment(), ApiResponseListner {

    private lateinit var phoneNumberEditText: EditText
    /**
     * Created in onCreateView, before onViewCreated runs, because openDashboardActivity and the
     * login path dereference it with !!.
     */
    internal var sharedPreference: UtilSharedPreference? = null
    /**
     * Set by the clickable span and read in onSuccess when the "aboutUs" reply arrives; "" matches
     * no branch, so no dialog opens.
     */
    private var openDialogType = ""
    /**
     * The same code is sent by requestHint and checked in onActivityResult to recognise the hint
     * picker's result.
     */
    private val CREDENTIAL_PICKER_REQUEST = 1  // Set to an unused request code


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sharedPreference = UtilSharedPreference(this.requireContext())

        return inflater.inflate(R.layout.fragment_phone_nuimber, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListeners(view)
        // Runs after initView, so phoneNumberEditText is already set when the hint picker's result
        // comes back.
        openDashboardActivity()
    }

    private fun openDashboardActivity() {
        // Skipping login needs both a non-blank session_key and is_login set to true;
        // VerifyNumberFragment writes is_login only after a correct OTP.
        val savedSessionKey = sharedPreference!!.getValueString("session_key")
        if (!savedSessionKey.isNullOrBlank()) {
            val isLoggedIn = sharedPreference!!.getValueBoolean("is_login", false)
            if (isLoggedIn) {
                // savedAppType must be non-null here, or !! throws; "MyTaxi24" in any case opens
                // the taxi dashboard, and every other value opens the drivers dashboard.
                val type = sharedPreference!!.savedAppType!!
                val myIntent =
                    if (type.equals("Gaadicare24", ignoreCase = true)) {
                        Intent(context, DashboardActivity_Drivers::class.java)
                    } else if (type.equals("MyTaxi24", ignoreCase = true)) {
                        Intent(context, DashboardActivity_Taxi::class.java)
                    } else {
                        Intent(context, DashboardActivity_Drivers::class.java)
                    }
                startActivity(myIntent)
                // Finishing the host activity keeps Back from returning to the login screen.
                activity!!.finish()
                return
            }
        }
        requestHint()
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        Log.d(this.tag, "$superCastClass")
        // Replies that arrive while the fragment is not visible are logged and then dropped.
        if (isVisible) {
            when (tag) {
                "login" -> {
                    val response = superCastClass as LoginResBean
                    val gson = Gson()
                    val userDetailString = gson.toJson(response.userdetails)
                    // For a new user, user_id is saved first; when userdetails is present, userid
                    // is overwritten below with userdetails.id.
                    if (response.user == "New User") {
                        sharedPreference?.save("userid", response.user_id.toString())
                    }
                    sharedPreference?.save("session_key", response.session_key)
                    val userDetailsBean = response.userdetails
                    if (userDetailsBean != null) {
                        sharedPreference?.save("user_data", userDetailString)
                        sharedPreference?.save("mobile_number", userDetailsBean.mobile_number)
                        sharedPreference?.save("userid", userDetailsBean.id.toString())
                        sharedPreference?.save("referral_code", userDetailsBean.referral_code)
                        sharedPreference?.save("referral_amount", userDetailsBean.referral_amount)
                    }
                    val bundle = Bundle()
                    // The OTP is passed as text; a null otp becomes the string "null".
                    // VerifyNumberFragment reads this "otp" argument in onCreateView.
                    bundle.putString("otp", "${response.otp}")
                    // Navigation is skipped if the view is already gone.
                    view?.let {
                        Navigation.findNavController(it).navigate(R.id.verifyNumberFragment, bundle)
                    }
                }
                "aboutUs" -> {
                    val response = superCastClass as AboutUsModel
                    when (openDialogType) {

                        "about_us" -> {
                            openDialog(AboutUsChildFragment(), "about_us", response.staticpagesdetails.page_content)
                        }
                        "terms" -> {
                            openDialog(TermsAndConditionsFragment(), "terms", response.staticpagesdetails.page_content)
                        }
                        "privacy" -> {
                            openDialog(PrivacyPolicyFragment(), "privacy", response.staticpagesdetails.page_content)
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(message: String?) {
        Log.d(tag, "$message")
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {
        Log.d(tag, "$message")
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView(view: View) {

        val termsCondition =
            resources.getString(R.string.login_tems_condition_statement)
        val ss = SpannableString(termsCondition)
        val termsSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                fetchContent("terms-and-conditions")
                // onSuccess reads this value to choose which dialog shows the fetched page
                // content.
                openDialogType = "terms"
            }
        }
        // The span runs from the first case-insensitive match of the Terms string to the end of
        // the text, so that string must occur in the statement.
        ss.setSpan(
            termsSpan,
            termsCondition.indexOf(getString(R.string.Terms), 0, true), ss.length, 0
        )
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.underline_text)),
            termsCondition.indexOf(getString(R.string.Terms), 0, true), ss.length, 0
        )
        requireView().findViewById<TextView>(R.id.textView_terms_statement).text =
            ss
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        requireView().findViewById<TextView>(R.id.textView_terms_statement).movementMethod =
            LinkMovementMethod.getInstance()

        phoneNumberEditText = view.findViewById(R.id.editText_phone_no)
    }

    private fun initListeners(view: View) {
        requireView().findViewById<TextView>(R.id.button_next_phone_no).setOnClickListener {
            Utils.hideKeyboardFrom(context, it)
            validation(view)
        }

    }

    private fun validation(view: View) {
        // Example: "+919876543210" loses the "+", giving 12 characters, so post = 2 and
        // "9876543210" is kept; fewer than 10 characters shows an error instead.
        var phoneNumber = phoneNumberEditText.text.toString()
        if (phoneNumber.contains("+")) {
            phoneNumber = phoneNumber.replace("+", "")
        }
        if (phoneNumber.length > 10) {
            val post = phoneNumber.length - 10
            phoneNumber = phoneNumber.substring(post)
        }
        when {
            phoneNumber.isBlank() -> {
                phoneNumberEditText?.error = resources.getString(
                    R.string.Please_enter_your_phone_no
                )
                phoneNumberEditText?.requestFocus()
            }
            phoneNumber.length < 10 -> {
                phoneNumberEditText?.error = resources.getString(
                    R.string.Please_enter_valid_phone_no
                )
                phoneNumberEditText?.requestFocus()
            }
            else -> {
                startSmsListener(phoneNumber)
            }
        }
    }


    private fun startSmsListener(phoneNum: String) {
        // The login request is sent only after the SMS retriever starts successfully, so the OTP
        // SMS can reach VerifyNumberFragment's receiver.
        val client = SmsRetriever.getClient(this.activity!!)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(OnSuccessListener<Void?> {
            val loginApiService = LoginApiService(context)
            // A cached token is preferred; otherwise the synchronous token getter is tried.
            var firebaseToken: String? = sharedPreference!!.getValueString("firebase_token")
            if (firebaseToken.isNullOrBlank()) {
                firebaseToken = FirebaseInstanceId.getInstance().token
            }
            // Logging a missing token throws, which falls back to fetching it asynchronously and
            // logging in once it has come
            try {
                Log.e("token", firebaseToken)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    val firebaseInstanceId = FirebaseInstanceId.getInstance()
                    firebaseInstanceId?.instanceId?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // Caching the token lets later logins use it directly without the
                            // asynchronous fetch.
                            firebaseToken = task.result!!.token
                            sharedPreference!!.save("firebase_token", firebaseToken!!)
                            loginApiService.Connect(phoneNum, firebaseToken!!, "android", this@PhoneNumberFragment)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning here keeps the Connect call below from running with a missing token;
                // the completion listener above makes that call instead.
                return@OnSuccessListener
            }
            loginApiService.Connect(
                phoneNum,
                firebaseToken!!,
                "android",
                this@PhoneNumberFragment
            )

        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
            }
        })
    }

    private fun openDialog(dialog: DialogFragment, tag: String, pageContent: String?) {
        val fragmentManager = activity?.supportFragmentManager
        val bundle = Bundle()
        // The dialog fragments receive the page text under the "content" key.
        bundle.putString("content", pageContent)

        dialog.arguments = bundle
        fragmentManager?.let { dialog.show(it, tag) }
    }

    private fun fetchContent(slug: String) {
        // This fragment is the listener, so the reply lands in onSuccess, where openDialogType
        // picks the dialog.
        AboutUsApiService(context).Connect(slug, this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            101 -> {
                if (grantResults.isNotEmpty()) {
                    val permissionCheck = grantResults[0]
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun requestHint() {
        // The picker lists only phone-number identifiers, and its result returns to
        // onActivityResult under CREDENTIAL_PICKER_REQUEST.
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        val intent = Credentials.getClient(this.activity!!).getHintPickerIntent(hintRequest)
        startIntentSenderForResult(
            intent!!.intentSender,
            CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0, null
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREDENTIAL_PICKER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Obtain the phone number from the result
            val credential: Credential? = data.getParcelableExtra(Credential.EXTRA_KEY)
            // The picked id goes into the field unchanged; validation later removes "+" and keeps
            // the last 10 characters.
            phoneNumberEditText.setText(credential!!.id)

        }
    }
}
