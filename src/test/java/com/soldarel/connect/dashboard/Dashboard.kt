/*
 * Shared helpers the dashboard tests use to sign in and open MainActivity, change the family
 * through the API, and read or tap RecyclerView rows. open() waits until the members and doctors
 * lists have rows, then clears the application's queue of started activities, so nextStarted and
 * assertOpens see only intents the test caused. To read rows, each position is scrolled into view
 * and the main Looper is idled so the holder gets bound. The visible, non-blank texts of that row
 * are then collected depth-first.
 */
package com.soldarel.connect.dashboard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldarel.connect.R
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.fragments.HomeFragment
import com.soldarel.connect.model.dashboard.AddPatientRequest
import com.soldarel.connect.model.dashboard.Child
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.util.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The signed-in dashboard as the tests drive it. */
object Dashboard {
  /**
   * A getter, so the application is looked up again on each use rather than held from an earlier
   * test.
   */
  val app get() = RuntimeEnvironment.getApplication()
  /**
   * A new service is created on each access.
   */
  val api: ApiInterface get() = RetrofitApiClient.createService(ApiInterface::class.java)

  /** Signs the demo account in, opens MainActivity and waits for the members and doctors rows. */
  fun open(backend: BackendStandIn): MainActivity {
    AppDriver.signIn(backend)
    val main = AppDriver.launch(Intent(app, MainActivity::class.java)) as MainActivity
    // The members list ends with an add tile, so more than one row means at least one member has
    // loaded.
    AppDriver.waitUntil { rowCount(main, R.id.recyclerViewChildren) > 1 && rowCount(main, R.id.recyclerViewDoctors) > 0 }
    shadowOf(app).clearNextStartedActivities()
    return main
  }

  fun family(): List<Children> = api.callGetChildrenDetails(SharedPreferenceManager.getUserInfo(app).resource_id!!).blockingFirst().body()!!.data.children

  fun addMember(name: String) {
    val member = Child("2015-06-01", "female", name, "", "Daughter", "")
    api.callAddPatient(SharedPreferenceManager.getUserInfo(app).resource_id!!, AddPatientRequest(member)).blockingFirst()
  }

  fun <T : Fragment> fragment(main: MainActivity, type: Class<T>): T? =
    type.cast(main.supportFragmentManager.findFragmentByTag(type.toString()))

  fun home(main: MainActivity): View = fragment(main, HomeFragment::class.java)!!.requireView()

  /**
   * Returns 0 while the list or its adapter is missing, so it can be polled before the dashboard
   * loads.
   */
  fun rowCount(main: MainActivity, list: Int) = main.findViewById<RecyclerView?>(list)?.adapter?.itemCount ?: 0

  /** Brings row [position] of [list] into view and hands back its view. */
  fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    // Idling runs the pending layout, so a holder exists for the position. Without it,
    // findViewHolderForAdapterPosition can return null and the !! would throw.
    shadowOf(Looper.getMainLooper()).idle()
    return list.findViewHolderForAdapterPosition(position)!!.itemView
  }

  /** Taps view [id] in the first row of [list] that shows it. */
  fun tapInRow(list: RecyclerView, id: Int) {
    // Scans positions from 0 and stops at the first row where the view is shown. first throws if
    // no row shows it.
    val position = (0 until list.adapter!!.itemCount).first { row(list, it).findViewById<View?>(id)?.isShown == true }
    row(list, position).findViewById<View>(id).performClick()
  }

  /** The texts each row of [list] shows. */
  fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { texts(row(list, it)) }

  /**
   * Only views that are themselves VISIBLE count, and blank TextViews are skipped. A row with a
   * title above a subtitle therefore yields both, in layout order.
   */
  fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }

  /** Pulls [swipe] down as a finger would, which calls its refresh listener. */
  fun pull(swipe: SwipeRefreshLayout) {
    // The private listener field is read by reflection, because setting isRefreshing alone does
    // not call the listener.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    swipe.isRefreshing = true
    (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
  }

  fun nextStarted(): Intent {
    var next: Intent? = null
    // Polls the application's queue until a started intent is available, and takes it off the
    // queue.
    AppDriver.waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
    return next!!
  }

  /**
   * Compares class names, so the check holds whatever extras the intent carries.
   */
  fun assertOpens(screen: Class<*>): Intent = nextStarted().also { assertEquals(screen.name, it.component?.className) }
}
