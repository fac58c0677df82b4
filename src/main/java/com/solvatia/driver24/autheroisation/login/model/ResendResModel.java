/*
 * Holds the OTP resend reply; unlike LoginResBean its fields have no defaults.
 */
package com.solvatia.driver24.autheroisation.login.model;

public class ResendResModel {

    /**
     * status : 1
     * otp : 9576
     * message :
     */

    public String status;
    public String otp;
    public String message;
}
