/*
 * Shows the About Us screen with three text links: about us, terms and privacy policy. Each tap
 * records which dialog to open in openDialogType and then requests a static page by its slug
 * through AboutUsApiService. When a response tagged "aboutUs" arrives while the fragment is
 * visible, onSuccess picks the dialog class that matches openDialogType. It passes that dialog the
 * page_content text under the argument "content". openDialogType is the only state shared between
 * the click handlers and the callback, so it always holds the most recent tap. Failures and
 * exceptions show a short toast.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.apiService.AboutUsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model.AboutUsModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.legalsDocx.AboutUsChildFragment
import com.solvatia.driver24.legalsDocx.PrivacyPolicyFragment
import com.solvatia.driver24.legalsDocx.TermsAndConditionsFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AboutUsFragment : Fragment() , ApiResponseListner{
    /**
     * Empty until the first tap; a value that matches no branch in onSuccess opens no dialog.
     */
    var openDialogType: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false, resources.getString(R.string.ABOUT_US))

        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }


    private fun initListeners() {
        val textViewAboutUs  = requireView().findViewById<TextView>(R.id.textView_copyright_about_us)
        textViewAboutUs.setOnClickListener {
            // The slug names the page to fetch, and the type set next is read only when the
            // response arrives in onSuccess.
            fetchContent("about-us")
            openDialogType = "about_us"
        }
        val textViewTerms = requireView().findViewById<TextView>(R.id.textView_terms_about_us)
        textViewTerms.setOnClickListener {
            // For example, tapping Terms sets "terms" and fetches "terms-and-conditions", and the
            // response opens TermsAndConditionsFragment with the tag "terms".
            openDialogType = "terms"
            fetchContent("terms-and-conditions")
        }
        val textViewPrivacy = requireView().findViewById<TextView>(R.id.textView_privacy_policy)
        textViewPrivacy.setOnClickListener {
            openDialogType = "privacy"
            fetchContent("privacy-policy")
        }
    }

    /**
     * If the fragment is detached, activity is null, so no fragment manager is found and the
     * dialog is not shown.
     */
    private fun openDialog(dialog: DialogFragment, tag: String, pageContent: String) {
        val fragmentManager = activity?.supportFragmentManager
        val bundle = Bundle()
        bundle.putString("content", pageContent)
        dialog.arguments = bundle
        fragmentManager?.let { dialog.show(it, tag) }
    }

    private fun fetchContent(slugType: String) {
        val api = AboutUsApiService(context)
        api.Connect(slugType,this)
    }

    /**
     * Each tap creates a new API service object, and this fragment receives all of their
     * callbacks.
     */
    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Only responses tagged "aboutUs" are handled; any other tag is ignored.
        if(tag=="aboutUs"){
            if(isVisible){
                val aboutUsModel = superCastClass as AboutUsModel
                when (openDialogType) {
                    "about_us" -> {
                        openDialog(AboutUsChildFragment(), "about_us", aboutUsModel.staticpagesdetails.page_content)
                    }
                    "terms" -> {
                        openDialog(TermsAndConditionsFragment(), "terms", aboutUsModel.staticpagesdetails.page_content)
                    }
                    "privacy" -> {
                        openDialog(PrivacyPolicyFragment(), "privacy", aboutUsModel.staticpagesdetails.page_content)
                    }
                }
            }
        }
    }

    override fun onFailure(message: String?) {
        if(isVisible){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {
        if(isVisible){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

}
