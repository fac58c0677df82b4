/*
 * Shows a breakdown of a trip's charges in a dialog. The caller passes a TripAmount, a discount
 * string and the estimated days and hours through the constructor, and onViewCreated fills the
 * layout from them before wiring the close icon. Each charge is written as a rupee amount, and its
 * row and tag label are hidden when that charge is exactly zero; the discount row is hidden the
 * same way. The total line is total_charge minus the discount. A food label is shown only for
 * longer trips, judged from the two estimate strings.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.model.TripAmount

/**
 * The data lives only in constructor properties, not in fragment arguments, so it exists only for
 * this instance; a framework-made instance gets the defaults.
 */
class AdditionalChargesDialog(
    val amtDetail: TripAmount? = null,
    val discount: String = "",
    val estimate_hours: String = "",
    val estimate_days: String = ""
) :
    DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.additional_charges_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Remade by the system (rotation, restored process), the dialog has no amounts to show,
        // so it closes.
        if (amtDetail == null) return dismiss()

        initView()
        initListener()
    }

    private fun initView() {
        // Known here: onViewCreated closes a dialog without amounts before building its view.
        val amtDetail = amtDetail!!

        // Each amount is "₹ " plus the Double's toString, so 150.0 shows as "₹ 150.0" with no
        // fixed number of decimals.
        view!!.findViewById<TextView>(R.id.textView_sub_total_amount).text =
            "₹ " + amtDetail.Subtotal_amount.toString()

        view!!.findViewById<TextView>(R.id.textView_night_charge).text =
            "₹ " + amtDetail.night_charge.toString()
        view!!.findViewById<TextView>(R.id.textView_additional_festival).text =
            "₹ " + amtDetail.festival_charge.toString()
        view!!.findViewById<TextView>(R.id.textView_additional_premium_charge).text =
            "₹ " + amtDetail.permium_charge.toString()
        view!!.findViewById<TextView>(R.id.textView_onw_way_charge).text =
            "₹ " + amtDetail.local_one_way_extra_charge.toString()
        // Precondition: discount must parse as a Double here, outside any try. For example,
        // total_charge 500.0 and discount "50" show "₹ 450.0".
        view!!.findViewById<TextView>(R.id.textView_total_additional_charges).text =
            "₹ " + (amtDetail.total_charge - discount.toDouble()).toString()

        // The raw discount string is used, so "50" reads "- ₹ 50" while the amounts above carry
        // Double formatting.
        view!!.findViewById<TextView>(R.id.textView_discount_amt).text = "- ₹ $discount"

        // The zero checks are exact Double comparisons, so any nonzero charge, however small,
        // keeps its row.
        if (amtDetail.night_charge == 0.00) {
            view!!.findViewById<TextView>(R.id.textView_night_charge).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_night_charge_tag).visibility = View.GONE
        }

        if (amtDetail.festival_charge == 0.00) {
            view!!.findViewById<TextView>(R.id.textView_additional_festival).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_festival_charge_tag).visibility = View.GONE
        }

        if (amtDetail.permium_charge == 0.00) {
            view!!.findViewById<TextView>(R.id.textView_additional_premium_charge).visibility =
                View.GONE
            view!!.findViewById<TextView>(R.id.textView_premium_charge_tag).visibility = View.GONE
        }

        if (discount.toDouble() == 0.00) {
            view!!.findViewById<TextView>(R.id.textView_coupan_discount_tag).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_discount_amt).visibility = View.GONE
        }

        if (amtDetail.local_one_way_extra_charge == 0.00) {
            view!!.findViewById<TextView>(R.id.textView_one_way_charge_tag).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_onw_way_charge).visibility = View.GONE
        }

        // A non-integer estimate string makes toInt throw; the exception is caught and logged, and
        // the label keeps the visibility the layout gave it.
        try {
            // Days "0" with hours "10" shows the label, and days "0" with hours "9" hides it. Any
            // positive day count shows it whatever the hours.
            if (estimate_days.toInt() > 0 || estimate_hours.toInt() > 9) {
                view!!.findViewById<TextView>(R.id.textView_foodLabel).visibility = View.VISIBLE
            } else {
                view!!.findViewById<TextView>(R.id.textView_foodLabel).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        // The close icon is the dialog's own way out; it only dismisses and returns nothing to the
        // caller.
        view!!.findViewById<ImageView>(R.id.imageView_cancel_additional_chrg).setOnClickListener {
            this@AdditionalChargesDialog.dismiss()
        }
    }

}
