package com.solvatia.driver24.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.solvatia.driver24.R
import com.solvatia.driver24.factory.networking.ApiParamsConstant
import com.solvatia.driver24.factory.utils.UtilSharedPreference

/**
 * Asks once, after the user's first rating, how the ride with Drivers24 was. Either answer stores
 * isFirstTimeRide = false, so RatingFragment does not ask again; a good one opens the app's store
 * page to rate the app there.
 */
class UserExperienceDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_user_experience, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.button_experience_good).setOnClickListener {
            answered()
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)))
            }
        }
        view.findViewById<View>(R.id.button_experience_bad).setOnClickListener { answered() }
    }

    private fun answered() {
        UtilSharedPreference(requireContext()).save(ApiParamsConstant.IS_FIRST_TIME_RIDE, false)
        dismiss()
    }
}
