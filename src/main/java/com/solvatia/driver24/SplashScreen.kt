/*
 * Runs app start-up in stages. onCreate shows the installed version and starts a store version
 * check. If the versions differ, a blocking update dialog appears; otherwise a permission check
 * leads to session verification against the server. When a session key and user id are stored, the
 * listener callbacks either keep or clear local data, and each path ends in startApp. That opens
 * the login screen, or a dashboard for payment notifications, after a short delay. Denied
 * permissions are requested, and onRequestPermissionsResult resumes start-up directly in startApp.
 */
package com.solvatia.driver24

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import bolts.AppLinks
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.login.apiService.SessionVerifyApiService
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.model.BaseModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.AppSignatureHelper
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils
import com.solvatia.driver24.factory.utils.VersionChecker
import com.solvatia.mytaxi24.DashboardActivity_Taxi

class SplashScreen : AppCompatActivity(), ApiResponseListner {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * A failed verification clears the stored preferences and all notifications, then continues
     * start-up the same way a valid session does.
     */
    override fun onFailure(message: String?) {

        UtilSharedPreference(this@SplashScreen).clearSharedPreference()
        Utils.clearAllNotification(this@SplashScreen)
        if (checkLocationPermission()) {
            startApp()
        }
    }

    /**
     * Handled exactly like onFailure, so a network or parsing error never stops start-up.
     */
    override fun onException(message: String?) {
        UtilSharedPreference(this@SplashScreen).clearSharedPreference()
        Utils.clearAllNotification(this@SplashScreen)
        if (checkLocationPermission()) {
            startApp()
        }
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Only the "sessionExist" response is acted on; any other tag leaves start-up waiting
        // here.
        if (tag.equals("sessionExist")) {
            val model = superCastClass as BaseModel
            // Status "1" keeps the stored session; any other status is treated like a failure and
            // clears local data.
            if (model.status == "1") {

                if (checkLocationPermission()) {
                    startApp()
                }
            } else {
                UtilSharedPreference(this@SplashScreen).clearSharedPreference()
                Utils.clearAllNotification(this@SplashScreen)
                if (checkLocationPermission()) {
                    startApp()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FacebookSdk.sdkInitialize(this)
        setContentView(R.layout.activity_splash)
        // Start-up continues only from the version check's callback; nothing else in onCreate
        // moves to the next screen.
        checkAppUpdate()
        try {
            // The app link target is only logged, and any exception is swallowed, so a malformed
            // inbound intent cannot stop the splash.
            val targetUrl: Uri? = AppLinks.getTargetUrlFromInboundIntent(this, intent)
            if (targetUrl != null) {
                Log.e("activity_splash", "App Link Target URL: $targetUrl")
            }
        } catch (e: Exception) {}
        Log.e("DirectOpen", "SplashScreen")
    }

    /**
     * Reached only through proceedtonext after a permission check. If the session key or user id
     * is missing, it skips the network and goes straight to startApp.
     */
    private fun verifySesionKey() {
        val service = SessionVerifyApiService(this@SplashScreen)
        val sharedPref = UtilSharedPreference(this@SplashScreen)
        val sessionKey = sharedPref.getValueString("session_key")
        val userId = sharedPref.getValueString("userid")
        if (sessionKey != null && userId != null) {
            // The answer comes back to this activity through onSuccess, onFailure or onException.
            service.Connect(sessionKey, userId, this)
        } else {
            if (checkLocationPermission()) {
                startApp()
            }
        }
    }

    private fun startApp() {
        // The app signatures are only logged and do not affect where start-up goes.
        val appSign = AppSignatureHelper(this).getAppSignatures()
        for(item in appSign){
            Log.e("AppSignatureHelper", item)
        }

        // The launch intent is captured first, because inside the delayed block the name intent
        // refers to the new local variable.
        val startIntent = intent
        val sharedPref = UtilSharedPreference(this@SplashScreen)
        // After 100 ms the chosen screen starts and the splash finishes, so the splash does not
        // stay in the back stack.
        Handler().postDelayed({
            var intent: Intent? = Intent(this@SplashScreen, LoginActivity::class.java)
            if (startIntent.hasExtra("is_payment_notification")) {
                val trip_id = startIntent.getStringExtra("trip_id")
                val is_payment_notification = startIntent.getStringExtra("is_payment_notification")
                // A payment-notification launch opens the saved app type's dashboard. With none
                // stored, the saved app type reads as Drivers24.
                val savedAppType = sharedPref.savedAppType!!
                // Matching ignores case, so "mytaxi24" also opens the taxi dashboard.
                // "Gaadicare24" and every other value open the drivers dashboard.
                if (savedAppType.equals("Gaadicare24", ignoreCase = true)) {
                    intent = Intent(this@SplashScreen, DashboardActivity_Drivers::class.java)
                } else if (savedAppType.equals("MyTaxi24", ignoreCase = true)) {
                    intent = Intent(this@SplashScreen, DashboardActivity_Taxi::class.java)
                } else {
                    intent = Intent(this@SplashScreen, DashboardActivity_Drivers::class.java)
                }
                // trip_id and the notification flag are forwarded as the same string extras they
                // arrived as.
                intent.putExtra("trip_id", trip_id)
                intent.putExtra("is_payment_notification", is_payment_notification)
            }
            startActivity(intent)
            finish()
        }, 100)
    }

    /**
     * Returns true when either storage write or coarse location is already granted. Only when both
     * are missing does it request fine location, coarse location and storage, first showing an
     * explanation dialog if the system asks for one, and then return false.
     */
    fun checkLocationPermission(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !==
            PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.Required_Permissions))
                    .setMessage(resources.getString(R.string.Please_accept_required_permissions))
                    .setPositiveButton(resources.getString(R.string.Ok),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(
                                this@SplashScreen,
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ),
                                MY_PERMISSIONS_REQUEST_LOCATION
                            )


                        })
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
            // false tells the caller not to continue; start-up resumes from
            // onRequestPermissionsResult after the user answers.
            return false
        } else {
            return true
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first result is checked (fine location, first in the request array). A
            // grant or a refusal here goes straight to startApp, without session verification.
            MY_PERMISSIONS_REQUEST_LOCATION ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {

                    // Permission granted; continue once fine location is available.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        === PackageManager.PERMISSION_GRANTED
                    ) {
                        startApp()
                    }


                } else {
                    // Refused or cancelled: start-up goes on, and the screens that need location
                    // ask for it again.
                    startApp()
                }
        }

    }


    /**
     * This is the only path into session verification, and it runs after the version check has
     * passed or was skipped.
     */
    private fun proceedtonext() {
        if (checkLocationPermission()) {
            verifySesionKey()
        }
    }

    /**
     * The dialog cannot be cancelled, and its button only opens the store, so start-up does not
     * continue past an outdated version.
     */
    private fun showalertdialog() {
        val dialog = Dialog(this@SplashScreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_app_update)
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val updateButton = dialog.findViewById<Button>(R.id.textUpdateDialog)
        updateButton.setOnClickListener {
            dialog.dismiss()
            openPlayStore()


        }
        dialog.show()
    }

    private fun openPlayStore() {
        val appPackageName =
            packageName // getPackageName() from Context or Activity object
        // The market: link opens the store app; if no activity can handle it, the catch opens the
        // same listing as a web page.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun checkAppUpdate(){
        var packageInfo: PackageInfo? = null
        var currentVersion: String? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            currentVersion = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package lookup fails, the version becomes empty, so any non-empty store
            // version differs from it and triggers the update dialog.
            currentVersion = ""
        }

        // Shows the installed version with a "v " prefix, for example "v 2.1".
        findViewById<TextView>(R.id.textView_wdp).text = "v $currentVersion"
        // VersionChecker reads the store off the main thread, and start-up goes on from its
        // answer, unless the splash was closed meanwhile. On failure, latestVersion is empty.
        val checker = object : VersionChecker() {
            override fun onPostExecute(latestVersion: String) {
                if (isFinishing) return
                try {
                    Log.e("latestVersion", latestVersion)
                    Log.e("currentVersion", currentVersion)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!TextUtils.isEmpty(latestVersion)) {
                    // This is an exact string comparison. "1.10" and "1.1" differ and show the
                    // update dialog, as does a store version older than the installed one.
                    if (currentVersion == latestVersion) {
                        proceedtonext()
                    } else {
                        showalertdialog()
                    }
                } else {
                    proceedtonext()
                }
            }
        }
        // The check runs on the shared thread pool rather than the default serial executor, so it
        // does not wait behind other AsyncTasks.
        checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
