/*
 * Tests the profile page and its editor. The first test opens the profile from the drawer header,
 * edits the name, city, gender, birthday and photo, saves it, and checks the profile page, the
 * header and the user_data kept in shared preferences. The second test saves an invalid email and
 * checks that the editor stays open and the stored email is unchanged.
 */
package com.solvatia.driver24.account;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.account.Account.shown;
import static com.solvatia.driver24.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.EditProfileFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.profile.ProfileFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and its editing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // The signed-up account is not kept; the tests only read its data back from the screens
        // and from stored preferences.
        Account.signUp("9876500021", "Meera Iyer", "meera@example.com", "").loggedIn();
    }

    /**
     * The id must be an EditText, or the cast fails.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void editingTheProfileSavesItAndRefreshesTheHeader() throws Exception {
        DashboardActivity_Drivers a = Account.dashboard();
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        // Tapping the drawer header opens the profile page.
        header.performClick();
        View profile = shown(a, ProfileFragment.class).requireView();
        waitUntil("the profile", () -> "Meera Iyer".equals(text(profile, R.id.textView_user_name_profile_frag)));
        assertEquals("9876500021", text(profile, R.id.textView_mobile_profile_frag));

        profile.findViewById(R.id.imageView_edit_profile).performClick();
        EditProfileFragment edit = shown(a, EditProfileFragment.class);
        View v = edit.requireView();
        assertEquals("meera@example.com", text(v, R.id.editText_email_edit_profile));
        type(v, R.id.editText_name_edit_profile, "Meera S Iyer");
        type(v, R.id.editText_city_edit_profile, "Delhi");
        v.findViewById(R.id.radioButton_female).performClick();

        v.findViewById(R.id.textView_dob_edit_profile).performClick();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The picker's latest selectable date must fall before the date eighteen years ago from
        // now.
        assertTrue(picker.getDatePicker().getMaxDate() < adult.getTimeInMillis());
        // DatePicker months start at zero, so month 4 is May; the editor shows "15 May,1990" and
        // the saved profile "1990-05-15".
        picker.updateDate(1990, 4, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the birthday", () -> "15 May,1990".equals(text(v, R.id.textView_dob_edit_profile)));

        // A small temporary file with a .png suffix serves as the picked photo.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        v.findViewById(R.id.profile_image_edit_profile).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick result is delivered to the activity as if a gallery had returned the file's
        // URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Save is first pressed through failureIsToldOffline and then pressed again; only the
        // second press's outcome is checked.
        TestSupport.failureIsToldOffline(() -> v.findViewById(R.id.button_save_profile).performClick());
        v.findViewById(R.id.button_save_profile).performClick();
        // A successful save returns to the profile page, which must show every edited field.
        View back = shown(a, ProfileFragment.class).requireView();
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        waitUntil("the new profile", () -> "Meera S Iyer".equals(text(back, R.id.textView_user_name_profile_frag)));
        assertEquals("1990-05-15", text(back, R.id.textView_dob_profile_frag));
        assertEquals("Female", text(back, R.id.textView_gender_profile_frag));
        assertEquals("Delhi", text(back, R.id.textView_address_frag));
        // The drawer header is refreshed with the new name too.
        assertEquals("Meera S Iyer", text(header, R.id.textView_name_header));

        JsonObject saved = JsonParser.parseString(new UtilSharedPreference(RuntimeEnvironment.getApplication())
                .getValueString("user_data")).getAsJsonObject();
        // After saving, the stored image_full_url points to an image served by the backend.
        assertTrue(saved.get("image_full_url").getAsString().startsWith("http://backend.example/images/user_"));
    }

    @Test
    public void aRefusedEditStaysOnTheScreenWithTheReason() {
        DashboardActivity_Drivers a = Account.dashboard();
        // The editor is opened directly through the navController, skipping the profile page.
        a.navController.navigate(R.id.editProfileFragment);
        View v = shown(a, EditProfileFragment.class).requireView();
        type(v, R.id.editText_email_edit_profile, "not-an-email");
        v.findViewById(R.id.button_save_profile).performClick();
        // An invalid email is refused with this toast; the editor stays open and the stored
        // user_data keeps the old email.
        waitUntil("the refusal", () -> "Please enter valid email id.".equals(ShadowToast.getTextOfLatestToast()));
        shown(a, EditProfileFragment.class);
        assertEquals("meera@example.com", JsonParser.parseString(new UtilSharedPreference(RuntimeEnvironment.getApplication())
                .getValueString("user_data")).getAsJsonObject().get("email").getAsString());
    }
}
