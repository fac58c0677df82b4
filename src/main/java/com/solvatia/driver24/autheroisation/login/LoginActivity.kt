package com.solvatia.driver24.autheroisation.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvatia.driver24.R

/**
 * Hosts the login graph: PhoneNumberFragment first, then verifyNumberFragment with the "otp"
 * argument. Activity results and permission results reach the fragments through the defaults.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
