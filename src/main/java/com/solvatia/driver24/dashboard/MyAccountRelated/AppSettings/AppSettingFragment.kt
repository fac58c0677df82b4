/*
 * Shows and edits three on/off notification settings for the signed-in driver: sound, preview and
 * email. On view creation it loads the server values, then keeps each setting in three places:
 * which image of a pair is visible, a boolean in shared preferences, and the server. Tapping a
 * switch image swaps the pair's visibility, and updateSetting then reads all three pairs'
 * visibility to send the full settings set. Network results come back through the
 * ApiResponseListner callbacks, where a session-expired failure clears stored data and returns to
 * login. A language label opens a spinner and shows the chosen entry, but the choice is neither
 * stored nor sent.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService.GetSettingApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService.SetSettingApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model.AppSettingModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

class AppSettingFragment : Fragment(), ApiResponseListner {

    /**
     * Set only in initCommons, which runs from onCreateView, so every later !! use depends on that
     * call having happened first.
     */
    private var sharedPreferences: UtilSharedPreference? = null
    /**
     * Empty until initCommons reads the stored "userid"; it is sent with both the fetch and the
     * update request.
     */
    private var userId = ""
    private var sessionKey = ""
    /**
     * Created once in initCommons and reused for every toggle, unlike the fetch service, which is
     * built fresh on each fetchSetting call.
     */
    private var setSettingApiService: SetSettingApiService? = null

    /**
     * Results are handled only while the fragment is visible, so requireView cannot fail on a
     * detached or destroyed view. Only the "getSetting" tag updates the UI, and any other tag does
     * nothing after the cast.
     */
    override fun onSuccess(tag: String, superCastClass: Any) {
        if (isVisible) {
            superCastClass as AppSettingModel
            when (tag) {
                "getSetting" -> {
                    val settingData = superCastClass.setting_data
                    // Only the value 1 counts as on; 0 or any other number shows the disable image
                    // and stores false.
                    if (settingData.notification_sound == 1) {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_sound).visibility =
                            View.GONE
                        // These preference keys are the same ones the click listeners write, so
                        // the server value and a local toggle overwrite each other.
                        sharedPreferences!!.save("noti_sound", true)
                    } else {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_sound).visibility =
                            View.VISIBLE
                        sharedPreferences!!.save("noti_sound", false)
                    }

                    if (settingData.notification_preview == 1) {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_preview).visibility =
                            View.GONE
                        sharedPreferences!!.save("noti_preview", true)
                    } else {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_preview).visibility =
                            View.VISIBLE
                        sharedPreferences!!.save("noti_preview", false)
                    }

                    if (settingData.email_notification == 1) {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_email).visibility =
                            View.GONE
                        sharedPreferences!!.save("noti_email", true)
                    } else {
                        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_email).visibility =
                            View.VISIBLE
                        sharedPreferences!!.save("noti_email", false)
                    }
                }
            }
        }
    }

    /**
     * The toast is gated on visibility, but the session check still runs when the fragment is
     * hidden.
     */
    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        // requireContext and requireActivity throw once the fragment is detached; the catch turns
        // that into a printed stack trace instead of a crash.
        try {
            // Only this exact server message triggers logout; any other failure text is just
            // toasted.
            if (message == "Session expired. Please login Again to Continue.") {

                val context = requireContext()
                // Clears all stored preferences, which removes the user id and session key before
                // the login screen opens.
                UtilSharedPreference(context)
                    .clearSharedPreference()

                startActivity(Intent(context, LoginActivity::class.java))
                // Finishing the host activity keeps the user from pressing back into the dashboard
                // with a dead session.
                requireActivity().finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The host must be a DashboardActivity_Drivers, otherwise the cast throws. initCommons runs
     * before inflation so the ids and service are ready when onViewCreated starts the fetch.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as DashboardActivity_Drivers).setToolbar(
            false,
            resources.getString(R.string.SETTING)
        )

        initCommons()

        return inflater.inflate(R.layout.fragment_app_setting, container, false)
    }

    private fun initCommons() {

        val context = requireContext()

        sharedPreferences = UtilSharedPreference(context)
        userId = sharedPreferences!!.getValueString("userid")
        sessionKey = sharedPreferences!!.getValueString("session_key")
        setSettingApiService = SetSettingApiService(context)
    }


    /**
     * The fetch is started before the listeners are attached, so a tap can send an update before
     * the server values arrive and are applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fetchSetting()
        initListener()
    }


    private fun fetchSetting() {

        val getSettingApiService = GetSettingApiService(context)
        getSettingApiService.Connect(
            sessionKey,
            userId,
            this
        )
    }

    /**
     * Needs the inflated view, which is why it is called from onViewCreated and not from
     * onCreateView.
     */
    private fun initListener() {

        // Each setting has an enable image shown when on and a disable image shown when off.
        // Tapping the disable image therefore turns the setting on, and the paired listener below
        // turns it off.
        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_email)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_email).visibility =
                        View.GONE

                    // Visibility must be swapped before this call, because updateSetting reads the
                    // new state from the images. The preference is written after the request is
                    // started, and onFailure never restores it.
                    updateSetting()

                    sharedPreferences!!.save("noti_email", true)
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_email).visibility =
                        View.VISIBLE

                    updateSetting()

                    sharedPreferences!!.save("noti_email", false)
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_preview)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_preview).visibility =
                        View.GONE

                    updateSetting()

                    sharedPreferences!!.save("noti_preview", true)
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_preview).visibility =
                        View.VISIBLE

                    updateSetting()

                    sharedPreferences!!.save("noti_preview", false)
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_sound)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_sound).visibility =
                        View.GONE

                    updateSetting()

                    sharedPreferences!!.save("noti_sound", true)
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_switch_disable_notification_sound).visibility =
                        View.VISIBLE

                    updateSetting()

                    sharedPreferences!!.save("noti_sound", false)
                }
            })


        requireView().findViewById<TextView>(R.id.textView_action_language)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the spinner's dropdown programmatically, so the label acts as the
                    // visible control.
                    requireView().findViewById<Spinner>(R.id.spinner_language).performClick()
                }
            })

        // The spinner position indexes this array, so the spinner must not list more items than
        // R.array.languages has.
        val languagesItems: Array<String> = resources.getStringArray(R.array.languages)
        requireView().findViewById<Spinner>(R.id.spinner_language).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Android also calls this for the spinner's initial selection, so the label
                    // shows the first entry as soon as the spinner is laid out.
                    requireView().findViewById<TextView>(R.id.textView_action_language).text =
                        languagesItems[position]
                }

                // Left empty, so the label keeps whatever text it last showed.
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

    }


    // Sends "1" for each setting whose enable switch is currently shown
    private fun updateSetting() {

        // Arguments go in the order sound, preview, email. For example, with sound on, preview off
        // and email on, the request carries "1", "0", "1". The result comes back through this
        // fragment's onSuccess, onFailure or onException.
        setSettingApiService!!.Connect(
            sessionKey,
            userId,
            if (requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_sound).visibility == View.VISIBLE)
                "1"
            else
                "0",
            if (requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_preview).visibility == View.VISIBLE)
                "1"
            else
                "0",
            if (requireView().findViewById<ImageView>(R.id.imageView_switch_enable_notification_email).visibility == View.VISIBLE)
                "1"
            else
                "0", this
        )
    }

}
