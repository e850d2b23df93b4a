/*
 * Robolectric test of the first card in rvUpcomingAppointment on the home screen, for a visit
 * booked through PrepaidVisits against a BackendStandIn. Before payment, the card offers only Pay
 * Now, which opens PayNowActivity on the payment page. After PrepaidVisits.pay, a fresh
 * MainActivity shows Consult Now and View Invoice. The test then checks the consult permission
 * request and confirmation, and the Edit intent's extras. It ends by cancelling through the
 * confirmation dialog and checking that the card hides. The tap helper drains earlier starts so
 * each click's intent is read on its own.
 */
package com.soldarel.connect.family

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.activity.AppointmentTimeSlotActivity
import com.soldarel.connect.activity.InvoicePrescriptionActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.PayNowActivity
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.support.PrepaidVisits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Today's appointment card on the dashboard (HomeFragment) and what its actions open. */
@RunWith(RobolectricTestRunner::class)
class AppointmentCardTest {
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()
  private val zone = PrepaidVisits.morningZone()

  @After
  fun stopBackend() {
    backend.stop()
    java.util.TimeZone.setDefault(zone)
  }

  private fun cardOn(home: MainActivity): View {
    val list = home.findViewById<RecyclerView>(R.id.rvUpcomingAppointment)
    // The list is filled asynchronously, so the first position is polled until it has a bound view
    // holder.
    AppDriver.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
    return list.findViewHolderForAdapterPosition(0)!!.itemView
  }

  private fun tap(card: View, id: Int): Intent? {
    // Drains earlier started activities, so the returned intent is the one this click started, or
    // null if it started none.
    while (shadowOf(app).nextStartedActivity != null) Unit
    card.findViewById<View>(id).performClick()
    return shadowOf(app).nextStartedActivity
  }

  private fun answerYes() {
    // The dialog can appear after a network step, so the test waits until it is showing before
    // pressing the positive button.
    AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
  }

  @Test
  fun cardPaysThenConsultsShowsItsInvoiceEditsAndCancels() {
    AppDriver.signIn(backend)
    val api = RetrofitApiClient.createService(ApiInterface::class.java)
    // Books for the first child returned for resource id 1, the signed-in member.
    val visit = PrepaidVisits.book(api.callGetChildrenDetails("1").blockingFirst().body()!!.data.children[0].id!!, 10)
    val id = visit.appointment!!.id
    var home = AppDriver.launch(Intent(app, MainActivity::class.java)) as MainActivity
    var card = cardOn(home)
    assertEquals(View.GONE, card.findViewById<View>(R.id.buttonConsultNow).visibility)
    assertTrue(card.findViewById<View>(R.id.textViewPayNow).isShown)
    val pay = tap(card, R.id.textViewPayNow)!!
    assertEquals(PayNowActivity::class.java.name, pay.component!!.className)
    assertTrue(URL(pay.getStringExtra("ARG_URL")).readText().contains("Payment due"))

    PrepaidVisits.pay(visit)
    // A new MainActivity is launched so the card is built from the paid state.
    home.finish()
    home = AppDriver.launch(Intent(app, MainActivity::class.java)) as MainActivity
    card = cardOn(home)
    AppDriver.waitUntil { card.findViewById<View>(R.id.textViewViewInvoice).isShown }
    assertEquals(View.VISIBLE to View.GONE,
      card.findViewById<View>(R.id.buttonConsultNow).visibility to card.findViewById<View>(R.id.textViewPayNow).visibility)
    val invoice = tap(card, R.id.textViewViewInvoice)!!
    assertEquals(InvoicePrescriptionActivity::class.java.name, invoice.component!!.className)
    // The invoice URL must equal the file of the first invoice the API returns.
    assertEquals(api.getInvoices().blockingFirst().body()!!.data!![0].file, invoice.getStringExtra("ARG_URL"))

    tap(card, R.id.buttonConsultNow)
    // Without permissions, the first Consult Now tap only requests camera and audio.
    val asked = shadowOf(home).lastRequestedPermission.requestedPermissions.toList()
    assertTrue(asked.containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)))
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    tap(card, R.id.buttonConsultNow)
    // Once permissions are granted, the tap asks for confirmation, and accepting it ends in the
    // toast reporting the calling service as unreachable.
    answerYes()
    AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "Calling service not reachable" }

    val edit = tap(card, R.id.textViewEdit)!!
    assertEquals(AppointmentTimeSlotActivity::class.java.name, edit.component!!.className)
    assertTrue(edit.getBooleanExtra("ARG_IS_EDIT", false))
    // Edit passes the appointment id as a String extra, so it is compared with id.toString().
    assertEquals(id.toString(), edit.getStringExtra("ARG_APPOINTMENT_ID"))

    tap(card, R.id.textViewCancel)
    answerYes()
    // Cancelling hides the whole llAppointment container, not just the card.
    AppDriver.waitUntil { home.findViewById<View>(R.id.llAppointment).visibility == View.GONE }
    assertEquals("Your appointment has been cancelled", ShadowToast.getTextOfLatestToast())
  }
}
