/*
 * Robolectric tests for the home fragment's tiles and members row against a BackendStandIn. Each
 * tile is first tapped while only one member exists, and each one opens its own screen directly.
 * The test then adds a member and pulls to refresh. From then on, the medicine and vitals tiles go
 * through SelectPatientListActivity, which forwards the picked member. Other tests check that
 * tapping a member row opens their medical history, that the trailing row opens
 * AddPatientActivity, and that each BaseActivity open helper starts a screen whose toolbar shows
 * the expected title.
 */
package com.soldarel.connect.dashboard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldarel.connect.R
import com.soldarel.connect.activity.AddPatientActivity
import com.soldarel.connect.activity.AddRecordsActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MedicalHistoryActivity
import com.soldarel.connect.activity.SearchDoctorActivity
import com.soldarel.connect.activity.SelectPatientListActivity
import com.soldarel.connect.activity.ViewPrescriptionsActivity
import com.soldarel.connect.activity.cashback.RedeemCashbackActivity
import com.soldarel.connect.activity.cashback.RedeemCreditPointActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesActivity
import com.soldarel.connect.activity.partners.PayBillActivity
import com.soldarel.connect.activity.patient.LabTestsActivity
import com.soldarel.connect.activity.patient.VitalDetailsActivity
import com.soldarel.connect.activity.test.OrderLabTestActivity
import com.soldarel.connect.dashboard.Dashboard.app
import com.soldarel.connect.dashboard.Dashboard.assertOpens
import com.soldarel.connect.dashboard.Dashboard.home
import com.soldarel.connect.dashboard.Dashboard.row
import com.soldarel.connect.dashboard.Dashboard.rows
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard's tiles and members row, the member picker, and the plain screens they and BaseActivity open. */
@RunWith(RobolectricTestRunner::class)
class TilesAndMembersTest {
  private val backend = BackendStandIn.start()

  @After
  fun stopBackend() = backend.stop()

  /**
   * Looks the view up inside the home fragment's view from Dashboard.home, not in the whole
   * activity.
   */
  private fun MainActivity.tap(id: Int) = home(this).findViewById<View>(id).performClick()

  /**
   * Every screen checked here is expected to have a toolbarTitle TextView; a null result throws a
   * NullPointerException.
   */
  private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.toolbarTitle).text.toString()

  @Test
  fun tilesOpenTheOnlyMembersScreenElseThePickerOpensItForTheMemberPicked() {
    val main = Dashboard.open(backend)
    // The loop ends on the cashback point tile, so the test waits until that tile is shown before
    // tapping anything.
    AppDriver.waitUntil { home(main).findViewById<View>(R.id.cardViewCashbackPoint).isShown }
    val tiles = listOf(
      R.id.cardViewMedicine to OrderMedicinesActivity::class.java, R.id.cardViewLabTest to OrderLabTestActivity::class.java,
      R.id.cardViewViewPrescription to ViewPrescriptionsActivity::class.java, R.id.cardViewRecordVital to VitalDetailsActivity::class.java,
      R.id.cardViewRecordLabTest to LabTestsActivity::class.java, R.id.cardViewSearchDoctor to SearchDoctorActivity::class.java,
      R.id.cardViewRecords to AddRecordsActivity::class.java, R.id.cardViewPayBill to PayBillActivity::class.java,
      R.id.cardViewCashback to RedeemCashbackActivity::class.java, R.id.cardViewCashbackPoint to RedeemCreditPointActivity::class.java
    )
    // With one member, each tap must start the tile's screen directly; assertOpens takes the next
    // started intent and checks its class.
    for ((tile, screen) in tiles) {
      main.tap(tile)
      assertOpens(screen)
    }
    main.tap(R.id.cardViewShare)
    assertEquals(Intent.ACTION_CHOOSER, Dashboard.nextStarted().action)

    // A second member is added on the backend, and pull-to-refresh reloads the row to three
    // entries: two members plus the add tile.
    Dashboard.addMember("Riya")
    Dashboard.pull(home(main).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
    AppDriver.waitUntil { Dashboard.rowCount(main, R.id.recyclerViewChildren) == 3 }
    // Only these two tiles are rechecked; with two members they must now open the picker instead
    // of their screen.
    for ((tile, screen) in tiles.filter { it.second in listOf(VitalDetailsActivity::class.java, OrderMedicinesActivity::class.java) }) {
      main.tap(tile)
      val picker = AppDriver.launch(assertOpens(SelectPatientListActivity::class.java))
      val members = picker.findViewById<RecyclerView>(R.id.recyclerViewChildrenList)
      // The picker lists members in backend order, so index 1 is Riya.
      assertEquals(listOf("Demo Patient", "Riya"), rows(members).map { it[0] })
      row(members, 1).performClick()
      val opened = AppDriver.launch(assertOpens(screen))
      // Only the vitals screen is checked for showing the picked member's name; for the medicine
      // screen the test only checks the class it opens.
      if (screen == VitalDetailsActivity::class.java) assertTrue("Riya" in AppDriver.visibleTexts(opened))
    }
  }

  @Test
  fun tappingAMemberOpensTheirMedicalHistoryAndTheAddTileOpensAddPatient() {
    val main = Dashboard.open(backend)
    val members = home(main).findViewById<RecyclerView>(R.id.recyclerViewChildren)
    // Row 0 is the signed-in member, and row 1 is the add tile rather than a member.
    row(members, 0).performClick()
    val history = AppDriver.launch(assertOpens(MedicalHistoryActivity::class.java))
    assertTrue("Demo Patient" in AppDriver.visibleTexts(history))
    row(members, 1).performClick()
    assertOpens(AddPatientActivity::class.java)
  }

  @Test
  fun plainScreensOpenThroughBaseActivityHelpersWithTheirTitles() {
    val main = Dashboard.open(backend)
    // Each helper is paired with the string resource its screen's toolbar must show.
    // openPatientListActivity picks the target screen by its key, so each key is listed separately
    // with its own title.
    val helpers = listOf<Pair<() -> Unit, Int>>(
      main::openMyAccountActivity to R.string.title_my_account, main::openMyFamilyActivity to R.string.my_family,
      main::openMyPrescriptionsActivity to R.string.title_my_prescriptions, main::openMyRecordsActivity to R.string.title_my_records,
      main::openMyCertificatesActivity to R.string.title_my_certificates, main::openMyActivitiesActivity to R.string.title_my_activities,
      main::openSettingsActivity to R.string.title_settings, main::openPayBillsActivity to R.string.pay_bill,
      main::openMyWalletActivity to R.string.title_my_wallet,
      { main.openViewPrescriptionsActivity("home", "home") } to R.string.view_prescriptions,
      { main.openSearchDoctorActivity("SEARCH_DOCTOR") } to R.string.search_doctor,
      { main.openPatientListActivity("VITALS") } to R.string.title_vital_details,
      { main.openPatientListActivity("UPLOAD_RECORD") } to R.string.upload_records,
      { main.openPatientListActivity("LAB_TEST") } to R.string.title_lab_tests,
      { main.openPatientListActivity("ORDER_LAB_TEST") } to R.string.order_lab_tests,
      { main.openPatientListActivity("ORDER_MEDICINE") } to R.string.order_medicines,
      { main.openPatientListActivity("ORDER_MEDICINE_HISTORY") } to R.string.title_my_orders,
      { main.openPatientListActivity("patient_cashback") } to R.string.title_redeem_cashback,
      { main.openPatientListActivity("credit_points") } to R.string.title_redeem_credit_points,
      { main.showQRScanOption(View.VISIBLE); main.findViewById<View>(R.id.ivQrCode).performClick().let {} } to R.string.scan_qr_code
    )
    // Granted before the loop so the QR entry starts its screen instead of stopping at a camera
    // permission request.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    for ((open, title) in helpers) {
      open()
      // The started intent is launched so its real toolbar title can be read.
      assertEquals(app.getString(title), title(AppDriver.launch(Dashboard.nextStarted())))
    }
  }
}
