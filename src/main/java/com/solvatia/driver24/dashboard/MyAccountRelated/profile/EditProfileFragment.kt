/*
 * Fills an edit form from the user JSON in shared preferences and sends the edited values to
 * EditProfileApiService, with this fragment as the listener. A photo picked through a content
 * picker is copied into the cache directory first. A success reply tagged "editProfile" is written
 * back to preferences, the host's navigation header is refreshed and the screen closes. A
 * session-expired failure clears preferences and restarts at LoginActivity. The host activity must
 * implement DashboardHost, since onCreateView and onSuccess cast to it.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean
import com.solvatia.driver24.autheroisation.registeration.model.RegistrationModel
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.apiService.EditProfileApiService
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.pickers.DatePickerFragment
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.text.SimpleDateFormat

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val PICK_PHOTO = 41

/**
 * Edits the stored profile: name, e-mail, birthday, mobile, city, gender and, once picked, a new
 * photo. The birthday's text is for display; its tag holds the yyyy-MM-dd value that is sent.
 */
class EditProfileFragment : Fragment(), ApiResponseListner {
    /**
     * Null until a pick succeeds, and while null saveProfile sends no photo part; a later pick
     * replaces the earlier file.
     */
    private var photo: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as DashboardHost).setToolbar(false, "EDIT PROFILE")
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gson returns null for a null input string, so with no stored user the form starts blank
        // but its click listeners are still set.
        val user = Gson().fromJson(UtilSharedPreference(requireContext()).getValueString("user_data"), UserdetailsBean::class.java)
        if (user != null) {
            view.findViewById<EditText>(R.id.editText_name_edit_profile).setText(user.full_name)
            view.findViewById<EditText>(R.id.editText_email_edit_profile).setText(user.email)
            view.findViewById<EditText>(R.id.editText_mobile_edit_profile).setText(user.mobile_number)
            view.findViewById<EditText>(R.id.editText_city_edit_profile).setText(user.city)
            if (!user.birthday.isNullOrBlank()) {
                val dob = view.findViewById<TextView>(R.id.textView_dob_edit_profile)
                dob.tag = user.birthday
                dob.text = try {
                    // For example a stored 1990-05-07 shows as 07 May,1990 in an English locale; a
                    // parse failure falls back to the raw string, while the tag keeps the raw
                    // value either way.
                    SimpleDateFormat("dd MMM,yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(user.birthday)!!)
                } catch (e: Exception) {
                    user.birthday
                }
            }
            // Gender is matched against the localized Male and Female strings; any other value
            // leaves both buttons unchecked, and saving then sends an empty gender unless the user
            // picks one.
            when (user.gender) {
                getString(R.string.Male) -> view.findViewById<RadioButton>(R.id.radioButton_male).isChecked = true
                getString(R.string.Female) -> view.findViewById<RadioButton>(R.id.radioButton_female).isChecked = true
            }
            if (!user.image_full_url.isNullOrBlank()) {
                Glide.with(this).load(user.image_full_url).into(view.findViewById<CircleImageView>(R.id.profile_image_edit_profile))
            }
        }
        view.findViewById<TextView>(R.id.textView_dob_edit_profile).setOnClickListener {
            // The picker gets the TextView itself; saveProfile sends the tag rather than the shown
            // text, so a new date reaches the server only through the tag.
            DatePickerFragment(it as TextView).show(childFragmentManager, "birthday")
        }
        view.findViewById<View>(R.id.profile_image_edit_profile).setOnClickListener {
            // The result arrives in onActivityResult under PICK_PHOTO.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        view.findViewById<View>(R.id.button_save_profile).setOnClickListener { saveProfile() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a missing URI leaves any earlier photo in
        // place.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // The picked image is copied, because the picker's grant to read it may end with this call.
        val file = File(requireContext().cacheDir, "profile_photo_" + System.currentTimeMillis())
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        photo = file
        Glide.with(this).load(file).into(requireView().findViewById<CircleImageView>(R.id.profile_image_edit_profile))
    }

    private fun saveProfile() {
        val view = requireView()
        val preference = UtilSharedPreference(requireContext())
        // Turns a possibly null string into a trimmed text/plain part, so null sends an empty
        // value and " Pune " sends Pune.
        fun text(value: String?) = (value ?: "").trim().toRequestBody("text/plain".toMediaTypeOrNull())
        fun field(id: Int) = text(view.findViewById<TextView>(id).text.toString())
        // View.NO_ID means no button is checked, and then an empty gender is sent; otherwise the
        // checked button's visible label is sent.
        val gender = view.findViewById<RadioGroup>(R.id.radioGroup_gender).checkedRadioButtonId
        val photoPart = photo?.let {
            // The part is named photo and always labelled profile.jpg, whatever format the picked
            // image has.
            MultipartBody.Part.createFormData("photo", "profile.jpg", it.asRequestBody("image/*".toMediaTypeOrNull()))
        }
        // Arguments are positional and must follow Connect's order: session key, user id, name,
        // e-mail, birthday, mobile, city, gender, photo, then the listener that receives the
        // reply.
        EditProfileApiService(context).Connect(
                text(preference.getValueString("session_key")),
                text(preference.getValueString("userid")),
                field(R.id.editText_name_edit_profile),
                field(R.id.editText_email_edit_profile),
                text(view.findViewById<TextView>(R.id.textView_dob_edit_profile).tag as String?),
                field(R.id.editText_mobile_edit_profile),
                field(R.id.editText_city_edit_profile),
                text(if (gender == View.NO_ID) "" else view.findViewById<RadioButton>(gender).text.toString()),
                photoPart, this)
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Replies that arrive after the screen has left view are dropped, so preferences are not
        // updated then; the tag check ignores replies from other requests.
        if (isVisible && tag == "editProfile") {
            val model = superCastClass as RegistrationModel
            val preference = UtilSharedPreference(requireContext())
            // This JSON is what onViewCreated reads the next time the form opens.
            preference.save("user_data", Gson().toJson(model.userdetails))
            preference.save("mobile_number", model.userdetails.mobile_number)
            (activity as DashboardHost).setNavigationHeader()
            Toast.makeText(context, model.message, Toast.LENGTH_SHORT).show()
            Navigation.findNavController(requireView()).navigateUp()
        }
    }

    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        // The exact session-expired text triggers logout even when the fragment is not visible, as
        // long as it is attached to an activity: all preferences are cleared, login starts and the
        // host activity finishes.
        if (message == "Session expired. Please login Again to Continue." && activity != null) {
            UtilSharedPreference(requireContext()).clearSharedPreference()
            startActivity(Intent(context, LoginActivity::class.java))
            requireActivity().finish()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
