/*
 * Lets the user pick one of two app types. Each button saves its type string through
 * UtilSharedPreference, opens that type's dashboard as the only activity in a new task, and then
 * finishes this screen.
 */
package com.solvatia

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.mytaxi24.DashboardActivity_Taxi

class ChooseYourAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_your_app)
        val pref = UtilSharedPreference(this)
        val btnDrivers24: Button = findViewById(R.id.button_drivers_24)
        val btnMyTaxi: Button = findViewById(R.id.button_my_taxi_24)

        btnDrivers24.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // SplashScreen reads this saved string back when routing a payment-notification
                // launch, where "MyTaxi24" selects the taxi dashboard.
                pref.saveAppType("Drivers24")
                startActivity(
                    Intent(
                        this@ChooseYourAppActivity,
                        DashboardActivity_Drivers::class.java
                    ).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
                finish()
            }
        })

        btnMyTaxi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This is the one string SplashScreen matches to open DashboardActivity_Taxi; any
                // other value sends it to the drivers dashboard.
                pref.saveAppType("MyTaxi24")
                startActivity(
                    Intent(
                        this@ChooseYourAppActivity,
                        DashboardActivity_Taxi::class.java
                    ).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
                finish()
            }
        })
    }
}
