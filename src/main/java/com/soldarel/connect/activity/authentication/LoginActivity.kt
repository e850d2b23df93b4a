/*
 * Runs the login screen through two routes: Google account sign-in and a mobile-number OTP
 * request. On the Google route, the button starts the account picker, and onActivityResult hands
 * the result to handleSignData. That method takes the email and ID token, fetches the FCM token,
 * reads the device ANDROID_ID, and posts them in callEmailLoginApi. On success,
 * openHomeScreenActivity stores the user and copies the keys into App before leaving with the back
 * stack cleared. On the mobile route, the first button press only switches the layout, and later
 * presses validate the number and call callLoginApi, which leads to the OTP screen. A 401 on
 * either route opens CreateAccountActivity, and both requests are held as disposables that onStop
 * disposes.
 */
package com.soldarel.connect.activity.authentication

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MultiClinicLocationActivity
import com.soldarel.connect.adapters.CountryListAdapter
import com.soldarel.connect.base.App
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.login.CountryCode
import com.soldarel.connect.model.user.SessionEmail
import com.soldarel.connect.model.user.SignInEmailRequest
import com.soldarel.connect.model.user.SignInOtpResponse
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppSignatureHelper
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.soldarel.connect.util.extension.getJsonFile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {


    // Holds the email login request so onStop can dispose it, which stops its callbacks from
    // touching views or navigating after the screen stops.
    private var disposableEmailLogin: Disposable? = null


    // Holds the mobile OTP request; it is disposed in onStop the same way as disposableEmailLogin.
    private var disposableLogin: Disposable? = null
    // Filled once in onCreate from the bundled JSON; the country dialog's click handler indexes
    // this list by adapter position, so it must stay the list the adapter was given.
    private var countryCodeList = ArrayList<CountryCode>()


    companion object {
        // Passed to startActivityForResult for the Google picker; onActivityResult ignores results
        // carrying any other request code.
        const val RC_SIGN_IN = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val appSignatureHelper = AppSignatureHelper(applicationContext)
        appSignatureHelper.appSignatures
        // Gson needs the TypeToken to build ArrayList<CountryCode> rather than a list of untyped
        // maps; App.appContext!! throws if the application context has not been set.
        countryCodeList = Gson().fromJson<ArrayList<CountryCode>>(
            App.appContext!!.getJsonFile("data/country_codes.json"),
            object : TypeToken<ArrayList<CountryCode?>?>() {}.type
        )
        // Runs after setContentView because the synthetic view properties only resolve once the
        // layout is inflated.
        initListener()

        // the country picker is enabled only for some app flavors
        if ("flavorMain" == "flavorOne") {
            tvCountry.isEnabled = true
        }
        else if ("flavorMain" == "flavorTwo") {
            tvCountry.isEnabled = true
        }
        else if ("flavorMain" == "flavorThree") {
            tvCountry.isEnabled = true
        }
        else if ("flavorMain" == "flavorFour") {
            tvCountry.isEnabled = true
        }
        else if ("flavorMain" == "flavorFive") {
            tvCountry.isEnabled = true
        }
     else {
            tvCountry.isEnabled = false
        }
    }

    private fun initListener() {
        tvCountry?.setOnClickListener { showCountryCodeDialog() }

        // The keyboard is hidden first because the Google account picker opens over this screen.
        btnGoogle?.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            googleSignIn()
        }
    }

    // Reports only whether Google Sign-In has a cached account on this device; it says nothing
    // about a server session.
    private fun isUserSignedIn(): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        return if (account == null) {
            false
        } else {
            true
        }
    }

    // With no cached account it launches the picker; otherwise signOut clears the account and then
    // calls back here, so the second pass finds none and shows the picker instead of reusing the
    // last account.
    private fun googleSignIn() {
        if (!isUserSignedIn()) {
            val signInIntent = getGoogleSignInClient().signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            //already signed
            signOut()
        }
    }

    // A new client is built on each call with the same options; requestIdToken with the web client
    // id is what makes the result carry the idToken later sent in SessionEmail.
    private fun getGoogleSignInClient(): GoogleSignInClient {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(
                getString(R.string.default_web_client_id)
            )
            .requestEmail()
            .requestProfile()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        return GoogleSignIn.getClient(this, gso)
    }


    // Re-checks the cached account before signing out; on a failed sign-out a toast is shown and
    // the picker is not opened.
    private fun signOut() {
        if (isUserSignedIn()) {
            getGoogleSignInClient().signOut()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        //sign out successful
                        googleSignIn()
                    } else {
                        //sign out fail
                        AppAndroidUtils.showLongToastMessage(getString(R.string.error_something_went_wrong))
                    }

                }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {

            // The Intent may be null, for example when the picker returns no data; handleSignData
            // leaves that case to the Google task's failure branch.
            handleSignData(data)

        }
    }

    private fun handleSignData(data: Intent?) {
        // Two async steps are chained here: the Google account task and then the FCM token task.
        // The login request is sent only after both succeed.
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // idToken and email are nullable and are passed to the request unchanged.
                    val idToken = task.result?.idToken
                    val email = task.result?.email
                    FirebaseMessaging.getInstance().token
                        .addOnCompleteListener(
                            OnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    // If the FCM token cannot be fetched, a generic snackbar is
                                    // shown and no login request is sent.
                                    showSnackBar()
                                    return@OnCompleteListener
                                }

                                // Get new FCM registration token
                                val token = task.result

                                // ANDROID_ID serves as the device id; on Android 8 and later it
                                // differs per app signing key and per user.
                                val deviceId =
                                    Settings.Secure.getString(
                                        applicationContext.contentResolver,
                                        Settings.Secure.ANDROID_ID
                                    )

                                val signInEmailRequest =
                                    SignInEmailRequest(SessionEmail(email, deviceId, token, idToken))

                                callEmailLoginApi(signInEmailRequest)

                            })
                } else {
                    //error
                    task.exception?.printStackTrace()
                    // A user cancel is silent; any other failure shows a snackbar. A
                    // non-ApiException yields a null statusCode, which is not SIGN_IN_CANCELLED,
                    // so it also shows the snackbar.
                    if ((task.exception as? ApiException)?.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) showSnackBar()
                }
            }
    }

    // Shows the loader, runs the request on the io scheduler and handles the result on the main
    // thread. The loader is dismissed first in both the success and error callbacks.
    private fun callEmailLoginApi(signInEmailRequest: SignInEmailRequest) {
        showLoader()
        disposableEmailLogin = RetrofitApiClient.createService(ApiInterface::class.java)
            .postEmailLogin(signInEmailRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                dismissLoader()
                if (response.isSuccessful) {
                    openHomeScreenActivity(response.body())
                } else {

                    // A 401 sends the user to account creation with type "email", the Google
                    // email, the dial code currently in tvCountry, and the idToken.
                    if (response.code() == 401) {
                        openCreateAccountActivity(
                            "email",
                            signInEmailRequest.session.login,
                            tvCountry.text.toString(),
                            signInEmailRequest.session.idToken
                        )
                    } else if (response.code() == 404) {
                        // A 404 gets its own invalid-token message; every other failure code gets
                        // the generic error.
                        showSnackBar(getString(R.string.invalid_token_please_log_in_again))
                    } else {
                        showSnackBar(getString(R.string.error_something_went_wrong))

                    }

                }
            }, { t ->
                dismissLoader()
                // Network or parsing failures end up here rather than in the response-code
                // branches.
                showServerError()
            })
    }

    private fun openHomeScreenActivity(body: SignInOtpResponse?) {

        SharedPreferenceManager.setUserLoginFlag(this@LoginActivity, true)
        // body!! throws if a successful response has no body. The login flag and user info are
        // written before the keys are checked.
        SharedPreferenceManager.setUserInfo(this@LoginActivity, body!!.data)
        App.apiKey = body.data.api_key.toString()
        App.authToken = body.data.auth_token.toString()
        // Moves on only when both the api key and the auth token are non-empty. Otherwise the user
        // stays here with a "Login failed" snackbar.
        if (!App.apiKey.isNullOrEmpty() && !App.authToken.isNullOrEmpty()) {
            openDashboardActivity()
        } else {
            showSnackBar("Login failed")
        }
    }

    // Every branch starts its target with NEW_TASK | CLEAR_TASK, so Back cannot return to this
    // login screen, and every branch plays the forward animation.
    private fun openDashboardActivity() {
        dismissLoader()
        // some app flavors pick a clinic location before the dashboard
        if ("flavorMain" == "flavorSix") {
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        } else if ("flavorMain" == "flavorSeven") {
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
        else if("flavorMain" == "flavorEight"){
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
        else if("flavorMain" == "flavorNine"){
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
        else if("flavorMain" == "flavorTen"){
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
        else if("flavorMain" == "flavorEleven"){
            val mainIntent = Intent(this@LoginActivity, MultiClinicLocationActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
        else {
            val mainIntent = Intent(this@LoginActivity, MainActivity::class.java)
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainIntent)
            startFwdAnimation(this@LoginActivity)
        }
    }


    // Builds a new dialog on each tap. Picking a row writes that country's dialCode into
    // tvCountry, which the email route later passes to account creation.
    private fun showCountryCodeDialog() {
        val dialog = Dialog(this@LoginActivity, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_country_code)

        val rvCountryCode = dialog.findViewById<RecyclerView>(R.id.rvCountryCode)
        val itemDecoration = DividerItemDecoration(this@LoginActivity, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.ic_recycler_divider)!!)
        rvCountryCode.addItemDecoration(itemDecoration)

        rvCountryCode.adapter =
            CountryListAdapter(countryCodeList, object : OnListItemClickListener<Int> {
                override fun onItemClick(position: Int) {
                    tvCountry.text = countryCodeList[position].dialCode
                    dialog.dismiss()
                }
            })
        dialog.show()
    }


    // The button's current label decides the mode. While it reads login_via_mobile_number, a press
    // only switches to the mobile layout and relabels the button. After that, presses validate the
    // number and send the request.
    fun onRequestOtpButtonClick(view: View) {

        if (buttonRequestOtp?.text.toString() == getString(R.string.login_via_mobile_number)
        ) {
            // Resets the dial code to the _91 string resource whenever the mobile layout is
            // opened, replacing any earlier pick.
            tvCountry.text = getString(R.string._91)
            llEmail?.visibility = View.GONE
            llMobile?.visibility = View.VISIBLE
            buttonRequestOtp?.text = getString(R.string.request_otp)
        } else {
            // trim removes only leading and trailing spaces. "9876543210" passes, but "98765
            // 43210" has length 11 and gets the invalid-number snackbar.
            if (editTextMobileNo.text.toString().trim().length != 10) {
                showSnackBar(getString(R.string.error_invaild_mobile_no))
            } else {
                callLoginApi(editTextMobileNo.text.toString().trim())
            }
        }
    }



    private fun callLoginApi(loginId: String) {
        val appSignatureHelper = AppSignatureHelper(this)
        // The first app signature is sent with the login request; indexing [0] throws if the
        // helper returns an empty list.
        val appSignatures = appSignatureHelper.appSignatures

        // Without connectivity, only a snackbar is shown: no loader and no request.
        if (NetworkUtilities.isInternet(this)) {
            showLoader()
            disposableLogin = RetrofitApiClient.createService(ApiInterface::class.java)
                .callLogin(loginId, appSignatures[0])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // On success the server's message is toasted and the OTP screen opens with
                        // the otp from the body, which may be null.
                        showToastLong(response.body()?.message)

                        TextUtils.isEmpty(response.body()?.otp)
                        openOtpVerificationActivity(loginId, response.body()?.otp)
                    } else {

                        if (response.code() == 401) {
                            // A 401 routes to account creation as "mobile"; countryCode and
                            // idToken keep their null defaults.
                            openCreateAccountActivity("mobile", loginId)
                        } else {
                            // Other failures show the message ErrorUtils.parseError extracts from
                            // the error response.
                            showSnackBar(
                                ErrorUtils.parseError(response).message
                            )
                        }
                    }
                    dismissLoader()
                }, { t ->
                    dismissLoader()
                    showServerError()
                })
        } else {
            showSnackBar(getString(R.string.hint_networkError))
        }
    }

    private fun openOtpVerificationActivity(phone: String, otp: String?) {
        // Opened without clearing the task, so Back from the OTP screen returns here.
        startActivity(OtpVerificationActivity.getIntent(this@LoginActivity, phone, otp, "", false))
        startFwdAnimation(this@LoginActivity)
    }

    // Disposing here cancels any in-flight login, so a response that arrives after the user leaves
    // neither navigates nor updates views. The loader is dismissed as well.
    override fun onStop() {
        super.onStop()
        disposableLogin?.dispose()
        disposableEmailLogin?.dispose()
        dismissLoader()
    }

    // countryCode and idToken are optional: only the email route supplies them.
    private fun openCreateAccountActivity(
        type: String, phone: String, countryCode: String? = null,
        idToken: String? = null
    ) {
        startActivity(
            CreateAccountActivity.getIntent(
                this@LoginActivity,
                phone,
                type,
                countryCode,
                idToken
            )
        )
        // Plays the slide-up transition for account creation; onBackPressed plays the matching
        // slide-down when leaving this screen.
        overridePendingTransition(R.anim.slide_up_info, R.anim.slide_up)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_down, R.anim.slide_down_info)
    }
}
