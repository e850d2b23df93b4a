/*
 * Robolectric tests for screens reached from the dashboard and the drawer, against a
 * BackendStandIn: the Discover handout list and its search, About Us links, invoice listing and
 * detail with PDF download, an invoice with no file, and the clinic location list. Intents are
 * read with next, which polls Robolectric's started-activity queue. rows returns only item views
 * already bound, so a test with a long list runs with a tall screen qualifier. The default time
 * zone is saved per instance and restored in @After together with stopping the backend.
 */
package com.soldarel.connect.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soldarel.connect.R
import com.soldarel.connect.activity.AboutUsActivity
import com.soldarel.connect.activity.CustomViewActivity
import com.soldarel.connect.activity.DiscoverActivity
import com.soldarel.connect.activity.InvoiceDetailActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MultiClinicLocationActivity
import com.soldarel.connect.activity.MyInvoicesActivity
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.model.medicalHistory.Invoice
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.support.PrepaidVisits
import com.soldarel.connect.util.AppAndroidUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.TimeZone

/** The screens the dashboard and the drawer open: handouts, About Us, invoices and the clinic locations. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
  private val backend = BackendStandIn.start()
  private val app = RuntimeEnvironment.getApplication()
  private val zone = TimeZone.getDefault()

  @After
  fun stopBackend() {
    backend.stop()
    TimeZone.setDefault(zone)
  }

  /**
   * A plain set-up Activity serves as the context for the screens' getIntent factories.
   */
  private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

  private fun next(): Intent {
    var next: Intent? = null
    // Starts can happen after asynchronous work, so the queue is polled until an intent appears.
    AppDriver.waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
    return next!!
  }

  private fun rows(list: RecyclerView): List<View> {
    AppDriver.waitUntil { list.adapter != null && !list.isLayoutRequested }
    // mapNotNull drops positions without a bound view holder, so only rows laid out on screen are
    // returned.
    return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
  }

  private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.textViewHandoutName).text.toString() }

  @Test
  @Config(qualifiers = "h1600dp")
  fun showAllListsEveryHandoutSearchNarrowsThemAndATapOpensItsLink() {
    // handoutList is a static list on BaseFragment, so it is cleared to keep an earlier test's
    // entries out.
    BaseFragment.handoutList.clear()
    AppDriver.signIn(backend)
    val home = AppDriver.launch(Intent(app, MainActivity::class.java))
    AppDriver.waitUntil { home.findViewById<RecyclerView>(R.id.recyclerViewHandouts).adapter != null }
    val all = BaseFragment.handoutList.map { it.name!! }
    // Drains starts from the home launch so next returns the Show All intent.
    while (shadowOf(app).nextStartedActivity != null) Unit
    home.findViewById<View>(R.id.textViewShowAll).performClick()
    val discover = AppDriver.launch(next())
    assertTrue(discover is DiscoverActivity)
    val list = discover.findViewById<RecyclerView>(R.id.recyclerViewHandouts)
    assertEquals(all, names(list))

    val search = discover.findViewById<EditText>(R.id.editTextSearch)
    // The search ignores case, since FEVER must match names containing fever.
    search.setText("FEVER")
    val fevers = all.filter { it.contains("fever", true) }
    // Guards the test itself: the query must match some handouts but not all, or the narrowing
    // check proves nothing.
    assertTrue(fevers.isNotEmpty() && fevers.size < all.size)
    assertEquals(fevers, names(list))
    rows(list)[0].performClick()
    val opened = next()
    assertEquals(CustomViewActivity::class.java.name, opened.component!!.className)
    // The first matching row should be the first fever handout in the list order, and its link is
    // passed as ARG_URL.
    val fever = BaseFragment.handoutList.first { it.name!!.contains("fever", true) }
    assertEquals(fever.shareable_link, opened.getStringExtra("ARG_URL"))
    assertTrue(AppDriver.visibleTexts(AppDriver.launch(opened)).contains(fever.name))

    search.setText("no such handout")
    assertEquals(emptyList<String>(), names(list))
    // Clearing the search brings back the full list in its original order.
    search.setText("")
    assertEquals(all, names(list))
  }

  @Test
  fun aboutUsShowsTheVersionAndOpensTermsPrivacyShareFeedbackAndRate() {
    val about = AppDriver.launch(AboutUsActivity.getIntent(host()))
    assertEquals("Version 2.34", about.findViewById<TextView>(R.id.textViewAppVersion).text.toString())
    fun open(id: Int): Intent {
      about.findViewById<View>(id).performClick()
      return next()
    }
    assertEquals("https://www.example.com/terms", open(R.id.textViewTermsAndConditions).getStringExtra("ARG_URL"))
    assertEquals("https://www.example.com/privacy", open(R.id.textViewPrivacyPolicy).getStringExtra("ARG_URL"))
    // The share action starts a chooser whose EXTRA_INTENT carries the text that links to the
    // store page.
    val share = open(R.id.textViewShareApp).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + app.packageName))
    assertEquals("mailto:", open(R.id.textViewFeedback).data.toString())
    assertEquals("market://details?id=" + app.packageName, open(R.id.textViewRateUs).data.toString())
  }

  @Test
  fun myInvoicesListsThePaidVisitsAndOpensThemToSwipeAndDownload() {
    PrepaidVisits.morningZone()
    AppDriver.signIn(backend)
    val api = RetrofitApiClient.createService(ApiInterface::class.java)
    val child = api.callGetChildrenDetails("1").blockingFirst().body()!!.data.children[0].id!!
    // Two visits are booked and paid, giving the two invoices listed below.
    listOf(10, 11).forEach { PrepaidVisits.pay(PrepaidVisits.book(child, it)) }
    val invoices = api.getInvoices().blockingFirst().body()!!.data!!

    val screen = AppDriver.launch(Intent(app, MyInvoicesActivity::class.java))
    val list = rows(screen.findViewById(R.id.recyclerViewInvoices))
    assertEquals(2, list.size)
    // Tapping the second row opens the detail on index 1, so the counter reads 2 / 2 and the date
    // is that invoice's.
    list[1].performClick()
    val detail = AppDriver.launch(next())
    assertTrue(detail is InvoiceDetailActivity)
    fun shown(id: Int) = detail.findViewById<TextView>(id).text.toString()
    assertEquals("2 / 2" to AppAndroidUtils.getDateFromUTC(invoices[1].invoice_date), shown(R.id.textViewCount) to shown(R.id.textViewDate))
    assertTrue(AppDriver.visibleTexts(detail).contains("Invoice ${invoices[1].id}\n" + shown(R.id.textViewDate)))
    // Moving the pager back to page 0 also makes the download below produce the PDF for
    // invoices[0].
    detail.findViewById<ViewPager>(R.id.viewPagerMedicalHistory).currentItem = 0
    assertEquals("1 / 2", shown(R.id.textViewCount))

    // FileProvider keeps the roots of the first test's data folder in a static cache
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    detail.findViewById<View>(R.id.imageViewDownload).performClick()
    val pdf = next()
    assertEquals(Intent.ACTION_VIEW to "application/pdf", pdf.action to pdf.type)
    // The PDF is looked up in the cache directory under the last path segment of the content URI
    // in the view intent.
    val file = File(app.cacheDir, pdf.data!!.lastPathSegment!!)
    // The PDF must begin with the %PDF header and name the first invoice.
    assertTrue(file.readText().startsWith("%PDF") && file.readText().contains("INV-${invoices[0].id}"))
  }

  @Test
  fun anInvoiceWithoutAFileSaysThereIsNoData() {
    // A single invoice is built in place with no file to download, so tapping download must show
    // the no-data toast.
    val detail = AppDriver.launch(InvoiceDetailActivity.getIntent(host(), 0, arrayListOf(Invoice("7", "2024-01-05T10:00:00.000Z", ""))))
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    detail.findViewById<View>(R.id.imageViewDownload).performClick()
    assertEquals(app.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun multiClinicLocationListsNoClinicsForThisFlavourAndCancelGoesBack() {
    val screen = AppDriver.launch(MultiClinicLocationActivity.getIntent(host()))
    // The adapter is set but has no clinics to list.
    assertEquals(0, screen.findViewById<RecyclerView>(R.id.recyclerViewList).adapter!!.itemCount)
    AppDriver.click(screen, app.getString(R.string.cancel))
    assertTrue(screen.isFinishing)
  }
}
