/*
 * Exercises the bill shown after a ride ends and the ways of settling it, checking each screen
 * state against the server's payment details read through amounts(). Each test starts from a fresh
 * booked ride and uses the bill view that ride.bill returns for an 800 fare. The tests then click
 * through cash payment, the wallet checkbox, the promo screen and the UPI app chooser. A failing
 * attempt goes through TestSupport.failureIsToldOffline first, and then the same click is
 * repeated. This lets the server state after the failure be checked before the successful retry
 * changes it.
 */
package com.solvatia.driver24.ride;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.ride.Ride.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.solvatia.device.UpiApps;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.autheroisation.login.model.LoginResBean;
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodesActivity;
import com.solvatia.driver24.dashboard.HomeFragment_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.RatingFragment;
import com.solvatia.driver24.dashboard.model.PaymentDetailModel;
import com.solvatia.driver24.factory.utils.UtilSharedPreference;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bill of an ended ride, paying it in cash or online, and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Ride ride = new Ride().book();

    @After
    public void tearDown() {
        ride.close();
    }

    private PaymentDetailModel.TotalAmountBean amounts() {
        // Returns only the total_amount part of the server's payment detail, fetched fresh on each
        // call so every assert sees the latest state.
        return Ride.call(ride.api.getpaymentDetail(ride.session, ride.userId, ride.tripId)).total_amount;
    }

    @Test
    public void billShowsTheChargesAndHidesTheZeroRows() {
        View bill = ride.bill("800");
        PaymentDetailModel.TotalAmountBean amounts = amounts();
        assertEquals("₹ 800.0", text(bill, R.id.textView_total_amount_payment));
        assertEquals("₹ 150.0", text(bill, R.id.textView_one_way_charge));
        assertEquals("₹ 25.0", text(bill, R.id.textView_inc_charges));
        // Premium and discount rows are hidden here because their amounts are zero for a plain
        // booking with no coupon.
        assertEquals(View.GONE, bill.findViewById(R.id.textView_preimum_charge).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.textView_premium_charge_tag).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.row_discount).getVisibility());
        // Net payable and the cash total both repeat the server's total_charge, joined as a
        // double, so 975.0 would read ₹ 975.0.
        assertEquals("₹ " + amounts.total_charge, text(bill, R.id.textView_net_payable_payment));
        assertEquals("₹ " + amounts.total_charge, text(bill, R.id.textView_total_amt_cash_payment));
    }

    @Test
    public void walletCheckboxTakesTheBalanceOffTheNetPayable() {
        // A friend joins with the user's referral code, which credits the user's wallet.
        String code = new UtilSharedPreference(RuntimeEnvironment.getApplication()).getValueString("referral_code");
        // Logging in with another phone and device makes the friend a separate user with its own
        // id.
        LoginResBean friend = Ride.call(ride.api.userLoginResponceData("9876500000", "friend-device", "android"));
        Ride.call(ride.api.registration("", String.valueOf(friend.user_id), "Ravi", code));
        View bill = ride.bill("800");
        double total = amounts().total_charge;
        // The referral credit shows as a 100.0 reward balance, but the wallet row stays hidden
        // until the checkbox opts in.
        assertEquals("100.0", text(bill, R.id.textView_reward_amount));
        assertEquals(View.GONE, bill.findViewById(R.id.row_wallet).getVisibility());

        ((CheckBox) bill.findViewById(R.id.checkbox_rewards)).setChecked(true);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.row_wallet).getVisibility());
        assertEquals("- 100.0", text(bill, R.id.textView_wallet_amt));
        // Checking the box subtracts the balance, so a total_charge of 975.0 would show ₹ 875.0.
        assertEquals("₹ " + (total - 100), text(bill, R.id.textView_net_payable_payment));
        ((CheckBox) bill.findViewById(R.id.checkbox_rewards)).setChecked(false);
        assertEquals(View.GONE, bill.findViewById(R.id.row_wallet).getVisibility());
        // Unchecking restores the full total, so the deduction is neither left behind nor applied
        // twice.
        assertEquals("₹ " + total, text(bill, R.id.textView_net_payable_payment));
    }

    @Test
    public void payingCashMarksTheTripPaidAndOpensRating() throws Exception {
        View bill = ride.bill("800");
        // A payment that can't reach the server is told, and the bill stays unpaid.
        TestSupport.failureIsToldOffline(() -> bill.findViewById(R.id.button_proceed_payment).performClick());
        // The failed attempt must leave is_payment_got at "0" on the server.
        assertEquals("0", amounts().is_payment_got);
        bill.findViewById(R.id.button_proceed_payment).performClick();
        ride.await(RatingFragment.class);
        // Only after the retry does the server flag the trip paid and record Cash as its method.
        assertEquals("1", amounts().is_payment_got);
        assertEquals("Cash", Ride.call(ride.api.getTripDetail(ride.session, ride.userId, ride.tripId)).getTrip_details().getPayment_method());
    }

    @Test
    public void aBillAlreadyPaidIsNotShownAgain() {
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        ride.driver("start", "");
        ride.driver("finish", "amount=800");
        // Pays directly through the api, bypassing the bill, so the app first learns of the
        // payment when the trip is opened.
        Ride.call(ride.api.pay(ride.session, ride.userId, ride.tripId, "1", "0", "0", "0", "0"));
        ride.home();
        ride.openTrip();
        waitUntil("the toast", () -> "You have already paid for this trip".equals(ShadowToast.getTextOfLatestToast()));
        // Instead of the bill, opening an already paid trip shows the toast and lands back on
        // home.
        ride.await(HomeFragment_Drivers.class);
    }

    @Test
    public void upiAppsAnswerUnpaidThenCashRemovesTheCouponFirst() throws Exception {
        View bill = ride.bill("800");
        bill.findViewById(R.id.constraintLayoutPaytm).performClick();
        // Choosing the online row ticks the rewards checkbox, which the failed payment later
        // clears.
        assertTrue(((CheckBox) bill.findViewById(R.id.checkbox_rewards)).isChecked());
        // The promo screen is started after a delay, so the looper is advanced before looking for
        // the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The promo screen, for online payments: the user applies PAYUPI15.
        ShadowActivity.IntentForResult promoRequest = shadowOf(ride.dashboard).getNextStartedActivityForResult();
        // Robolectric records the start request without launching it, so the test builds the promo
        // activity itself from the same intent.
        assertEquals(PromoCodesActivity.class.getName(), promoRequest.intent.getComponent().getClassName());
        TestSupport.failureIsToldOffline(() -> Robolectric.buildActivity(PromoCodesActivity.class, promoRequest.intent).setup());
        PromoCodesActivity promo = Robolectric.buildActivity(PromoCodesActivity.class, promoRequest.intent).setup().get();
        ((EditText) promo.findViewById(R.id.editText_custom_promo_code)).setText("PAYUPI15");
        promo.findViewById(R.id.button_custom_code_apply).performClick();
        // The promo activity finishing is the signal that its result can be taken.
        waitUntil("the coupon", promo::isFinishing);
        // Handing the promo result back to the dashboard is what makes the bill show the discount
        // row.
        shadowOf(ride.dashboard).receiveResult(promoRequest.intent, Activity.RESULT_OK, shadowOf(promo).getResultIntent());
        assertEquals(View.VISIBLE, bill.findViewById(R.id.row_discount).getVisibility());

        // The chooser, then Paytm, whose stand-in answers unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The chooser appears after a short delay, and its first entry is the app picked here.
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent upi = shadowOf(ride.dashboard).getNextStartedActivityForResult().intent;
        assertTrue(UpiApps.handles(upi));
        assertEquals("net.one97.paytm", upi.getPackage());
        // The UPI request carries the trip id as its tr parameter, tying the payment to this trip.
        assertEquals(ride.tripId, upi.getData().getQueryParameter("tr"));
        shadowOf(ride.dashboard).receiveResult(upi, UpiApps.RESULT_CODE, UpiApps.answer(upi));
        // An unpaid answer is told as Payment failed and clears the rewards checkbox, while the
        // server keeps the trip unpaid with the coupon's discount still attached.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) bill.findViewById(R.id.checkbox_rewards)).isChecked());
        assertEquals("0", amounts().is_payment_got);
        assertTrue(amounts().discount > 0);

        // Cash then: the coupon, meant for online payments, is removed before paying.
        TestSupport.failureIsToldOffline(() -> bill.findViewById(R.id.button_proceed_payment).performClick());
        bill.findViewById(R.id.button_proceed_payment).performClick();
        // The retried cash click first removes the coupon, hiding the discount row, before the
        // payment goes through.
        waitUntil("the coupon removed", () -> bill.findViewById(R.id.row_discount).getVisibility() == View.GONE);
        // Two more seconds let the delayed move to the rating screen happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ride.await(RatingFragment.class);
        PaymentDetailModel.TotalAmountBean paid = amounts();
        assertEquals("1", paid.is_payment_got);
        // The trip ends paid with no discount, so the coupon did not carry over into the cash
        // payment.
        assertEquals(0.0, paid.discount, 0);
    }
}
