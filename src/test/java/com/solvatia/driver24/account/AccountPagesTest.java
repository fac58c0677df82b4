/*
 * Robolectric tests for the account pages reached from the dashboard: app settings, FAQ and
 * support, refer and earn, rewards, about us, offers, blacklisted drivers and the one-time
 * experience question. Before each test, setUp starts a fresh backend and signs up and logs in one
 * user, whose session, id and details are then used both to seed the server and to predict what
 * each page shows. Each test opens the dashboard, picks a page from the drawer or the bottom
 * navigation, waits for the page's data and then drives clicks, checking toasts, dialogs, started
 * intents, the clipboard and stored preferences.
 */
package com.solvatia.driver24.account;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.account.Account.api;
import static com.solvatia.driver24.account.Account.clipboard;
import static com.solvatia.driver24.account.Account.shown;
import static com.solvatia.driver24.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.BlackListedDrivers.BlackListedDriversFragment;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.AboutUsFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.AppSettingFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.FaqOrHelpFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.ReferAndEarn.ReferAndEarnFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.Rewards.RewardsFragment;
import com.solvatia.driver24.dashboard.Offers.OfferListFragment;
import com.solvatia.driver24.dashboard.UserExperienceDialogFragment;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, FAQ and support, refer and earn, rewards, about us, offers, blacklisted drivers. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Replaced in setUp before every test, so no test sees another's server data.
     */
    private Account user;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // The empty last argument is the referral code; rewardsShowTheReferralCredit passes this
        // user's own code in a second sign-up.
        user = Account.signUp("9876500031", "Kiran Rao", "kiran@example.com", "").loggedIn();
    }

    /**
     * Returns only once the adapter holds exactly count items and row 0 has a bound view holder,
     * so callers can read the first row straight away; for example loaded(v, R.id.rv_faqs, 5)
     * keeps waiting while four FAQs are loaded and never succeeds if six arrive.
     */
    private static RecyclerView loaded(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void eachSettingSwitchFlipsAndIsKeptByTheServer() throws Exception {
        // The settings are stored on the server before the page opens (sound 0, preview 1, email
        // 1), so the switches must reflect these values and not the page's defaults.
        api("addSetting", "session_key", user.session, "userid", user.userId, "notification_sound", "0",
                "notification_preview", "1", "email_notification", "1");
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.appSettingFragment);
        View v = shown(a, AppSettingFragment.class).requireView();
        View soundOff = v.findViewById(R.id.imageView_switch_disable_notification_sound);
        // The email "disable" image turning GONE shows that the stored email = 1 has been applied;
        // only then is the sound-off image checked, which matches sound = 0.
        waitUntil("the stored settings", () -> v.findViewById(R.id.imageView_switch_disable_notification_email).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, soundOff.getVisibility());

        // The same click is first passed to failureIsToldOffline and then repeated directly; only
        // the repeated click's result is asserted.
        TestSupport.failureIsToldOffline(soundOff::performClick);
        soundOff.performClick();
        v.findViewById(R.id.imageView_switch_enable_notification_email).performClick();
        // The enable image shows as soon as the switch is tapped, without waiting for the server.
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageView_switch_enable_notification_sound).getVisibility());
        // Polls the server until both flipped values are kept: sound goes from 0 to 1 and email
        // from 1 to 0.
        waitUntil("the server to keep them", () -> {
            com.google.gson.JsonObject s = api("getSetting", "session_key", user.session, "userid", user.userId)
                    .getAsJsonObject("setting_data");
            return s.get("notification_sound").getAsInt() == 1 && s.get("email_notification").getAsInt() == 0;
        });
        // Each default is the opposite of the expected value, so a missing noti_sound or
        // noti_email key fails the assertion.
        UtilSharedPreference p = new UtilSharedPreference(a);
        assertTrue(p.getValueBoolean("noti_sound", false));
        assertFalse(p.getValueBoolean("noti_email", true));
    }

    @Test
    public void faqAnswersAndSupportMessages() {
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.faqOrHelpFragment);
        View v = shown(a, FaqOrHelpFragment.class).requireView();
        // The fresh backend is expected to serve exactly five FAQs, with the booking question
        // first.
        RecyclerView faqs = loaded(v, R.id.rv_faqs, 5);
        assertEquals("How do I book a driver?", text(faqs.findViewHolderForAdapterPosition(0).itemView, R.id.textView_item_of_faq));
        faqs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a question opens an AlertDialog whose message is the answer.
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) answer.findViewById(android.R.id.message)).getText().toString().startsWith("Set your pickup point"));
        answer.dismiss();

        v.findViewById(R.id.button_send_msg).performClick();
        // An empty message field is refused with a toast before anything is sent.
        assertEquals("Please fill in the message field", ShadowToast.getTextOfLatestToast());
        EditText message = v.findViewById(R.id.editText_feedback_msg);
        message.setText("My driver was great");
        v.findViewById(R.id.button_send_msg).performClick();
        // The field being cleared is the sign that the server has answered; the thank-you toast is
        // checked only after that.
        waitUntil("the support answer", () -> message.getText().length() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for contacting us."));

        v.findViewById(R.id.consLayout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number comes from the support_phone_number string resource with a tel:
        // prefix.
        assertEquals("tel:" + a.getString(R.string.support_phone_number), dial.getDataString());
    }

    @Test
    public void referAndEarnSharesTheStoredCode() {
        // Refer and earn is opened through the bottom navigation instead of the drawer.
        DashboardActivity_Drivers a = Account.dashboard();
        ((BottomNavigationView) a.findViewById(R.id.bottomNavigationView_drivers)).setSelectedItemId(R.id.referEarnFragment);
        View v = shown(a, ReferAndEarnFragment.class).requireView();
        // The code shown must be the referral_code that the backend returned for this user at
        // sign-up.
        String code = user.details.get("referral_code").getAsString();
        assertEquals(code, text(v, R.id.textView_refer_code));
        assertTrue(text(v, R.id.textView_refer_code_text).contains("\u20b9 100 "));

        v.findViewById(R.id.button_copy_refreal_link).performClick();
        assertEquals(code, clipboard());
        v.findViewById(R.id.imageView_whatsapp).performClick();
        // Robolectric has no WhatsApp installed, so the page shows this toast and starts no
        // intent.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.textView_message).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        // The SMS body ends with the user's referral code.
        assertTrue(sms.getStringExtra("sms_body").endsWith("referral code " + code));
        v.findViewById(R.id.textView_facebook).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        v.findViewById(R.id.imageView_more).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The More option wraps its share intent in a chooser; the inner text intent ends with the
        // code.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
        // A device with no messaging app: the message link does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so
        // this click passes only if the page copes with no handler; nothing is asserted after it.
        v.findViewById(R.id.textView_message).performClick();
    }

    @Test
    public void rewardsShowTheReferralCredit() throws Exception {
        // A second account signs up with the first user's code, which gives the first user one
        // reward row worth 100.0.
        Account.signUp("9876500032", "Dev Malik", "dev@example.com", user.details.get("referral_code").getAsString());
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.rewardsFragment);
        View v = shown(a, RewardsFragment.class).requireView();
        RecyclerView rows = loaded(v, R.id.recyclerView_rewards, 1);
        assertEquals("100.0", text(v, R.id.textView_rewards_value));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dev Malik", text(row, R.id.textView_name_rewards));
        assertEquals("+ \u20b9 100.0", text(row, R.id.textView_rewards_amount_credited));
        // After leaving the rewards page, opening it again goes through the failure path, and the
        // test ends there.
        a.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.failureIsToldOffline(() -> Account.drawer(a, R.id.rewardsFragment));
    }

    @Test
    public void aboutUsLinksOpenTheirPages() throws Exception {
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.aboutUsFragment);
        View v = shown(a, AboutUsFragment.class).requireView();
        // The terms link is first tapped through failureIsToldOffline and then tapped again; the
        // page content arrives in a dialog fragment tagged "terms".
        TestSupport.failureIsToldOffline(() -> v.findViewById(R.id.textView_terms_about_us).performClick());
        v.findViewById(R.id.textView_terms_about_us).performClick();
        waitUntil("the terms", () -> a.getSupportFragmentManager().findFragmentByTag("terms") != null
                && a.getSupportFragmentManager().findFragmentByTag("terms").getView() != null);
        DialogFragment terms = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("terms");
        assertTrue(text(terms.requireView(), R.id.textView_page_content).contains("road-worthy"));
    }

    @Test
    public void offersListAndCopyTheirCode() {
        // Built through an ActivityController instead of Account.dashboard() so the controller can
        // be kept for recreate() later on.
        ActivityController<DashboardActivity_Drivers> turned = Robolectric.buildActivity(DashboardActivity_Drivers.class).setup();
        DashboardActivity_Drivers a = turned.get();
        ((BottomNavigationView) a.findViewById(R.id.bottomNavigationView_drivers)).setSelectedItemId(R.id.offers);
        View v = shown(a, OfferListFragment.class).requireView();
        // Only the first of the five offers is checked: its percent label and its copy action.
        View row = loaded(v, R.id.recyclerView_offers, 5).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("50%", text(row, R.id.txt_per));
        row.findViewById(R.id.txt_copy).performClick();
        // The copy action puts the offer code on the clipboard and confirms it with a toast.
        assertEquals("FIRST50", clipboard());
        assertEquals("Your offer code copied.", ShadowToast.getTextOfLatestToast());

        // Turning the phone remakes the dashboard on the offers.
        turned.recreate();
        // recreate() replaces the activity instance, so turned.get() is read again; the offers
        // page and its toolbar title must both come back.
        shown(turned.get(), OfferListFragment.class);
        assertEquals("Offers", text(turned.get().findViewById(R.id.toolbar), R.id.toolbar_title));
    }

    @Test
    public void blacklistedDriversOpenTheirReason() {
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.blackListedDriversFragment);
        View v = shown(a, BlackListedDriversFragment.class).requireView();
        // The second row is opened; the dialog shows that driver's name, cannot be cancelled, and
        // only closes through its dismiss image.
        loaded(v, R.id.recyclerView_BlackListedDrivers, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Kuldeep Rana", text(info.getWindow().getDecorView(), R.id.textView_name));
        assertFalse(shadowOf(info).isCancelable());
        info.findViewById(R.id.imageView_action_dismiss).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void theExperienceQuestionIsAnsweredOnce() {
        DashboardActivity_Drivers a = Account.dashboard();
        // The dialog is shown directly under the tag "exp", since nothing in the test triggers it
        // otherwise.
        new UserExperienceDialogFragment().show(a.getSupportFragmentManager(), "exp");
        waitUntil("the question", () -> a.getSupportFragmentManager().findFragmentByTag("exp") != null);
        DialogFragment ux = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("exp");
        ux.requireView().findViewById(R.id.button_experience_good).performClick();
        // The good answer opens the app's store page, sets isFirstTimeRide to false (the default
        // passed is true, so a missing key fails) and closes the dialog.
        assertEquals("market://details?id=com.solvatia.driver24", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(new UtilSharedPreference(RuntimeEnvironment.getApplication()).getValueBoolean("isFirstTimeRide", true));
        waitUntil("the question to close", () -> a.getSupportFragmentManager().findFragmentByTag("exp") == null);
    }
}
