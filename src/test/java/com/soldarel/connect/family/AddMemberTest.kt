/*
 * Robolectric tests for AddPatientActivity, launched directly after signing in to a
 * BackendStandIn. Fields are filled one character at a time so the screen's text handling runs as
 * it would on a keyboard, and Save's outcome is read from the latest toast. The happy path links
 * date of birth and age, picks a relation, uploads a picked photo, and then confirms through the
 * backend API that the member was stored with the right relation and image bytes. The second test
 * walks the validation messages in the order Save reports them and checks that Cancel leaves the
 * family unchanged.
 */
package com.soldarel.connect.family

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.soldarel.connect.R
import com.soldarel.connect.activity.AddPatientActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Adding a family member (AddPatientActivity) from the dashboard's add-member tile. */
@RunWith(RobolectricTestRunner::class)
class AddMemberTest {
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()

  @After
  fun stopBackend() = backend.stop()

  /**
   * The sign-in must come first so the screen has a signed-in user to name in its relation prompt.
   */
  private fun open(): Activity {
    AppDriver.signIn(backend)
    return AppDriver.launch(Intent(app, AddPatientActivity::class.java))
  }

  /**
   * Appends one character at a time so the date field's text handling sees each keystroke, which
   * is how the slashes get inserted.
   */
  private fun type(field: EditText, text: String) = text.forEach { field.text.append(it) }

  private fun saveShows(screen: Activity, message: String) {
    AppDriver.click(screen, app.getString(R.string.save))
    assertEquals(message, ShadowToast.getTextOfLatestToast())
  }

  /**
   * Reads the family straight from the backend for resource id 1, the same id the other tests use
   * for the signed-in user.
   */
  private fun family() = RetrofitApiClient.createService(ApiInterface::class.java)
    .callGetChildrenDetails("1").blockingFirst().body()!!.data.children

  @Test
  fun aMemberWithAgeRelationAndPhotoIsSavedAndShownOnTheDashboard() {
    val screen = open()
    val dob = screen.findViewById<EditText>(R.id.editTextDob)
    val years = screen.findViewById<EditText>(R.id.editTextYear)
    val relation = screen.findViewById<Spinner>(R.id.spinnerRelation)
    // The spinner's first entry is a prompt naming the signed-in user, not a real relation.
    assertEquals("Relation with Demo Patient", relation.selectedItem)

    type(dob, "15062015")
    assertEquals("15/06/2015", dob.text.toString())
    // Month is zero-based, so June 15 encodes as 5*100+15=515. For example, on 10 March 2025 the
    // encoding is 2*100+10=210, which is below 515, so the age is 2025-2015-1=9.
    val age = Calendar.getInstance().run { get(Calendar.YEAR) - 2015 - if (get(Calendar.MONTH) * 100 + get(Calendar.DATE) < 515) 1 else 0 }
    assertEquals(age.toString(), years.text.toString())

    screen.findViewById<EditText>(R.id.editTextMonth).setText("")
    years.setText("")
    // A touch-down is sent to the years field before typing; after that, typing 7 must rewrite the
    // date of birth to today minus seven years.
    years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    type(years, "7")
    val sevenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -7) }.time
    assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(sevenYearsAgo), dob.text.toString())

    screen.findViewById<EditText>(R.id.editTextFirstName).setText("Riya")
    screen.findViewById<EditText>(R.id.editTextLastName).setText("Patient")
    screen.findViewById<RadioButton>(R.id.radioFemale).performClick()
    // Index 3 is the choice that the backend later reports as Daughter.
    relation.setSelection(3)

    val photo = File(app.cacheDir, "riya.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    screen.findViewById<android.view.View>(R.id.imageViewProfilePic).performClick()
    // Tapping the photo must start a content picker for a result; its reply is then fed back with
    // the cached four-byte file.
    val picker = shadowOf(screen).nextStartedActivityForResult
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
    shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    // Waits for the progress dialog shown while the photo is handled to close before going on.
    AppDriver.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    // Drains any activities started so far so that followNext returns the one Save starts.
    while (shadowOf(app).nextStartedActivity != null) Unit

    AppDriver.click(screen, app.getString(R.string.save))
    AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "Riya Patient has been added" }
    val dashboard = AppDriver.followNext()
    assertTrue(dashboard is MainActivity)
    AppDriver.waitUntil { "Riya Patient" in AppDriver.visibleTexts(dashboard) }
    val riya = family().first { it.name == "Riya Patient" }
    assertEquals("Daughter", riya.relationship)
    // The profile image URL must serve back exactly the four bytes written to the cache file.
    assertEquals(listOf<Byte>(1, 2, 3, 4), URL(riya.profile_image).readBytes().toList())
  }

  @Test
  fun eachMissingOrWrongFieldShowsItsMessageAndCancelGoesBack() {
    val screen = open()
    val dob = screen.findViewById<EditText>(R.id.editTextDob)
    // Save reports one missing field at a time, in order: first name, last name, gender, then date
    // of birth.
    saveShows(screen, "Please enter first name")
    screen.findViewById<EditText>(R.id.editTextFirstName).setText("Riya")
    saveShows(screen, "Please enter last name")
    screen.findViewById<EditText>(R.id.editTextLastName).setText("Patient")
    saveShows(screen, app.getString(R.string.error_valid_gender))
    screen.findViewById<RadioButton>(R.id.radioFemale).performClick()
    saveShows(screen, app.getString(R.string.error_dob))

    // A day of 32 is refused: the field stays empty and shows the day error.
    type(dob, "32")
    assertEquals("" to "Day should be less than 31", dob.text.toString() to dob.error)
    // The day 01 is accepted and gets its slash, but month 13 is refused, leaving 01/ with the
    // month error.
    type(dob, "0113")
    assertEquals("01/" to "Month should be less than 12", dob.text.toString() to dob.error)
    // This leaves a date without a full year, which Save rejects with error_valid_dob.
    type(dob, "0120")
    saveShows(screen, app.getString(R.string.error_valid_dob))
    dob.setText("")
    // A future date is refused with a toast, and the field is cleared.
    type(dob, "01012999")
    assertEquals("You cannot select the feature date, please try again", ShadowToast.getTextOfLatestToast())
    assertEquals("", dob.text.toString())

    type(dob, "01012015")
    // With every other field valid, the relation prompt still counts as no relation selected.
    saveShows(screen, app.getString(R.string.error_select_relation))

    AppDriver.click(screen, app.getString(R.string.cancel))
    assertTrue(screen.isFinishing)
    // Cancel must finish the screen without saving, so the backend still lists only the signed-in
    // member.
    assertEquals(listOf("Demo Patient"), family().map { it.name })
  }
}
