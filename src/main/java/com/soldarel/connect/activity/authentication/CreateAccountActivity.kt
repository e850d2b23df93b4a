/*
 * Collects sign-up details (name, phone, email, language, gender, birth date, optional photo) and
 * registers a new account through one of two paths chosen by the login type passed in the
 * launching intent. The phone path posts the account and then opens OTP verification. The email
 * path posts the account, fetches a Firebase messaging token, signs in, stores the session, adds
 * the user as their own patient ("Self") and then opens the dashboard. Each request runs on the IO
 * scheduler and reports on the main thread, and its disposable is cancelled in onStop. The profile
 * photo is picked through ImagePicker after a storage permission check, uploaded through
 * AWSFileUtils, and the returned URL is kept in imageUrl for the register request.
 */
package com.soldarel.connect.activity.authentication

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import com.soldarel.connect.R
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MultiClinicLocationActivity
import com.soldarel.connect.aws.AWSFileUtils
import com.soldarel.connect.base.App
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.imagepicker.model.Config
import com.soldarel.connect.imagepicker.ui.imagepicker.ImagePicker
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.Child
import com.soldarel.connect.model.user.CreateAccountEmailRequest
import com.soldarel.connect.model.user.CreateAccountRequest
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.model.user.SessionEmail
import com.soldarel.connect.model.user.SignInEmailRequest
import com.soldarel.connect.model.user.SignInOtpResponse
import com.soldarel.connect.model.user.User
import com.soldarel.connect.model.user.UserEmail
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppSignatureHelper
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_create_account.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks for the gallery permission and the upload listener
 * whose onSuccess and onError receive the result of AWSFileUtils.beginUpload.
 */
class CreateAccountActivity : BaseActivity(), EasyPermissions.PermissionCallbacks,
    AWSFileUtils.OnAwsImageUploadListener {
    /**
     * One disposable per request kind, so onStop can cancel whichever of them is still running; a
     * cancelled request runs neither its success nor its error callback.
     */
    private var disposableLangauages: Disposable? = null
    private var disposableCreateAccount: Disposable? = null
    private var disposableCreateAccountEmail: Disposable? = null
    private var disposableEmailLogin: Disposable? = null
    private var disposableAddChild: Disposable? = null
    val mEmailValidate =
        "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z\u200c\u200b]{2,4})$"
    /**
     * Language name to value map filled from the server; its keys are what the spinner shows.
     */
    private val availableLanguages = HashMap<String, String>()
    /**
     * Holds "mobile" or "email" from the intent, and every later branch is chosen by comparing
     * against those two strings.
     */
    private var loginType = ""
    /**
     * In the email flow this extra carries the email address, which setUpDataWithView copies into
     * the email field.
     */
    private var mobileNumber = ""
    /**
     * Stays empty until an upload succeeds, so registering before the upload finishes sends an
     * empty image URL.
     */
    private var imageUrl = ""
    /**
     * Either the "select date of birth" placeholder text or a date in yyyy-MM-dd form; the
     * placeholder acts as the "not chosen yet" marker.
     */
    private var dateOfBirth = ""
    private var countryCode = ""
    /**
     * Only sent in the email flow, both in the account request and in the sign-in session.
     */
    private var idToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        setUpActivityToolBar(getString(R.string.create_an_account))
        setUpDataWithView()
    }

    private fun setUpDataWithView() {

        // The signatures computed here are not kept; onRegisterButtonClick computes them again
        // when it builds the request.
        val appSignatureHelper = AppSignatureHelper(applicationContext)
        appSignatureHelper.appSignatures
        // getStringExtra returns null for a missing extra and Kotlin's toString on null gives the
        // text "null", so a missing login type matches neither "mobile" nor "email".
        mobileNumber = intent.getStringExtra(ARG_MOBILE_NO).toString()
        loginType = intent.getStringExtra(ARG_LOGIN_TYPE).toString()
        // getIntent always puts these keys, even with a null value, so hasExtra is true and
        // orEmpty turns a null into an empty string.
        if (intent.hasExtra(ARG_COUNTRY_CODE))
            countryCode = intent.getStringExtra(ARG_COUNTRY_CODE).orEmpty()
        if (intent.hasExtra(ARG_ID_TOKEN))
            idToken = intent.getStringExtra(ARG_ID_TOKEN).orEmpty()
        radioGroupGender?.clearCheck()
        callAvailableLanguagesApi()
        editTextMobileNo?.setText(mobileNumber)

        if (APP_FLAVOR == "clientAlpha") {
            radioUnspecified.text = "LGBTQIA+"
        }

        // Starts from the placeholder so that the register checks can tell that no date has been
        // picked.
        dateOfBirth = getString(R.string.select_date_of_birth)
        textViewDob.setOnClickListener {
            AppAndroidUtils.hideKeyboard(this)
            val calendar = Calendar.getInstance()
            var mYear = calendar[Calendar.YEAR]
            var mMonth = calendar[Calendar.MONTH]
            var mDay = calendar[Calendar.DAY_OF_MONTH]
            // Reopens the picker on the previously chosen date by splitting the stored yyyy-MM-dd
            // text; "2001-03-05" gives year 2001, month index 3 - 1 = 2 and day 5.
            if (dateOfBirth.isNotEmpty() && dateOfBirth != getString(R.string.select_date_of_birth)) {
                mYear = dateOfBirth.split("-")[0].toInt()
                mMonth = dateOfBirth.split("-")[1].toInt() - 1
                mDay = dateOfBirth.split("-")[2].toInt()
            }
            val mDatePickerDialog = DatePickerDialog(
                this,
                { _, year, month, day ->
                    val monthOfYear =
                        if (month < 9) "0" + (month + 1) else (month + 1).toString()
                    val dayOfMonth: String = if (day < 10) "0$day" else day.toString()
                    textViewDob.text = "$dayOfMonth/$monthOfYear/$year"
                    dateOfBirth = "$year-$monthOfYear-$dayOfMonth"
                }, mYear, mMonth, mDay
            )
            // Caps the picker at the current moment, so a future birth date cannot be chosen.
            mDatePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            mDatePickerDialog.show()

        }
        // In the email flow the phone field is cleared and made editable because the phone number
        // is optional there, while the email is prefilled from the intent and locked.
        if (loginType == "email") {
            tvCountryCode?.text = countryCode
            editTextMobileNo?.setText("")
            editTextMobileNo?.isClickable = true
            editTextMobileNo?.isFocusableInTouchMode = true
            editTextMobileNo?.isFocusable = true
            editTextMobileNo?.isEnabled = true
            editTextEmail?.setText(mobileNumber)
            editTextEmail?.isEnabled = false
        }

    }

    /*
     API call to fetch all the languages
     */
    private fun callAvailableLanguagesApi() {
        // Without a connection the spinner is never filled, so it keeps only what the layout gives
        // it until the activity is created again.
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_networkError))
            return
        }
        showLoader()
        disposableLangauages = RetrofitApiClient.createService(ApiInterface::class.java)
            .callAvailableLanguages("available_languages")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onSuccessResult ->
                if (onSuccessResult.isSuccessful) {
                    // Clearing first keeps entries from an earlier response from mixing with the
                    // new one.
                    availableLanguages.clear()
                    val languages = ArrayList<String>()
                    // A null body or null language map throws here, and RxJava hands that
                    // exception to the error callback below, which dismisses the loader and shows
                    // the server error.
                    languages.addAll(onSuccessResult.body()?.available_languages!!.keys)
                    availableLanguages.putAll(onSuccessResult.body()?.available_languages!!)
                    setLanguagesToSpinner(languages)
                } else if (onSuccessResult.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(onSuccessResult)
                    showSnackBar(error.message)
                }
                dismissLoader()
            }, { onErrorResult ->
                dismissLoader()
                showServerError()
            })
    }

    private fun setLanguagesToSpinner(languages: MutableList<String>) {
        // Sorting comes before the placeholder is inserted, so the placeholder stays at index 0
        // and the languages follow in alphabetical order.
        languages.sort()
        languages.add(0, getString(R.string.select_language))
        val dataAdapter =
            object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages) {}
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLanguage.adapter = dataAdapter
        // Index 3 skips the placeholder and selects the third language in sorted order.
        spinnerLanguage.setSelection(3)
    }

    /*
    Api to create account
     */
    private fun callCreateAccountApi(
        fullName: String,
        mobileNumber: String,
        email: String,
        languageCode: String,
        imageUrl: String,
        gender: String,
        dateOfBirth: String,
        hashkey: String
    ) {
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_networkError))
            return
        }
        // The date goes from the stored yyyy-MM-dd text through getUTCDateFromyyyyMMdd before it
        // is sent, and the app signature travels beside the user as the hash key.
        val request = CreateAccountRequest(
            User(
                fullName,
                mobileNumber,
                languageCode,
                imageUrl,
                email,
                gender,
                AppAndroidUtils.getUTCDateFromyyyyMMdd(dateOfBirth),
                91
            ),
            hashkey
        )
        showLoader()
        disposableCreateAccount = RetrofitApiClient.createService(ApiInterface::class.java)
            .callCreateAccount(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onSuccessResult ->
                if (onSuccessResult.isSuccessful) {
                    // On success the server message is shown and the OTP from the response is
                    // passed on to the verification screen, together with the birth date held in
                    // this activity.
                    showSnackBar(onSuccessResult.body()?.message)
                    openOtpVerificationActivity(mobileNumber, onSuccessResult.body()?.otp)
                } else if (onSuccessResult.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(onSuccessResult)
                    showSnackBar(error.message)
                }
                dismissLoader()
            }, { onErrorResult ->
                dismissLoader()
                showServerError()
            })
    }

    /*
    Api to create account through email
     */
    private fun callCreateAccountByEmail(
        fullName: String,
        mobileNumber: String?,
        email: String,
        languageCode: String,
        imageUrl: String,
        gender: String,
        dateOfBirth: String,
        hashkey: String
    ) {
        if (!NetworkUtilities.isInternet(this)) {
            showSnackBar(getString(R.string.hint_networkError))
            return
        }
        showLoader()
        // Same fields as the phone request plus the country code, the fixed provider "google" and
        // the ID token; mobileNumber may be null here because the phone number is optional in this
        // flow.
        var request = CreateAccountEmailRequest(
            UserEmail(
                fullName,
                mobileNumber,
                languageCode,
                imageUrl,
                email,
                gender,
                AppAndroidUtils.getUTCDateFromyyyyMMdd(dateOfBirth),
                countryCode,
                "google",
                idToken
            ),
            hashkey
        )
        disposableCreateAccountEmail = RetrofitApiClient.createService(ApiInterface::class.java)
            .callCreateAccountEmail(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onSuccessResult ->
                if (onSuccessResult.isSuccessful) {
                    showSnackBar(onSuccessResult.body()?.message)
                    // The token is fetched asynchronously, so the loader dismissed below may
                    // disappear before sign-in starts; callEmailLoginApi shows it again.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            // Without a token the flow stops here: the account exists, but no
                            // sign-in request is made.
                            showSnackBar()
                            return@addOnCompleteListener
                        }
                        // Get new FCM registration token
                        val androidId = Settings.Secure.getString(
                            applicationContext.contentResolver,
                            Settings.Secure.ANDROID_ID
                        )
                        val deviceToken = task.result
                        // The session pairs the email with this device's ANDROID_ID, the messaging
                        // token and the same ID token used to create the account.
                        var mailRequest = SignInEmailRequest(
                            SessionEmail(
                                email,
                                androidId,
                                deviceToken, idToken
                            )
                        )
                        callEmailLoginApi(mailRequest)
                    }
                } else if (onSuccessResult.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(onSuccessResult)
                    showSnackBar(error.message)
                }
                dismissLoader()
            }, { onErrorResult ->
                dismissLoader()
                showServerError()
            })
    }

    /*
    Api call to login as an email user
     */
    private fun callEmailLoginApi(mailRequest: SignInEmailRequest) {
        // Unlike the other calls there is no network check and no separate 401 branch; any
        // unsuccessful response shows the generic error.
        showLoader()
        disposableEmailLogin = RetrofitApiClient
            .createService(ApiInterface::class.java)
            .postEmailLogin(mailRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onSuccessResult ->
                dismissLoader()
                if (onSuccessResult.isSuccessful) {
                    openHomeScreenActivity(onSuccessResult.body())
                } else {
                    showSnackBar(getString(R.string.error_something_went_wrong))
                }
            }, { onErrorResult ->
                dismissLoader()
                showServerError()
            })
    }

    /**
     * Throws if the response body or its data is null; otherwise it marks the user as logged in
     * and stores the user info before setting the App-wide API key and auth token.
     */
    private fun openHomeScreenActivity(body: SignInOtpResponse?) {
        SharedPreferenceManager.setUserLoginFlag(this, true)
        SharedPreferenceManager.setUserInfo(this, body?.data!!)
        App.apiKey = body.data!!.api_key.toString()
        App.authToken = body.data!!.auth_token.toString()
        // The patient is added only when both credentials are present; otherwise the user stays on
        // this screen with a generic error.
        if (!TextUtils.isEmpty(App.apiKey)
            && !TextUtils.isEmpty(App.authToken)
        ) {
            addAdminAsPatient(body.data!!)
        } else {
            showSnackBar(getString(R.string.error_something_went_wrong))
        }
    }

    private fun addAdminAsPatient(data: Data) {
        // Adds the new user as their own patient with relation "Self": the birth date comes from
        // this activity's picked date, and gender, name, image and phone come from the sign-in
        // data.
        val request = AddPatientRequest(
            Child(
                AppAndroidUtils.getUTCDateFromyyyyMMdd(dateOfBirth),
                data.gender,
                data.name,
                data.profile_image,
                "Self",
                data.mobile
            )
        )
        // The user id is read through SharedPreferenceManager, which openHomeScreenActivity has
        // just filled with the signed-in user's info.
        disposableAddChild = RetrofitApiClient.createService(ApiInterface::class.java)
            .callAddPatient(SharedPreferenceManager.getUserId(this), request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onSuccessResult ->
                dismissLoader()
                if (onSuccessResult.isSuccessful) {
                    openDashboardActivity()
                } else if (onSuccessResult.code() == 401) {
                    handleAuthorizationFailed()
                } else {
                    val error = ErrorUtils.parseError(onSuccessResult)
                    showSnackBar(error.message)
                }
            }, { onErrorResult ->
                dismissLoader()
                showServerError()
            })
    }

    /**
     * The listed flavors open the clinic location picker and any other flavor opens MainActivity;
     * each launch clears the task so Back cannot return to sign-up.
     */
    private fun openDashboardActivity() {
        dismissLoader()
        if (APP_FLAVOR == "clientBravo") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else if (APP_FLAVOR == "clientCharlie") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else if (APP_FLAVOR == "clientDelta") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else if (APP_FLAVOR == "clientEcho") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else if (APP_FLAVOR == "clientFoxtrot") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else if (APP_FLAVOR == "clientGolf") {
            val intent = Intent(this, MultiClinicLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startFwdAnimation(this)
        }
    }

    /**
     * Checks run in order and only the first failure is reported: name, then a 10-character phone
     * number (phone flow only), then an email that is required only for one flavor, then the email
     * format if one is given, then language, gender and finally the birth date.
     */
    fun onRegisterButtonClick(view: View) {
        if (TextUtils.isEmpty(editTextName.text.trim().toString())) {
            showSnackBar(getString(R.string.error_name))
        } else if (editTextMobileNo.text.toString().trim().length != 10 && loginType == "mobile") {
            showSnackBar(getString(R.string.error_invaild_mobile_no))
        } else if (APP_FLAVOR == "clientHotel" && editTextEmail.text.toString().isEmpty()) {
            // This case marks the field with an inline error instead of showing a snackbar.
            editTextEmail.error = getString(R.string.error_empty_email_id)
        } else if (!TextUtils.isEmpty(editTextEmail.text.trim().toString()) && !editTextEmail.text.toString()
                .trim().matches(mEmailValidate.toRegex())
        ) {
            showSnackBar(getString(R.string.error_valid_email))
        } else if (spinnerLanguage.selectedItem?.toString() == getString(R.string.select_language)) {
            showSnackBar(getString(R.string.error_select_language))
        } else if (!radioMale.isChecked && !radioFemale.isChecked && !radioUnspecified.isChecked) {
            showSnackBar(getString(R.string.error_valid_gender))
        } else {
            var gender = ""
            // The sent gender is the localized string resource of the checked button, not a fixed
            // code.
            gender = when (radioGroupGender.checkedRadioButtonId) {
                R.id.radioMale -> getString(R.string.male)
                R.id.radioFemale -> getString(R.string.female)
                R.id.radioUnspecified -> getString(R.string.undefined)
                else -> ""
            }
            // The birth date check comes after gender, so a missing date is reported only once
            // every other field is valid.
            if (dateOfBirth == getString(R.string.select_date_of_birth)) {
                showSnackBar(getString(R.string.error_dob))
            } else {
                val appSignatureHelper = AppSignatureHelper(this)
                // Only the first signature is sent; an empty list would throw when index 0 is read
                // below.
                val appSignatures = appSignatureHelper.appSignatures
                //checking selected language code
                val selectedLanguage = getLanguageCode(spinnerLanguage?.selectedItem.toString())
                if (loginType == "mobile") {
                    val fullName = editTextName?.text?.trim().toString()
                    val mobile = editTextMobileNo?.text?.trim().toString()
                    val email = editTextEmail?.text?.trim().toString()
                    callCreateAccountApi(
                        fullName,
                        mobile,
                        email,
                        selectedLanguage,
                        imageUrl,
                        gender,
                        dateOfBirth,
                        appSignatures[0]
                    )
                } else if (loginType == "email") {
                    // An empty phone field is sent as null rather than as an empty string.
                    val mobileNum: String? =
                        if (editTextMobileNo.text.toString().isEmpty()) null else editTextMobileNo?.text?.trim().toString()
                    val fullName = editTextName?.text?.trim().toString()
                    val email = editTextEmail?.text?.trim().toString()
                    callCreateAccountByEmail(
                        fullName,
                        mobileNum,
                        email,
                        selectedLanguage,
                        imageUrl,
                        gender,
                        dateOfBirth,
                        appSignatures[0]
                    )
                }
            }
        }
    }

    /**
     * Maps the spinner's display names to locale codes; any name not listed, such as "English" or
     * the placeholder, falls back to "en".
     */
    private fun getLanguageCode(language: String): String {
        return when (language) {
            "Telugu" -> "te-IN"
            "Marathi" -> "mr-IN"
            "Gujarati" -> "gu-IN"
            "Assamese" -> "as-IN"
            "Malayalam" -> "ml-IN"
            "Hindi" -> "hi-IN"
            "Oriya" -> "or-IN"
            "Tamil" -> "ta-IN"
            "Kannada" -> "kn-IN"
            "Punjabi" -> "pa-IN"
            "Bengali" -> "bn-IN"
            else -> "en"
        }
    }

    fun onProfilePicImageViewClick(view: View) {
        selectImage()
    }

    /**
     * With the permission granted the picker opens and is limited to one image; without it
     * EasyPermissions asks, and onPermissionsGranted calls this method again.
     */
    private fun selectImage() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            ImagePicker.with(this)
                .setFolderMode(true)
                .setFolderTitle("Album")
                .setRootDirectoryName(Config.ROOT_DIR_DCIM)
                .setDirectoryName("Profile Photo")
                .setMultipleMode(true)
                .setShowNumberIndicator(true)
                .setMaxSize(1)
                .setLimitMessage("You can not select multiple images")
                .setRequestCode(RC_PICK_SINGLE_IMAGE)
                .start()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.msg_runtime_permission),
                REQUEST_CODE_FOR_GALLERY_PERMISSION, *perms
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        selectImage()
    }

    /**
     * A denial leaves the photo unset; tapping the image again repeats the request.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Do nothing
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*
    called with the selected image
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker is handled; cancelling the picker leaves the
        // current photo unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_PICK_SINGLE_IMAGE) {
            if (NetworkUtilities.isInternet(this)) {
                val topFilesPaths = ArrayList<String>()
                // Throws if the picker returns no image list.
                val result = ImagePicker.getImages(data)!!
                for (img in result) {
                    topFilesPaths.add(img.path)
                }

                // Only the first picked path is uploaded; the result arrives later in onSuccess or
                // onError.
                if (topFilesPaths.isNotEmpty()) {
                    val fileName = topFilesPaths[0]
                    AWSFileUtils(this, fileName, this).beginUpload()
                }
            } else {
                // Offline, the picked image is dropped and has to be chosen again.
                showSnackBar(getString(R.string.error_image_upload))
            }
        }
    }

    /**
     * Keeps the URL for the register request; the image is drawn only while the activity is not
     * finishing.
     */
    override fun onSuccess(imgUrl: String) {
        imageUrl = imgUrl
        if (!isFinishing)
            loadCircularImage(imgUrl, imageViewProfilePic)
    }

    override fun onError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * The trailing true is passed through to OtpVerificationActivity together with the number, the
     * OTP and the picked birth date.
     */
    private fun openOtpVerificationActivity(mobileNumber: String?, otp: String?) {
        startActivity(
            OtpVerificationActivity.getIntent(
                this,
                mobileNumber,
                otp,
                dateOfBirth, true
            )
        )
        startFwdAnimation(this)
    }

    /**
     * These hooks use the same loader as the API calls.
     */
    override fun showProgressDialog() {
        showLoader()
    }

    override fun hideProgressDialog() {
        dismissLoader()
    }

    /**
     * Leaving the screen, for example for the image picker or the OTP screen, cancels every
     * pending request, so a language list still loading at that moment is not applied.
     */
    override fun onStop() {
        super.onStop()
        disposableLangauages?.dispose()
        disposableCreateAccount?.dispose()
        disposableCreateAccountEmail?.dispose()
        disposableEmailLogin?.dispose()
        disposableAddChild?.dispose()
        dismissLoader()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-down animation is paired with the forward animation used when this screen
        // opens others.
        overridePendingTransition(R.anim.slide_down, R.anim.slide_down_info)
    }

    /**
     * The extra keys are shared between getIntent and setUpDataWithView, and the flavor constant
     * drives the label change, the email requirement and the dashboard choice.
     */
    companion object {
        private const val ARG_MOBILE_NO = "ARG_MOBILE_NO"
        private const val ARG_LOGIN_TYPE = "LOGIN_TYPE"
        private const val ARG_COUNTRY_CODE = "COUNTRY_CODE"
        private const val ARG_ID_TOKEN = "ID_TOKEN"
        // Build flavor this activity was compiled for
        private const val APP_FLAVOR = "taptheDoctor"
        /**
         * The two request codes are different so the picker result and the permission result
         * cannot be mistaken for each other.
         */
        private const val RC_PICK_SINGLE_IMAGE = 111
        private const val REQUEST_CODE_FOR_GALLERY_PERMISSION = 112
        /**
         * Builds the launch intent; countryCode and idToken default to null and are written even
         * then, which setUpDataWithView turns into empty strings.
         */
        fun getIntent(
            activity: Activity,
            mobileNumber: String?,
            loginType: String?,
            countryCode: String? = null,
            idToken: String? = null
        ): Intent {
            val intent = Intent(activity, CreateAccountActivity::class.java)
            intent.putExtra(ARG_MOBILE_NO, mobileNumber)
            intent.putExtra(ARG_LOGIN_TYPE, loginType)
            intent.putExtra(ARG_COUNTRY_CODE, countryCode)
            intent.putExtra(ARG_ID_TOKEN, idToken)
            return intent
        }
    }

}
