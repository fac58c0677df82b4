/*
 * Holds the login reply; status starts as an empty string, which fails the services' "1"
 * comparison instead of being null when the object keeps its field initializers.
 */
package com.solvatia.driver24.autheroisation.login.model;

public class LoginResBean {

    /**
     * status : 1
     * session_key :
     * user_id :
     * otp :
     * user :
     * userdetails : {"id":"","mobile_number":"","full_name":"","image_full_url":"","email":"","gender":"","address":"","city":"","referral_amount":"0","referral_code":"","created":"","modified":"","user_group_name":"Passenger","photo":"","birthday":""}
     * message :
     */

    public String status = "";
    public String message = "";
    public String session_key = "";
    public int otp=0;
    public String user = "";
    public int user_id=0;
    /**
     * Nested profile object; null unless the reply includes userdetails.
     */
    public UserdetailsBean userdetails;

}
