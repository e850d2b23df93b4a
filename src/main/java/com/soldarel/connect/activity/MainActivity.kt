/*
 * Hosts the signed-in user's main screen: a sliding left drawer menu, a bottom navigation bar that
 * swaps fragments, and a toolbar whose look depends on the flavor literal compared throughout.
 * onCreate reads the stored user, derives the Sendbird user id, loads the drawer title and icon
 * arrays, and only then builds the menu, header and bottom bar. Drawer taps are dispatched by
 * matching the tapped row's title string against the companion constants. The class also registers
 * the user with Sendbird and Firebase Messaging, routes permission results through
 * EasyPermissions, and runs the logout request whose disposable is released in onStop.
 */
package com.soldarel.connect.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.soldarel.connect.R
import com.soldarel.connect.activity.scan.ScannedBarcodeActivity
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.menu.DrawerAdapter
import com.soldarel.connect.menu.DrawerItem
import com.soldarel.connect.menu.SimpleItem
import com.soldarel.connect.menu.SpaceItem
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.sendbird.utils.AuthenticationUtils
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppCommonUtils
import com.soldarel.connect.util.SharedPreferenceManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class MainActivity : BaseActivity(), DrawerAdapter.OnItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks {
    /**
     * Menu labels that onItemSelected compares with entries of the loaded title array, so each
     * must equal its resource string exactly or the tap does nothing. "My …" and plain labels are
     * paired per feature so the vet and other title arrays reach the same handlers.
     */
    companion object {
        val MENU_MY_ACCOUNT = "My Account"
        val MENU_MY_FAMILY = "My Family"
        val MENU_MY_PRESCRIPTIONS = "My Prescriptions"
        val MENU_MY_RECORDS = "My Records"
        val MENU_MY_INVOICES = "My Invoices"
        val MENU_MY_CERTIFICATES = "My Certificates"
        val MENU_MY_ACTIVITIES = "My Activities"
        val MENU_MY_ORDERS = "My Orders"
        val MENU_ACCOUNT = "Account"
        val MENU_MY_PET = "My Pet"
        val MENU_PRESCRIPTIONS = "Prescriptions"
        val MENU_RECORDS = "Records"
        val MENU_INVOICES = "Invoices"
        val MENU_CERTIFICATES = "Certificates"
        val MENU_ACTIVITIES = "Activities"
        val MENU_ORDERS = "Orders"
        val MENU_SETTINGS = "Settings"
        val MENU_INVITE_YOUR_FRIENDS = "Invite your friend's"
        val MENU_FEEDBACK = "Support & Help"
        val MENU_WRITE_REVIEW = "Write review"
        val MENU_ABOUT_US = "About Us"
        val MENU_TERMS_AND_CONDITIONS = "Terms & Conditions"
        val MENU_PRIVACY_POLICY = "Privacy Policy"
        val MENU_VERSION = "Version"
        val MENU_LOGOUT = "Log Out"
        /**
         * Request code and permission set kept on the companion; the requests made in this class
         * use the literal codes 9001 and 112 instead.
         */
        val REQUEST_PERMISSIONS_REQUEST_CODE = 0x1
        val MANDATORY_PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    /**
     * Drawer built in onCreate; stays null until then, which is why every use goes through a safe
     * call.
     */
    private var slidingRootNav: SlidingRootNav? = null
    /**
     * Filled before initMenu because createItemFor and onItemSelected both index into it by drawer
     * position.
     */
    private var screenTitles: Array<String>? = null
    /**
     * Parallel to screenTitles by index; an entry is null where the icon array has no resource,
     * such as spacer slots.
     */
    private var screenIcons: Array<Drawable?>? = null
    /**
     * Kept so onStop can cancel a logout request still in flight.
     */
    private var disposableLogout: Disposable? = null
    /**
     * Set by the first back press on the home fragment and cleared 2000 ms later by onExit's
     * delayed task.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * Replaced in onCreate by the stored user; the default only covers the time before that.
     */
    private var userData: Data = Data()
    /**
     * Must be assigned in onCreate before updateSendbirdDetails reads it, or the lateinit access
     * throws.
     */
    private lateinit var sendBirdUserId: String
    private val googleApiAvailability = GoogleApiAvailability.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        userData = SharedPreferenceManager.getUserInfo(this)
        // Leading and trailing whitespace is removed so the id never carries stray spaces; a null
        // name becomes the empty string.
        var userName = userData.name?.trimStart()?.trimEnd() ?: ""
        // Example: name "  Demo User " with resource_id 42 gives "Demo User 42-P". An empty name
        // gives "42-P" with no leading space.
        val paddingSingleSpace = if (TextUtils.isEmpty(userName)) "" else "$userName "
        // Live API builds use the plain patient suffix, others get a staging suffix
        sendBirdUserId = if ("https://api.healthapp.example" == "https://api.healthapp.example") {
            paddingSingleSpace + userData.resource_id + "-P"
        } else {
            paddingSingleSpace + userData.resource_id + "-P-STAGE"
        }
        // Starts with the menu closed, restores the open state from savedInstanceState, and blocks
        // clicks on the content while the drawer is open.
        slidingRootNav = SlidingRootNavBuilder(this)
            .withToolbarMenuToggle(findViewById<Toolbar>(R.id.toolbar))
            .withMenuOpened(false)
            .withContentClickableWhenMenuOpened(false)
            .withSavedState(savedInstanceState)
            .withMenuLayout(R.layout.menu_left_drawer)
            .inject()

        // Loaded before setUpNavHeader and initMenu; createItemFor reads these arrays while the
        // item list is built.
        screenTitles = loadScreenTitles()
        screenIcons = loadScreenIcons()

        // With the literal "appFlavorMain" neither this check nor the chat check matches, so the
        // family tab keeps the title set in the menu resource.
        if ("appFlavorMain" == "appFlavorVetOne"
            || "appFlavorMain" == "appFlavorVetTwo"
            || "appFlavorMain" == "appFlavorVetThree"
        ) {
            val bottomNav: BottomNavigationView = findViewById<View>(
                R.id.bottomNav
            ) as BottomNavigationView
            // Vet flavors relabel the family tab for pets; the chat flavor relabels it for the
            // chat action handled in onNavigationItemSelected.
            bottomNav.menu.findItem(R.id.navigation_family).title = getString(R.string.hint_pet)
        } else if ("appFlavorMain" == "appFlavorChat") {
            val bottomNav: BottomNavigationView = findViewById<View>(
                R.id.bottomNav
            ) as BottomNavigationView
            bottomNav.menu.findItem(R.id.navigation_family).title = getString(R.string.chat_with_us)
        }

        setUpNavHeader()
        initMenu()
        viewInit()
        replaceWithHomeFragment()
        // Runs after the home fragment is placed; the overlay prompt is itself posted with a
        // delay.
        askMIUserPermission()
        updateSendbirdDetails()
        askPushNotificationPermission()

        // Check if google play services is available
        val playServicesStatus: Int = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Any status other than SUCCESS, such as a missing or outdated Play services install,
        // leads to the library's resolution dialog.
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            showPlayServicesErrorDialog(playServicesStatus)
        }
    }

    private fun showPlayServicesErrorDialog(code: Int) {
        // getErrorDialog returns null when the library has no dialog for the code, so the safe
        // call skips showing anything. The request code is 2304.
        googleApiAvailability.getErrorDialog(this, code, 2304)?.show()
    }

    /**
     * The runtime notification permission exists only from API 33 (TIRAMISU); on older versions
     * nothing is requested. The result arrives through onRequestPermissionsResult with code 9001,
     * and a denial shows no message because onPermissionsDenied reacts only to the camera.
     */
    private fun askPushNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                9001
            )
        }
    }

    /**
     * Shows or hides both scan icons with the given View visibility constant. The listeners are
     * attached again on every call, whatever the visibility. Safe-call lookups let layouts without
     * these views pass without error.
     */
    fun showQRScanOption(visibleStatus: Int) {
        val ivQrCode = findViewById<ImageView?>(R.id.ivQrCode)
        ivQrCode?.visibility = visibleStatus

        val ivRupee = findViewById<AppCompatImageView?>(R.id.ivRupee)
        ivRupee?.visibility = visibleStatus

        findViewById<AppCompatImageView?>(R.id.ivRupee)?.setOnClickListener {
            openScannerActivity()
        }
        findViewById<ImageView?>(R.id.ivQrCode)?.setOnClickListener {
            openScannerActivity()
        }
    }

    private fun openScannerActivity() {
        // With the camera already granted the scanner opens at once. Otherwise EasyPermissions
        // asks with rationale text and code 112; onPermissionsGranted takes no action, so after a
        // grant the scanner opens on the next tap.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startActivity(Intent(this, ScannedBarcodeActivity::class.java))
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.camera_permission), 112, Manifest.permission.CAMERA
            )
        }
    }

    private fun updateSendbirdDetails() {
        try {
            // Logs in with the derived id and an empty token string. The push token is registered
            // only after a successful login, which keeps the two calls in order.
            AuthenticationUtils.authenticate(this, sendBirdUserId, "") { success ->
                if (success) {
                    Timber.e("User successfully authenticate on sendbird")
                    registerSendBirdFCMToken()
                } else {
                    FirebaseCrashlytics.getInstance()
                        .log("User failed to authenticate on sendbird")
                    Timber.e("User failed to authenticate on sendbird")
                }
            }
        } catch (exception: Exception) {
            // The try only covers exceptions thrown while authenticate is being called; a callback
            // that runs later is outside it.
            AppCommonUtils.logNonFatalException(exception, "updateSendbirdDetails")
            exception.printStackTrace()
        }
    }

    private fun registerSendBirdFCMToken() {
        try {
            // Fetches the current Firebase Messaging token asynchronously. A failed fetch is
            // ignored without logging, and the stored status flag stays unchanged.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { fcm ->
                if (fcm.isSuccessful) {
                    // The token is handed to Sendbird with the unique flag true. Only a null error
                    // marks the Sendbird details as stored in preferences.
                    SendBirdCall.registerPushToken(fcm.result, true) { sendbirdError: SendBirdException? ->
                        if (sendbirdError == null) {
                            Timber.e("Sendbird FCM Token store successfully")
                            SharedPreferenceManager.setSendBirdDetailsStatus(true)
                        } else {
                            Timber.e("Sendbird FCM Token store failed")
                            FirebaseCrashlytics.getInstance()
                                .log("Sendbird FCM Token store failed")
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            AppCommonUtils.logNonFatalException(exception, "registerSendBirdFCMToken")
            exception.printStackTrace()
        }
    }

    private fun askMIUserPermission() {
        // The check is an exact, case-sensitive match on the manufacturer string, so other device
        // makers skip the prompt entirely.
        if (Build.MANUFACTURER == "Xiaomi") {
            // The 500 ms delay lets the activity finish its first layout before the dialog
            // appears. The prompt shows only while overlay permission is missing.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!Settings.canDrawOverlays(this)) {
                    AppAndroidUtils.openAlertDialog(
                        this,
                        "Required Permission",
                        "Enable the Appear on top permission. \nThis permission allows an app to show things on top of other apps for the Incoming & Outgoing Call",
                        object : AppAndroidUtils.OnAlertDialogSelectListener {
                            override fun onPositiveButtonClick() {
                                // Opens the system overlay settings page scoped to this app's
                                // package. Nothing here rechecks the permission after the user
                                // returns.
                                startActivity(
                                    Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:$packageName")
                                    )
                                )
                            }
                        }
                    )
                }
            }, 500)
        }
    }

    private fun initMenu() {
        // The activity is the selection listener, so each row tap reaches onItemSelected with the
        // row's adapter position.
        val adapter = DrawerAdapter(getMenuItemList())
        adapter.setListener(this)

        val list = findViewById<RecyclerView>(R.id.list)
        list.apply {
            // Nested scrolling is turned off so the list scrolls with the drawer layout and not on
            // its own.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@MainActivity)
            this.adapter = adapter
        }
    }

    private fun setUpNavHeader() {
        // A null or empty image URL loads the bundled placeholder; otherwise Glide loads the URL
        // into the round header image.
        if (userData.profile_image.isNullOrEmpty()) {
            Glide.with(this).load(R.drawable.user_img).into(findViewById<CircleImageView>(R.id.imageViewUser))
        } else {
            Glide.with(this).load(userData.profile_image).into(findViewById<CircleImageView>(R.id.imageViewUser))
        }

        // A missing name shows the admin label, and a missing mobile number hides its row.
        if (userData.name.isNullOrEmpty()) {
            findViewById<TextView?>(R.id.textViewName)?.text = getString(R.string.admin)
        } else {
            findViewById<TextView?>(R.id.textViewName)?.text = userData.name
        }

        if (userData.mobile.isNullOrEmpty()) {
            findViewById<TextView?>(R.id.textViewMobileNumber)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.textViewMobileNumber)?.text = userData.mobile
            findViewById<TextView?>(R.id.textViewMobileNumber)?.visibility = View.VISIBLE
        }

        try {
            // toString on a null field gives the text "null", so missing values still set a key.
            // Any exception from Crashlytics is only logged and does not stop the screen.
            FirebaseCrashlytics.getInstance().setUserId(userData.id.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("mobile", userData.mobile.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("name", userData.name.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("resource_id", userData.resource_id.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("app_name", "appFlavorMain")
        } catch (exception: Exception) {
            AppCommonUtils.logNonFatalException(exception, "setUpNavHeader")
            Timber.e(exception)
        }
    }

    /**
     * The position passed to createItemFor is the row's index in the returned list, and SpaceItem
     * rows take an index too, which is why the numbers skip 6 or 8 and later spacer slots.
     * onItemSelected relies on that index matching the title array, so a row added or moved here
     * must also move in the matching title and icon arrays. The compact list has 18 rows (0–17);
     * the other two have 20 (0–19).
     */
    private fun getMenuItemList() : MutableList<DrawerItem<out DrawerAdapter.ViewHolder>> {
        if ("appFlavorMain" == "appFlavorCompact") {
            return mutableListOf(
                createItemFor(MENU_MY_ACCOUNT, 0),
                createItemFor(MENU_MY_FAMILY, 1),
                createItemFor(MENU_MY_RECORDS, 2),
                createItemFor(MENU_MY_INVOICES, 3),
                createItemFor(MENU_MY_ACTIVITIES, 4),
                createItemFor(MENU_MY_ORDERS, 5),
                SpaceItem(24),
                createItemFor(MENU_SETTINGS, 7),
                createItemFor(MENU_INVITE_YOUR_FRIENDS, 8),
                createItemFor(MENU_FEEDBACK, 9),
                createItemFor(MENU_WRITE_REVIEW, 10),
                SpaceItem(24),
                createItemFor(MENU_ABOUT_US, 12),
                createItemFor(MENU_TERMS_AND_CONDITIONS, 13),
                createItemFor(MENU_PRIVACY_POLICY, 14),
                createItemFor(MENU_VERSION, 15),
                SpaceItem(24),
                createItemFor(MENU_LOGOUT, 17)
            )
        } else if ("appFlavorMain" == "appFlavorVetOne"
            || "appFlavorMain" == "appFlavorVetTwo"
            || "appFlavorMain" == "appFlavorVetThree"
        ) {
            return mutableListOf(
                createItemFor(MENU_ACCOUNT, 0),
                createItemFor(MENU_MY_PET, 1),
                createItemFor(MENU_PRESCRIPTIONS, 2),
                createItemFor(MENU_RECORDS, 3),
                createItemFor(MENU_INVOICES, 4),
                createItemFor(MENU_CERTIFICATES, 5),
                createItemFor(MENU_ACTIVITIES, 6),
                createItemFor(MENU_ORDERS, 7),
                SpaceItem(24),
                createItemFor(MENU_SETTINGS, 9),
                createItemFor(MENU_INVITE_YOUR_FRIENDS, 10),
                createItemFor(MENU_FEEDBACK, 11),
                createItemFor(MENU_WRITE_REVIEW, 12),
                SpaceItem(24),
                createItemFor(MENU_ABOUT_US, 14),
                createItemFor(MENU_TERMS_AND_CONDITIONS, 15),
                createItemFor(MENU_PRIVACY_POLICY, 16),
                createItemFor(MENU_VERSION, 17),
                SpaceItem(24),
                createItemFor(MENU_LOGOUT, 19)
            )
        } else {
            return mutableListOf(
                createItemFor(MENU_MY_ACCOUNT, 0),
                createItemFor(MENU_MY_FAMILY, 1),
                createItemFor(MENU_MY_PRESCRIPTIONS, 2),
                createItemFor(MENU_MY_RECORDS, 3),
                createItemFor(MENU_MY_INVOICES, 4),
                createItemFor(MENU_MY_CERTIFICATES, 5),
                createItemFor(MENU_MY_ACTIVITIES, 6),
                createItemFor(MENU_MY_ORDERS, 7),
                SpaceItem(24),
                createItemFor(MENU_SETTINGS, 9),
                createItemFor(MENU_INVITE_YOUR_FRIENDS, 10),
                createItemFor(MENU_FEEDBACK, 11),
                createItemFor(MENU_WRITE_REVIEW, 12),
                SpaceItem(24),
                createItemFor(MENU_ABOUT_US, 14),
                createItemFor(MENU_TERMS_AND_CONDITIONS, 15),
                createItemFor(MENU_PRIVACY_POLICY, 16),
                createItemFor(MENU_VERSION, 17),
                SpaceItem(24),
                createItemFor(MENU_LOGOUT, 19)
            )
        }
    }

    private fun viewInit() {
        // The cast requires the toolbar's parent to be a RelativeLayout. The height values below
        // are raw pixels.
        val headerLayoutParams = findViewById<Toolbar?>(R.id.toolbar)?.layoutParams as RelativeLayout.LayoutParams

        // With "appFlavorMain" none of the named flavors match, so the last branch applies: 180 px
        // height, title hidden, logo shown.
        if ("appFlavorMain" == "appFlavorClassic") {
            headerLayoutParams.height = 150

            findViewById<TextView?>(R.id.textViewToolbarTitle)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.textViewToolbarTitle)?.visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.imageViewAppLogo)?.visibility = View.GONE

            // The classic flavor drops the services and departments tabs, so their cases in
            // onNavigationItemSelected never fire there.
            findViewById<BottomNavigationView>(R.id.bottomNav).menu.removeItem(R.id.navigation_services)
            findViewById<BottomNavigationView>(R.id.bottomNav).menu.removeItem(R.id.navigation_departments)
        } else if ("appFlavorMain" == "appFlavorWide") {
            headerLayoutParams.height = 300

            findViewById<TextView?>(R.id.textViewToolbarTitle)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.imageViewAppLogo)?.visibility = View.VISIBLE
        } else if ("appFlavorMain" == "appFlavorWideTwo") {
            headerLayoutParams.height = 300

            findViewById<TextView?>(R.id.textViewToolbarTitle)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.imageViewAppLogo)?.visibility = View.VISIBLE
        } else {
            headerLayoutParams.height = 180

            findViewById<TextView?>(R.id.textViewToolbarTitle)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.imageViewAppLogo)?.visibility = View.VISIBLE
        }

        // Assigning the params back is what makes the new height take effect on the toolbar.
        findViewById<Toolbar?>(R.id.toolbar)?.layoutParams = headerLayoutParams

        findViewById<BottomNavigationView?>(R.id.bottomNav)?.setOnNavigationItemSelectedListener(
            this
        )
    }

    /**
     * The tapped title is found through pos in screenTitles, not read from the row itself, so the
     * index rule in getMenuItemList has to hold. A title matching no branch, such as the version
     * row, causes no action beyond the keyboard and drawer handling.
     */
    override fun onItemSelected(pos: Int) {
        AppAndroidUtils.hideKeyboard(this)
        val selectedItemTitle = this.screenTitles?.get(pos)
        // The version row stays open so the drawer keeps showing it
        if (selectedItemTitle != MENU_VERSION) {
            slidingRootNav?.closeMenu()
        }
        if (selectedItemTitle == MENU_MY_ACCOUNT || selectedItemTitle == MENU_ACCOUNT) {
            openMyAccountActivity()
        } else if (selectedItemTitle == MENU_MY_FAMILY || selectedItemTitle == MENU_MY_PET) {
            openMyFamilyActivity()
        } else if (selectedItemTitle == MENU_MY_PRESCRIPTIONS || selectedItemTitle == MENU_PRESCRIPTIONS) {
            openMyPrescriptionsActivity()
        } else if (selectedItemTitle == MENU_MY_RECORDS || selectedItemTitle == MENU_RECORDS) {
            openMyRecordsActivity()
        } else if (selectedItemTitle == MENU_MY_INVOICES || selectedItemTitle == MENU_INVOICES) {
            openMyInvoicesActivity()
        } else if (selectedItemTitle == MENU_MY_CERTIFICATES || selectedItemTitle == MENU_CERTIFICATES) {
            openMyCertificatesActivity()
        } else if (selectedItemTitle == MENU_MY_ACTIVITIES || selectedItemTitle == MENU_ACTIVITIES) {
            openMyActivitiesActivity()
        } else if (selectedItemTitle == MENU_MY_ORDERS || selectedItemTitle == MENU_ORDERS) {
            // Orders reuse the patient list screen; the string argument selects the order-history
            // mode.
            openPatientListActivity("ORDER_MEDICINE_HISTORY")
        } else if (selectedItemTitle == MENU_SETTINGS) {
            openSettingsActivity()
        } else if (selectedItemTitle == MENU_INVITE_YOUR_FRIENDS) {
            AppAndroidUtils.shareApp(this)
        } else if (selectedItemTitle == MENU_FEEDBACK) {
            // The dial flavor opens the phone dialer with a fixed number instead of the feedback
            // flow; every other flavor sends feedback.
            if ("appFlavorMain" == "appFlavorDial") {
                startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5550100100", null))
                )
            } else {
                AppAndroidUtils.sendFeedback(this)
            }
        } else if (selectedItemTitle == MENU_WRITE_REVIEW) {
            if ("appFlavorMain" == "appFlavorDial") {
                openWebViewActivity(
                    getString(R.string.hint_app_review_url_spiritual_homeopathy),
                    getString(R.string.hint_spiritual_homeopathy_write_review_conditions)
                )
            } else {
                AppAndroidUtils.rateApp(this)
            }
        } else if (selectedItemTitle == MENU_ABOUT_US) {
            openAboutUsActivity()
        } else if (selectedItemTitle == MENU_TERMS_AND_CONDITIONS) {
            // Terms pages are chosen per flavor: a dedicated URL for the terms flavor, another for
            // the dial flavor, and the default for all others, each shown in the web view with the
            // same title.
            if ("appFlavorMain" == "appFlavorTerms") {
                openWebViewActivity(
                    getString(R.string.hint_app_terms_url_sihhat),
                    getString(R.string.hint_terms_amp_conditions)
                )
            } else if ("appFlavorMain" == "appFlavorDial") {
                openWebViewActivity(
                    getString(R.string.hint_app_terms_url_spiritual_homeopathy),
                    getString(R.string.hint_terms_amp_conditions)
                )
            } else {
                openWebViewActivity(
                    getString(R.string.hint_app_terms_url),
                    getString(R.string.hint_terms_amp_conditions)
                )
            }
        } else if (selectedItemTitle == MENU_PRIVACY_POLICY) {
            if ("appFlavorMain" == "appFlavorDial") {
                openWebViewActivity(
                    getString(R.string.hint_app_privacy_policy_spiritual_homeopathy),
                    getString(R.string.hint_privacy_policy)
                )
            } else {
                openWebViewActivity(
                    getString(R.string.hint_app_privacy),
                    getString(R.string.hint_privacy_policy)
                )
            }
        } else if (selectedItemTitle == MENU_LOGOUT) {
            showLogoutDialog()
        }
    }

    /**
     * Each tab maps to one action. Returning true for every item, including unknown ids, marks the
     * tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> replaceWithHomeFragment()
            R.id.navigation_services -> replaceWithServicesFragment()
            R.id.navigation_activities -> replaceWithActivitiesFragment()
            R.id.navigation_departments -> replaceWithDepartmentsFragment()
            // The family tab opens no fragment: the chat flavor opens a chat with a fixed number,
            // and every other flavor opens the drawer.
            R.id.navigation_family -> {
                if ("appFlavorMain" == "appFlavorChat") {
                    AppCommonUtils.openWhatsAppChat(
                        this,
                        "915550100199"
                    )
                } else {
                    slidingRootNav?.openMenu()
                }
            }
        }
        return true
    }

    private fun showLogoutDialog() {
        AppAndroidUtils.openAlertDialog(
            this,
            "Logout?",
            "Are you sure want to logout?", object : AppAndroidUtils.OnAlertDialogSelectListener {
                override fun onPositiveButtonClick() {
                    // The network check happens after the user confirms, so an offline user sees
                    // the no-internet dialog and stays signed in.
                    if (AppAndroidUtils.isNetWorkAvailableNoMsg()) {
                        callLogout()
                    } else {
                        showNoInternetDialog()
                    }
                }
            }
        )
    }

    private fun callLogout() {
        // The loader stays up until either subscribe branch dismisses it or onStop does.
        showLoader()
        val apiService = RetrofitApiClient.createService(ApiInterface::class.java)
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the UI calls in both branches are made there.
        disposableLogout = apiService.callLogout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                dismissLoader()
                // Both a successful logout and a 401 end in handleAuthorizationFailed, so an
                // already expired session is still treated as logged out. Other HTTP codes show
                // the parsed server message; transport errors show the generic server error.
                if (response.isSuccessful) {
                    showToast(response.body()?.message)
                    handleAuthorizationFailed()
                } else {
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleAuthorizationFailed()
                    } else {
                        showAPIErrorDialog(ErrorUtils.parseError(response).message)
                    }
                }
            }, {
                dismissLoader()
                showServerError()
            })
    }

    override fun onBackPressed() {
        AppAndroidUtils.hideKeyboard(this)
        // The drawer is closed first when open. The non-null assertion is guarded by the null
        // check before it.
        if (slidingRootNav != null && !slidingRootNav?.isMenuClosed!!) {
            slidingRootNav?.closeMenu()
        } else {
            // Off the home fragment, back returns to home; only on home does it go through the
            // double-press exit check.
            if (currentFragment == mHomeFragment) {
                onExit()
            } else {
                replaceWithHomeFragment()
            }
        }
    }

    /**
     * The label and icon both come from the arrays at position, so the constant passed as name
     * must be the title stored at that index for onItemSelected to match it. Normal and selected
     * tints are the same, so a selected row looks unchanged.
     */
    private fun createItemFor(name: String, position: Int): DrawerItem<*> {
        return SimpleItem(screenIcons?.get(position), screenTitles?.get(position))
            .withIconTint(color(R.color.Gray_DimGray))
            .withTextTint(color(R.color.black))
            .withSelectedIconTint(color(R.color.Gray_DimGray))
            .withSelectedTextTint(color(R.color.black))
    }

    @ColorInt
    private fun color(@ColorRes res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    /**
     * Vet flavors get their own title array but share the default icon array in loadScreenIcons,
     * so both arrays must agree in length and order for every flavor.
     */
    private fun loadScreenTitles(): Array<String> {
        return if ("appFlavorMain" == "appFlavorCompact") {
            resources.getStringArray(R.array.ld_activityScreenTitlesJivi)
        } else if ("appFlavorMain" == "appFlavorVetOne"
            || "appFlavorMain" == "appFlavorVetTwo"
            || "appFlavorMain" == "appFlavorVetThree"
        ) {
            resources.getStringArray(R.array.ld_activityScreenTitlesVet)
        } else {
            resources.getStringArray(R.array.ld_activityScreenTitles)
        }
    }

    private fun loadScreenIcons(): Array<Drawable?> {
        if ("appFlavorMain" == "appFlavorCompact") {
            val ta = resources.obtainTypedArray(R.array.ld_activityScreenIconsJivi)
            val icons = arrayOfNulls<Drawable>(ta.length())
            for (i in 0 until ta.length()) {
                // A resource id of 0 means the entry is no drawable, such as a spacer slot; that
                // index stays null and the item gets no icon.
                val id = ta.getResourceId(i, 0)
                if (id != 0) {
                    icons[i] = ContextCompat.getDrawable(this, id)
                }
            }
            // The TypedArray must be recycled once read; it is released only after every entry has
            // been resolved.
            ta.recycle()
            return icons
        } else {
            val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons)
            val icons = arrayOfNulls<Drawable>(ta.length())
            for (i in 0 until ta.length()) {
                val id = ta.getResourceId(i, 0)
                if (id != 0) {
                    icons[i] = ContextCompat.getDrawable(this, id)
                }
            }
            ta.recycle()
            return icons
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result, including the notification request made with ActivityCompat, is
        // forwarded so EasyPermissions can call onPermissionsGranted or onPermissionsDenied on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The camera message is shown only when the camera is among the denied permissions.
        if (perms.contains(Manifest.permission.CAMERA)) showToast(getString(R.string.camera_permission))
    }

    private fun onExit() {
        try {
            // The first press on home only arms the flag and shows the hint. A second press within
            // the 2000 ms window reaches finish.
            if (doubleBackToExitPressedOnce) {
                finish()
            }
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, resources.getString(R.string.hint_press_again), Toast.LENGTH_SHORT).show()
            // The no-argument Handler posts on the calling thread's looper, here the main thread,
            // and clears the flag after two seconds.
            Handler().postDelayed({
                doubleBackToExitPressedOnce = false
            }, 2000)
        } catch (exception: Exception) {
            AppCommonUtils.logNonFatalException(exception, "onExit")
            exception.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing stops the logout result from reaching a stopped activity. The loader is
        // dismissed here because the subscribe callbacks that would close it no longer run.
        disposableLogout?.dispose()
        dismissLoader()
    }
}
