/*
 * Runs sign-in in this order. verifyOtp joins the four digit boxes and sends them with the mobile
 * number. On success, signIn saves the login flag and user info and puts the key and token into
 * App. Then either addSelfAsPatient posts the user as a patient and opens the dashboard, or the
 * dashboard opens at once. The loader shown in verifyOtp stays up through these steps;
 * openDashboardActivity or an error branch dismisses it. resendOtp reuses the login call to get a
 * fresh code. All three requests share disposable, which onStop disposes.
 */
package com.soldarel.connect.activity.authentication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.soldarel.connect.R
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.base.App
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.databinding.ActivityOtpVerificationBinding
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.Child
import com.soldarel.connect.model.user.Data
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.AppSignatureHelper
import com.soldarel.connect.util.NetworkUtilities
import com.soldarel.connect.util.SharedPreferenceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Checks the OTP sent to the number handed in and signs the user in. A new account (from
 * CreateAccountActivity) first gets its holder as the "Self" member, with the date of birth given there.
 */
class OtpVerificationActivity : BaseActivity() {

  /**
   * Set first thing in onCreate; boxes and every handler read it, so none of them may run before
   * that.
   */
  private lateinit var binding: ActivityOtpVerificationBinding
  /**
   * Filled from the intent in onCreate and sent unchanged with both the verify and resend calls;
   * it is empty when the extra is missing.
   */
  private var mobile = ""
  /**
   * Holds the most recent request from any of the three calls, so that onStop can dispose it.
   */
  private var disposable: Disposable? = null
  /**
   * A getter, so each use builds a fresh list from the current binding. Its size of four sets the
   * OTP length that fillOtp and verifyOtp use.
   */
  private val boxes get() = listOf(binding.editTextOne, binding.editTextTwo, binding.editTextThree, binding.editTextFour)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityOtpVerificationBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setUpActivityToolBar(getString(R.string.title_otp_verification))
    mobile = intent.getStringExtra(ARG_MOBILE).orEmpty()
    binding.textViewDesc.text = getString(R.string.otp_sent_to, mobile)
    // A digit typed in a box moves on to the next one.
    boxes.forEachIndexed { i, box ->
      box.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
          // Focus moves only when a box now holds exactly one character. The last box has no next
          // box, so getOrNull gives null and focus stays there. Clearing a box does not move focus
          // back.
          if (s?.length == 1) boxes.getOrNull(i + 1)?.requestFocus()
        }
      })
    }
    // An OTP already in the intent is typed into the boxes at start. The watchers are attached
    // first, so focus moves along as the boxes fill.
    fillOtp(intent.getStringExtra(ARG_OTP))
    binding.buttonVerifyOtp.setOnClickListener { verifyOtp() }
    binding.buttonResendOtp.setOnClickListener { resendOtp() }
    binding.textViewChangeNumber.setOnClickListener { onBackPressed() }
  }

  private fun fillOtp(otp: String?) {
    // Only the first four characters are used, one per box. A shorter code fills only the first
    // boxes and leaves the rest as they were, and a null code does nothing. For example, "123456"
    // puts 1, 2, 3 and 4 into the boxes.
    otp?.take(boxes.size)?.forEachIndexed { i, digit -> boxes[i].setText(digit.toString()) }
  }

  private fun verifyOtp() {
    // Each box is trimmed before joining, so a box holding only a space adds nothing and the
    // length check below then fails.
    val otp = boxes.joinToString("") { it.text.toString().trim() }
    // For example, three filled boxes give a length of 3, which shows only the prompt and sends
    // nothing.
    if (otp.length != boxes.size) {
      showSnackBar(getString(R.string.error_enter_otp))
      return
    }
    // Checked before the loader is shown, so a tap while offline leaves the screen as it is.
    if (!NetworkUtilities.isInternet(this)) {
      showSnackBar(getString(R.string.hint_networkError))
      return
    }
    showLoader()
    disposable = RetrofitApiClient.createService(ApiInterface::class.java)
      .callVerifyOtp(mobile, otp)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ response ->
        val body = response.body()
        // A success with a null body counts as an error here and shows the parsed error message.
        if (response.isSuccessful && body != null) {
          // The loader stays up here; whichever step signIn leads to dismisses it.
          signIn(body.data)
        } else {
          dismissLoader()
          showSnackBar(ErrorUtils.parseError(response).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  /** Stores the user and the keys as LoginActivity does after an email sign-in. */
  private fun signIn(data: Data) {
    SharedPreferenceManager.setUserLoginFlag(this, true)
    SharedPreferenceManager.setUserInfo(this, data)
    // toString on a null api_key or auth_token stores the text "null" rather than leaving the
    // value empty.
    App.apiKey = data.api_key.toString()
    App.authToken = data.auth_token.toString()
    // ARG_FROM_CREATE_ACCOUNT defaults to false, so an intent without it goes straight to the
    // dashboard.
    if (intent.getBooleanExtra(ARG_FROM_CREATE_ACCOUNT, false)) addSelfAsPatient(data) else openDashboardActivity()
  }

  private fun addSelfAsPatient(data: Data) {
    // The date of birth from the intent goes through getUTCDateFromyyyyMMdd. The other fields come
    // from the signed-in user's data, together with the fixed value "Self".
    val request = AddPatientRequest(
      Child(
        AppAndroidUtils.getUTCDateFromyyyyMMdd(intent.getStringExtra(ARG_DATE_OF_BIRTH)),
        data.gender,
        data.name,
        data.profile_image,
        "Self",
        data.mobile
      )
    )
    // Runs only after signIn has saved the user info and keys, so the user id and session come
    // from this same sign-in.
    disposable = RetrofitApiClient.createService(ApiInterface::class.java)
      .callAddPatient(SharedPreferenceManager.getUserId(this), request)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ response ->
        if (response.isSuccessful) {
          // openDashboardActivity dismisses the loader itself, so this branch does not do it
          // first.
          openDashboardActivity()
        } else if (response.code() == 401) {
          dismissLoader()
          handleAuthorizationFailed()
        } else {
          dismissLoader()
          showSnackBar(ErrorUtils.parseError(response).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  private fun resendOtp() {
    if (!NetworkUtilities.isInternet(this)) {
      showSnackBar(getString(R.string.hint_networkError))
      return
    }
    showLoader()
    // This is the same login request that sent the first code. It carries the first entry of
    // AppSignatureHelper's app signatures along with the number.
    disposable = RetrofitApiClient.createService(ApiInterface::class.java)
      .callLogin(mobile, AppSignatureHelper(this).appSignatures[0])
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ response ->
        dismissLoader()
        if (response.isSuccessful) {
          // The server's message shows as a long toast. Any otp in the body is typed into the
          // boxes; a null otp leaves the boxes unchanged.
          showToastLong(response.body()?.message)
          fillOtp(response.body()?.otp)
        } else {
          showSnackBar(ErrorUtils.parseError(response).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  private fun openDashboardActivity() {
    dismissLoader()
    val intent = Intent(this, MainActivity::class.java)
    // NEW_TASK together with CLEAR_TASK removes this screen and everything under it, so pressing
    // back on the dashboard does not return here.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
    startFwdAnimation(this)
  }

  override fun onStop() {
    super.onStop()
    // Disposing stops the pending request's callbacks, so the loader is dismissed here because
    // those callbacks will not do it.
    disposable?.dispose()
    dismissLoader()
  }

  companion object {
    private const val ARG_MOBILE = "ARG_MOBILE"
    private const val ARG_OTP = "ARG_OTP"
    private const val ARG_DATE_OF_BIRTH = "ARG_DATE_OF_BIRTH"
    private const val ARG_FROM_CREATE_ACCOUNT = "ARG_FROM_CREATE_ACCOUNT"

    /**
     * dateOfBirth is read only when fromCreateAccount is true, in addSelfAsPatient.
     */
    fun getIntent(activity: Activity, mobile: String?, otp: String?, dateOfBirth: String, fromCreateAccount: Boolean): Intent =
      Intent(activity, OtpVerificationActivity::class.java)
        .putExtra(ARG_MOBILE, mobile)
        .putExtra(ARG_OTP, otp)
        .putExtra(ARG_DATE_OF_BIRTH, dateOfBirth)
        .putExtra(ARG_FROM_CREATE_ACCOUNT, fromCreateAccount)
  }
}
