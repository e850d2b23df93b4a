/*
 * Robolectric tests of the dashboard that MainActivity hosts in its HomeFragment. They cover the
 * rows each section shows, pull-to-refresh after the backend changes, a first load held back by a
 * TestScheduler, the offline panel with retry, and two runs against an edited seed. The default
 * time zone, the backend.seed property and the RxJava scheduler hooks are global and changed by
 * some tests. stopBackend restores all of them after each test. Expected values such as handout
 * names are fetched from the backend through the API rather than written into the test.
 */
package com.soldarel.connect.dashboard

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.soldarel.connect.R
import com.soldarel.connect.activity.DiscoverActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.dashboard.Dashboard.api
import com.soldarel.connect.dashboard.Dashboard.app
import com.soldarel.connect.dashboard.Dashboard.home
import com.soldarel.connect.dashboard.Dashboard.rows
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.support.PrepaidVisits
import com.soldarel.connect.util.SharedPreferenceManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.TimeZone

/** The dashboard (MainActivity hosting HomeFragment) with its sections, pull to refresh and its panels. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
  /**
   * A var, because the seed tests replace it with a backend started after backend.seed is set.
   */
  private var backend = BackendStandIn.start()
  /**
   * Saved at construction, so stopBackend can restore any zone a test sets.
   */
  private val zone = TimeZone.getDefault()

  @After
  fun stopBackend() {
    backend.stop()
    TimeZone.setDefault(zone)
    System.clearProperty("backend.seed")
    RxJavaPlugins.reset()
  }

  private fun MainActivity.list(id: Int) = home(this).findViewById<RecyclerView>(id)

  /**
   * Builds the expected handout order: the doctor's trending handouts reversed, then the general
   * ones, keeping the first three names. For example, trending A,B and general C,D give B,A,C.
   */
  private fun firstHandouts(): List<String> {
    val trending = api.getDoctorTrendingHandouts("101").blockingFirst().body()!!.result!!.reversed()
    return (trending + api.callPreLoginHandouts().blockingFirst().body()!!.result!!).take(3).map { it.name!! }
  }

  /** Live threads of java.util.Timer, which only the status pager of the dashboard starts. */
  private fun timers() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") && it.isAlive }

  @Test
  fun dashboardShowsEachSectionAndPullToRefreshReloadsThem() {
    // Counted before the dashboard opens, so the later check counts only the timer the dashboard
    // leaves running.
    val timersBefore = timers()
    AppDriver.signIn(backend)
    PrepaidVisits.morningZone()
    // A prepaid visit for the first member is booked before the dashboard opens, so the
    // upcoming-appointments list has something to show.
    PrepaidVisits.book(Dashboard.family()[0].id!!, 11)
    val main = Dashboard.open(backend)
    val home = home(main)
    AppDriver.waitUntil { main.list(R.id.recyclerViewHandouts).adapter?.itemCount == 3 && home.findViewById<View>(R.id.llAppointment).isShown }
    val addTile = app.getString(R.string.tile_add_member)
    // One member row, followed by the add tile.
    assertEquals(listOf(listOf("Demo Patient"), listOf(addTile)), rows(main.list(R.id.recyclerViewChildren)))
    assertEquals(listOf("Asha Rao", "Vikram Mehta"), rows(main.list(R.id.recyclerViewDoctors)).map { it[0] })
    assertEquals(listOf(listOf("Clinics are open Monday to Saturday"), listOf("Flu vaccines are available this month")),
      rows(main.list(R.id.recyclerViewStatus)))
    val handouts = firstHandouts()
    assertEquals(handouts, rows(main.list(R.id.recyclerViewHandouts)).map { it[0] })
    // single() requires exactly one upcoming appointment row.
    assertTrue("Asha Rao" in rows(main.list(R.id.rvUpcomingAppointment)).single().joinToString())
    AppDriver.waitUntil { home.findViewById<TextView>(R.id.tvCashbackPoint).text.isNotEmpty() }
    val rupee = app.getString(R.string.hint_rupee)
    assertTrue(home.findViewById<View>(R.id.cardViewPayBill).isShown)
    assertTrue(home.findViewById<TextView>(R.id.tvCashback).text.startsWith(rupee))
    assertTrue(home.findViewById<TextView>(R.id.tvCashbackPoint).text.startsWith(rupee))

    home.findViewById<View>(R.id.textViewShowAll).performClick()
    assertEquals("handouts", Dashboard.assertOpens(DiscoverActivity::class.java).getStringExtra("type"))

    // The backend is changed behind the open screen: one more member is added, and the created
    // appointment, found through the notification list by its title, is cancelled.
    Dashboard.addMember("Riya")
    api.callCancelAppointment(api.callGetDashboardNotificationList(SharedPreferenceManager.getUserId(app), true, 1).blockingFirst().body()!!.activities!!
      .first { it.title == "Appointment Created" }.resource_id!!).blockingFirst()
    val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
    // The current doctors adapter is kept, so the reload can be detected by identity.
    val doctors = main.list(R.id.recyclerViewDoctors).adapter
    Dashboard.pull(swipe)
    // Three rows after the refresh: two members and the add tile.
    AppDriver.waitUntil { !swipe.isRefreshing && main.list(R.id.recyclerViewChildren).adapter!!.itemCount == 3 }
    assertEquals(listOf(listOf("Demo Patient"), listOf("Riya"), listOf(addTile)), rows(main.list(R.id.recyclerViewChildren)))
    // With the appointment cancelled, the upcoming section hides on refresh.
    AppDriver.waitUntil { !home.findViewById<View>(R.id.llAppointment).isShown }
    assertEquals(handouts, rows(main.list(R.id.recyclerViewHandouts)).map { it[0] })
    // The reload gives the doctors list a new adapter instance, compared by reference.
    AppDriver.waitUntil { main.list(R.id.recyclerViewDoctors).adapter !== doctors }
    AppDriver.waitUntil { timers() == timersBefore + 1 } // the reload's status timer replaces the first one
  }

  @Test
  fun tilesWaitForTheDoctorsAndAScreenLeftDuringTheFirstLoadIsFilledOnReturn() {
    AppDriver.signIn(backend)
    // Every io task queues on this scheduler and runs only when triggerActions is called.
    val io = TestScheduler()
    RxJavaPlugins.setIoSchedulerHandler { io } // the first load stays in flight
    val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
    val home = home(screen.get())
    shadowOf(app).clearNextStartedActivities()
    // Tapping the cashback tiles while the first load is pending must start nothing.
    home.findViewById<View>(R.id.cardViewCashback).performClick()
    home.findViewById<View>(R.id.cardViewCashbackPoint).performClick()
    assertNull(shadowOf(app).nextStartedActivity)

    // The screen is stopped before the held work runs. The reset puts back the real io scheduler
    // for any work that follows, and triggerActions then delivers the held answers while the
    // screen is stopped.
    screen.pause().stop()
    RxJavaPlugins.reset()
    io.triggerActions()
    screen.restart().resume()
    // Two member rows, meaning one member plus the add tile, show that the answers delivered while
    // stopped reached the screen.
    AppDriver.waitUntil { Dashboard.rowCount(screen.get(), R.id.recyclerViewChildren) == 2 && Dashboard.rowCount(screen.get(), R.id.recyclerViewDoctors) > 0 }
  }

  @Test
  fun offlineShowsTheNoInternetPanelAndRetryLoadsTheDashboard() {
    val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    // The online network info is kept so it can be restored for the retry.
    val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    AppDriver.signIn(backend)
    connectivity.setActiveNetworkInfo(null)
    RxJavaPlugins.setIoSchedulerHandler { TestScheduler() } // no answer comes back while offline
    val main = AppDriver.launch(android.content.Intent(app, MainActivity::class.java)) as MainActivity
    val home = home(main)
    val noData = home.findViewById<TextView>(R.id.textViewNoData)
    assertTrue(noData.isShown)
    assertEquals(app.getString(R.string.no_internet_connection), noData.text.toString())
    // While offline the no-data text replaces the members list.
    assertTrue(!home.findViewById<View>(R.id.recyclerViewChildren).isShown)

    connectivity.setActiveNetworkInfo(online)
    RxJavaPlugins.reset()
    // Retry runs with the network back and the real scheduler in place, so the dashboard loads.
    home.findViewById<View>(R.id.textViewRetry).performClick()
    AppDriver.waitUntil { main.list(R.id.recyclerViewChildren).isShown && main.list(R.id.recyclerViewChildren).adapter!!.itemCount == 2 }
    assertTrue(!noData.isShown)
  }

  @Test
  fun noGeneralHandoutsLeaveTheTrendingOnesAndTheRestOfTheDashboard() {
    // The seed file is read relative to the working directory, and every handout in it is marked
    // not public.
    val seed = JsonParser.parseString(File("stubs/backend/seed.json").readText()).asJsonObject
    seed.getAsJsonArray("handouts").forEach { it.asJsonObject.addProperty("public", false) }
    // The edited seed goes to a temp file that is deleted at JVM exit. A new backend is started
    // only after backend.seed points at that file.
    val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
    System.setProperty("backend.seed", file.path)
    backend = BackendStandIn.start()
    val main = Dashboard.open(backend)
    val home = home(main)
    val noData = home.findViewById<TextView>(R.id.textViewNoData)
    // Waits for whichever comes first, the no-data text or a handouts adapter, so the next
    // assertion can tell the two apart.
    AppDriver.waitUntil { noData.isShown || main.list(R.id.recyclerViewHandouts).adapter != null }
    assertTrue(!noData.isShown)
    // With no public handouts, firstHandouts reduces to the trending ones, and the list must match
    // exactly that.
    assertEquals(firstHandouts(), rows(main.list(R.id.recyclerViewHandouts)).map { it[0] })
    assertTrue(main.list(R.id.recyclerViewChildren).isShown && main.list(R.id.recyclerViewDoctors).isShown)
  }

  @Test
  fun noClinicDoctorsLeaveTheAddDoctorCard() {
    val seed = JsonParser.parseString(File("stubs/backend/seed.json").readText()).asJsonObject
    // Emptying doctor_ids leaves the app's clinic with no doctors.
    seed.getAsJsonObject("app").add("doctor_ids", JsonArray())
    val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
    System.setProperty("backend.seed", file.path)
    backend = BackendStandIn.start()
    val main = Dashboard.open(backend)
    // The doctors list then holds only the add-doctor tile.
    assertEquals(listOf(listOf(app.getString(R.string.tile_add_doctor))), rows(main.list(R.id.recyclerViewDoctors)))
  }
}
