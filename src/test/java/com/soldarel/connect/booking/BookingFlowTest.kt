package com.soldarel.connect.booking

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.activity.AppointmentPOVActivity
import com.soldarel.connect.activity.AppointmentPreviewActivity
import com.soldarel.connect.activity.AppointmentTimeSlotActivity
import com.soldarel.connect.activity.BookAnAppointmentActivity
import com.soldarel.connect.activity.DoctorClinicListActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.dashboardNotifications.AppointmentTimeslot
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.support.PrepaidVisits
import com.soldarel.connect.util.AppAndroidUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

/** Booking a clinic visit: the clinic's sessions, the slots, the purpose, the confirmation. */
@RunWith(RobolectricTestRunner::class)
class BookingFlowTest {
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Captured before any test body runs, so `stopBackend` can restore it after a test that changes
   * the default zone.
   */
  private val zone: TimeZone = TimeZone.getDefault()
  /**
   * `next` adds at least one day before it checks the weekday, so this is never today; when today
   * is a Wednesday it is seven days ahead.
   */
  private val wednesday = BookingSteps.next(Calendar.WEDNESDAY)

  @After
  fun stopBackend() {
    backend.stop()
    TimeZone.setDefault(zone)
  }

  /**
   * The clinic with id "1" that doctor "101" has on `day`; `first` throws if the list lacks it.
   */
  private fun clinic1(day: Calendar) = BookingSteps.clinics("101", day).first { it.id == "1" }

  /**
   * Opens the slot screen for the member's first assigned doctor at clinic 1 with the "Morning"
   * schedule and type "OFFLINE", as the booking screen would.
   */
  private fun timeSlots(member: Children, day: Calendar) = clinic1(day).let { clinic ->
    AppDriver.launch(AppointmentTimeSlotActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0], member.id!!,
      member.name!!, BookingSteps.shownDate(day), "1", "OFFLINE", "", "Morning", clinic.name!!, false, clinic))
  }

  /**
   * Builds the text the slot screen's button shows: UTC start and end converted and joined by a
   * bare hyphen, e.g. "05:00 PM-05:15 PM".
   */
  private fun time(slot: Slot) =
    AppAndroidUtils.getTimeFromUTC(slot.start_time) + "-" + AppAndroidUtils.getTimeFromUTC(slot.end_time)

  @Test
  fun bookScreenShowsTheSessionsOfTheClinicHandedInAndBookGoesToTheSlots() {
    val member = BookingSteps.signIn(backend)
    // Takes the first morning slot in advance, so the screen's morning next time is 09:15 with one
    // patient waiting, as asserted below.
    BookingSteps.book(member, "1", BookingSteps.slots("101", "1", wednesday, "Morning")[0])
    val screen = AppDriver.launch(BookAnAppointmentActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0],
      member, clinic1(wednesday), BookingSteps.shownDate(wednesday)))
    // A hidden view gives `null` from `takeIf`, and `toString()` on it yields "null", so a hidden
    // field fails its assertion rather than matching stale text.
    fun text(id: Int) = screen.findViewById<TextView>(id).takeIf { it.isShown }?.text.toString()
    assertEquals("09:00 AM - 01:00 PM", text(R.id.textViewMorningClinicTime))
    assertEquals("05:00 PM - 08:00 PM", text(R.id.textViewEveningClinicTime))
    assertEquals("09:15 AM (1 patients waiting)", text(R.id.textViewMorningClinicNextTime))
    assertEquals("Mon, Tue, Wed, Thu, Fri, Sat", text(R.id.textViewWorkingDaysMorning))
    assertEquals("Mon, Tue, Wed, Thu, Fri", text(R.id.textViewWorkingDaysEvening))
    screen.findViewById<View>(R.id.textViewBookNowEveningSlot).performClick()
    // `follow` waits until the app starts an intent with a component, skipping permission
    // requests, and launches it.
    val slots = BookingSteps.follow() as AppointmentTimeSlotActivity
    assertEquals(BookingSteps.shownDate(wednesday), slots.findViewById<TextView>(R.id.textViewDate).text.toString())
    // Slots load asynchronously; reading the button before it is shown would see empty text.
    AppDriver.waitUntil { slots.findViewById<View>(R.id.buttonAvailableNextSlot).isShown }
    assertEquals("05:00 PM-05:15 PM", slots.findViewById<Button>(R.id.buttonAvailableNextSlot).text.toString())
  }

  @Test
  fun anotherDoctorOfTheClinicOpensThatDoctorsClinics() {
    val member = BookingSteps.signIn(backend)
    val screen = AppDriver.launch(BookAnAppointmentActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0],
      member, clinic1(wednesday), BookingSteps.shownDate(wednesday)))
    // `tap` climbs from the matching text to the nearest ancestor with a click listener, so a tap
    // on a name clicks its row.
    BookingSteps.tap(screen, "Vikram Mehta")
    val clinics = BookingSteps.follow() as DoctorClinicListActivity
    // The clinic list is checked through the doctor the intent carries, not through its rows.
    assertEquals("102", clinics.intent.getParcelableExtra<ChildDoctor>(DoctorClinicListActivity.ARG_DOCTOR)!!.doctor_id)
  }

  @Test
  fun slotsPutTheNextAvailableFirstFollowTheDateStripAndOpenThePurposeOfVisit() {
    val member = BookingSteps.signIn(backend)
    val free = BookingSteps.slots("101", "1", wednesday, "Morning")
    val screen = timeSlots(member, wednesday)
    val next = screen.findViewById<Button>(R.id.buttonAvailableNextSlot)
    val list = screen.findViewById<RecyclerView>(R.id.recyclerViewTimeSlots)
    AppDriver.waitUntil { next.isShown }
    // The first free slot goes on the next-slot button and the list holds the rest: 16 free slots
    // would give 15 rows.
    assertEquals(time(free[0]), next.text.toString())
    assertEquals(free.size - 1, list.adapter!!.itemCount)
    // Row 0 is `free[1]`, because `free[0]` sits on the button; this is why the date below ends
    // with `free[1]`'s start time.
    BookingSteps.row(list, 0).performClick()
    screen.findViewById<View>(R.id.buttonNext).performClick()
    val pov = BookingSteps.follow() as AppointmentPOVActivity
    assertEquals(BookingSteps.shownDate(wednesday) + " " + AppAndroidUtils.getTimeFromUTC(free[1].start_time),
      pov.findViewById<TextView>(R.id.textViewDate).text.toString())

    // The slot screen stays usable after the purpose screen opens, so its date strip can still be
    // tapped.
    screen.findViewById<View>(R.id.textViewThu).performClick()
    // Cloned so the shared `wednesday` field keeps its date.
    val thursday = (wednesday.clone() as Calendar).apply { add(Calendar.DATE, 1) }
    assertEquals(BookingSteps.shownDate(thursday), screen.findViewById<TextView>(R.id.textViewDate).text.toString())
    val thursdayFirst = time(BookingSteps.slots("101", "1", thursday, "Morning")[0])
    AppDriver.waitUntil { next.text.toString() == thursdayFirst }
  }

  @Test
  fun editingAVisitOnAnotherWeekdayOffersThatDaysNextSlot() {
    val member = BookingSteps.signIn(backend)
    val slot = BookingSteps.slots("101", "1", wednesday, "Morning")[0]
    // The booked slot becomes the visit being edited, passed as an `AppointmentTimeslot` with
    // clinic "1".
    BookingSteps.book(member, "1", slot)
    val clinic = clinic1(wednesday)
    val screen = AppDriver.launch(AppointmentTimeSlotActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0],
      member.id!!, member.name!!, BookingSteps.shownDate(wednesday), "1", "OFFLINE", "", "Morning", clinic.name!!, true, clinic,
      appointmentTimeSlot = AppointmentTimeslot(slot.start_time, slot.end_time, slot.schedule, "1")))
    val label = screen.findViewById<TextView>(R.id.textViewSlotLabel)
    AppDriver.waitUntil { label.isShown }
    // On the visit's own day the label names the confirmed slot; on another weekday it changes to
    // the next available slot.
    assertEquals(app.getString(R.string.confirmed_slot), label.text.toString())
    screen.findViewById<View>(R.id.textViewThu).performClick()
    AppDriver.waitUntil { label.text.toString() == app.getString(R.string.next_available_slot) }
    assertTrue(screen.findViewById<View>(R.id.buttonNext).isShown)
  }

  @Test
  fun nextWithNoSlotToChooseSaysSoAndOpensNothing() {
    val member = BookingSteps.signIn(backend)
    // Sunday is in neither session's working days shown by the first test, so no morning slot
    // exists.
    val sunday = BookingSteps.next(Calendar.SUNDAY)
    val screen = timeSlots(member, sunday)
    val closed = screen.findViewById<TextView>(R.id.textViewErrorClinicStatus)
    AppDriver.waitUntil { closed.isShown }
    assertEquals("The clinic is closed on Sunday mornings. Please choose another day.", closed.text.toString())
    assertTrue(!screen.findViewById<View>(R.id.buttonNext).isShown)
    // `alertAfter` notes the latest alert before the click, so an older dialog cannot be mistaken
    // for this one.
    assertEquals(app.getString(R.string.no_time_slots_available),
      BookingSteps.alertAfter { screen.findViewById<View>(R.id.buttonNext).performClick() })
    // `nextStartedActivity` is null only when no intent was queued, so the click opened no screen.
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun purposeOfVisitStartsOnConsultationAndNextGoesToThePreview() {
    val member = BookingSteps.signIn(backend)
    val slot = BookingSteps.slots("101", "1", wednesday, "Morning")[0]
    val pov = AppDriver.launch(AppointmentPOVActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0], member.id!!,
      member.name!!, BookingSteps.shownDate(wednesday), slot, "1", "Central Family Clinic", false, "", typeOfClinic = "OFFLINE",
      customPOV = arrayListOf(), clinicResponse = clinic1(wednesday)))
    val list = pov.findViewById<RecyclerView>(R.id.recyclerViewPOV)
    // The purpose list fills asynchronously; its first row is read only once rows exist.
    AppDriver.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
    val first = BookingSteps.row(list, 0) as RadioButton
    // Pairing text with checked state asserts both in one comparison.
    assertEquals("Consultation" to true, first.text.toString() to first.isChecked)
    assertEquals(6, list.adapter!!.itemCount)
    pov.findViewById<View>(R.id.buttonNext).performClick()
    val preview = BookingSteps.follow() as AppointmentPreviewActivity
    // The chosen purpose reaches the preview as the `"ARG_POV"` string extra.
    assertEquals("Consultation", preview.intent.getStringExtra("ARG_POV"))
    assertEquals(time(slot), preview.findViewById<TextView>(R.id.textViewTimeSlot).text.toString())
  }

  @Test
  fun confirmBooksTheVisitWhichTheDashboardShowsAndEditMovesIt() {
    PrepaidVisits.morningZone()
    BookingSteps.signIn(backend)
    val main = AppDriver.launch(Intent(app, MainActivity::class.java))
    AppDriver.waitUntil { BookingSteps.find(main.window.decorView, "Asha Rao") != null }
    // Drops any intents queued while the dashboard loaded, so the next `follow()` returns the
    // screen this tap opens.
    shadowOf(app).clearNextStartedActivities()
    BookingSteps.tap(main, "Asha Rao")
    BookingSteps.tap(BookingSteps.follow(), "Riverside Clinic") // open every day
    val pages = BookingSteps.follow()
    var page: View? = null
    // The clinic pager builds its fragments asynchronously, so the page is looked up inside the
    // wait and kept through the captured variable.
    AppDriver.waitUntil { page = BookingSteps.page(pages, "Riverside Clinic"); page != null }
    page!!.findViewById<View>(R.id.buttonBook).performClick()
    BookingSteps.follow().findViewById<View>(R.id.textViewBookNowMorningSlot).performClick()
    val slots = BookingSteps.follow()
    AppDriver.waitUntil { slots.findViewById<View>(R.id.buttonAvailableNextSlot).isShown }
    // With no row chosen, Next takes the slot on the next-slot button, which the dashboard later
    // shows as 09:00.
    slots.findViewById<View>(R.id.buttonNext).performClick()
    val pov = BookingSteps.follow()
    AppDriver.waitUntil { (pov.findViewById<RecyclerView>(R.id.recyclerViewPOV).adapter?.itemCount ?: 0) > 0 }
    pov.findViewById<View>(R.id.buttonNext).performClick()
    val confirm = BookingSteps.follow().findViewById<View>(R.id.buttonCreate)
    assertEquals("You have successfully booked an appointment with Dr. Asha Rao for Demo Patient",
      BookingSteps.confirmAlertAfter { confirm.performClick() })
    val dashboard = BookingSteps.follow() as MainActivity
    AppDriver.waitUntil { dashboard.findViewById<TextView>(R.id.textViewAppointmentTime)?.isShown == true }
    assertEquals("09:00 AM-09:15 AM", dashboard.findViewById<TextView>(R.id.textViewAppointmentTime).text.toString())

    dashboard.findViewById<View>(R.id.textViewEdit).performClick()
    val edit = BookingSteps.follow()
    val list = edit.findViewById<RecyclerView>(R.id.recyclerViewTimeSlots)
    // More than one row is needed because row 1 is tapped below.
    AppDriver.waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
    // The edit screen shows the booked 09:00 slot on the button, and its rows list the other
    // times.
    assertEquals("09:00 AM-09:15 AM", edit.findViewById<Button>(R.id.buttonAvailableNextSlot).text.toString())
    // Row 1 is the slot the dashboard then shows as "09:30 AM-09:45 AM".
    BookingSteps.row(list, 1).performClick()
    edit.findViewById<View>(R.id.buttonNext).performClick()
    val update = BookingSteps.follow().findViewById<View>(R.id.buttonCreate)
    assertEquals("You have successfully update the appointment", BookingSteps.confirmAlertAfter { update.performClick() })
    val moved = BookingSteps.follow()
    AppDriver.waitUntil { moved.findViewById<TextView>(R.id.textViewAppointmentTime)?.isShown == true }
    assertEquals("09:30 AM-09:45 AM", moved.findViewById<TextView>(R.id.textViewAppointmentTime).text.toString())
  }

  @Test
  fun confirmingASlotJustTakenShowsTheErrorAndStays() {
    val member = BookingSteps.signIn(backend)
    val slot = BookingSteps.slots("101", "1", wednesday, "Morning")[0]
    val preview = AppDriver.launch(AppointmentPreviewActivity.getIntent(BookingSteps.host(), member.assigned_child_doctors[0],
      member.id!!, member.name!!, BookingSteps.shownDate(wednesday), slot, "1", "Central Family Clinic", false, "",
      typeOfClinic = "OFFLINE", purposeOfVisit = "Consultation", clinicResponse = clinic1(wednesday)))
    // Booked after the preview has opened, so the slot is taken between showing and confirming.
    BookingSteps.book(member, "1", slot)
    assertEquals("This slot has just been booked. Please choose another one.",
      BookingSteps.alertAfter { preview.findViewById<View>(R.id.buttonCreate).performClick() })
    // `peek` leaves the queue unchanged; the check passes when nothing was started or the queued
    // intent names no component, like the permission requests `follow()` skips.
    assertTrue(shadowOf(app).peekNextStartedActivity()?.component == null)
  }
}
