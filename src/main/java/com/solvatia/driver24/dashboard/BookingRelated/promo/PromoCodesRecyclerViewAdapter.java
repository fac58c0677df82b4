/*
 * Lists coupons in a RecyclerView, showing each one's code, percentage and description, and routes
 * its apply button to the owning PromoCodesActivity. The adapter keeps a reference to the caller's
 * list rather than a copy. Item count and bindings therefore follow that list's current contents
 * whenever the view rebinds.
 */
package com.solvatia.driver24.dashboard.BookingRelated.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;

import java.util.List;

public class PromoCodesRecyclerViewAdapter extends RecyclerView.Adapter<PromoCodesRecyclerViewAdapter.MyViewHolder> {

    private List<Coupan> promoCouponsModels;
    private PromoCodesActivity promoCodesActivity;

    public PromoCodesRecyclerViewAdapter(List<Coupan> promoCouponModels, PromoCodesActivity promoCodesActivity) {
        this.promoCouponsModels = promoCouponModels;
        this.promoCodesActivity = promoCodesActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_promo_codes_list_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // This is final so the click listener created below can capture it. Each rebind of a
        // recycled holder installs a new listener for the coupon now at this position.
        final Coupan coupon = promoCouponsModels.get(position);
        holder.coupnNameTextView.setText(coupon.getCoupan_code());
        // String concatenation appends a percent sign to the percent value, so a value of 15 shows
        // as "15%".
        holder.couponPerTextView.setText(coupon.getCoupan_percent() + "%");
        holder.couponDetailTextView.setText(coupon.getDescription());

        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCodesActivity.applyCoupon(coupon.getCoupan_code(), coupon.getCoupan_code());
            }
        });
    }

    @Override
    public int getItemCount() {
        return promoCouponsModels.size();
    }


    /**
     * Holds the row's views, looked up once per inflated item, so binding avoids repeated
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView couponPerTextView, coupnNameTextView, couponDetailTextView;
        public Button applyButton;

        public MyViewHolder(View view) {
            super(view);
            couponPerTextView = view.findViewById(R.id.textView_coupon_per);
            coupnNameTextView = view.findViewById(R.id.textView_Coupon_code);
            couponDetailTextView = view.findViewById(R.id.textView_desc_coupon);
            applyButton = view.findViewById(R.id.button_coupon_apply);
        }
    }
}
