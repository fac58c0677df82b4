/*
 * Holds the registration reply: session key, the shared UserdetailsBean profile, and the status
 * and message read by RegistrationApiService.
 */
package com.solvatia.driver24.autheroisation.registeration.model;

import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean;

public class RegistrationModel {

    /**
     * session_key :
     * user_id :
     * userdetails : {"id":"","mobile_number":"","full_name":"","image_full_url":"","email":"","gender":"","address":"","city":"","referral_amount":"","referral_code":"","created":"","modified":"","user_group_name":"","photo":"","birthday":""}
     * status : 1
     * message :
     */

    public String session_key = "";
    public UserdetailsBean userdetails;
    /**
     * No default, so a reply without status leaves it null before the service compares it to "1".
     */
    public String status;
    public String message;
}
