/*
 * Drives the sign-in screens under Robolectric against a backend that TestSupport resets before
 * each test and can be queried through control, for example for the last SMS sent to a number.
 * Most tests build LoginActivity, reach the OTP screen through loginUpToOtp, act on views by id,
 * then check the shared preferences, the next started activity or the backend. The destination on
 * screen is read through screen. Waits go through waitUntil, so posted main-looper work and
 * backend replies can land before an assertion. setUp must run first: it resets the backend, opens
 * the preferences and grants both location permissions.
 */
package com.solvatia.driver24.auth;

import static com.solvatia.driver24.TestSupport.control;
import static com.solvatia.driver24.TestSupport.follow;
import static com.solvatia.driver24.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.solvatia.device.Keyboard;
import com.solvatia.driver24.R;
import com.solvatia.driver24.SplashScreen;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.LoginActivity;
import com.solvatia.driver24.autheroisation.login.VerifyNumberFragment;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;
import com.solvatia.driver24.legalsDocx.PrivacyPolicyFragment;
import com.solvatia.driver24.legalsDocx.TermsAndConditionsFragment;
import com.solvatia.mytaxi24.DashboardActivity_Taxi;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in: phone number, the OTP typed, from the SMS or resent, the legal pages, the session check, a lost network. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Typed either bare or with a +91 prefix, yet control is always asked for the SMS under these
     * bare digits, so both forms must reach the same number.
     */
    private static final String MOBILE = "9876543210";
    /**
     * Read after each flow to check what the screens stored, such as session_key, userid and
     * is_login; an unset key reads as null, as the short-number test asserts.
     */
    private UtilSharedPreference prefs;

    @Before
    public void setUp() {
        // Reset before anything is built, so codes and sessions from an earlier test cannot answer
        // this test's control queries.
        TestSupport.freshBackend();
        prefs = new UtilSharedPreference(RuntimeEnvironment.getApplication());
        // Granted before any activity is built, so flows that reach a location check find both
        // permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Assumes the activity's first fragment is its NavHostFragment, and the cast throws
     * ClassCastException if it is not. The host's primary navigation fragment is the destination
     * shown now, which tests compare with VerifyNumberFragment or read arguments from.
     */
    private static Fragment screen(LoginActivity login) {
        NavHostFragment host = (NavHostFragment) login.getSupportFragmentManager().getFragments().get(0);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Types the number, taps Next and waits for the OTP screen. */
    private LoginActivity loginUpToOtp(String typed) {
        // setup() runs create, start and resume, during which the screen launches the phone number
        // hint picker. The assertion below takes that launch off the started-activity queue, so
        // later getNextStartedActivity calls see the next launch instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("the phone number hint picker", CredentialsClient.ACTION_HINT_PICKER,
                shadowOf(login).getNextStartedActivity().getAction());
        // The caller chooses the text, so the same path covers a bare number and one with a +91
        // prefix.
        Keyboard.type(login.findViewById(R.id.editText_phone_no), typed);
        login.findViewById(R.id.button_next_phone_no).performClick();
        // The fragment changes only after the backend answers the Next click, hence a wait rather
        // than a direct check.
        waitUntil("the OTP screen", () -> screen(login) instanceof VerifyNumberFragment);
        return login;
    }

    /**
     * Removes the fixed SMS prefix and keeps the next four characters: a message whose prefix is
     * followed by "4821 ..." gives "4821". Fewer than four characters after the prefix make
     * substring throw StringIndexOutOfBoundsException.
     */
    private static String otpOf(String sms) {
        return sms.replace("<#> Your Drivers24 code is: ", "").substring(0, 4);
    }

    @Test
    public void validNumberLogsInAndOpensTheOtpScreenWithTheSentCode() {
        LoginActivity login = loginUpToOtp("+91" + MOBILE);
        // The SMS text is the assertion message, so if no code was sent the failure shows
        // control's own answer.
        String sms = control("sms", "mobile=" + MOBILE);
        assertTrue(sms, sms.startsWith("<#> Your Drivers24 code is: "));
        Bundle args = screen(login).getArguments();
        // The OTP screen carries the code it expects in its "otp" argument, and that code must
        // match the one in the SMS.
        assertEquals(otpOf(sms), args.getString("otp"));
        // Calling isEmpty proves these keys were stored by the Next call alone, before any code is
        // typed; an unset key would read as null and throw NullPointerException here.
        assertFalse(prefs.getValueString("session_key").isEmpty());
        assertFalse(prefs.getValueString("userid").isEmpty());
        // The countdown is already running when the OTP screen opens.
        assertTrue(((TextView) login.findViewById(R.id.textView_counter)).getText().toString().startsWith("Resend OTP in 4"));
    }

    @Test
    public void blankOrShortNumberShowsItsErrorAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.editText_phone_no);
        // The first click, on an empty field, must give the blank-number error; the second, after
        // five digits, the invalid-number error on the same field.
        login.findViewById(R.id.button_next_phone_no).performClick();
        assertEquals(login.getString(R.string.Please_enter_your_phone_no), phone.getError().toString());
        Keyboard.type(phone, "98765");
        login.findViewById(R.id.button_next_phone_no).performClick();
        assertEquals(login.getString(R.string.Please_enter_valid_phone_no), phone.getError().toString());
        waitUntil("any call to end", () -> true);
        // The backend holds no SMS for the short number, so neither click reached it.
        assertTrue(control("sms", "mobile=98765").contains("No SMS"));
        assertNull(prefs.getValueString("session_key"));
    }

    @Test
    public void aLostNetworkIsToldAtTheNumberAndAtTheResend() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Keyboard.type(login.findViewById(R.id.editText_phone_no), MOBILE);
        // The click runs inside TestSupport.failureIsToldOffline; afterwards no session key
        // exists, so a failed call stores nothing.
        TestSupport.failureIsToldOffline(() -> login.findViewById(R.id.button_next_phone_no).performClick());
        assertNull(prefs.getValueString("session_key"));

        // A fresh LoginActivity reaching the OTP screen needs working backend calls, which shows
        // the network is back once the helper returns.
        LoginActivity otpScreen = loginUpToOtp(MOBILE);
        // 46 seconds of main-looper time outlast the counter, so the resend link is on screen and
        // clickable, as the resend test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        TestSupport.failureIsToldOffline(() -> otpScreen.findViewById(R.id.textView_resend_otp_phone_no).performClick());
    }

    @Test
    public void typedCodeMovesBoxToBoxAndTheRightOneOpensTheDashboard() {
        LoginActivity login = loginUpToOtp(MOBILE);
        String otp = otpOf(control("sms", "mobile=" + MOBILE));
        // Changes only the first digit so the code is surely wrong: "4821" becomes "9821", and
        // "9821" becomes "1821".
        String wrong = (otp.charAt(0) == '9' ? "1" : "9") + otp.substring(1);
        // All four characters go into the first box; the screen moves focus box to box, so a whole
        // code fills every box.
        Keyboard.type(login.findViewById(R.id.editText_otp_1), wrong);
        assertEquals("Please enter valid otp code", ShadowToast.getTextOfLatestToast());
        // A rejected code shows a toast and leaves is_login unset.
        assertFalse(prefs.getValueBoolean("is_login", false));

        // The boxes are emptied so that the right code again starts from the first box.
        for (int box : new int[] {R.id.editText_otp_1, R.id.editText_otp_2, R.id.editText_otp_3, R.id.editText_otp_4}) {
            ((EditText) login.findViewById(box)).setText("");
        }
        Keyboard.type(login.findViewById(R.id.editText_otp_1), otp);
        // The accepted code launches the drivers dashboard, finishes the login screen and sets
        // is_login.
        assertEquals(DashboardActivity_Drivers.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(prefs.getValueBoolean("is_login", false));
    }

    @Test
    public void theArrivingSmsFillsTheCodeAndSignsIn() {
        LoginActivity login = loginUpToOtp(MOBILE);
        // Builds the broadcast SmsRetriever delivers: a success status and the SMS text the
        // backend recorded.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, control("sms", "mobile=" + MOBILE));
        // Reaches the receiver the OTP screen registered; the resulting sign-in happens later on
        // the main looper, hence the wait.
        login.sendBroadcast(sms);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitUntil("the dashboard", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity_Drivers.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendAfterTheCounterSendsANewCodeAndFillsIt() {
        LoginActivity login = loginUpToOtp(MOBILE);
        // The first SMS is kept so that a changed text can show a new code was sent.
        String first = control("sms", "mobile=" + MOBILE);
        TextView resend = login.findViewById(R.id.textView_resend_otp_phone_no);
        // While the counter runs, the resend link is hidden.
        assertFalse(resend.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(resend.isShown());

        resend.performClick();
        // Waits for the backend's recorded SMS to change to the resent one.
        waitUntil("a new code", () -> !control("sms", "mobile=" + MOBILE).equals(first));
        // The resend restarts the counter, which hides the link again.
        waitUntil("the counter again", () -> !resend.isShown());
        String otp = otpOf(control("sms", "mobile=" + MOBILE));
        // The new code is filled in and submitted without typing; the dashboard launch shows it
        // was accepted.
        waitUntil("the new code filled in", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The last box holds the code's fourth character: for "4821", substring(3) is "1".
        assertEquals(otp.substring(3), ((EditText) login.findViewById(R.id.editText_otp_4)).getText().toString());
        assertEquals(DashboardActivity_Drivers.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredLoginOpensTheDashboardOfTheSavedApp() {
        // A stored session, is_login and saved app type together let the login screen skip every
        // step.
        prefs.save("session_key", "stored");
        prefs.save("is_login", true);
        prefs.saveAppType("MyTaxi24");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The saved app type alone picks the taxi dashboard, and the launch happens during setup
        // with no backend wait.
        assertEquals(DashboardActivity_Taxi.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theLinkedWordsShowTheLegalPages() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Keyboard.tap hits the linked words in the statement text, which a plain performClick on
        // the whole view does not.
        Keyboard.tap(login.findViewById(R.id.textView_terms_statement));
        waitUntil("the terms", () -> login.getSupportFragmentManager().findFragmentByTag("terms") != null);
        TermsAndConditionsFragment terms =
                (TermsAndConditionsFragment) login.getSupportFragmentManager().findFragmentByTag("terms");
        // The terms page shows the backend's page content as plain text.
        assertEquals(page("terms-and-conditions"),
                ((TextView) terms.requireView().findViewById(R.id.textView_page_content)).getText().toString());
        // The dismiss icon removes the fragment, so its tag is found no more.
        terms.requireView().findViewById(R.id.imageView_action_dismiss_page).performClick();
        waitUntil("the terms to close", () -> login.getSupportFragmentManager().findFragmentByTag("terms") == null);

        // The privacy link lives on the OTP screen, so a new login is driven up to it.
        LoginActivity otpScreen = loginUpToOtp(MOBILE);
        Keyboard.tap(otpScreen.findViewById(R.id.textView_privacy_policy_statement2));
        waitUntil("the privacy policy", () -> otpScreen.getSupportFragmentManager().findFragmentByTag("privacy") != null);
        PrivacyPolicyFragment privacy =
                (PrivacyPolicyFragment) otpScreen.getSupportFragmentManager().findFragmentByTag("privacy");
        assertEquals(page("privacy-policy"),
                ((TextView) privacy.requireView().findViewById(R.id.textView_page_content)).getText().toString());
    }

    /**
     * Fetches the page synchronously with execute; a null body would throw NullPointerException.
     * HtmlCompat in legacy mode turns the HTML into the plain text a TextView shows, so the
     * comparison is like for like.
     */
    private static String page(String slug) throws IOException {
        String html = TestSupport.api().getAboutUsContent(slug).execute().body().staticpagesdetails.page_content;
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    @Test
    public void theSessionCheckKeepsALiveSessionAndClearsAnUnknownOne() throws Exception {
        // signIn returns the new user id, which the session check must keep unchanged.
        String userId = TestSupport.signIn(MOBILE, "Asha Rao");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitUntil("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(userId, prefs.getValueString("userid"));
        // With a live session the splash screen moves on to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A session the backend does not know makes the splash check clear both userid and
        // session_key.
        prefs.save("session_key", "no-such-session");
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitUntil("the next screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertNull(prefs.getValueString("userid"));
        assertNull(prefs.getValueString("session_key"));
        follow(again, LoginActivity.class);

        // Signs in again so the offline splash starts from a stored session.
        TestSupport.signIn(MOBILE, "Asha Rao");
        // Pops queued intents until none remain, so no launch left over from earlier screens is
        // mistaken for the next one.
        while (shadowOf(again).getNextStartedActivity() != null) { } // the login screen's number picker
        // Closing the resource ends the offline state, even when an assertion inside fails.
        try (AutoCloseable offline = TestSupport.offline()) {
            SplashScreen unchecked = Robolectric.buildActivity(SplashScreen.class).setup().get();
            waitUntil("the next screen", () -> shadowOf(unchecked).peekNextStartedActivity() != null);
            // Without a reachable backend the splash screen still goes on to the login screen.
            follow(unchecked, LoginActivity.class);
        }
    }
}
