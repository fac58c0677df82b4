/*
 * Fragment that lists FAQs and sends customer-support feedback, with both network results coming
 * back through the ApiResponseListner callbacks. onCreateView reads the user id and session key
 * from shared preferences. onViewCreated then attaches an adapter to the shared faqs list, starts
 * the FAQ request and wires the send and call actions. onSuccess tells the two results apart by
 * the "faqsList" or "customerSupport" tag. onFailure sends the user to login when the session has
 * expired.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.apiService.CustomerSupportFeedbackApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.apiService.FaqsListApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.model.FaqsModel
import com.solvatia.driver24.dashboard.model.BaseModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

/**
 * A simple [Fragment] subclass.
 */
class FaqOrHelpFragment : Fragment(), ApiResponseListner {
    private lateinit var sharedPreferences: UtilSharedPreference
    private var userId : String=""
    private var sessionKey : String=""
    /**
     * The isVisible check drops results that arrive after the fragment is hidden or detached,
     * where requireView and requireContext would throw.
     */
    override fun onSuccess(from: String?, response: Any?) {
        if (isVisible)
        {
            if(from == "faqsList") {
                // The cast relies on the tag matching the response type; a mismatch throws
                // ClassCastException.
                val model = response as FaqsModel
                // Items replace those of an earlier fetch in the same list the adapter was given,
                // so notifyDataSetChanged is enough to show them.
                faqs.clear()
                faqs.addAll(model.faqs_list)
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_faqs)

                recyclerView.adapter?.notifyDataSetChanged()
            }else if (from == "customerSupport"){
                // The input is cleared only on success, so a failed send keeps the typed text.
                Utils.hideKeyboardFrom(requireContext(),requireView())

                val model = response as BaseModel
                Toast.makeText(requireContext(),model.message,Toast.LENGTH_SHORT).show()
                requireView().findViewById<EditText>(R.id.editText_feedback_msg).setText("")
            }
        }
    }

    /**
     * Only this exact message triggers logout; other failures are ignored. A null msg becomes
     * "null" and does not match. requireActivity throws when detached, which the catch absorbs.
     */
    override fun onFailure(msg: String?) {
        try {
            if(msg.toString()=="Session expired. Please login Again to Continue.") {
                // Preferences are cleared before login starts, and finishing the activity removes
                // the dashboard from the back stack.
                UtilSharedPreference(requireActivity()).clearSharedPreference()
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
                requireActivity().finish()
            }
        }catch (e :Exception)
        {
            e.printStackTrace()
        }

    }

    override fun onException(msg: String?) {
        if (isVisible)
            // context can be null once detached, but the isVisible check keeps this from running
            // then.
            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
    }

    /**
     * The adapter holds this same list instance, so it must be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private var faqs = mutableListOf<FaqsModel.FaqsListBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        (requireActivity() as DashboardActivity_Drivers).setToolbar(false,resources.getString(R.string.CUSTOMER_SUPPORT))
        sharedPreferences = UtilSharedPreference(requireContext())
        // The !! throws if the preference is missing, before the view is ever inflated.
        userId = sharedPreferences.getValueString("userid")!!.toString()
        sessionKey = sharedPreferences.getValueString("session_key")!!.toString()

        return inflater.inflate(R.layout.fragment_faq_or_help, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before fetchData so the adapter exists when the response arrives.
        initView()
        fetchData()
        initListener()
    }

    private fun fetchData() {
        val faqListApiService = FaqsListApiService(requireContext())
        // The result returns to onSuccess under the "faqsList" tag.
        faqListApiService.Connect(this)
    }

    private fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_faqs)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        recyclerView.adapter = FaqsRecyclerViewAdapter(faqs,this)

    }

    private fun initListener() {
        val buttonSend = requireView().findViewById<TextView>(R.id.button_send_msg)

        buttonSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editTextFeedBackMsg = requireView().findViewById<EditText>(R.id.editText_feedback_msg)
                val feedbackMsg =editTextFeedBackMsg.text.toString()
                // A blank or whitespace-only message is rejected with a toast and no request is
                // made.
                if(feedbackMsg.isNullOrBlank())
                {
                    Toast.makeText(requireContext(),
                        resources.getString(R.string.Please_fill_message_field),
                        Toast.LENGTH_SHORT)
                        .show()
                }
                else {
                    val userJson = sharedPreferences?.getValueString("user_data")
                    // Gson returns null for a null JSON string, so a missing user_data makes the
                    // click do nothing.
                    val data: UserdetailsBean? = Gson().fromJson(
                        userJson,
                        UserdetailsBean::class.java
                    )
                    if (data == null)
                        return
                    val supportFeedbackApiService = CustomerSupportFeedbackApiService(requireContext())
                    // The response returns to onSuccess tagged "customerSupport".
                    supportFeedbackApiService.Connect(data.full_name,userId,data.email,feedbackMsg,this@FaqOrHelpFragment)
                }

            }

        })


        val constLayout= requireView().findViewById<ConstraintLayout>(R.id.consLayout)
        constLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The number dialled is whatever text the support TextView currently shows.
                callCustomerSupport(requireView().findViewById<TextView>(R.id.textView_call_customer_support).text.toString())
            }

        })

    }


    private fun callCustomerSupport(phoneNumber: String?) {
        // ACTION_DIAL only opens the dialer with the number filled in, e.g. "tel:12345", and never
        // places the call itself.
        val intentActionDial = Intent(Intent.ACTION_DIAL)
        intentActionDial.data = Uri.parse("tel:$phoneNumber")
        startActivity(intentActionDial)
    }
    /**
     * If the fragment has no activity, the builder is null and no dialog is shown. Otherwise it
     * shows msg under the Faq_Help title with one Close button.
     */
    fun openDialog(msg: String) {
        var dialog: AlertDialog? = null
        val builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setPositiveButton("Close", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialogInterface?.dismiss()
            }

        })

        builder?.setMessage(msg)
        builder?.setTitle(resources.getString(R.string.Faq_Help))
        dialog = builder?.create()

        dialog?.show()
    }
}
