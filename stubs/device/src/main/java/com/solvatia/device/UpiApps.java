package com.solvatia.device;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the UPI payment apps (Paytm, Google Pay, PhonePe), which are billing and can't be
 * had here: every "upi://pay" request is answered unpaid, with the result a UPI app gives for a
 * failed payment. The run's driver answers the app with it, and so do the tests.
 */
public final class UpiApps {
    private static final List<String> PACKAGES = List.of("net.one97.paytm", "com.google.android.apps.nbu.paisa.user", "com.phonepe.app");

    private UpiApps() {}

    /** True for a payment request to one of the UPI apps. */
    public static boolean handles(Intent request) {
        return Intent.ACTION_VIEW.equals(request.getAction()) && request.getData() != null
                && "upi".equals(request.getData().getScheme()) && PACKAGES.contains(request.getPackage());
    }

    public static final int RESULT_CODE = Activity.RESULT_OK;

    /** The result data: the payment failed, nothing was paid. */
    public static Intent answer(Intent request) {
        String txnRef = request.getData().getQueryParameter("tr");
        return new Intent()
                .putExtra("response", "txnId=&responseCode=ZD&Status=FAILURE&txnRef=" + txnRef)
                .putExtra("Status", "FAILURE")
                .putExtra("txnRef", txnRef)
                .putExtra("ApprovalRefNo", "")
                .putExtra("responseCode", "ZD")
                .putExtra("txnId", "");
    }
}
