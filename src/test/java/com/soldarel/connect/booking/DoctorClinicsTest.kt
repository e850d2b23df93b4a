/*
 * Robolectric tests that walk from a doctor card on the dashboard to that doctor's clinic list,
 * then to the per-clinic pager, and on to booking or another doctor's page. Each test signs in
 * through BookingSteps first. It then launches MainActivity or builds a screen straight from its
 * getIntent factory. Results are checked against the extras of started intents and against visible
 * texts. Screens fill in only after their requests finish, so checks go through
 * AppDriver.waitUntil. Two tests hold the backend's monitor so that an answer is still pending
 * across a lifecycle change.
 */
package com.soldarel.connect.booking

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soldarel.connect.R
import com.soldarel.connect.activity.BookAnAppointmentActivity
import com.soldarel.connect.activity.DoctorClinicListActivity
import com.soldarel.connect.activity.DoctorWithChildListActivity
import com.soldarel.connect.activity.DoctorWithClinicListActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.Child
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.util.SharedPreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** From a doctor card to that doctor's clinics, and one clinic's page. */
@RunWith(RobolectricTestRunner::class)
class DoctorClinicsTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own backend, and stopBackend
   * shuts it after the test.
   */
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()

  @After
  fun stopBackend() = backend.stop()

  /**
   * Waits until the doctor card's text can be found, so later taps do not hit an empty list. It
   * then clears the application's queue of started activities, so intents queued during launch are
   * not taken for ones the test's taps start.
   */
  private fun dashboard(): MainActivity {
    val main = AppDriver.launch(Intent(app, MainActivity::class.java)) as MainActivity
    AppDriver.waitUntil { BookingSteps.find(main.window.decorView, "Asha Rao") != null }
    shadowOf(app).clearNextStartedActivities()
    return main
  }

  /**
   * Keeps, in this fixed order, only the two expected names that appear on screen. Comparing the
   * result with the full list checks that both are present, but it does not check their order on
   * screen.
   */
  private fun clinicNames(list: DoctorClinicListActivity) =
    listOf("Central Family Clinic", "Lakeside Health Centre").filter { BookingSteps.find(list.window.decorView, it) != null }

  @Test
  fun doctorCardOpensTodaysClinicsAndAsksForTheMemberWhenThereAreSeveral() {
    BookingSteps.signIn(backend)
    // With only one member, the card tap is expected to open the clinic list directly, with no
    // member chooser in between.
    BookingSteps.tap(dashboard(), "Asha Rao")
    val list = BookingSteps.follow() as DoctorClinicListActivity
    assertEquals(listOf("Central Family Clinic", "Lakeside Health Centre"), clinicNames(list))

    // The second member is added through the API, not the UI. A fresh dashboard is then launched
    // so that its member list loads again.
    val api = RetrofitApiClient.createService(ApiInterface::class.java)
    api.callAddPatient(SharedPreferenceManager.getUserInfo(app).resource_id!!,
      AddPatientRequest(Child("2015-06-01", "female", "Riya", "", "Daughter", ""))).blockingFirst()
    val again = dashboard()
    // Waiting for the new member's name makes sure the card tap happens once the dashboard knows
    // about two members, which is what brings up the chooser.
    AppDriver.waitUntil { BookingSteps.find(again.window.decorView, "Riya") != null }
    BookingSteps.tap(again, "Asha Rao")
    val members = BookingSteps.follow() as DoctorWithChildListActivity
    // The new member is at adapter position 1. Scrolling brings that row into view so the tap can
    // find it by its text.
    members.findViewById<RecyclerView>(R.id.recyclerViewChildrenList).scrollToPosition(1)
    BookingSteps.tap(members, "Riya")
    val riyasClinics = BookingSteps.follow() as DoctorClinicListActivity
    // The member picked in the chooser reaches the clinic list as the ARG_CHILD parcelable.
    assertEquals("Riya", riyasClinics.intent.getParcelableExtra<Children>(DoctorClinicListActivity.ARG_CHILD)!!.name)
    assertEquals(2, clinicNames(riyasClinics).size)
  }

  @Test
  fun leavingWhileAMembersClinicsLoadLeavesNoLoaderOnReturn() {
    // signIn hands back the member that the screens are built for.
    val member = BookingSteps.signIn(backend)
    val members = Robolectric.buildActivity(DoctorWithChildListActivity::class.java,
      DoctorWithChildListActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0], arrayListOf(member))).setup()
    // Drops intents queued while the screen was set up, so the later follow() reads the one the
    // tap starts.
    shadowOf(app).clearNextStartedActivities()
    // Holding the stand-in's lock keeps its answer back until the screen has stopped.
    val loader = synchronized(backend) {
      BookingSteps.tap(members.get(), member.name!!)
      members.pause().stop()
      ShadowDialog.getLatestDialog()
    }
    // The loader is still up after the screen stopped, because the clinic request has not answered
    // yet.
    assertTrue(loader.isShowing)
    // Once back in the foreground, the answer that came in while stopped must close the loader and
    // still open the clinic list.
    members.restart().start().resume()
    AppDriver.waitUntil { !loader.isShowing }
    assertTrue(BookingSteps.follow() is DoctorClinicListActivity)
  }

  @Test
  fun clinicPageShowsSessionsAndDoctorsReloadsForTheDateAndBooksThere() {
    val member = BookingSteps.signIn(backend)
    val asha = member.assigned_child_doctors[0]
    val today = Calendar.getInstance()
    // The clinic list starts with clinic data already supplied in the intent, so no dashboard is
    // needed.
    val list = AppDriver.launch(DoctorClinicListActivity.getIntent(BookingSteps.host(), asha, member, BookingSteps.clinics("101", today)))
    BookingSteps.tap(list, "Lakeside Health Centre")
    val pages = BookingSteps.follow() as DoctorWithClinicListActivity
    var shown: View? = null
    // page() returns the pager page for a clinic and a shown date, or null. waitUntil retries the
    // lookup and keeps the last match in shown.
    AppDriver.waitUntil { shown = BookingSteps.page(pages, "Lakeside Health Centre", BookingSteps.shownDate(today)); shown != null }
    val texts = AppDriver.visibleTexts(pages)
    // Passing texts as the message prints everything visible when the assertion fails.
    assertTrue(texts.toString(), texts.containsAll(listOf("Dr. Asha Rao", "Morning", "10:00 AM - 12:00 PM", "Evening",
      "04:00 PM - 07:00 PM", "Vikram Mehta")))

    // Picking this date through the date field makes the screen load clinics again for that day.
    val wednesday = BookingSteps.next(Calendar.WEDNESDAY)
    pages.findViewById<View>(R.id.textViewAppointmentDate).performClick()
    BookingSteps.pickDate(wednesday)
    AppDriver.waitUntil { shown = BookingSteps.page(pages, "Lakeside Health Centre", BookingSteps.shownDate(wednesday)); shown != null }
    // Book is pressed on the page for the newly picked date, so the booking extras must carry that
    // date, not today's.
    shown!!.findViewById<View>(R.id.buttonBook).performClick()
    val booking = BookingSteps.follow() as BookAnAppointmentActivity
    with(booking.intent) {
      assertEquals("101", getParcelableExtra<ChildDoctor>(BookAnAppointmentActivity.ARG_DOCTOR)!!.doctor_id)
      assertEquals(member.id, getParcelableExtra<Children>(BookAnAppointmentActivity.ARG_CHILD)!!.id)
      assertEquals("2", getParcelableExtra<GetClinicListResponse>(BookAnAppointmentActivity.ARG_CLINIC)!!.id)
      // The selected date travels in the same format that BookingSteps.shownDate uses for the
      // page.
      assertEquals(BookingSteps.shownDate(wednesday), getStringExtra(BookAnAppointmentActivity.ARG_SELECTED_DATE))
    }

    // Tapping another doctor listed on the clinic page opens the same screen type for that doctor.
    BookingSteps.tap(pages, "Vikram Mehta")
    val vikram = BookingSteps.follow() as DoctorWithClinicListActivity
    assertEquals("102", vikram.intent.getParcelableExtra<ChildDoctor>(DoctorWithClinicListActivity.ARG_DOCTOR)!!.doctor_id)
  }

  @Test
  fun aDateBringingMoreClinicsThanShownBeforeCanBeSwipedToItsLastClinic() {
    val member = BookingSteps.signIn(backend)
    // Only the first clinic is passed in, so the pager starts with a single page.
    val one = ArrayList(BookingSteps.clinics("101", Calendar.getInstance()).take(1))
    val pages = AppDriver.launch(DoctorWithClinicListActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0],
      member, 0, one))
    val wednesday = BookingSteps.next(Calendar.WEDNESDAY)
    pages.findViewById<View>(R.id.textViewAppointmentDate).performClick()
    BookingSteps.pickDate(wednesday)
    val pager = pages.findViewById<ViewPager>(R.id.viewPager)
    val clinics = BookingSteps.clinics("101", wednesday)
    // Waits until the pager's adapter count matches that day's clinic list. A ViewPager clamps
    // currentItem to the current count, so setting the last index any earlier would land on the
    // old last page.
    AppDriver.waitUntil { pager.adapter?.count == clinics.size }
    pager.currentItem = clinics.size - 1
    // currentClinic is read statically from DoctorWithClinicListActivity. It has to follow the
    // page selected by the swipe.
    assertEquals(clinics.last().name, DoctorWithClinicListActivity.currentClinic)
  }

  @Test
  fun clinicWithNoSessionsSaysSoAndOffersNoSessionToBook() {
    val member = BookingSteps.signIn(backend)
    // The doctor is built by hand rather than taken from the member, so this test reaches a doctor
    // whose clinic has no sessions.
    val vikram = ChildDoctor("102", "Vikram Mehta", "male", "", "General Physician", arrayListOf("MBBS"))
    val list = AppDriver.launch(DoctorClinicListActivity.getIntent(BookingSteps.host(), vikram, member,
      BookingSteps.clinics("102", Calendar.getInstance())))
    BookingSteps.tap(list, "Hillside Day Clinic")
    val pages = BookingSteps.follow()
    var page: View? = null
    AppDriver.waitUntil { page = BookingSteps.page(pages, "Hillside Day Clinic"); page != null }
    // A clinic with no sessions shows the no-sessions text and hides both the morning and evening
    // slot layouts.
    assertTrue(page!!.findViewById<View>(R.id.textViewNoSessions).isShown)
    assertEquals(listOf(false, false), listOf(R.id.layoutMorningSlot, R.id.layoutEveningSlot).map { page!!.findViewById<View>(it).isShown })
    // Book still works there. The booking screen then shows its combined slot layout with neither
    // book-now option visible.
    page!!.findViewById<View>(R.id.buttonBook).performClick()
    val booking = BookingSteps.follow() as BookAnAppointmentActivity
    assertTrue(booking.findViewById<View>(R.id.layoutBothSlot).isShown)
    assertEquals(listOf(false, false), listOf(R.id.textViewBookNowMorningSlot, R.id.textViewBookNowEveningSlot)
      .map { booking.findViewById<View>(it).isShown })
  }
}
