package com.solvatia.driver24.dashboard.model;

/**
 * Answer of bannerImg: show_banner "1" shows the promo image at url.
 */
public class PromoModel {
    public String status;
    public String message;
    public String show_banner;
    public String url;
}
