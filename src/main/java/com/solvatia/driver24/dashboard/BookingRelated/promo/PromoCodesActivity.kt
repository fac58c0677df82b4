/*
 * Lets the user pick or type a promo code for a trip and passes the server's answer back to the
 * calling screen. onCreate reads coupon_type and trip_id from the launch intent and requests the
 * coupon list. The list callback either fills the RecyclerView or shows the empty text. Applying a
 * code stores it in coupanCode before the request is sent, and on success the PromoCodeApply and
 * that code are returned with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.solvatia.driver24.dashboard.BookingRelated.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.solvatia.driver24.R
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import kotlinx.android.synthetic.main.dialog_fragment_promo.*

class PromoCodesActivity : Activity(), ApiResponseListner {
    // Holds the code most recently sent for applying; onSuccess reads it back so the result
    // carries it as promo_name.
    private var coupanCode :String =""
    // Stays "0" when the launch intent has no coupon_type; it is sent with both the list request
    // and the apply request.
    private var coupon_type : String = "0"

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        when (tag) {
            "applyCoupanCode" -> {

                val promoCodeApply = superCastClass as PromoCodeApply
                val returnIntent = Intent()
                returnIntent.putExtra("promo_model", promoCodeApply)
                returnIntent.putExtra("promo_name", coupanCode)
                if(coupon_type == "0"){
                    setResult(Activity.RESULT_OK, returnIntent)
                } else if(coupon_type == "1"){
                    setResult(Activity.RESULT_OK, returnIntent)
                }
                finish()
            }
            "coupanList" -> {
                val promoCouponsModel = superCastClass as PromoCouponsModel
                // When the list is empty, the RecyclerView is hidden and the no-code text is shown
                // instead of attaching an empty adapter.
                if (promoCouponsModel.coupan_list.size > 0) {
                    rv_promo_codes.adapter = PromoCodesRecyclerViewAdapter(promoCouponsModel.coupan_list, this)
                } else{
                    rv_promo_codes.visibility = View.GONE
                    textView_no_promo_code_avail.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onFailure(message: String?) {
        // Only this exact message, compared case-insensitively, switches the screen to the empty
        // state; a null message compares false, but the toast below still runs.
        if(message.equals("Coupon list not found.", ignoreCase = true)){

            rv_promo_codes.visibility = View.GONE
            textView_no_promo_code_avail.visibility = View.VISIBLE
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onException(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_promo)
        initView()
        initListeners()
        // The launch intent must carry extras or the !! throws; trip_id is also required, because
        // fetchPromoList and applyCoupon read it with !!.
        if (intent.extras!!.getString("coupon_type") != null) {
            coupon_type = intent.extras!!.getString("coupon_type")!!
        }
        // Runs after coupon_type is read, so the list request uses the caller's type rather than
        // the default.
        fetchPromoList(coupon_type)
    }

    private fun initListeners(){
        imageView_back_promo_activity.setOnClickListener { onBackPressed() }

        button_custom_code_apply.setOnClickListener {
            val customPromoCode = editText_custom_promo_code.text.toString()
            if (customPromoCode.isNotBlank()) {
                // A typed code is sent as both the id and the code, so the same text is also
                // returned as promo_name.
                applyCoupon(customPromoCode, customPromoCode)
            }
            hideSoftKeyboard(this)
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token, so there is nothing to hide the keyboard
        // from.
        if (activity.currentFocus == null) {
            return
        }
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!
                .windowToken, 0)
    }

    private fun initView(){
        rv_promo_codes.layoutManager = LinearLayoutManager(this)
    }

    fun applyCoupon(coupan_id: String,
                    coupan_code: String) {
        val apiService = PromoApplyApiService(this)
        val sharedPreference = UtilSharedPreference(this)
        val userId = sharedPreference.getValueString("userid")
        val sessionKey = sharedPreference.getValueString("session_key")
        val trip_id = intent.extras!!.getString("trip_id")!!
        this.coupanCode = coupan_code
        apiService.Connect(sessionKey, userId, trip_id,coupon_type, coupan_id.toString(), this)
    }

    private fun fetchPromoList(coupon_type: String){
        val sharedPreference = UtilSharedPreference(this)
        val sessionKey = sharedPreference.getValueString("session_key")
        val userId = sharedPreference.getValueString("userid")
        val trip_id = intent.extras!!.getString("trip_id")!!
        val apiService = PromoListApiService(this)
        apiService.Connect(sessionKey, userId, coupon_type, trip_id, this)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }
}
