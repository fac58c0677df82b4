/*
 * Plain holder filled from the JSON reply; the field names match the keys. The paging values are
 * strings, such as "1" of "3", and callers must parse them to compare.
 */
package com.solvatia.driver24.dashboard.Offers;

import java.util.List;

/**
 * Answer of offerList, one page of offers.
 */
public class OfferModal {
    private String status;
    private String message;
    private String offer_list_current_page;
    private String offer_list_total_page;
    private List<OfferListBean> offer_list;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getOffer_list_current_page() { return offer_list_current_page; }
    public String getOffer_list_total_page() { return offer_list_total_page; }
    public List<OfferListBean> getOffer_list() { return offer_list; }

    /**
     * One offer. Every value, including the percent, is kept as the string the server sent, and
     * each has only a getter.
     */
    public static class OfferListBean {
        /**
         * "0" for the home slider, "2" for the booking screens' banner.
         */
        private String offer_type;
        /**
         * The offer's image, its title, its percent and its description text, read through the
         * getters below.
         */
        private String offer_image;
        private String offer_title;
        private String offer_percent;
        private String description;

        public String getOffer_type() { return offer_type; }
        public String getOffer_image() { return offer_image; }
        public String getOffer_title() { return offer_title; }
        public String getOffer_percent() { return offer_percent; }
        public String getDescription() { return description; }
    }
}
