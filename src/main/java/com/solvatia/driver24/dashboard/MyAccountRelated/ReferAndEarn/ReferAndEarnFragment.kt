/*
 * Shows the user's referral code and reward amount, both read from shared preferences, and lets
 * the user copy the code or share a referral message by SMS, WhatsApp, Facebook or any app.
 * onCreateView sets the host toolbar and inflates the layout. onViewCreated then calls initView,
 * which fills the code and amount text and builds shareMessage, and then initListeners, which
 * wires each icon and its label to the same handler. Every share handler reads shareMessage at
 * click time, so each one sends whatever text initView built.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.ReferAndEarn

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.factory.utils.UtilSharedPreference

class ReferAndEarnFragment : Fragment() {
    /**
     * Stays empty until initView runs; it is the text every share handler sends.
     */
    var shareMessage: String = ""

    /**
     * The host activity is cast to DashboardHost, so placing this fragment in any other activity
     * throws ClassCastException here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        (activity as DashboardHost).setToolbar(
            false,
            resources.getString(R.string.REFER_EARN)
        )

        return inflater.inflate(R.layout.fragment_refer_and_earn, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps call requireView(), so they can only run once the view from onCreateView
        // exists; initView goes first so the code TextView is filled before anything reads it.
        initView()
        initListeners()
    }

    private fun initListeners() {
        // Copies whatever the code TextView shows, which initView set from the stored referral
        // code.
        requireView().findViewById<TextView>(R.id.button_copy_refreal_link).setOnClickListener {
            val myClipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipLabel = resources.getString(R.string.Refer_Earn)
            val clipText = requireView().findViewById<TextView>(R.id.textView_refer_code).text
            val myClip = ClipData.newPlainText(clipLabel, clipText.toString())
            myClipboard!!.setPrimaryClip(myClip)
            Toast.makeText(
                context,
                resources.getString(R.string.Your_refer_code_copied),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Each share target has an icon and a label, and both call the same handler.
        requireView().findViewById<ImageView>(R.id.imageView_whatsapp)
            .setOnClickListener {
                onClickWhatsApp()
            }
        requireView().findViewById<TextView>(R.id.textView_whatsapp).setOnClickListener {
            onClickWhatsApp()
        }
        requireView().findViewById<ImageView>(R.id.imageView_facebook)
            .setOnClickListener {
                onClickOnFacebook()
            }
        requireView().findViewById<TextView>(R.id.textView_facebook).setOnClickListener {
            onClickOnFacebook()
        }
        requireView().findViewById<TextView>(R.id.textView_message).setOnClickListener {
            onClickOnMessage()
        }
        requireView().findViewById<ImageView>(R.id.imageView_message)
            .setOnClickListener {
                onClickOnMessage()
            }
        requireView().findViewById<ImageView>(R.id.imageView_more).setOnClickListener {
            onClickOnMore()
        }
        requireView().findViewById<TextView>(R.id.textView_more).setOnClickListener {
            onClickOnMore()
        }
    }

    private fun initView() {
        //getting refer code from shared pref
        val SharedPrefObj: UtilSharedPreference = UtilSharedPreference(requireContext())
        val refer_code = SharedPrefObj.getValueString("referral_code")
        var refer_amount = SharedPrefObj.getValueString("referral_amount").toString()
        // A missing amount, either empty or the text "null" (what toString() gives for a null
        // value), becomes "0", so the screen and the message read "₹ 0" instead.
        if (TextUtils.isEmpty(refer_amount) || refer_amount.equals("null"))
            refer_amount = "0"


        requireView().findViewById<TextView>(R.id.textView_refer_code).setText(refer_code)
        var referCodeText= resources.getString(R.string.Share_the_code_with_friends_to_get)+
                "\u20b9 "+ refer_amount +" "+ resources.getString(R.string.in_your_rewards)

        requireView().findViewById<TextView>(R.id.textView_refer_code_text).setText(referCodeText.toString())

        var shareMessage1=resources.getString(R.string.Download_Drivers24_App_from)
        var shareMessage2= resources.getString(R.string.rewarded_by_using_referral_code)

        // The code is read back from the TextView set above, giving for example the download text
        // + "₹ 50 " + the rewarded text + the code; building this before that setText would send
        // the layout's default text instead.
        shareMessage = shareMessage1 +
                "\u20b9 "+refer_amount+" "+shareMessage2+
                requireView().findViewById<TextView>(R.id.textView_refer_code).text.toString()
    }

    /**
     * Opens a messaging app with no recipient and the message prefilled through the sms_body
     * extra; if no app handles sms:, the exception is only logged and the user sees nothing.
     */
    private fun onClickOnMessage() {
        val intent = Intent(Intent.ACTION_VIEW)


        intent.data = Uri.parse("sms:")
        intent.putExtra("sms_body", shareMessage)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun onClickWhatsApp() {
        val pm = requireActivity().packageManager
        try {

            val waIntent = Intent(Intent.ACTION_SEND)
            waIntent.setType("text/plain")
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp")
            waIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // The intent is limited to WhatsApp's package and wrapped in a chooser titled "Share
            // with"; if nothing can start it, the second catch shows the same not-installed toast.
            startActivity(Intent.createChooser(waIntent, "Share with"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Toast.makeText(
                context, resources.getString(R.string.WhatsApp_not_Installed),
                Toast.LENGTH_SHORT
            ).show()

        }catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(
                context, resources.getString(R.string.WhatsApp_not_Installed),
                Toast.LENGTH_SHORT
            ).show()

        }
    }


    fun onClickOnFacebook() {


        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        val pm: PackageManager = requireActivity().packageManager
        // Lists every activity that accepts a plain-text send and pins the intent to the first one
        // whose lowercased package name starts with com.facebook.katana.
        val activityList = pm.queryIntentActivities(intent, 0)
        var found = false

        for (app in activityList) {
            if (app.activityInfo.packageName.lowercase()
                    .startsWith("com.facebook.katana")
            ) {
                intent.setPackage(app.activityInfo.packageName);
                found = true
                break
            }
        }
        if (!found) {
            //facebook not installed on device
            //try it with FB url

            var url: String =
                "https://www.facebook.com/sharer/sharer.php?u=" + shareMessage
            // Replaces the send intent with a view intent that opens the Facebook web sharer, with
            // the message appended directly as its u parameter.
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        startActivity(intent)
    }

    /**
     * Lets the user pick any app that accepts plain text, in a chooser titled with the Refer_Earn
     * string.
     */
    fun onClickOnMore() {
        //Create the intent.
        val intent = Intent()

        //Set the action of the intent.
        intent.action = Intent.ACTION_SEND

        //Adding the message to the intent
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)

        //Setting the type of data to be shared.
        intent.type = "text/plain"

        //Starting the chooser activity.
        startActivity(
            Intent.createChooser(
                intent,
                resources.getString(R.string.Refer_Earn)
            )
        )
    }

}
