/*
 * Shows the charges for one trip and takes payment in cash, from wallet rewards, or through a UPI
 * app. fetchPaymentDetails loads the bill for the trip_id argument, and onSuccess fills the charge
 * rows and the cash, UPI and reward totals. The reward checkbox, the coupon result and the UPI
 * links all read those totals. Every payment goes through pay: when a coupon is applied, pay
 * removes it first, and the removal reply calls pay again after 2000 ms. A successful payment
 * reply clears the notification extras and opens the rating screen.
 */
package com.solvatia.driver24.dashboard

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodeApply
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodesActivity
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoRemoveApiService
import com.solvatia.driver24.dashboard.apiService.PayApiService
import com.solvatia.driver24.dashboard.apiService.PaymentDetailApiService
import com.solvatia.driver24.dashboard.model.PaymentDetailModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import java.math.BigDecimal
import java.math.RoundingMode

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PaymentFragment : Fragment(), ApiResponseListner {
    /**
     * Set to true when the coupon screen returns OK. While it is true, pay removes the coupon
     * instead of sending the payment.
     */
    var isCouponApplied = false
    /**
     * The amount due in cash: the bill's total_charge, or the total_amount from a coupon.
     */
    var total_cash_amount_payable = 0.0
    var total_reward_payable = 0.0
    /**
     * The cash total minus the wallet amount. For example, 500.0 and 120.0 give 380.0, which
     * becomes the am parameter of the UPI link.
     */
    var total_upi_amount_payable = 0.0
    /**
     * All three UPI launches use this code. onActivityResult treats any result other than request
     * 88 that carries data as a UPI answer.
     */
    val online_PAY_REQUEST_CODE = 123
    /**
     * Sent with every pay request. It stays "0" until a UPI answer provides a txnId.
     */
    private var txnId = "0"
    /**
     * Placed as the pa (payee) parameter of every UPI link.
     */
    internal var payeeAddress = "payee@examplebank"
    internal var currencyUnit = "INR"
    /**
     * "0" means cash or no UPI payment. paytm sets "1", phonepay "2" and googlePay "3" before
     * launching. pay sends isPaymentGot "1" whenever this is not "0".
     */
    var paymentMethod = "0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardHost).setToolbar(
            false,
            resources.getString(R.string.PAYMENT)
        )
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        fetchPaymentDetails()
        // Removes the notification extras, so
        // HomeFragment_Drivers.openPaymentScreenFromNotification does not navigate here again on
        // its next onStart.
        activity?.let {
            val intent = it.intent
            if (intent.hasExtra("is_payment_notification")) {
                intent.removeExtra("trip_id")
                intent.removeExtra("is_payment_notification")
            }
        }
    }

    private fun initListener() {
        // Proceed pays in cash. Unchecking rewards first resets the shown totals if it was
        // checked, then pay runs with "1".
        requireView().findViewById<TextView>(R.id.button_proceed_payment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked = false
                pay("1")
            }
        })

        // Checks rewards, then opens the coupon screen 2000 ms later. The coupon result in turn
        // opens the UPI chooser.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutPaytm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked = true
                Handler().postDelayed({
                    openPromoCodeDialog()
                }, 2000)
            }
        })

        // Checked shows the UPI total as net payable and reveals the wallet line; unchecked shows
        // the cash total and hides the line. With cash 500.0 and wallet 120.0, net is 380.0 when
        // checked and 500.0 when unchecked.
        requireView().findViewById<CheckBox>(R.id.checkbox_rewards).setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked) {
                    setNetPayableAmount(total_upi_amount_payable)
                    setUPIPayableAmount(total_upi_amount_payable)
                    setCashPayableAmount(total_cash_amount_payable)
                    setWalletPayableAmount(total_reward_payable, true)
                }
                else{
                    setNetPayableAmount(total_cash_amount_payable)
                    setUPIPayableAmount(total_upi_amount_payable)
                    setCashPayableAmount(total_cash_amount_payable)
                    setWalletPayableAmount(0.0, false)
                }
            }
        })

    }

    /**
     * Sends the trip id and coupon_type "1" to the coupon screen. Its result arrives in
     * onActivityResult under request 88.
     */
    private fun openPromoCodeDialog() {
        val intent = Intent(requireContext(), PromoCodesActivity::class.java).apply {
            putExtra("trip_id", requireArguments().getString("trip_id"))
            putExtra(
                "coupon_type",
                "1"
            )
        }
        startActivityForResult(intent, 88)
    }

    /**
     * The item index picks the launch method: 0 paytm, 1 googlePay, 2 phonepay. The dialog cannot
     * be cancelled, so a choice has to be made.
     */
    private fun openPaymentChooserDialog() {

        val lstItems = arrayOf("Paytm", "Google pay", "PhonePe")
        val mBuilder = AlertDialog.Builder(requireContext())
        mBuilder.setTitle(resources.getString(R.string.Choose_your_payment_option))
        mBuilder.setItems(lstItems) { dialog, which ->
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.Please_wait_some_time_for_connecting_upi),
                Toast.LENGTH_SHORT
            )
                .show()
            // Each launch method catches its own start failure. This catch covers failures outside
            // the launch itself, such as building the link, and resets the method to "0".
            try {
                if (which == 0) {
                    paytm()
                } else if (which == 1) {
                    googlePay()
                } else if (which == 2) {
                    phonepay()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                paymentMethod = "0"
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.Please_make_a_upi_account_and_install_specific_app),
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }
        mBuilder.setCancelable(false)
        mBuilder.show()
    }

    /**
     * Builds a UPI pay link with pa payee, pn stored full name, tr trip id, tn note, am UPI total
     * and cu INR, and limits it to one app package. am is the double's text, so 380.0 becomes
     * "380.0". The method is set to "3" before launch and reset to "0" if the app cannot be
     * started.
     */
    private fun googlePay() {
        val name = UtilSharedPreference(requireContext()).getValueString("full_name")
        val uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", payeeAddress)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tr", requireArguments().getString("trip_id"))
            .appendQueryParameter("tn", "Payment For Driver Services.")
            .appendQueryParameter("am", "" + total_upi_amount_payable)
            .appendQueryParameter("cu", "INR")
            .build()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        intent.setPackage("com.google.android.apps.nbu.paisa.user")
        try {
            paymentMethod = "3"
            startActivityForResult(intent, online_PAY_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            paymentMethod = "0"
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.Please_install_Google_Pay),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends the same link to a different package, with method "1", and resets to "0" when the
     * launch fails.
     */
    private fun paytm() {
        val name = UtilSharedPreference(requireContext()).getValueString("full_name")
        val uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", payeeAddress)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tr", requireArguments().getString("trip_id"))
            .appendQueryParameter("tn", "Payment For Driver Services.")
            .appendQueryParameter("am", "" + total_upi_amount_payable)
            .appendQueryParameter("cu", "INR")
            .build()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        intent.setPackage("net.one97.paytm")
        try {
            paymentMethod = "1"
            startActivityForResult(intent, online_PAY_REQUEST_CODE)
        } catch (e: Exception) {
            paymentMethod = "0"
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.Please_install_Paytm),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends the same link to a third package, with method "2", and resets to "0" when the launch
     * fails.
     */
    private fun phonepay() {
        val name = UtilSharedPreference(requireContext()).getValueString("full_name")
        val uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", payeeAddress)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tr", requireArguments().getString("trip_id"))
            .appendQueryParameter("tn", "Payment For Driver Services.")
            .appendQueryParameter("am", "" + total_upi_amount_payable)
            .appendQueryParameter("cu", "INR")
            .build()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        intent.setPackage("com.phonepe.app")
        try {
            paymentMethod = "2"
            startActivityForResult(intent, online_PAY_REQUEST_CODE)
        } catch (e: Exception) {
            paymentMethod = "0"
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.Please_install_PhonePe),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Loads the bill for the trip_id argument. requireArguments throws if the fragment was opened
     * without arguments.
     */
    private fun fetchPaymentDetails() {
        val uSharedPref = UtilSharedPreference(requireContext())
        val session_key = uSharedPref.getValueString("session_key")
        val user_id = uSharedPref.getValueString("userid")
        PaymentDetailApiService(requireContext()).Connect(
            session_key,
            user_id,
            requireArguments().getString("trip_id"),
            this
        )
    }

    /**
     * While visible, handles three replies: the bill, the finished payment and the coupon removal.
     */
    override fun onSuccess(whichApi: String?, superCastClass: Any?) {
        if (isVisible) {
            if (whichApi.equals("getUsersPayment")) {
                val result = superCastClass as PaymentDetailModel
                val payment_model = result.total_amount

                // All three totals come from the bill. UPI is total_charge minus the wallet
                // amount.
                total_reward_payable = payment_model.total_wallet_amount_pay
                total_cash_amount_payable = payment_model.total_charge
                total_upi_amount_payable =
                    payment_model.total_charge - payment_model.total_wallet_amount_pay


                requireView().findViewById<TextView>(R.id.textView_reward_amount)
                    .setText(payment_model.total_wallet_amount_pay.toString())

                // The amount is rounded to two places, half-up, through a BigDecimal of the
                // double's text, then turned back into a double, so trailing zeros disappear.
                // 250.5 shows as "₹ 250.5" and 99.999 as "₹ 100.0".
                requireView().findViewById<TextView>(R.id.textView_total_amount_payment)
                    .setText(
                        "₹ " + BigDecimal(java.lang.Double.toString(payment_model.Subtotal_amount))
                            .setScale(2, RoundingMode.HALF_UP).toDouble()
                    )

                //ONE WAY CHARGES
                try {
                    // A zero charge hides both its amount and its label. Each charge has its own
                    // try, so a failure in one row does not stop the others.
                    if (payment_model.local_one_way_extra_charge == 0.0) {
                        requireView().findViewById<TextView>(R.id.textView_one_way_charge)
                            .setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.textView_one_way_charge_tag)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TextView>(R.id.textView_one_way_charge)
                            .setText(
                                "₹ " + BigDecimal(java.lang.Double.toString(payment_model.local_one_way_extra_charge))
                                    .setScale(2, RoundingMode.HALF_UP).toDouble()
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //PREMIUM CHARGES
                try {
                    if (payment_model.permium_charge == 0.0) {
                        requireView().findViewById<TextView>(R.id.textView_preimum_charge)
                            .setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.textView_premium_charge_tag)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TextView>(R.id.textView_preimum_charge).setText(
                            "₹ " + BigDecimal(java.lang.Double.toString(payment_model.permium_charge))
                                .setScale(2, RoundingMode.HALF_UP).toDouble()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //Night Charges
                try {
                    if (payment_model.night_charge == 0.0) {
                        requireView().findViewById<TextView>(R.id.textView_night_charges_amount)
                            .setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.textView_night_charges_label)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TextView>(R.id.textView_night_charges_amount)
                            .setText(
                                "₹ " + BigDecimal(java.lang.Double.toString(payment_model.night_charge))
                                    .setScale(2, RoundingMode.HALF_UP).toDouble()
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (payment_model.insurance_charge == 0.0) {
                        requireView().findViewById<TextView>(R.id.textView_inc_label)
                            .setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.textView_inc_charges)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TextView>(R.id.textView_inc_charges).setText(
                            "₹ " + BigDecimal(java.lang.Double.toString(payment_model.insurance_charge))
                                .setScale(2, RoundingMode.HALF_UP).toDouble()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The first display shows the cash total as net payable and hides the wallet line
                // until rewards is checked.
                setDiscountPayableAmount(payment_model.discount)
                setWalletPayableAmount(payment_model.total_wallet_amount_pay, false)
                setUPIPayableAmount(total_upi_amount_payable)
                setCashPayableAmount(payment_model.total_charge)
                setNetPayableAmount(payment_model.total_charge)
                // is_payment_got is compared as the text "1". A trip that is already paid gets a
                // toast, and the screen is left immediately.
                if (payment_model.is_payment_got.equals("1")) {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.You_already_paid_for_this_trip),
                        Toast.LENGTH_LONG
                    ).show()
                    activity?.onBackPressed()
                }
            } else if (whichApi.equals("userPaymentPay")) {
                // The payment is complete at this point. The notification extras are cleared and
                // the rating screen opens.
                val bundle = Bundle()
                bundle.putString(
                    "trip_id", requireArguments().getString(
                        "trip_id"
                    )
                )
                activity?.let {
                    val intent = it.intent
                    if (intent.hasExtra("is_payment_notification")) {
                        intent.removeExtra("is_payment_notification")
                        intent.removeExtra("trip_id")
                    }
                }
                try {
                    // navigate throws when the current destination has no such action, so the
                    // catch tries the other action id.
                    view?.let { Navigation.findNavController(it).navigate(R.id.action_paymentFragment2_to_ratingFragment,bundle) }
                } catch (e:Exception) {
                    view?.let { Navigation.findNavController(it).navigate(R.id.action_paymentFragment_to_ratingFragment2, bundle) }
                }
            } else if (whichApi.equals("removeApplyCoupan")) {
                // The coupon-removal reply brings fresh totals. After the view is refreshed and
                // the coupon flag and method are cleared, pay runs 2000 ms later. With the method
                // back at "0", that payment sends isPaymentGot "0".
                val payment_model = superCastClass as PromoCodeApply
                total_cash_amount_payable = payment_model.total_amount
                total_reward_payable = payment_model.total_wallet_amount_pay
                total_upi_amount_payable = payment_model.total_amount - payment_model.total_wallet_amount_pay


                requireView().findViewById<TextView>(R.id.textView_reward_amount)
                    .setText("" + total_reward_payable)
                // The wallet line is shown here, as long as the returned wallet amount is not
                // zero.
                setWalletPayableAmount(payment_model.total_wallet_amount_pay, true)
                setNetPayableAmount(payment_model.total_amount)
                setUPIPayableAmount(total_upi_amount_payable)
                setCashPayableAmount(payment_model.total_amount)
                setDiscountPayableAmount(payment_model.discount)
                isCouponApplied = false
                paymentMethod = "0"
                Handler().postDelayed({
                    pay("1")
                }, 2000)
            }
        }
    }

    override fun onFailure(message: String?) {
        // Errors are shown only while the fragment is visible.
        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the trip payment with isUserPay, the method, isPaymentGot ("1" for any UPI method) and
     * isWalletAmountUse ("1" while rewards is checked). After a phonepay success with rewards
     * checked, for example, it sends method "2", paid "1" and wallet "1". With a coupon applied,
     * it only starts the coupon removal.
     */
    private fun pay(isUserPay: String) {
        val uSharedPref = UtilSharedPreference(requireContext())
        val session_key = uSharedPref.getValueString("session_key")
        val user_id = uSharedPref.getValueString("userid")
        var isPaymentGot = "0"
        if (!paymentMethod.equals("0")) {
            isPaymentGot = "1"
        }
        var isWalletAmountUse = "0"

        if (requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked()) {
            isWalletAmountUse = "1"
        }
        if (isCouponApplied) {
            removeApplyCoupan()
        } else {
            PayApiService(requireContext()).Connect(
                session_key,
                user_id,
                requireArguments().getString("trip_id"),
                isUserPay,
                paymentMethod,
                isPaymentGot,
                isWalletAmountUse,
                txnId,
                this
            )
        }
    }

    /**
     * Sends the coupon-removal request for the trip. onSuccess handles the reply under
     * "removeApplyCoupan" and then calls pay.
     */
    private fun removeApplyCoupan() {
        val uSharedPref = UtilSharedPreference(requireContext())
        val session_key = uSharedPref.getValueString("session_key")
        val user_id = uSharedPref.getValueString("userid")
        PromoRemoveApiService(requireContext()).Connect(
            session_key,
            user_id,
            requireArguments().getString("trip_id"),
            this
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A coupon result of OK applies the returned totals, and the net becomes the UPI total;
        // cancel clears the coupon flag. In either case the UPI and cash rows refresh, rewards is
        // checked, and the UPI chooser opens 1000 ms later.
        if (requestCode == 88) {
            if (resultCode == Activity.RESULT_OK) {
                isCouponApplied = true
                val promocodeModel = data!!.getParcelableExtra<PromoCodeApply>("promo_model")!!
                total_reward_payable = promocodeModel.total_wallet_amount_pay
                total_cash_amount_payable = promocodeModel.total_amount
                total_upi_amount_payable =
                    promocodeModel.total_amount - promocodeModel.total_wallet_amount_pay

                requireView().findViewById<TextView>(R.id.textView_reward_amount)
                    .setText("" + total_reward_payable)
                setWalletPayableAmount(promocodeModel.total_wallet_amount_pay, true)
                setDiscountPayableAmount(promocodeModel.discount)
                setNetPayableAmount(total_upi_amount_payable)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                isCouponApplied = false
            }
            setUPIPayableAmount(total_upi_amount_payable)
            setCashPayableAmount(total_cash_amount_payable)
            requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked = true
            Handler().postDelayed({
                openPaymentChooserDialog()
            }, 1000)
        } else if (data != null) {

            val trxt = data.getStringExtra("response")
            Log.e("res  ====>", trxt!!)
            val dataList = Bundle()

            val b = data.extras
            val status = b!!.getString("Status")
            val txnRef = b.getString("txnRef")
            val approval = b.getString("ApprovalRefNo")
            val responseKey = b.getString("response")
            try {
                txnId = "" + b.getString("txnId")
            } catch (e: Exception) {
                e.printStackTrace()

            }

            val responseCode = b.getString("responseCode")
            if (trxt.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // The coupon flag is cleared first, so pay sends the payment directly instead of
                // starting a coupon removal.
                isCouponApplied = false
                pay("1")
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.Payment_Successful),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // On failure, the method goes back to cash and rewards is unchecked, which also
                // resets the shown totals.
                paymentMethod = "0"
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.Payment_Failed),
                    Toast.LENGTH_SHORT
                ).show()
                requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked = false
            }
        } else {
            // No data means the app returned without an answer, which is handled as a cancelled
            // payment.
            requireView().findViewById<CheckBox>(R.id.checkbox_rewards).isChecked = false
            paymentMethod = "0"
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.User_cancelled_Upi_Payment),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * The cash, UPI and net rows all use two-place half-up rounding. For example, 380.005 becomes
     * "₹ 380.01".
     */
    private fun setCashPayableAmount(amount: Double) {
        requireView().findViewById<TextView>(R.id.textView_total_amt_cash_payment).setText(
            "₹ " + BigDecimal(java.lang.Double.toString(amount)).setScale(
                2,
                RoundingMode.HALF_UP
            ).toDouble()
        )
    }

    private fun setUPIPayableAmount(amount: Double) {
        requireView().findViewById<TextView>(R.id.textView_total_upi_amt).setText(
            "₹ " + BigDecimal(java.lang.Double.toString(amount)).setScale(
                2,
                RoundingMode.HALF_UP
            ).toDouble()
        )
    }

    private fun setNetPayableAmount(total_amt: Double) {
        requireView().findViewById<TextView>(R.id.textView_net_payable_payment).setText(
            "₹ " + BigDecimal(
                java.lang.Double.toString(
                    total_amt
                )
            ).setScale(2, RoundingMode.HALF_UP).toDouble()
        )
    }

    /**
     * Shows the wallet line only when the amount is not zero and visibleView is true. The line
     * gets a "- " prefix with no currency sign.
     */
    private fun setWalletPayableAmount(total_amt: Double, visibleView: Boolean) {
        try {
            if (!(total_amt == 0.0) && visibleView) {
                requireView().findViewById<Group>(R.id.group_wallet).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView_wallet_amt).setText(
                    "- " + BigDecimal(
                        java.lang.Double.toString(
                            total_amt
                        )
                    ).setScale(2, RoundingMode.HALF_UP).toDouble()
                )
            }else{
                requireView().findViewById<Group>(R.id.group_wallet).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A discount of exactly 0.0 hides the group. Otherwise the group shows "- ₹ " followed by the
     * rounded value.
     */
    private fun setDiscountPayableAmount(total_amt: Double) {
        try {
            if (total_amt==0.0) {
                requireView().findViewById<Group>(R.id.group_discount).visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.group_discount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView_discount_amt).setText(
                    "- ₹ " + BigDecimal(
                        java.lang.Double.toString(
                            total_amt
                        )
                    ).setScale(2, RoundingMode.HALF_UP).toDouble()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
