package com.solvatia.driver24.dashboard.model;

/**
 * Answer of getUsersPayment: the bill of one trip.
 */
public class PaymentDetailModel {
    public String status;
    public String message;
    public TotalAmountBean total_amount;

    public static class TotalAmountBean {
        public double Subtotal_amount;
        public double local_one_way_extra_charge;
        public double permium_charge;
        public double night_charge;
        public double insurance_charge;
        public double total_charge;
        public double total_wallet_amount_pay;
        public double discount;
        /**
         * "1" once the trip is paid.
         */
        public String is_payment_got;
    }
}
