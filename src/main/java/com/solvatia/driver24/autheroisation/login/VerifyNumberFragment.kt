/*
 * Verifies the four-digit login OTP and opens the drivers dashboard when it matches. onCreateView
 * takes the expected code from the "otp" argument and registers an SMS Retriever broadcast
 * receiver, which onDestroyView unregisters. The receiver parses the incoming SMS and fills the
 * four boxes. GenericTextWatcher moves focus between the boxes and presses verify once the fourth
 * box has text. validationPass compares the boxes with otpMatchCode. A 45-second countdown hides
 * the resend link until it ends; resending calls ResendApiService, and onSuccess replaces
 * otpMatchCode with the new code and restarts the countdown.
 */
package com.solvatia.driver24.autheroisation.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.apiService.ResendApiService
import com.solvatia.driver24.autheroisation.login.model.ResendResModel
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.apiService.AboutUsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model.AboutUsModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils
import com.solvatia.driver24.legalsDocx.AboutUsChildFragment
import com.solvatia.driver24.legalsDocx.PrivacyPolicyFragment
import com.solvatia.driver24.legalsDocx.TermsAndConditionsFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VerifyNumberFragment : Fragment(), ApiResponseListner {
    var counter: Int = 0
    /**
     * The four boxes are set in initView, which must run before initListeners attaches the
     * watchers.
     */
    lateinit var et1: EditText
    lateinit var et2: EditText
    lateinit var et3: EditText
    lateinit var et4: EditText
    /**
     * Set by startTimeCounter so that onSuccess can restart the countdown after a resend.
     */
    lateinit var viewFrg: View
    /**
     * Kept so that onDestroyView can cancel ticks that would otherwise touch a destroyed view.
     */
    var timer: CountDownTimer? = null
    private var openDialogType: String = ""
    /**
     * Starts as the "otp" argument and is replaced by each resend reply, so only the newest code
     * passes validationPass.
     */
    private var otpMatchCode: String = ""
    private val SMS_CONSENT_REQUEST = 2

    private val smsVerificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // The broadcast carries a Status, and its code chooses between filling the boxes
                // and showing a timeout message.
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        Log.e("OTP_Message", "onOTPReceived")
                        // Get SMS message contents
                        var otpMessage: String =
                            extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                        // Extract one-time code from the message and fill the code fields
                        try {
                            // Example: "<#> Your Drivers24 code is: 4821\nxyz" parses to "4821",
                            // filling 4, 8, 2 and 1; a code shorter than four characters throws,
                            // and the catch leaves the remaining boxes empty.
                            val otpChat = parseOneTimeCode(otpMessage)
                            et1?.setText(otpChat[0].toString())
                            et2?.setText(otpChat[1].toString())
                            et3?.setText(otpChat[2].toString())
                            // Setting the fourth box fires its watcher, which clicks verify, so a
                            // full SMS code verifies without a tap.
                            et4?.setText(otpChat[3].toString())
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        Log.e("smsVerificationReceiver", "TIMEOUT")
                        Log.e("OTP_Message", "onOTPTimeOut")
                        Toast.makeText(context, "OTP Auto Fetching timeout, Please Enter OTP Manually", Toast.LENGTH_SHORT).show()

                    }
                }
            }
        }
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Replies are acted on only while the fragment is visible and only for the "resendOtp" and
        // "aboutUs" tags.
        if ("resendOtp" == tag && this.isVisible) {
            var resendOtpResModel = superCastClass as ResendResModel
            if (resendOtpResModel != null) {
                Toast.makeText(context, resendOtpResModel.message, Toast.LENGTH_SHORT).show()
                // The new code replaces the old one, so a previously sent code no longer matches.
                otpMatchCode = resendOtpResModel.otp
                if ("http://service.example/api/".contains("beta", ignoreCase = true) || "http://service.example/adminapi/".contains("beta", ignoreCase = true)) {
                    requireView().findViewById<Group>(R.id.group_view_counter).visibility = View.GONE
                }
                requireView().findViewById<Group>(R.id.group_resend_otp_phone_no).visibility = View.VISIBLE
                // A fresh countdown starts; its first tick hides the resend group again.
                startTimeCounter(viewFrg)
                // Fills the boxes with the new code after the 3-second delay in setServerOTP.
                setServerOTP()
            }
        } else if ("aboutUs" == tag && this.isVisible) {
            val aboutUsModel = superCastClass as AboutUsModel
            when (openDialogType) {
                "about_us" -> {
                    val dialogAboutUs: DialogFragment = AboutUsChildFragment()
                    openDialog(dialogAboutUs, "about_us", aboutUsModel.staticpagesdetails.page_content)
                }
                "terms" -> {
                    val dialogTerms: DialogFragment = TermsAndConditionsFragment()
                    openDialog(dialogTerms, "terms", aboutUsModel.staticpagesdetails.page_content)
                }
                "privacy" -> {
                    val dialogPrivacy: DialogFragment = PrivacyPolicyFragment()
                    openDialog(dialogPrivacy, "privacy", aboutUsModel.staticpagesdetails.page_content)
                }
            }
        }
    }


    fun startTimeCounter(view: View) {
        this.viewFrg = view
        val countTime = view.findViewById<TextView>(R.id.textView_counter)
        // 45000 ms with 1000 ms ticks; seconds is millisUntilFinished / 1000 % 60, so 30500 ms
        // shows 30, and the % 60 has no effect under a minute.
        timer = object : CountDownTimer(45000, 1000) {
            //starts from 45 seconds to 0 sec, and ticks for each 1000 ms (1 second)
            //Callback fired on regular interval
            override fun onTick(millisUntilFinished: Long) {
                // Each tick keeps the counter visible and the resend link hidden; onFinish
                // reverses both.
                requireView().findViewById<Group>(R.id.group_view_counter).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.group_resend_otp_phone_no).visibility = View.GONE
                val seconds: Long = millisUntilFinished / 1000 % 60
                countTime.text = resources.getString(R.string.resend_otp_in) + " " + seconds + " " + resources.getString(R.string.seconds)
                counter++
            }

            //Callback fired when the time is up
            override fun onFinish() {
                requireView().findViewById<Group>(R.id.group_view_counter).visibility = View.GONE
                requireView().findViewById<Group>(R.id.group_resend_otp_phone_no).visibility = View.VISIBLE
                countTime.text = "Finished"
            }
        }.start()
    }



    override fun onFailure(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onException(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is opened without an "otp" argument; PhoneNumberFragment always
        // passes one.
        otpMatchCode = arguments!!.getString("otp")!!
        try {
            val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            // This registration is paired with the unregister call in onDestroyView; a failure is
            // only printed, and SMS autofill then does not happen.
            activity!!.registerReceiver(smsVerificationReceiver, intentFilter)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return inflater.inflate(R.layout.fragment_verify_number, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListeners(view)
        // The countdown starts on first display, so resend is unavailable for the first 45
        // seconds.
        startTimeCounter(view)

    }

    private fun initListeners(view: View) {
        et1.addTextChangedListener(GenericTextWatcher(et1))
        et2.addTextChangedListener(GenericTextWatcher(et2))
        et3.addTextChangedListener(GenericTextWatcher(et3))
        et4.addTextChangedListener(GenericTextWatcher(et4))
        requireView().findViewById<TextView>(R.id.button_login_verify).setOnClickListener { Utils.hideKeyboardFrom(context, it);validationPass() }
        requireView().findViewById<TextView>(R.id.textView_resend_otp_phone_no).setOnClickListener {
            // Clearing the boxes fires their watchers, which move focus backwards; focus then
            // returns to the first box.
            et1.setText("");et2.setText("");et3.setText("");et4.setText("")
            et1.requestFocus()
            val resendApiService = ResendApiService(context)
            val utilSPObj = UtilSharedPreference(context!!)
            // The resend uses the session_key and userid saved by PhoneNumberFragment, and the
            // reply arrives in onSuccess under "resendOtp".
            resendApiService.Connect(utilSPObj.getValueString("session_key"), utilSPObj.getValueString("userid"), this)
        }

    }

    private fun validationPass() {
        val otp1 = et1.text.toString()
        val otp2 = et2.text.toString()
        val otp3 = et3.text.toString()
        val otp4 = et4.text.toString()
        // Any empty box stops verification with a toast before the comparison.
        if (otp1.isBlank().or(otp2.isBlank()).or(otp3.isBlank()).or(otp4.isBlank())) {
            Toast.makeText(context, "Please enter valid otp code", Toast.LENGTH_SHORT).show()
            return
        }
        // Each box is compared with one character of otpMatchCode, so otpMatchCode needs at least
        // four characters or get throws.
        if ((otp1 == otpMatchCode.get(0).toString()) && (otp2 == otpMatchCode.get(1).toString()) && (otp3 == otpMatchCode.get(2).toString()) && (otp4 == otpMatchCode.get(3).toString())) {
            Utils.clearAllNotification(context)
            // Always the drivers dashboard, whatever app type is saved.
            startActivity(Intent(context, DashboardActivity_Drivers::class.java))
            activity!!.finish()
            // is_login together with session_key lets PhoneNumberFragment skip login on the next
            // launch.
            UtilSharedPreference(context!!).save("is_login", true)
        } else {
            Toast.makeText(context, "Please enter valid otp code", Toast.LENGTH_SHORT).show()

        }
    }

    private fun initView(view: View) {
        et1 = view.findViewById(R.id.editText_otp_1)
        et2 = view.findViewById(R.id.editText_otp_2)
        et3 = view.findViewById(R.id.editText_otp_3)
        et4 = view.findViewById(R.id.editText_otp_4)



        val spanString = SpannableString(this.getResources().getString(R.string.privacy_policy_statement_register))
        val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                fetchContent("privacy-policy")
                openDialogType = "privacy"
            }
        }

        val underline = UnderlineSpan()
        val privacyString = "Privacy"
        // Each span runs from the first case-insensitive "Privacy" to the end of the text, so the
        // statement must contain that word.
        spanString.setSpan(underline, spanString.toString().indexOf(privacyString, 0, true), spanString.length, 0)
        // The click fetches the "privacy-policy" page, and onSuccess opens it because
        // openDialogType is "privacy".
        spanString.setSpan(privacyPolicySpan, spanString.toString().indexOf(privacyString, 0, true), spanString.length, 0)
        val foregroundColorSpan = ForegroundColorSpan(this.getResources().getColor(R.color.underline_text))
        spanString.setSpan(foregroundColorSpan, spanString.toString().indexOf(privacyString, 0, true), spanString.length, 0)

        // LinkMovementMethod lets the ClickableSpan receive taps.
        requireView().findViewById<TextView>(R.id.textView_privacy_policy_statement2).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.textView_privacy_policy_statement2).text = spanString

        if ("http://service.example/api/".contains("beta", ignoreCase = true) || "http://service.example/adminapi/".contains("beta", ignoreCase = true)) {
            setServerOTP()
        }

    }

    private fun setServerOTP() {
        // Posts to the calling thread's looper after 3000 ms; it fills the boxes only when
        // otpMatchCode has more than three characters, and filling the fourth box triggers verify.
        Handler().postDelayed(Runnable {
            if (!TextUtils.isEmpty(otpMatchCode) && otpMatchCode.length > 3) {
                et1?.setText(otpMatchCode.get(0).toString())
                et2?.setText(otpMatchCode.get(1).toString())
                et3?.setText(otpMatchCode.get(2).toString())
                et4?.setText(otpMatchCode.get(3).toString())
            }
        }, 3000)
    }

    private fun openDialog(dialog: DialogFragment, tag: String, pageContent: String) {
        val fragmentManager = activity?.getSupportFragmentManager()
        val bundle = Bundle()
        bundle.putString("content", pageContent)
        dialog.setArguments(bundle)
        fragmentManager?.let { dialog.show(it, tag) }
    }

    private fun fetchContent(slug: String) {
        AboutUsApiService(context).Connect(slug, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the receiver registered in onCreateView and stops the countdown, whose
        // callbacks call requireView.
        activity!!.unregisterReceiver(smsVerificationReceiver)
        timer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun parseOneTimeCode(message: String): String {
        // Removes the fixed SMS prefix wherever it appears, then keeps the text before the first
        // newline after trailing empty lines are dropped.
        var mess = message.replace("<#> Your Drivers24 code is: ", "")
        var lines = mess.split(Regex("\n"))
        var nonBlankLines = lines.dropLastWhile { it.isEmpty() }
        return nonBlankLines.toTypedArray()[0]
    }


    /**
     * Chains the four boxes: one character moves focus forward, and empty text moves it back.
     */
    inner class GenericTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (view.id) {
                R.id.editText_otp_1 -> if (text.length == 1) et2.requestFocus()
                R.id.editText_otp_2 -> if (text.length == 1) et3.requestFocus() else if (text.length == 0) et1.requestFocus()
                R.id.editText_otp_3 -> if (text.length == 1) et4.requestFocus() else if (text.length == 0) et2.requestFocus()
                // Any text in the last box hides the keyboard and presses verify, which runs
                // validationPass.
                R.id.editText_otp_4 -> if (text.length == 0) et3.requestFocus() else {
                    Utils.hideKeyboardFrom(context, requireView())
                    requireView().findViewById<TextView>(R.id.button_login_verify).performClick()
                }
            }
        }
    }

}
