/*
 * Holds the about-us reply: a status string, a message and one static page's details, which
 * AboutUsApiService reads once the JSON body is deserialized.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AboutUs.model;

public class AboutUsModel {

    public String status;
    public String message;
    public StaticpagesdetailsBean staticpagesdetails;

    public static class StaticpagesdetailsBean {

        public int id;
        public String page_name;
        public String page_content;
        public String url_name;
        public String page_title;
        public String created;
        public String modified;
    }
}
