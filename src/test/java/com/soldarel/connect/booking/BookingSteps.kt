package com.soldarel.connect.booking

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.activity.DoctorWithClinicListActivity
import com.soldarel.connect.model.appointment.Appointment
import com.soldarel.connect.model.appointment.CreateAppointmentRequest
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.util.AppAndroidUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Steps the booking tests share: tapping what a person sees, picking a date, reading the last dialog. */
object BookingSteps {
  private val api get() = RetrofitApiClient.createService(ApiInterface::class.java)

  /** Signs the demo account in with the call permissions the doctor screens ask for; answers its one member. */
  fun signIn(backend: BackendStandIn): Children {
    shadowOf(RuntimeEnvironment.getApplication())
      .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
    DoctorWithClinicListActivity.currentClinic = null
    DoctorWithClinicListActivity.position = 0
    val user = AppDriver.signIn(backend)
    return api.callGetChildrenDetails(user.resource_id!!).blockingFirst().body()!!.data.children[0]
  }

  /** An activity to build intents from, as the screen before would. */
  fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

  /** The next screen the app opens, passing over the permission requests some screens send first. */
  fun follow(): Activity {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var next: Intent? = null
    AppDriver.waitUntil { next = app.nextStartedActivity; next?.component != null }
    return AppDriver.launch(next!!)
  }

  fun dashDate(day: Calendar): String = String.format("%tF", day)

  fun shownDate(day: Calendar): String = AppAndroidUtils.getDateMMMddYYYYformat(dashDate(day))

  fun clinics(doctorId: String, day: Calendar): ArrayList<GetClinicListResponse> =
    ArrayList(api.callGetClinicList(doctorId, AppAndroidUtils.getUTCDateFromyyyyMMdd(dashDate(day))).blockingFirst().body()!!)

  fun slots(doctorId: String, clinicId: String, day: Calendar, schedule: String): List<Slot> =
    api.callGetAppointmentTimeSlots(doctorId, clinicId, AppAndroidUtils.getUTCDateFromyyyyMMdd(dashDate(day)), schedule, false)
      .blockingFirst().body()!!.appointment_slots!!.slots!!

  /** Books [slot] for [member] with Dr Asha Rao at clinic [clinicId], as another booking would. */
  fun book(member: Children, clinicId: String, slot: Slot) {
    val visit = Appointment(slot.start_time!!, member.id!!, clinicId, "101", slot.end_time, slot.schedule, slot.start_time,
      "Consultation", null, null, false)
    check(api.callCreateAppointment(CreateAppointmentRequest(visit)).blockingFirst().isSuccessful)
  }

  /** The first shown view under [root] whose text is [text]. */
  fun find(root: View, text: String): View? {
    if (!root.isShown) return null
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
    return null
  }

  /** Taps the shown text (or the row holding it), once it is there. */
  fun tap(activity: Activity, text: String) {
    var view: View? = null
    AppDriver.waitUntil { view = find(activity.window.decorView, text); view != null }
    while (!view!!.hasOnClickListeners()) view = view!!.parent as View
    view!!.performClick()
  }

  /** The next [weekday] (Calendar.MONDAY..) after today. */
  fun next(weekday: Int): Calendar = Calendar.getInstance().apply {
    do add(Calendar.DATE, 1) while (get(Calendar.DAY_OF_WEEK) != weekday)
  }

  /** Sets the open date picker to [day] and confirms it. */
  fun pickDate(day: Calendar) {
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
  }

  /** Does [action] and answers the message of the alert it brings up. */
  fun alertAfter(action: () -> Unit): String {
    val before = ShadowAlertDialog.getLatestAlertDialog()
    action()
    var dialog: AlertDialog? = null
    AppDriver.waitUntil { dialog = ShadowAlertDialog.getLatestAlertDialog(); dialog !== before && dialog?.isShowing == true }
    return shadowOf(dialog).message.toString()
  }

  /** Does [action] and presses OK on the alert it brings up; answers its message. */
  fun confirmAlertAfter(action: () -> Unit): String = alertAfter(action).also {
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
  }

  /** Row [position] of [list], laid out as if the list had room for all its rows. */
  fun row(list: RecyclerView, position: Int): View {
    list.measure(0, 0)
    list.layout(0, 0, 1000, 4000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
  }

  /** The shown page of a clinic pager for [clinic] (on [date], the header's text, when given). */
  fun page(activity: Activity, clinic: String, date: String? = null): View? =
    (activity as FragmentActivity).supportFragmentManager.fragments.firstOrNull {
      it.arguments?.getParcelable<GetClinicListResponse>("clinic")?.name == clinic &&
        (date == null || it.arguments?.getString("selected_date") == date)
    }?.view?.takeIf { it.isShown }
}
