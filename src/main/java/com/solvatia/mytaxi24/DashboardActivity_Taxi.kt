/*
 * Runs the taxi dashboard as one activity. It wires the NavController of a NavHostFragment to the
 * toolbar, side drawer and bottom bar, fills the drawer header from user JSON kept in shared
 * preferences, and handles logout. onCreate must run initView before initListeners, because the
 * listeners use navController, which initView assigns. setToolbar and enableViews switch between a
 * home look (logo, unlocked drawer, hamburger) and an inner-page look (title text, locked drawer,
 * back arrow). Logout calls LogoutApiService, whose callbacks come back to this activity through
 * ApiResponseListner and end on the login screen.
 */
package com.solvatia.mytaxi24

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController

import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.solvatia.ChooseYourAppActivity
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.autheroisation.login.model.UserdetailsBean
import com.solvatia.driver24.autheroisation.registeration.RegisterationFragment
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.apiService.LogoutApiService
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

/**
 * Serves as the listener for LogoutApiService, so its results arrive in onSuccess, onFailure or
 * onException. It is also the DashboardHost, for which it overrides setNavigationHeader,
 * setToolbar and enableViews.
 */
class DashboardActivity_Taxi() : AppCompatActivity(), ApiResponseListner, DashboardHost {

    private var appBarConfiguration: AppBarConfiguration? = null
    /**
     * Assigned in initView. enableViews reads it, so calling that method before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDrawerToggle: ActionBarDrawerToggle
    /**
     * Assigned in initView. Every navigation listener below dereferences it.
     */
    lateinit var navController: NavController

    /**
     * Set in onCreate before initView, because setNavigationHeader and the logout handler
     * dereference it with !!.
     */
    var sharedPref:UtilSharedPreference?=null
    private var user_id: String? = null
    private val FOREGROUND_ID = 90
    private val EXTRA_USER_ID = "user_id"


    /**
     * Only the "logout" tag acts, and other tags are ignored. CLEAR_TASK together with NEW_TASK
     * makes LoginActivity the root of a fresh task and removes this dashboard from the back stack,
     * so Back cannot return to it.
     */
    override fun onSuccess(tag: String, superCastClass: Any?) {
        if (tag.equals("logout")) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()

        }
    }
    // Logout is the only call answered here, and it has already cleared the session, so a
    // failed one goes on to the login screen too.
    override fun onFailure(message: String?) {
        Toast.makeText(applicationContext,message,Toast.LENGTH_SHORT).show()
        onSuccess("logout", null)
    }
    /**
     * Takes the same route as onFailure: it shows the message, then forces the logout navigation.
     */
    override fun onException(message: String?) {
        Toast.makeText(applicationContext,message,Toast.LENGTH_SHORT).show()
        onSuccess("logout", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_taxi)
        // Must be set before initView, which reaches setNavigationHeader and its sharedPref!!
        // reads.
        sharedPref= UtilSharedPreference(this)
        initView()
        // Runs after initView, because the listeners registered here need navController to be
        // assigned.
        initListeners()

        // The default is true, so an install with no stored flag counts as first-time.
        // createLocalNotification saves false, so the welcome notification is posted once.
        if (sharedPref!!.getValueBoolean("FirstTimeUser",true)){
            createLocalNotification("Welcome","Thank you for installing Drivers24")
        }




    }


    /**
     * The dialog cannot be cancelled and has only a positive button, so the user leaves it by
     * tapping Open.
     */
    private fun openNotificationSettingDiloge() {
        val builder=  AlertDialog.Builder(this)

        builder.setPositiveButton("Open",object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                openNotificationSettingIntent()
                di!!.dismiss()
                // The flag is saved only after Open is tapped. createLocalNotification checks it,
                // so the dialog is not offered again.
                sharedPref!!.save("OpenSettingsMI",true)
            }

        })


        builder.setMessage("Please XIAOMI(MI) User,\n Please Enable Notification Sound from Notification Setting. Click here for open setting.")
        builder.setCancelable(false)
        val dialog:AlertDialog= builder.create()
        dialog.show()

    }



    /**
     * Picks the settings screen by API level: app notification settings on 21 and above, otherwise
     * the app details page.
     */
    private fun openNotificationSettingIntent() {
        val intent = Intent()
        val appPackageName = packageName


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and above, the package name travels in Settings.EXTRA_APP_PACKAGE.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, appPackageName)
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 to 25, the same action string is used, but the package and uid go in the
            // "app_package" and "app_uid" extras.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", appPackageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        else {
            // Below API 21, this opens the app's details page, addressed by a package: URI.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$appPackageName")
        }
        startActivity(intent)

    }

    private fun initListeners() {
        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                Log.d(
                    localClassName,
                    destination.id.toString() + "   " + R.id.action_homeFragment_to_registerationFragment
                )
                // The bottom bar is shown only on these five destinations and hidden on every
                // other one.
                if (destination.id == R.id.homeFragment || destination.id == R.id.runningBooking || destination.id == R.id.offers || destination.id == R.id.referEarnFragment || destination.id == R.id.registerationFragment
                ) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView_taxi).visibility=View.VISIBLE
                } else
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView_taxi).visibility=View.GONE

            }
        })
        // This listener is installed after setupWithNavController in initView, and it also routes
        // ordinary items through NavigationUI.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView_taxi).setOnNavigationItemSelectedListener(object :BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    // Starts ChooseYourAppActivity without finishing this activity, so Back
                    // returns to the dashboard.
                    R.id.changeAppActivity -> {
                        val intent = Intent(this@DashboardActivity_Taxi, ChooseYourAppActivity::class.java)
                        startActivity(intent)

                    }
                    else -> NavigationUI.onNavDestinationSelected(item, navController)
                }
                // The other items open their destination. Returning true shows the tapped item as
                // selected.
                return true
            }
        })

        // The edit icon inside the header has its own listener, so a tap on it opens
        // editProfileFragment rather than the profile page that the rest of the header opens.
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.imageView_edit_profile_header).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                navController.navigate(R.id.editProfileFragment)
            }
        })

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            // Fires on every drag, settle and idle change, so the soft keyboard from the current
            // page never stays over the drawer.
            override fun onDrawerStateChanged(newState: Int) {
                Utils.hideKeyboardFrom(this@DashboardActivity_Taxi, findViewById<DrawerLayout>(R.id.drawer_layout))
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {}
        })

    }


    private fun initView(){
        // The cast throws if nav_host_fragment is missing or is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        setSupportActionBar(findViewById(R.id.toolbar))
        // The title is hidden because setToolbar shows toolbar_logo or toolbar_title instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)


        // Styles and binds the last drawer item as logout.
        initLogoutMenu()

        mDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        // The hamburger starts hidden. enableViews(false) turns it on for home pages.
        mDrawerToggle.isDrawerIndicatorEnabled = false
        // Passing the DrawerLayout makes the toolbar's navigation button open the drawer on
        // top-level destinations and navigate up elsewhere.
        NavigationUI.setupWithNavController(findViewById<Toolbar>(R.id.toolbar), navController, findViewById<DrawerLayout>(R.id.drawer_layout))

        // Drawer items navigate to the destination whose ID matches the menu item ID.
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(navController)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView_taxi).setupWithNavController(navController)


        val mobileno = UtilSharedPreference(this).getValueString("mobile_number")
        // A missing or blank stored mobile number opens the registration dialog over the
        // dashboard.
        if (mobileno.isNullOrBlank()) {
            openRegisterDialog()
        }

        setNavigationHeader()


    }

    /**
     * Public through DashboardHost, so it can be called again to refresh the header. If
     * "user_data" is absent or parses to null, the header is left unchanged. Malformed JSON makes
     * Gson throw, and nothing here catches it.
     */
    override fun setNavigationHeader() {

        val headerview = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // A tap anywhere on the header opens profileFragment, except on the edit icon, which has
        // its own handler.
        headerview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                navController.navigate(R.id.profileFragment)
            }
        })

        val tvName = headerview.findViewById<View>(R.id.textView_name_header) as TextView
        val tvEmail = headerview.findViewById<View>(R.id.textView_email_header_view) as TextView
        val tvMobile = headerview.findViewById<View>(R.id.textView_mobile_header) as TextView
        val tvAddress = headerview.findViewById<View>(R.id.textView_address_header_view) as TextView
        val userImage = headerview.findViewById<View>(R.id.imageView_header) as ImageView

        val gson = Gson()

        val json = sharedPref!!.getValueString("user_data")
        if (json != null) {
            val userdetails: UserdetailsBean? = gson.fromJson(json, UserdetailsBean::class.java)

            if (userdetails != null) {
                tvName.setText(userdetails.full_name)
                // Copies the name under its own key for readers that do not parse the full JSON.
                sharedPref!!.save("full_name", userdetails.full_name)
                tvEmail.setText(userdetails.email)
                tvMobile.setText(userdetails.mobile_number)
                tvAddress.setText(userdetails.address)


                val profile_image =userdetails.image_full_url

                // A blank or null URL skips Glide and keeps whatever image is already shown.
                if (!profile_image.isNullOrBlank())
                    Glide.with(this).load(
                        userdetails.image_full_url
                    ).into(userImage)
            }
        }

    }

    /**
     * Locks or unlocks the drawer and hides the home/up button in both cases. The toggle built
     * here is a local one, separate from the mDrawerToggle field that enableViews changes.
     */
    fun setDrawerEnabled(enabled: Boolean) {

        val lockMode: Int = if (enabled) {
            DrawerLayout.LOCK_MODE_UNLOCKED
        } else {
            // LOCKED_CLOSED keeps the drawer shut and stops it opening by swipe.
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(lockMode)

        val mDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)

        mDrawerToggle.isDrawerIndicatorEnabled = enabled
        mDrawerToggle.setHomeAsUpIndicator(null)
        mDrawerToggle.syncState()
        supportActionBar!!.setHomeButtonEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
    }


    private fun initLogoutMenu() {
        var menu : Menu  =  findViewById<NavigationView>(R.id.nav_view).menu
        // Treats the last drawer item as logout. The menu must have at least one item, or
        // getItem(-1) throws.
        var item: MenuItem = menu.getItem( findViewById<NavigationView>(R.id.nav_view).menu.size() -1)
        val spanString = SpannableString("Logout")
        // Enlarges the label 1.1 times and colours it black across its full length.
        spanString.setSpan(RelativeSizeSpan(1.1f), 0, spanString.length, 0) //size
        spanString.setSpan(ForegroundColorSpan(Color.BLACK), 0, spanString.length, 0);
        item.setTitle(spanString);

        // Returning true consumes the click, so NavigationView does not also try to navigate for
        // this item.
        item.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val logoutAPiService= LogoutApiService(this@DashboardActivity_Taxi)
                // The mobile number is read before clearSharedPreference below wipes it. Going to
                // the login screen happens in onSuccess, after this call reports success with
                // the "logout" tag, or after its failure.
                logoutAPiService.Connect(sharedPref!!.getValueString("mobile_number"), this@DashboardActivity_Taxi)
                sharedPref!!.save("is_login", false)
                UtilSharedPreference(this@DashboardActivity_Taxi).clearSharedPreference()
                // Removes the app's posted notifications as part of signing out.
                Utils.clearAllNotification(this@DashboardActivity_Taxi)

                return true
            }
        })
    }

    /**
     * Home pages show the logo. Other pages show s as the title text.
     */
    override fun setToolbar(isHome: Boolean, s: String) {
        if (isHome) {
            (findViewById(R.id.toolbar_logo) as AppCompatImageView).visibility= View.VISIBLE
            (findViewById(R.id.toolbar_title) as TextView).visibility= View.GONE

        } else {
            (findViewById(R.id.toolbar_logo) as AppCompatImageView).visibility= View.GONE
            (findViewById(R.id.toolbar_title) as TextView).visibility= View.VISIBLE
            (findViewById(R.id.toolbar_title) as TextView).text = s
        }
        // Home leads to enableViews(false), which unlocks the drawer and shows the hamburger.
        // Other pages lock the drawer and show the back arrow.
        enableViews(!isHome)
    }


    override fun onSupportNavigateUp(): Boolean {
        // With the drawer passed, this opens the drawer on a top-level destination and pops the
        // back stack elsewhere. If neither applies, it falls back to the superclass.
        return navController.navigateUp(findViewById<DrawerLayout>(R.id.drawer_layout)) || super.onSupportNavigateUp()
    }

    override fun enableViews(enable: Boolean) {
        if (enable) {
            // On inner pages, the drawer is closed and cannot be swiped open, and the toolbar
            // shows a back arrow instead of the hamburger.
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            mDrawerToggle.isDrawerIndicatorEnabled = false
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val upArrow: Drawable = resources.getDrawable(R.drawable.ic_action_back)
            // MULTIPLY with black tints the arrow icon black.
            upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED )
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            mDrawerToggle.isDrawerIndicatorEnabled = true
            // Sizes the hamburger bars in pixels and colours them black, since they are visible
            // again in this branch.
            mDrawerToggle.drawerArrowDrawable.setBarLength(60f);
            mDrawerToggle.drawerArrowDrawable.setBarThickness(6f);
            mDrawerToggle.drawerArrowDrawable.setGapSize(13f);
            mDrawerToggle.drawerArrowDrawable.setColor(Color.BLACK);
        }
    }

    override fun onResume() {
        super.onResume()
    }


    private fun openRegisterDialog() {
        val fm = getSupportFragmentManager()
        val ft = fm.beginTransaction()
        val fragment = RegisterationFragment()
        // show() commits the dialog fragment itself under the tag "register".
        fragment.show(fm, "register")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers the channel on API 26 and above, posts the notification, clears the first-time
     * flag, and may then offer the notification settings dialog.
     */
    private fun createLocalNotification(title: String, message: String?) {
        val context = baseContext
        val sharedpref = UtilSharedPreference(context)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This ID must match the one passed to the builder below. On API 26 and above, a
            // notification posted to an unregistered channel is not displayed.
            var channelId = "Drivers24PvtChannel"
            val name: CharSequence = "Pvt Channel"
            // The importance, sound and vibration are fixed once the channel is created.
            val importance = NotificationManager.IMPORTANCE_HIGH

            val channel = NotificationChannel(channelId, name, importance)

            val audioAttributes =  AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()

            channel.setDescription("Driver24")
            channel.enableVibration(true)
            channel.setSound(defaultSoundUri, audioAttributes)

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            // A failure is only printed, and posting still continues.
            try {
                notificationManager!!.createNotificationChannel(channel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Below API 26, NotificationCompat ignores the channel ID and uses the builder's own sound
        // and priority.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, "Drivers24PvtChannel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setNumber(1)
            .setPriority(6)
            .setSound(defaultSoundUri)
            .setPriority(6)

        var notification: Notification
        notification = builder.build()


        // toInt keeps only the low 32 bits of the millisecond time, so the ID can be negative. For
        // example, 4294967297 becomes 1. Each call normally gets a different ID, so a new
        // notification does not replace an earlier one.
        val notificationId = System.currentTimeMillis().toInt()
        val notificationManager = NotificationManagerCompat.from(this)

        notificationId.let { notificationManager.notify(it, notification) }
        // Saved after posting, so the check in onCreate fails on later launches.
        sharedPref!!.save("FirstTimeUser",false)
        // The dialog is offered only when the settings flag is still unset and Build.MANUFACTURER
        // exactly equals this string, with case counting.
        if (!sharedPref!!.getValueBoolean("OpenSettingsMI", false) && android.os.Build.MANUFACTURER == "Xiaomi"){
            openNotificationSettingDiloge()
        }
    }




}
