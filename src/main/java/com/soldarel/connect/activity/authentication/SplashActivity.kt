/*
 * Shows a branded splash screen, starts a Firebase Remote Config fetch and, after one second,
 * either checks a server-reported app version or, when offline, moves straight on. The version
 * request runs on an IO thread and its result is handled on the main thread. A newer server
 * version raises an update dialog. Any other successful result goes to login or to a home screen
 * chosen by build flavor. The Rx subscription is held in disposableForceUpdate, and onStop and
 * onRestart use checkForceUpdateOnRestart to resend a request that was cut off while the screen
 * was hidden.
 */
package com.soldarel.connect.activity.authentication

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.BaseUrlActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MultiClinicLocationActivity
import com.soldarel.connect.base.App
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.SharedPreferenceManager
import com.soldarel.connect.util.version.VersionComprator
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SplashActivity : BaseActivity() {
    private var disposableForceUpdate: Disposable? = null
    /**
     * Set only by onStop when a version request was still running, and cleared by onRestart before
     * it resends one, so each interruption leads to exactly one retry.
     */
    private var checkForceUpdateOnRestart = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setUpDataWithView()
    }

    /**
     * Runs once from onCreate. The APP_FLAVOR checks after the first FLAVOR if/else can override
     * it: in a "clientAlpha" build, llPower ends up hidden even when the else branch first made it
     * visible.
     */
    private fun setUpDataWithView() {
        //for featuring custom app
        if (BuildConfig.FLAVOR == "soldarelConnect") {
            findViewById<LinearLayout>(R.id.llPower)?.visibility = View.GONE
            findViewById<TextView>(R.id.textViewAppName)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llPower)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewAppName)?.visibility = View.GONE
        }

        //show version name
        var versionName = this.packageManager.getPackageInfo(this.packageName, 0).versionName
        // The label reads the app_name string, a space, then the installed versionName, so a
        // versionName of "2.4.0" gives "<app_name> 2.4.0".
        findViewById<TextView>(R.id.textViewAppName).text =
            this.resources.getString(R.string.app_name) + " " + versionName

        if (BuildConfig.APP_FLAVOR == "clientAlpha") {
            findViewById<LinearLayout>(R.id.llPower).visibility = View.GONE
        }
        if (BuildConfig.APP_FLAVOR == "clientBeta") {
            findViewById<LinearLayout>(R.id.llPower).visibility = View.GONE
        }
        if (BuildConfig.APP_FLAVOR == "clientGamma") {
            findViewById<LinearLayout>(R.id.llPower).visibility = View.GONE
        }
        if (BuildConfig.APP_FLAVOR == "clientDelta") {
            findViewById<ImageView>(R.id.splashimage).setImageResource(R.drawable.logo)
        }
        if (BuildConfig.FLAVOR == "taptheDoctor") {
            findViewById<LinearLayout>(R.id.llPower).visibility = View.GONE
        }

        // The instance is stored on App so other screens read the same Remote Config. The XML
        // defaults supply values before any fetch has finished.
        App.remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // A fetch within 600 seconds (ten minutes) of the last successful one is answered from
            // the cached values, not the server.
            minimumFetchIntervalInSeconds = 600
        }
        App.remoteConfig?.setConfigSettingsAsync(configSettings)

        App.remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)

        // Nothing waits on this task. Navigation below runs on its own one-second timer, so the
        // next screen can open before activation completes, and this listener is tied to this
        // activity's lifecycle.
        val task: Task<Boolean>? = App.remoteConfig?.fetchAndActivate()
        task?.addOnCompleteListener(this) {
            if (it.isSuccessful) {
                Timber.e("Fetch and activate succeeded")
            } else {
                Timber.e("Fetch failed")
            }
        }

        //open next activity
        Handler(Looper.getMainLooper()).postDelayed({
            // After the 1000 ms delay, having no network skips the version request entirely and
            // goes straight to login or the home screen.
            if (AppAndroidUtils.isNetWorkAvailableNoMsg()) {
                checkForceUpdate()
            } else {
                openNextActivity()
            }
        }, 1000)
    }

    /**
     * Clears the whole task before opening BaseUrlActivity, so pressing back there leaves the app
     * instead of coming back to this screen.
     */
    private fun startBaseUrlActivity() {
        val intent = Intent(this, BaseUrlActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.startActivity(intent)
        this.finish()
    }

    private fun checkForceUpdate() {
        // A new service is built on every call, including the retry from onRestart.
        val apiInterfaceZohoCaller = RetrofitApiClient.createService(
            ApiInterface::class.java
        )

        // subscribeOn moves the request onto the IO scheduler whatever its position in the chain.
        // observeOn makes both callbacks run on the main thread, where dialogs and activity starts
        // are made.
        disposableForceUpdate = apiInterfaceZohoCaller.getForceUpdate()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // If the body or its version is null or empty, the app goes on to the next screen.
                    if (response.body()?.version.isNullOrEmpty().not()) {
                        // A positive result means the server's version orders after this app's and the
                        // dialog is shown; an equal or lower version continues to the next screen.
                        if (VersionComprator().compare(
                                response.body()?.version,
                                BuildConfig.VERSION_NAME
                            ) > 0
                        ) {
                            // If the dialog cannot be shown, the exception is only printed and the
                            // user stays on the splash screen with no navigation.
                            try {
                                showVersionUpdateDialog()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            openNextActivity()
                        }
                    } else {
                        openNextActivity()
                    }
                } else {
                    // A non-successful HTTP response, like a thrown error in the next callback,
                    // leaves the user on this screen with a message and does not navigate.
                    showSnackBar()
                }
            }, { throwable ->
                showServerError()
            })
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, so its
     * two buttons are the only ways out.
     */
    private fun showVersionUpdateDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.version_update_title))
        builder.setMessage(getString(R.string.version_check_message))
        builder.setCancelable(false)

        builder.setPositiveButton(getString(R.string.update), DialogInterface.OnClickListener { di, i ->
            try {
                // Opens the store listing for this app's own package id in a new task. finish()
                // then removes the splash, so returning from the store does not show it again.
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i)
                finish()
            } catch (e: ActivityNotFoundException) {
                // This runs when no installed app can handle the store URL. The dialog has already
                // closed on the button click, so it is built and shown again, keeping the user at
                // the update prompt.
                showSnackBar()
                showVersionUpdateDialog()
            }
        })

        builder.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { di, i ->
            di.cancel()
            // Cancel closes this screen without ever going on to login or the home screen.
            finish()
        })

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun openNextActivity() {
        // The login path keeps the current task, while the home screen path clears it.
        if (SharedPreferenceManager.getUserLoginFlag(this)) {
            openDashboardActivity()
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            this.startActivity(intent)
        }
        // Runs after either branch. With the home screen, the CLEAR_TASK flag has already removed
        // this activity, and with login it removes the splash from the back stack.
        this.finish()
    }

    private fun openDashboardActivity() {
        // The seven listed APP_FLAVOR values open MultiClinicLocationActivity and any other value
        // opens MainActivity. Every branch clears the task and plays the forward animation.
        if (BuildConfig.APP_FLAVOR == "clientEpsilon") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        } else if(BuildConfig.APP_FLAVOR == "clientZeta"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }else if(BuildConfig.APP_FLAVOR == "clientEta"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }else if(BuildConfig.APP_FLAVOR == "clientTheta"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }else if(BuildConfig.APP_FLAVOR == "clientIota"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }else if(BuildConfig.APP_FLAVOR == "clientKappa"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }else if(BuildConfig.APP_FLAVOR == "clientLambda"){
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
            startFwdAnimation(this@SplashActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing on stop keeps a late response from showing a dialog or starting a screen after
        // the user has left; a check still running then is sent again on return.
        if (disposableForceUpdate?.isDisposed == false) {
            disposableForceUpdate?.dispose()
            checkForceUpdateOnRestart = true
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Without the flag, a restart after a request that had already finished does not send a
        // second one.
        if (checkForceUpdateOnRestart) {
            checkForceUpdateOnRestart = false
            checkForceUpdate()
        }
    }

}
