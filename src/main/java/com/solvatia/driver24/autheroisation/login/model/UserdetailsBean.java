package com.solvatia.driver24.autheroisation.login.model;

/**
 * Only full_name, gender and city start empty, and referral_amount starts as "0". Other strings
 * stay null when absent, and id stays 0.
 */
public class UserdetailsBean {

    /**
     * id :
     * mobile_number :
     * full_name :
     * image_full_url :
     * email :
     * gender :
     * address :
     * city :
     * referral_amount : 0
     * referral_code :
     * created :
     * modified :
     * user_group_name : Passenger
     * photo :
     * birthday :
     */

    public int id;
    public String mobile_number;
    public String full_name="";
    public String image_full_url;
    public String email;
    public String gender="";
    public String address;
    public String city="";
    public String referral_amount="0";
    public String referral_code;
    public String created;
    public String modified;
    public String user_group_name;
    public String photo;
    public String birthday;
}
