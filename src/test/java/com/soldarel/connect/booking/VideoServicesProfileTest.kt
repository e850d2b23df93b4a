/*
 * Robolectric tests for paying for a video consultation, booking from the services tab, and the
 * doctor profile screen. Each test runs against its own BackendStandIn, and server-side results
 * such as invoices are read back through a Retrofit ApiInterface. Before each test the static
 * member and doctor lists on BaseFragment are emptied, a user signs in, and the first member is
 * cached for reuse. Screens are built from their getIntent factories on a bare host Activity or
 * reached by taps, and each next screen is picked up with AppDriver.followNext. Payment outcomes
 * are driven through Checkout test hooks and alert dialogs found by their title.
 */
package com.soldarel.connect.booking

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.razorpay.Checkout
import com.soldarel.connect.R
import com.soldarel.connect.activity.AppointmentPreviewActivity
import com.soldarel.connect.activity.AppointmentTimeSlotActivity
import com.soldarel.connect.activity.CustomViewActivity
import com.soldarel.connect.activity.DoctorClinicDetailsActivity
import com.soldarel.connect.activity.DoctorProfileActivity
import com.soldarel.connect.activity.DoctorWithChildListActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.SharedPreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.Calendar

/** Paying for a video consultation, the services tab, the doctor's profile. */
@RunWith(RobolectricTestRunner::class)
class VideoServicesProfileTest {
  private val backend = BackendStandIn.start()
  /**
   * A client for the same backend the app talks to, used to set up data and to check its effects.
   */
  private val api = RetrofitApiClient.createService(ApiInterface::class.java)
  private lateinit var member: Children

  @Before
  fun signIn() {
    // These lists are static on BaseFragment and outlive a single test, so they are emptied before
    // signing in. The services test later waits for childrenList to fill again.
    BaseFragment.childrenList.clear()
    BaseFragment.doctorList.clear()
    val user = AppDriver.signIn(backend)
    // The signed-in user's first child becomes the member for every test. The !! calls make setup
    // fail at once if the backend returns no body.
    member = api.callGetChildrenDetails(user.id!!).blockingFirst().body()!!.data.children[0]
  }

  @After
  fun stopBackend() = backend.stop()

  /**
   * A plain set-up Activity, used only as the Context that the getIntent factories need.
   */
  private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

  /**
   * Polls until the latest AlertDialog is showing with the given title. A hidden dialog or one
   * with another title keeps it waiting, so the button pressed belongs to the expected alert.
   */
  private fun latestAlert(title: String): AlertDialog {
    var alert: AlertDialog? = null
    AppDriver.waitUntil {
      alert = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).title == title }
      alert != null
    }
    return alert!!
  }

  /**
   * Waits for a showing dialog that contains buttonPayment, then presses that button inside it.
   */
  private fun payInRedirectDialog() {
    AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.buttonPayment) != null } == true }
    ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonPayment).performClick()
  }

  /**
   * The backend's invoice count serves as the record that a payment went through.
   */
  private fun invoiceCount() = api.getInvoices().blockingFirst().body()!!.data!!.size

  @Test
  fun videoConsultationIsMarkedPaidOnlyWhenCheckoutAnswersPaid() {
    val doctor = member.assigned_child_doctors[0]
    // %tF formats the Calendar as yyyy-MM-dd, the form that the AppAndroidUtils date converters
    // below take.
    val day = String.format("%tF", BookingSteps.next(Calendar.WEDNESDAY))
    // The clinic with id "1" is picked from that day's list. first throws if it is missing, which
    // fails the test early.
    val clinic = api.callGetClinicList(doctor.doctor_id!!, AppAndroidUtils.getUTCDateFromyyyyMMdd(day))
      .blockingFirst().body()!!.first { it.id == "1" }
    AppDriver.launch(AppointmentTimeSlotActivity.getIntent(host(), doctor, member.id!!, member.name!!,
      AppAndroidUtils.getDateMMMddYYYYformat(day), "1", "OFFLINE", "", "Morning", clinic.name!!, false, clinic))
      .apply {
        // The slot button appears only after the slots load, so the test waits before clicking it.
        AppDriver.waitUntil { findViewById<Button>(R.id.buttonAvailableNextSlot).isShown }
        findViewById<Button>(R.id.buttonAvailableNextSlot).performClick()
        findViewById<Button>(R.id.buttonNext).performClick()
      }
    AppDriver.followNext().apply {
      val purposes = findViewById<RecyclerView>(R.id.recyclerViewPOV)
      AppDriver.waitUntil { (purposes.adapter?.itemCount ?: 0) > 0 }
      // The video option is the last purpose in the list, so that row is scrolled into view before
      // it is tapped by its text.
      purposes.scrollToPosition(purposes.adapter!!.itemCount - 1)
      BookingSteps.tap(this, getString(R.string.hint_video_consultation))
      findViewById<Button>(R.id.buttonNext).performClick()
    }
    val preview = AppDriver.followNext() as AppointmentPreviewActivity
    // A video visit offers no plain create button, only payment.
    assertEquals(View.GONE, preview.findViewById<Button>(R.id.buttonCreate).visibility)

    // The checkout stand-in answers unpaid: the failure shows and the stand-in holds no payment.
    preview.findViewById<Button>(R.id.buttonPayNow).performClick()
    payInRedirectDialog()
    latestAlert(preview.getString(R.string.appointment_failed)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // A count of 0 here shows that the unpaid answer recorded no invoice.
    assertEquals(0, invoiceCount())

    // Paying again reuses the order; this time the test has the checkout answer paid.
    preview.findViewById<Button>(R.id.buttonPayNow).performClick()
    payInRedirectDialog()
    Checkout.payLastOpenedForTest("pay_video_1")
    latestAlert(preview.getString(R.string.payment_received)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // Exactly one invoice after the second attempt, so the failed attempt added none.
    assertEquals(1, invoiceCount())
    var next: Intent? = null
    // Acknowledging the payment alert leads the preview to start MainActivity.
    AppDriver.waitUntil { next = shadowOf(preview).nextStartedActivity; next != null }
    assertEquals(MainActivity::class.java.name, next!!.component!!.className)
  }

  @Test
  fun servicesTabBooksAServiceForAMemberAtTheDoctorsFee() {
    val app = RuntimeEnvironment.getApplication()
    val main = AppDriver.launch(Intent(app, MainActivity::class.java))
    // Waits for both the member list and a stored personal clinic id before switching tabs, so the
    // services tab opens only after the dashboard's first load has saved them.
    AppDriver.waitUntil { BaseFragment.childrenList.isNotEmpty() && SharedPreferenceManager.getPersonalClinicId(app).isNotEmpty() }
    main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_services
    AppDriver.waitUntil { BookingSteps.find(main.window.decorView, "Physiotherapy session") != null }
    // The card is tapped by the name as getDoctorNameWithDr formats it, which is the text the tab
    // shows.
    BookingSteps.tap(main, AppAndroidUtils.getDoctorNameWithDr("Nisha Kapoor", "Physiotherapist"))
    val members = AppDriver.followNext() as DoctorWithChildListActivity
    BookingSteps.tap(members, member.name!!)
    val clinics = AppDriver.followNext() as DoctorClinicDetailsActivity
    AppDriver.waitUntil { clinics.findViewById<ViewPager>(R.id.viewPager).adapter != null }
    val wednesday = BookingSteps.next(Calendar.WEDNESDAY)
    clinics.findViewById<View>(R.id.textViewAppointmentDate).performClick()
    BookingSteps.pickDate(wednesday)
    val date = AppAndroidUtils.getDateMMMddYYYYformat(String.format("%tF", wednesday))
    var page: View? = null
    AppDriver.waitUntil {
      // Each page is a fragment whose arguments hold selected_date in the getDateMMMddYYYYformat
      // form built above. The wanted page is the first one for the picked date that is shown.
      page = clinics.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("selected_date") == date }?.view
      page?.isShown == true
    }
    // Book on the morning session of the picked date's page leads to the time-slot screen.
    page!!.findViewById<View>(R.id.layoutMorningSlot).findViewById<View>(R.id.textViewSessionBook).performClick()
    AppDriver.followNext().apply {
      AppDriver.waitUntil { findViewById<Button>(R.id.buttonAvailableNextSlot).isShown }
      findViewById<Button>(R.id.buttonAvailableNextSlot).performClick()
      findViewById<Button>(R.id.buttonNext).performClick()
    }
    // The service's fee went along (straight to the preview) and its booking type "both" offers both ways to pay.
    val preview = AppDriver.followNext() as AppointmentPreviewActivity
    assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
      listOf(R.id.buttonCreate, R.id.buttonPayNow, R.id.buttonPayAtClinic).map { preview.findViewById<View>(it).visibility })
    // Paying now charges the service's fee that the order was made for, not the clinic's minimum.
    preview.findViewById<Button>(R.id.buttonPayNow).performClick()
    payInRedirectDialog()
    // The checkout amount is compared in hundredths of the fee, so a fee of 600 is expected as
    // 60000. A delta of 0.0 demands an exact match.
    assertEquals(600.0 * 100, Checkout.lastAmountForTest, 0.0)
  }

  @Test
  fun serviceClinicsLeftWhileLoadingOrPickedOfflineLoadOnReturnAndWhenPickedAgain() {
    // A doctor built by hand, whose clinics the services screen loads.
    val nisha = ChildDoctor("103", "Nisha Kapoor", "female", "", "Physiotherapist", arrayListOf("BPT", "MPT"))
    // Holding the stand-in's lock keeps its answer back until the screen has stopped.
    val screen = synchronized(backend) {
      Robolectric.buildActivity(DoctorClinicDetailsActivity::class.java,
        DoctorClinicDetailsActivity.getIntent(host(), nisha, member, "both", "600", 1)).setup().pause().stop()
    }
    // The answer that arrived while stopped must still fill the pager once the screen resumes.
    screen.restart().start().resume()
    val clinics = screen.get()
    AppDriver.waitUntil { clinics.findViewById<ViewPager>(R.id.viewPager).adapter != null }

    val manager = clinics.getSystemService(ConnectivityManager::class.java)
    // The current network info is kept so it can be restored after the test removes it.
    val network = manager.activeNetworkInfo
    val connectivity = shadowOf(manager)
    val wednesday = BookingSteps.next(Calendar.WEDNESDAY)
    // Setting the active network to null makes the screen see itself as offline.
    connectivity.setActiveNetworkInfo(null)
    clinics.findViewById<View>(R.id.textViewAppointmentDate).performClick()
    BookingSteps.pickDate(wednesday)
    // Picking a date while offline shows the no-internet layout instead of loading.
    AppDriver.waitUntil { clinics.findViewById<View>(R.id.layoutNoInternet).isShown }
    connectivity.setActiveNetworkInfo(network)
    clinics.findViewById<View>(R.id.textViewAppointmentDate).performClick()
    // Picking the same date again once back online must load it. The page lookup for that date
    // confirms the load happened.
    BookingSteps.pickDate(wednesday)
    AppDriver.waitUntil { BookingSteps.page(clinics, "Lakeside Health Centre", BookingSteps.shownDate(wednesday)) != null }
  }

  @Test
  fun doctorProfileShowsBioOpensLinkedInAndHandouts() {
    val doctor = member.assigned_child_doctors[0]
    AppDriver.launch(DoctorWithChildListActivity.getIntent(host(), doctor, arrayListOf(member)))
      .findViewById<View>(R.id.doctorLayout).performClick()
    val profile = AppDriver.followNext() as DoctorProfileActivity
    AppDriver.waitUntil { profile.findViewById<TextView>(R.id.textViewDoctorInfo).isShown }
    assertTrue(profile.findViewById<TextView>(R.id.textViewDoctorInfo).text.startsWith("Dr. Asha Rao has cared"))
    assertEquals("Pediatrician", profile.findViewById<TextView>(R.id.textViewSpecialization).text.toString())

    profile.findViewById<View>(R.id.imageViewLinkedInIcon).performClick()
    // The LinkedIn icon starts a VIEW intent, which is read from the profile's queue of started
    // activities.
    val link = shadowOf(profile).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW to "https://www.linkedin.com/in/asha-rao-demo", link.action to link.dataString)

    BookingSteps.tap(profile, "Vaccination schedule")
    val handout = AppDriver.followNext() as CustomViewActivity
    // The handout opens in a WebView screen, whose last loaded URL must end with the handout's PDF
    // name.
    assertTrue(shadowOf(handout.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("-vaccination-schedule.pdf"))
  }

  @Test
  fun doctorProfileLeftWhileLoadingShowsBioAndHandoutsOnReturn() {
    // Holding the stand-in's lock keeps its answer back until the screen has stopped.
    val screen = synchronized(backend) {
      Robolectric.buildActivity(DoctorProfileActivity::class.java,
        DoctorProfileActivity.getIntent(host(), member.assigned_child_doctors[0], member)).setup().pause().stop()
    }
    // Brought back after the held answer arrived, the profile must still show the bio and the
    // handout list.
    screen.restart().start().resume()
    val profile = screen.get()
    AppDriver.waitUntil { profile.findViewById<TextView>(R.id.textViewDoctorInfo).isShown }
    assertTrue(BookingSteps.find(profile.window.decorView, "Vaccination schedule") != null)
  }

  @Test
  fun doctorProfileWhoseHandoutsFailStillAsksForTheDoctorAndClosesTheLoader() {
    // A doctor id that the backend does not know, so the profile's requests fail.
    val unknown = ChildDoctor("999", "Old Doctor", "male", "", "Dentist", arrayListOf("BDS"))
    AppDriver.launch(DoctorProfileActivity.getIntent(host(), unknown, member))
    // The loader is captured right after launch, so its state can be checked once the failures are
    // in.
    val loader = ShadowDialog.getLatestDialog()
    // Waiting for a second toast shows that the failed handouts did not stop the doctor request.
    // The latest toast carries that request's error text.
    AppDriver.waitUntil { ShadowToast.shownToastCount() == 2 }
    assertEquals("No doctor 999", ShadowToast.getTextOfLatestToast())
    // The loader closes even though both requests failed.
    assertTrue(!loader.isShowing)
  }
}
