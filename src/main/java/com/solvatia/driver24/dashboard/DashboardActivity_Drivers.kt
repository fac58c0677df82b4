/*
 * Driver dashboard screen: one NavController, taken from the nav host fragment, drives the
 * toolbar, the side drawer and the bottom bar, and the activity keeps the hamburger or back arrow
 * and the drawer lock in step with whatever screen is shown. Startup runs in a fixed order: shared
 * preferences, then initView (navigation, drawer header, register prompt), then initListeners,
 * which needs navController to be set already. The drawer header is filled from user JSON kept in
 * preferences, and it also shows a profile completion percentage. The logout item passes this
 * activity to LogoutApiService as its listener, so the ApiResponseListner callbacks below finish
 * the logout. On first launch a welcome notification is posted, and Xiaomi devices are asked once
 * to open notification settings.
 */
package com.solvatia.driver24.dashboard

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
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
import com.solvatia.driver24.dashboard.apiService.LogoutApiService
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

/**
 * Serves as the response listener for the logout call, and through the DashboardHost overrides
 * lets other code change the toolbar title, the back/hamburger mode and the drawer header.
 */
class DashboardActivity_Drivers : AppCompatActivity(), ApiResponseListner, DashboardHost {

    /**
     * Set in initView from the NavHostFragment; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    /**
     * Built in initView with its indicator off; after that only enableViews switches the hamburger
     * on or off and styles it.
     */
    private lateinit var mDrawerToggle: ActionBarDrawerToggle
    private var appBarConfiguration: AppBarConfiguration? = null
    private var user_id: String? = null
    /**
     * Created at the start of onCreate, before initView; setNavigationHeader and the logout click
     * depend on that order, because they dereference it with !!.
     */
    var sharedPref: UtilSharedPreference? = null
    private val FOREGROUND_ID = 90
    private val EXTRA_USER_ID = "user_id"

    /**
     * Any tag other than "logout" is ignored. CLEAR_TASK together with NEW_TASK empties the back
     * stack, so Back from the login screen cannot come back to this dashboard.
     */
    override fun onSuccess(tag: String, superCastClass: Any?) {

        if (tag == "logout") {
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    // Logout is the only call answered here, and it has already cleared the session, so a
    // failed one goes on to the login screen too.
    override fun onFailure(message: String?) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        onSuccess("logout", null)
    }

    /**
     * Handled the same way as a failure: the message is shown as a toast, then the login screen
     * opens.
     */
    override fun onException(message: String?) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        onSuccess("logout", null)
    }

    /**
     * FirstTimeUser is read with a default of true, so a missing key counts as a first run;
     * createLocalNotification saves false, so the welcome is posted only once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_drivers)
        sharedPref = UtilSharedPreference(this@DashboardActivity_Drivers)
        initView()
        initListeners()

        if (sharedPref!!.getValueBoolean("FirstTimeUser", true)) {
            createLocalNotification("${resources.getString(R.string.Welcome)}", "${resources.getString(R.string.Thank_you_for_installing_Drivers24)}")
        }
    }

    /**
     * The dialog has no negative button and cannot be cancelled, so the only way to close it is
     * Open. Pressing Open saves OpenSettingsMI, and createLocalNotification checks that flag
     * before showing this dialog again.
     */
    private fun openNotificationSettingDiloge() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@DashboardActivity_Drivers)
        builder.setPositiveButton(resources.getString(R.string.Open),
                DialogInterface.OnClickListener { dialog, which ->
                    openNotificationSettingIntent()
                    dialog.dismiss()
                    sharedPref!!.save("OpenSettingsMI", true)
                })
        builder.setMessage(resources.getString(R.string.please_enalbe_notificaton))
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * The request depends on the API level: O and later pass the package as the platform extra;
     * Lollipop to N pass the app_package and app_uid extras; older versions open the app details
     * page through a package: URI.
     */
    private fun openNotificationSettingIntent() {
        val intent: Intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + packageName)
        }
        startActivity(intent)
    }


    private fun initListeners() {
        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                Log.d(localClassName, "${destination.id}   ${R.id.homeFragment}")

                // Every other destination hides the bar, including screens opened from the bar
                // itself; GONE also frees the space the bar took in the layout.
                if (destination.id == R.id.homeFragment) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView_drivers).visibility = View.VISIBLE
                } else {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView_drivers).visibility = View.GONE
                }
            }
        })

        // This replaces the item listener that setupWithNavController set in initView, so item
        // taps follow this mapping and not the default navigation by menu id.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView_drivers).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                when (item.itemId) {
                    R.id.offers -> {
                        navController.navigate(R.id.offers)
                    }

                    R.id.referEarnFragment -> {
                        navController.navigate(R.id.referEarnFragment)
                    }

                    R.id.changeAppActivity -> {
                        val intent = Intent(this@DashboardActivity_Drivers, ChooseYourAppActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.runningBooking -> {
                        navController.navigate(R.id.runningBooking)
                    }
                    R.id.homeFragment -> {
                        navController.navigate(R.id.editProfileFragment)
                    }
                }

                // Returning true marks the tapped item as selected for every id, including
                // changeAppActivity, which opens another activity and leaves this one.
                return true
            }

        })
        // The whole header also gets a click listener in setNavigationHeader that opens
        // profileFragment; the edit icon handles its own taps, so tapping it opens
        // editProfileFragment.
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.imageView_edit_profile_header).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navController.navigate(R.id.editProfileFragment)
            }

        })

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                // Called on every drawer state change (dragging, settling, idle), so a keyboard
                // opened by a fragment field is dismissed as soon as the drawer starts to move.
                Utils.hideKeyboardFrom(this@DashboardActivity_Drivers, findViewById<DrawerLayout>(R.id.drawer_layout))

            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {


            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

        })

    }


    private fun initView() {
        // Must run first: the menu, the drawer toggle and the three setupWithNavController calls
        // below all need this controller.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initLogoutMenu()

        mDrawerToggle = ActionBarDrawerToggle(this@DashboardActivity_Drivers, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // Starts without a hamburger; enableViews decides later, depending on whether the screen
        // is home.
        mDrawerToggle.isDrawerIndicatorEnabled = false

        // With the drawer passed in, the toolbar shows the hamburger at top-level destinations and
        // an up arrow elsewhere, and it updates its title on each navigation.
        NavigationUI.setupWithNavController(findViewById<Toolbar>(R.id.toolbar), navController, findViewById<DrawerLayout>(R.id.drawer_layout))
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(navController)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView_drivers).setupWithNavController(navController)

        //when app install first check for phone number
        val sharedPreference: UtilSharedPreference = UtilSharedPreference(this)
        val contact = sharedPreference.getValueString("mobile_number")
        // isNullOrBlank covers a missing key and also an empty or whitespace value, so in either
        // case the registration dialog opens on top of the dashboard.
        if (contact.isNullOrBlank()) {
            openRegisterDialog()
        }
        //set Data in navigation Drawer


        setNavigationHeader()


    }


    /**
     * Public, so it can be called again after profile data changes to refresh the header. If
     * "user_data" is missing or Gson returns null, the header keeps whatever it showed before.
     */
    override fun setNavigationHeader() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val headerView = navigationView.getHeaderView(0)
        headerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navController.navigate(R.id.profileFragment)

            }
        })
        val tvName = headerView.findViewById<TextView>(R.id.textView_name_header)
        val tvEmail = headerView.findViewById<TextView>(R.id.textView_email_header_view)
        val tvMobile = headerView.findViewById<TextView>(R.id.textView_mobile_header)
        val tvAddress = headerView.findViewById<TextView>(R.id.textView_address_header_view)
        val tvProfileCompleted = headerView.findViewById<TextView>(R.id.textView_profile_completed_header_view)
        val ivProfileImage = headerView.findViewById<ImageView>(R.id.imageView_profile_header)
        val gson = Gson()

        val jsonString = sharedPref!!.getValueString("user_data")
        if (jsonString != null) {
            val userdetails = gson.fromJson<UserdetailsBean>(jsonString, UserdetailsBean::class.java)

            if (userdetails != null) {
                tvName!!.text = userdetails.full_name
                // Stores the name under its own key, separate from the JSON blob.
                sharedPref!!.save("full_name", userdetails.full_name)
                tvEmail!!.text = userdetails.email
                tvMobile!!.text = userdetails.mobile_number
                tvAddress!!.text = userdetails.city

                // With a blank URL nothing is loaded, and the ImageView keeps its layout default
                // or the last image loaded.
                if (!userdetails.image_full_url.isBlank()) {
                    Glide.with(this)
                            .load(userdetails.image_full_url)
                            .into(ivProfileImage)
                }
                // Counts which of seven profile fields are filled in.
                var filledFields = 0
                if (!userdetails.full_name.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.email.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.mobile_number.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.city.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.image_full_url.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.gender.isBlank()) {
                    filledFields += 1
                }
                if (!userdetails.birthday.isBlank()) {
                    filledFields += 1
                }
                // Integer division truncates: 5 filled fields gives 500 / 7 = 71, 7 gives 100, and
                // 0 gives 0.
                val completed: Int = (100 * filledFields) / 7
                tvProfileCompleted!!.text = (completed.toString() + "%" + "\nCompleted")

            }
        }
    }

    /**
     * Locks the drawer closed when disabled and unlocks it when enabled. This builds a new toggle
     * that is not stored and is separate from mDrawerToggle, and it hides the home/up button in
     * both cases.
     */
    fun setDrawerEnabled(enabled: Boolean) {

        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(
                if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED
                else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        toggle.isDrawerIndicatorEnabled = enabled
        toggle.setHomeAsUpIndicator(null)
        toggle.syncState()
        supportActionBar!!.setHomeButtonEnabled(false);
        supportActionBar!!.setDisplayHomeAsUpEnabled(false);
    }

    private fun initLogoutMenu() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val navMenu = navigationView.menu
        // Expects the logout entry to be the last item in nav_view's menu; an empty menu makes
        // getItem(-1) throw.
        val menuItem = navMenu.getItem(findViewById<NavigationView>(R.id.nav_view).menu.size() - 1)
        val s = SpannableString("Logout")
        // The span range 0..6 covers exactly the six letters of "Logout"; the text is drawn at 1.1
        // times the normal size, in black.
        s.setSpan(RelativeSizeSpan(1.1f), 0, 6, 0)
        s.setSpan(ForegroundColorSpan(Color.BLACK), 0, 6, 0)
        menuItem.title = s
        // Returning true consumes the click, so the NavigationView's own item handling from
        // setupWithNavController does not navigate for this item.
        menuItem.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val logoutApiService = LogoutApiService(this@DashboardActivity_Drivers)
                // Reads the stored mobile number before the preferences are cleared a few lines
                // below; running this after the clear would send an empty value.
                logoutApiService.Connect(sharedPref!!.getValueString("mobile_number"), this@DashboardActivity_Drivers)
                sharedPref!!.save("is_login", false)
                val sharedPreference = UtilSharedPreference(this@DashboardActivity_Drivers)
                // Clearing runs right away, without waiting for the logout response. The move to
                // the login screen happens later, in onSuccess with tag "logout", or after a failure.
                sharedPreference.clearSharedPreference()
                // Also removes any notifications this app has posted.
                Utils.clearAllNotification(this@DashboardActivity_Drivers)
                return true
            }
        })

    }

    /**
     * isHome shows the logo and hides the title; any other screen shows s as the title.
     * enableViews(!isHome) then gives non-home screens a back arrow and a locked drawer.
     */
    override fun setToolbar(isHome: Boolean, s: String) {
        // main page : true
        if (isHome) {
            findViewById<AppCompatImageView>(R.id.toolbar_logo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.toolbar_logo).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbar_title).text = s
        }
        enableViews(!isHome)

    }


    /**
     * navigateUp with the drawer opens the drawer at a top-level destination and pops the back
     * stack elsewhere; super handles the case where neither applies.
     */
    override fun onSupportNavigateUp(): Boolean {
        return (navController.navigateUp(findViewById<DrawerLayout>(R.id.drawer_layout))
                || super.onSupportNavigateUp())
    }


    /**
     * true switches to back-arrow mode with the drawer locked closed; false restores the hamburger
     * and unlocks the drawer.
     */
    override fun enableViews(enable: Boolean) {

        if (enable) {
            //Remove hamburger
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            mDrawerToggle.isDrawerIndicatorEnabled = false
            //show back button
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val upArrow = resources.getDrawable(R.drawable.ic_action_back)
            // MULTIPLY with black sets every color channel to 0 and keeps the alpha, so the arrow
            // shape is drawn in solid black.
            upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            //hide back button
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            //show hamburger
            mDrawerToggle.isDrawerIndicatorEnabled = true
            // DrawerArrowDrawable sizes are raw pixels, not dp, so the icon looks larger or
            // smaller depending on screen density.
            mDrawerToggle.getDrawerArrowDrawable().setBarLength(60f)
            mDrawerToggle.getDrawerArrowDrawable().setBarThickness(6f)
            mDrawerToggle.getDrawerArrowDrawable().setGapSize(13f)
            mDrawerToggle.getDrawerArrowDrawable().setColor(Color.BLACK)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun openRegisterDialog() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        val dialog = RegisterationFragment()
        // Shown as a dialog with the tag "register", over the dashboard that initView has just set
        // up.
        dialog.show(fragmentManager, "register")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On O and later the notification goes through the "Drivers24PvtChannel" channel, which has
     * high importance, vibration and the default sound with alarm usage; on older versions the
     * channel id is ignored and the builder's sound and priority are used.
     */
    private fun createLocalNotification(title: String, message: String) {

        UtilSharedPreference(baseContext)
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Pvt Channel"

            val mChannel = NotificationChannel("Drivers24PvtChannel", name, NotificationManager.IMPORTANCE_HIGH)
            val audioAttributes: AudioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
            mChannel.description = resources.getString(R.string.Driver24)
            mChannel.enableVibration(true)

            mChannel.setSound(defaultUri, audioAttributes);
            val notificationManager = getSystemService(NotificationManager::class.java)
            try {
                // Creating a channel that already exists with the same id does not reset its
                // importance or sound; any exception is printed and the notification is still
                // posted.
                notificationManager!!.createNotificationChannel(mChannel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val context = this@DashboardActivity_Drivers
        val builder = NotificationCompat.Builder(context, "Drivers24PvtChannel").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setNumber(1)
                .setPriority(6
                ).setSound(defaultUri)
        builder.setPriority(6)

        val notification: Notification = builder.build()
        // toInt keeps the low 32 bits of the millisecond clock, so each call gets a different id
        // and a new post does not replace an earlier notification.
        val notificationId = System.currentTimeMillis().toInt()
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, notification)
        // Cleared here, not in onCreate, so the welcome only counts as shown once it has actually
        // been posted.
        sharedPref!!.save("FirstTimeUser", false)
        if (!sharedPref!!.getValueBoolean("OpenSettingsMI", false)) {

            // equals is case-sensitive, so only an exact "Xiaomi" manufacturer string shows the
            // dialog, and only until Open has been pressed once.
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                openNotificationSettingDiloge()
            }
        }
    }

}
