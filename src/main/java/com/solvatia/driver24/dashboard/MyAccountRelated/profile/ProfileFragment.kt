/*
 * Shows the current user's profile: each time its view is created it asks ProfileApiService for
 * the details with the stored session key and user id, and the reply fills read-only text fields
 * and the profile photo. The edit icon navigates to the edit destination. A session-expired
 * failure clears preferences and sends the user to LoginActivity. The host activity must implement
 * DashboardHost, since onCreateView casts to it.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.apiService.ProfileApiService
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragment : Fragment(), ApiResponseListner {

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Any success reply is handled as a RegistrationModel, with no tag check, and only while
        // the fragment is visible.
        if (isVisible) {
            val registrationModel = superCastClass as RegistrationModel;

            if (registrationModel != null) {
                val userDetails = registrationModel.userdetails

                // The photo is loaded only for a non-blank URL; otherwise the layout's own image
                // stays.
                if (!(registrationModel.userdetails.image_full_url).isBlank()) {
                    Glide.with(context!!)
                        .load(registrationModel.userdetails.image_full_url)
                        .into(this.requireView().findViewById<CircleImageView>(R.id.profile_image_profile_frag))
                }

                this.requireView().findViewById<TextView>(R.id.textView_user_name_profile_frag)
                    .text = userDetails.full_name
                this.requireView().findViewById<TextView>(R.id.textView_email_profile_frag)
                    .text = userDetails.email
                this.requireView().findViewById<TextView>(R.id.textView_mobile_profile_frag)
                    .text = userDetails.mobile_number
                // The birthday is shown exactly as the server sends it, without the reformatting
                // the edit screen applies.
                this.requireView().findViewById<TextView>(R.id.textView_dob_profile_frag).text =
                    userDetails.birthday
                // The city is shown in the address field.
                this.requireView().findViewById<TextView>(R.id.textView_address_frag).text =
                    userDetails.city
                this.requireView().findViewById<TextView>(R.id.textView_gender_profile_frag).text =
                    userDetails.gender
            }
        }
    }

    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // The not-null assertions here throw once the fragment is detached; the catch prints the
        // trace instead of crashing.
        try {
            // Only this exact message logs the user out, even if the fragment is no longer
            // visible.
            if (message == "Session expired. Please login Again to Continue.") {
                UtilSharedPreference(context!!).clearSharedPreference();
                startActivity(Intent(context, LoginActivity::class.java));
                activity!!.finish();
            }
        } catch (ex: Exception) {
            ex.printStackTrace();
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardHost).setToolbar(false, "PROFILE");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetching on every view creation means the details are requested again whenever this
        // screen's view is rebuilt.
        fetchData();

        this.requireView().findViewById<ImageView>(R.id.imageView_edit_profile)
            .setOnClickListener {
                val bun = Bundle();
                bun.putString("typeScreen", "editProfile");
                Navigation.findNavController(it).navigate(R.id.editProfileFragment)
            }

    }


    private fun fetchData() {
        val service = ProfileApiService(context)
        // The stored session key and user id are passed as read, without the trimming the edit
        // screen applies to its text parts.
        val preference = UtilSharedPreference(context!!)
        service.Connect(
            preference.getValueString("session_key"),
            preference.getValueString("userid"),
            this
        )
    }

}
