/*
 * Drives launch, mobile and OTP sign-in, Google sign-in, sign-up and sign-out through the
 * activities against a backend started for each test. Each test checks both what the screens do
 * and what the backend and the stored preferences hold afterwards. Helpers wait for started
 * activities or visible texts, and each started intent is taken off Robolectric's queue once, so
 * assertions see the starts in order.
 */
package com.soldarel.connect.auth

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.authentication.CreateAccountActivity
import com.soldarel.connect.activity.authentication.LoginActivity
import com.soldarel.connect.activity.authentication.OtpVerificationActivity
import com.soldarel.connect.activity.authentication.SplashActivity
import com.soldarel.connect.base.App
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.user.CreateAccountRequest
import com.soldarel.connect.model.user.User
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.util.SharedPreferenceManager
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Launch, sign-in (mobile + OTP, Google), sign-up and sign-out, through the activities and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowsTest {
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Calls the API directly, to set up accounts and to check server state around the screens.
   */
  private val api = RetrofitApiClient.createService(ApiInterface::class.java)

  @Before
  fun signedOutWithASignature() {
    // Gives the package one signing certificate so AppSignatureHelper produces one hash; clearing
    // apiKey and authToken starts each test with no session.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0123abcd"))
    App.apiKey = null
    App.authToken = null
  }

  @After
  fun stopBackend() {
    // A snackbar still up would hold the next test's snackbars in the shared queue: let it time out first.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    backend.stop()
  }

  /**
   * Polls until the app records an activity start; nextStartedActivity removes the intent it
   * returns, so each start is seen only once.
   */
  private fun nextStarted(): Intent {
    var next: Intent? = null
    AppDriver.waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
    return next!!
  }

  /**
   * Returns the checked intent so the caller can launch the screen it names.
   */
  private fun assertOpens(screen: Class<*>): Intent = nextStarted().also { assertEquals(screen.name, it.component!!.className) }

  private fun shows(activity: Activity, text: String) = AppDriver.waitUntil { text in AppDriver.visibleTexts(activity) }

  private fun tapDialog(dialog: AlertDialog, which: Int) {
    dialog.getButton(which).performClick()
    // Runs the work the click posted to the main looper before the test goes on.
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun <T : View> Activity.view(id: Int): T = findViewById(id)

  /** The login screen in its mobile form with this number asked for. */
  private fun requestOtp(mobile: String) {
    val login = AppDriver.launch(Intent(app, LoginActivity::class.java))
    AppDriver.click(login, app.getString(R.string.login_via_mobile_number))
    login.view<EditText>(R.id.editTextMobileNo).setText(mobile)
    AppDriver.click(login, app.getString(R.string.request_otp))
  }

  private fun enterOtp(screen: Activity, otp: String) {
    // One digit per box; the code must have at least four characters or indexing throws.
    listOf(R.id.editTextOne, R.id.editTextTwo, R.id.editTextThree, R.id.editTextFour)
      .forEachIndexed { i, id -> screen.view<EditText>(id).setText(otp[i].toString()) }
    screen.view<View>(R.id.buttonVerifyOtp).performClick()
  }

  /**
   * The form is used only after the language spinner holds 6 entries.
   */
  private fun waitForLanguages(form: Activity) = AppDriver.waitUntil { form.view<Spinner>(R.id.spinnerLanguage).adapter?.count == 6 }

  private fun pickBirthDate(form: Activity) {
    form.view<View>(R.id.textViewDob).performClick()
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    // Months count from 0, so 4 is May and the form later shows 12/05/1990.
    picker.updateDate(1990, 4, 12)
    tapDialog(picker, DialogInterface.BUTTON_POSITIVE)
  }

  /**
   * Reads the user's family list from the backend; the !! fails on an empty body.
   */
  private fun familyOf(id: String): List<Children> = api.callGetChildrenDetails(id).blockingFirst().body()!!.data.children

  /** Taps the Google button and answers the sign-in screen it opens with [data] (what GoogleSignIn reads). */
  private fun googleSignIn(login: Activity, resultCode: Int, data: Intent?) {
    login.view<View>(R.id.btnGoogle).performClick()
    // The Google button must start SignInHubActivity, and its result is then delivered back to the
    // login screen as that activity's answer.
    val request = shadowOf(app).nextStartedActivity
    assertEquals(SignInHubActivity::class.java.name, request.component!!.className)
    shadowOf(login).receiveResult(request, resultCode, data)
  }

  /**
   * The id is built from the email's hash code, so the same email always gives the same account
   * id.
   */
  private fun googleAccount(email: String) = Intent().putExtra(
    "googleSignInAccount",
    GoogleSignInAccount.zaa("g-" + email.hashCode(), "google-id-token", email, null, null, null, null, 4102444800L, "obf", emptySet())
  )

  @Test
  fun launchShowsTheUpdateDialogForANewerVersionElseOpensTheDashboardWhenSignedIn() {
    // With "2.35" as the newest version, the splash must stop at the update dialog and start
    // nothing; declining the dialog finishes the splash.
    backend.setNewestVersion("2.35")
    val splash = AppDriver.launch(Intent(app, SplashActivity::class.java))
    AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    assertEquals(app.getString(R.string.version_update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    assertEquals(15000L, App.remoteConfig!!.getLong("patient_app_status_time"))
    assertNull(shadowOf(app).nextStartedActivity)
    tapDialog(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE)
    assertTrue(splash.isFinishing)

    // With "2.34" and a signed-in user, launch goes straight to the dashboard.
    backend.setNewestVersion("2.34")
    AppDriver.signIn(backend)
    AppDriver.launch(Intent(app, SplashActivity::class.java))
    assertOpens(MainActivity::class.java)
  }

  @Test
  fun launchGoesOnWhenTheServerNamesNoVersionOrTheCheckWasStoppedMidway() {
    // An empty version name does not count as an update, so launch goes on to login.
    backend.setNewestVersion("")
    AppDriver.launch(Intent(app, SplashActivity::class.java))
    assertOpens(LoginActivity::class.java)

    backend.setNewestVersion("2.34")
    // The splash runs for one second and is then paused and stopped. The real 300 ms sleep and the
    // idle let any finished background work post its result, and no screen may start while the
    // splash is stopped. Login opens only after restart and resume.
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    splash.pause().stop()
    Thread.sleep(300)
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(shadowOf(app).nextStartedActivity)
    splash.restart().resume()
    assertOpens(LoginActivity::class.java)
  }

  @Test
  fun theReviewNumberGetsItsOtpOnlyFromTheServer() {
    // The account is created through the API first, so the number is known and requesting its OTP
    // opens the OTP screen; the first box stays empty, so no code is filled in on the device.
    api.callCreateAccount(CreateAccountRequest(User("Review", "5550100199", "en", "", "", "Male", "1990-05-12", 91), "hash")).blockingFirst()
    requestOtp("5550100199")
    val otp = AppDriver.launch(assertOpens(OtpVerificationActivity::class.java))
    assertEquals("", otp.view<EditText>(R.id.editTextOne).text.toString())
  }

  @Test
  fun mobileSignInChecksTheNumberThenOpensOtpOrSignUp() {
    val login = AppDriver.launch(Intent(app, LoginActivity::class.java))
    AppDriver.click(login, app.getString(R.string.login_via_mobile_number))
    assertEquals(View.VISIBLE, login.view<View>(R.id.llMobile).visibility)
    assertEquals(View.GONE, login.view<View>(R.id.llEmail).visibility)
    // Five digits are rejected with the invalid-number message.
    login.view<EditText>(R.id.editTextMobileNo).setText("98765")
    AppDriver.click(login, app.getString(R.string.request_otp))
    shows(login, app.getString(R.string.error_invaild_mobile_no))

    // A known ten-digit number opens the OTP screen, which names the number, and the backend now
    // holds an OTP for it.
    login.view<EditText>(R.id.editTextMobileNo).setText("9876543210")
    AppDriver.click(login, app.getString(R.string.request_otp))
    val otp = AppDriver.launch(assertOpens(OtpVerificationActivity::class.java))
    assertTrue(otp.view<TextView>(R.id.textViewDesc).text.contains("9876543210"))
    assertTrue(backend.otpFor("9876543210") != null)

    // An unknown number opens sign-up with the number carried over.
    login.view<EditText>(R.id.editTextMobileNo).setText("9000000001")
    AppDriver.click(login, app.getString(R.string.request_otp))
    val form = AppDriver.launch(assertOpens(CreateAccountActivity::class.java))
    assertEquals("9000000001", form.view<EditText>(R.id.editTextMobileNo).text.toString())
  }

  @Test
  fun otpVerificationResendsAndSignsIn() {
    requestOtp("9876543210")
    val otp = AppDriver.launch(nextStarted())
    // Clears earlier toasts so the wait matches only the resend's message.
    ShadowToast.reset()
    otp.view<View>(R.id.buttonResendOtp).performClick()
    AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "An OTP has been sent to 9876543210" }
    enterOtp(otp, backend.otpFor("9876543210")!!)
    val main = assertOpens(MainActivity::class.java)
    // The dashboard opens with the task cleared, and user 1 is stored as signed in with Self as
    // the only family member.
    assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    assertTrue(SharedPreferenceManager.getUserLoginFlag(app))
    assertEquals("1", SharedPreferenceManager.getUserId(app))
    assertEquals("Self", familyOf("1").single().relationship)
  }

  @Test
  fun aWrongOtpShowsTheServersMessageAndChangeNumberGoesBack() {
    requestOtp("9876543210")
    val otp = AppDriver.launch(nextStarted())
    // Picks a code that differs from the backend's, so the entry is always wrong.
    enterOtp(otp, if (backend.otpFor("9876543210") == "0000") "1111" else "0000")
    // The server's message is shown, nothing is stored or started, and Change number finishes the
    // OTP screen.
    shows(otp, "The OTP is not valid")
    assertFalse(SharedPreferenceManager.getUserLoginFlag(app))
    assertNull(shadowOf(app).nextStartedActivity)
    otp.view<View>(R.id.textViewChangeNumber).performClick()
    assertTrue(otp.isFinishing)
  }

  @Test
  fun signUpWithAPhotoEndsOnTheDashboardWithTheSelfMember() {
    requestOtp("9000000001")
    val form = AppDriver.launch(nextStarted())
    waitForLanguages(form)
    // Granted beforehand so the tap on the photo leads to the picker the test checks next.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    form.view<View>(R.id.imageViewProfilePic).performClick()
    val pick = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
    val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    // The picker's answer is a file URI to these bytes in the cache; the test then waits for the
    // latest dialog to close before filling in the form.
    val photo = File(app.cacheDir, "me.png").apply { writeBytes(png) }
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    AppDriver.waitUntil { !ShadowDialog.getLatestDialog().isShowing }

    form.view<EditText>(R.id.editTextName).setText("Ravi Kumar")
    form.view<EditText>(R.id.editTextEmail).setText("ravi@example.com")
    form.view<View>(R.id.radioMale).performClick()
    pickBirthDate(form)
    assertEquals("12/05/1990", form.view<TextView>(R.id.textViewDob).text.toString())
    // A mobile sign-up goes through OTP verification before the dashboard.
    AppDriver.click(form, app.getString(R.string.register))
    val otp = AppDriver.launch(assertOpens(OtpVerificationActivity::class.java))
    enterOtp(otp, backend.otpFor("9000000001")!!)
    assertOpens(MainActivity::class.java)

    val user = SharedPreferenceManager.getUserInfo(app)
    assertEquals("ravi@example.com", user.email)
    // The stored image URL must lie under the backend's files path and serve back exactly the
    // uploaded bytes, and the Self member must carry the same URL.
    assertTrue(user.profile_image!!.startsWith(BuildConfig.BASE_URL + "files/"))
    assertArrayEquals(png, URL(user.profile_image).readBytes())
    val self = familyOf(user.id!!).single()
    assertEquals("Self" to "Ravi Kumar", self.relationship to self.name)
    assertEquals(user.profile_image, self.profile_image)
  }

  @Test
  fun signUpNamesEachMissingField() {
    requestOtp("9000000001")
    val form = AppDriver.launch(nextStarted())
    waitForLanguages(form)
    val register = app.getString(R.string.register)
    // Each tap shows the message for the first invalid field, in the order name, mobile, email,
    // language, gender, birth date. After the email is cleared the next message is the language
    // one, so an empty email is accepted.
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_name))
    form.view<EditText>(R.id.editTextName).setText("Ravi Kumar")
    form.view<EditText>(R.id.editTextMobileNo).setText("90000")
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_invaild_mobile_no))
    form.view<EditText>(R.id.editTextMobileNo).setText("9000000001")
    form.view<EditText>(R.id.editTextEmail).setText("ravi@")
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_valid_email))
    form.view<EditText>(R.id.editTextEmail).setText("")
    // Position 0 counts as no language chosen.
    form.view<Spinner>(R.id.spinnerLanguage).setSelection(0)
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_select_language))
    form.view<Spinner>(R.id.spinnerLanguage).setSelection(1)
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_valid_gender))
    form.view<View>(R.id.radioFemale).performClick()
    AppDriver.click(form, register)
    shows(form, app.getString(R.string.error_dob))
    // No screen starts while any field is invalid.
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun googleSignInFailureStaysOnLoginAndAKnownEmailOpensTheDashboard() {
    val login = AppDriver.launch(Intent(app, LoginActivity::class.java))
    // A cancelled Google sign-in with no data leaves the login screen in place.
    googleSignIn(login, Activity.RESULT_CANCELED, null)
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(shadowOf(app).nextStartedActivity)

    // An email the backend knows signs in as user 1 without a sign-up form.
    googleSignIn(login, Activity.RESULT_OK, googleAccount("demo.patient@example.com"))
    assertOpens(MainActivity::class.java)
    assertEquals("1", SharedPreferenceManager.getUserId(app))
    assertEquals("demo.patient@example.com", SharedPreferenceManager.getUserInfo(app).email)
  }

  @Test
  fun googleSignInWithANewEmailSignsUpWithTheSelfMember() {
    val login = AppDriver.launch(Intent(app, LoginActivity::class.java))
    googleSignIn(login, Activity.RESULT_OK, googleAccount("new.patient@example.com"))
    // An unknown email opens sign-up with the email filled in and locked; registering then goes
    // straight to the dashboard with no OTP step.
    val form = AppDriver.launch(assertOpens(CreateAccountActivity::class.java))
    assertEquals("new.patient@example.com", form.view<EditText>(R.id.editTextEmail).text.toString())
    assertFalse(form.view<EditText>(R.id.editTextEmail).isEnabled)
    waitForLanguages(form)
    form.view<EditText>(R.id.editTextName).setText("Meera Shah")
    form.view<View>(R.id.radioFemale).performClick()
    pickBirthDate(form)
    AppDriver.click(form, app.getString(R.string.register))
    assertOpens(MainActivity::class.java)
    val user = SharedPreferenceManager.getUserInfo(app)
    assertEquals("new.patient@example.com", user.email)
    assertEquals("Self" to "Meera Shah", familyOf(user.id!!).single().let { it.relationship to it.name })
  }

  @Test
  fun logOutFromTheDrawerEndsTheSessionAndOpensLogin() {
    val user = AppDriver.signIn(backend)
    val main = AppDriver.launch(Intent(app, MainActivity::class.java))
    // Drains the activity starts made while the dashboard opens, so the next assertOpens sees only
    // the start that logout makes.
    while (shadowOf(app).nextStartedActivity != null) Unit
    val menu = main.view<RecyclerView>(R.id.list)
    // Position 19 of the drawer list is the item expected to ask "Logout?"; scrolling and idling
    // first ensure its row is laid out.
    menu.scrollToPosition(19)
    shadowOf(Looper.getMainLooper()).idle()
    menu.findViewHolderForAdapterPosition(19)!!.itemView.performClick()
    val ask = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals("Logout?", shadowOf(ask).title)
    tapDialog(ask, DialogInterface.BUTTON_POSITIVE)

    assertTrue(assertOpens(LoginActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    assertFalse(SharedPreferenceManager.getUserLoginFlag(app))
    assertNull(SharedPreferenceManager.getUserInfo(app).id)
    // Restoring the old credentials shows that the backend rejects them with 401 after logout.
    App.apiKey = user.api_key
    App.authToken = user.auth_token
    assertEquals(401, api.callGetChildrenDetails(user.id!!).blockingFirst().code())
  }

  @Test
  fun anExpiredTokenLandsOnLoginWithTheStoredUserCleared() {
    AppDriver.signIn(backend)
    // Ends the session on the backend only and leaves the stored user in place; opening the
    // dashboard must then land on login, clear the stored user and blank the token.
    api.callLogout().blockingFirst()
    AppDriver.launch(Intent(app, MainActivity::class.java))
    assertOpens(LoginActivity::class.java)
    assertFalse(SharedPreferenceManager.getUserLoginFlag(app))
    assertNull(SharedPreferenceManager.getUserInfo(app).id)
    assertEquals("", App.authToken)
  }
}
