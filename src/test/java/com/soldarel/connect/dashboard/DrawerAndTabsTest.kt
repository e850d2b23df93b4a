/*
 * Robolectric tests that drive MainActivity against a BackendStandIn, which each test instance
 * starts and @After stops while also restoring the default time zone. Small extension helpers
 * reach the DrawerLayout as the first child of the content view, open it by clicking the toolbar's
 * first ImageButton child, select bottom navigation items and return the one visible fragment. The
 * tests walk every drawer row against the ld_activityScreenTitles array and the intent each row
 * starts. They check that tab switches reuse fragment instances, that back presses follow drawer,
 * then home, then press-again, then finish, and that the activities feed's cards act on a booked
 * visit.
 */
package com.soldarel.connect.dashboard

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soldarel.connect.R
import com.soldarel.connect.activity.AboutUsActivity
import com.soldarel.connect.activity.CustomViewActivity
import com.soldarel.connect.activity.InvoicePrescriptionActivity
import com.soldarel.connect.activity.MainActivity
import com.soldarel.connect.activity.MyAccountActivity
import com.soldarel.connect.activity.MyActivitiesActivity
import com.soldarel.connect.activity.MyCertificatesActivity
import com.soldarel.connect.activity.MyFamilyActivity
import com.soldarel.connect.activity.MyInvoicesActivity
import com.soldarel.connect.activity.MyPrescriptionsActivity
import com.soldarel.connect.activity.MyRecordsActivity
import com.soldarel.connect.activity.SettingsActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesHistoryActivity
import com.soldarel.connect.dashboard.Dashboard.app
import com.soldarel.connect.dashboard.Dashboard.row
import com.soldarel.connect.fragments.ActivitiesFragment
import com.soldarel.connect.fragments.DepartmentsFragment
import com.soldarel.connect.fragments.HomeFragment
import com.soldarel.connect.fragments.ServicesFragment
import com.soldarel.connect.stub.backend.BackendStandIn
import com.soldarel.connect.support.AppDriver
import com.soldarel.connect.support.PrepaidVisits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

/** The drawer, the bottom tabs and the activity feed of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class DrawerAndTabsTest {
  private val backend = BackendStandIn.start()
  /**
   * Saved before any test runs so stopBackend can put it back after a test that calls
   * PrepaidVisits.morningZone; otherwise later tests in the same JVM would run in the changed
   * zone.
   */
  private val zone = TimeZone.getDefault()

  @After
  fun stopBackend() {
    backend.stop()
    TimeZone.setDefault(zone)
  }

  /**
   * Relies on the layout root under android.R.id.content being the DrawerLayout; any other root
   * makes the cast throw ClassCastException.
   */
  private fun MainActivity.drawer() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout

  /**
   * first throws NoSuchElementException if the toolbar has no ImageButton child, so this fails
   * loudly rather than silently leaving the drawer shut.
   */
  private fun MainActivity.toggleDrawer() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
  }

  private fun MainActivity.tab(id: Int) {
    findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id
  }

  /**
   * single throws when no fragment or more than one is visible, so every tab switch must hide the
   * previous fragment for these checks to pass.
   */
  private fun MainActivity.shown(): Fragment = supportFragmentManager.fragments.single { it.isVisible }

  @Test
  fun drawerItemsOpenWhatTheMenuSaysAndVersionKeepsTheDrawerOpen() {
    val main = Dashboard.open(backend)
    val list = main.findViewById<RecyclerView>(R.id.list)
    val titles = app.resources.getStringArray(R.array.ld_activityScreenTitles)
    // Maps each drawer title to a check on the intent it starts; getValue throws for a title
    // missing here, so a new drawer entry fails the test until it is added to this map.
    val opens = mapOf<String, (Intent) -> Boolean>(
      "My Account" to { it.component?.className == MyAccountActivity::class.java.name },
      "My Family" to { it.component?.className == MyFamilyActivity::class.java.name },
      "My Prescriptions" to { it.component?.className == MyPrescriptionsActivity::class.java.name },
      "My Records" to { it.component?.className == MyRecordsActivity::class.java.name },
      "My Invoices" to { it.component?.className == MyInvoicesActivity::class.java.name },
      "My Certificates" to { it.component?.className == MyCertificatesActivity::class.java.name },
      "My Activities" to { it.component?.className == MyActivitiesActivity::class.java.name },
      "My Orders" to { it.component?.className == OrderMedicinesHistoryActivity::class.java.name },
      "Settings" to { it.component?.className == SettingsActivity::class.java.name },
      "Invite your friend's" to { it.action == Intent.ACTION_CHOOSER },
      "Support & Help" to { it.action == Intent.ACTION_SENDTO && it.data.toString() == "mailto:" },
      "Write review" to { it.data.toString() == "market://details?id=${app.packageName}" },
      "About Us" to { it.component?.className == AboutUsActivity::class.java.name },
      "Terms & Conditions" to { it.getStringExtra("ARG_URL") == app.getString(R.string.hint_app_terms_url) },
      "Privacy Policy" to { it.getStringExtra("ARG_URL") == app.getString(R.string.hint_app_privacy) }
    )
    main.toggleDrawer()
    assertTrue(AppDriver.visibleTexts(main).containsAll(listOf("Demo Patient", "9876543210")))
    // Walks by index so position stays equal to the adapter row. Blank titles and Log Out are
    // skipped, but the index still advances, so later titles keep matching their rows.
    for ((position, title) in titles.withIndex()) {
      if (title.isBlank() || title == "Log Out") continue
      // Every item except Version closes the drawer, so it is reopened before each row is clicked.
      if (!main.drawer().isDrawerOpen(GravityCompat.START)) main.toggleDrawer()
      val item = row(list, position)
      assertEquals(title, item.findViewById<TextView>(R.id.title).text.toString())
      assertTrue(item.findViewById<ImageView>(R.id.icon).drawable != null)
      item.performClick()
      // Version only shows information: the drawer stays open and no activity is started.
      if (title == "Version") {
        assertTrue(main.drawer().isDrawerOpen(GravityCompat.START))
        assertNull(shadowOf(app).nextStartedActivity)
      } else {
        assertFalse(title, main.drawer().isDrawerOpen(GravityCompat.START))
        val started = Dashboard.nextStarted()
        assertTrue("$title opened $started", opens.getValue(title)(started))
        // Entries that land on CustomViewActivity, such as Terms and Privacy, must also pass their
        // menu title as ARG_TITLE.
        if (started.component?.className == CustomViewActivity::class.java.name) assertEquals(title, started.getStringExtra("ARG_TITLE"))
      }
    }
  }

  @Test
  fun tabsSwitchKeepingEachFragmentFamilyOpensTheDrawerAndBackGoesHomeThenExits() {
    val main = Dashboard.open(backend)
    // Kept so assertSame can later prove that returning to Home shows this same instance rather
    // than a new one.
    val home = main.shown()
    assertTrue(home is HomeFragment)
    main.tab(R.id.navigation_services)
    val services = main.shown()
    assertTrue(services is ServicesFragment)
    main.tab(R.id.navigation_activities)
    assertTrue(main.shown() is ActivitiesFragment)
    main.tab(R.id.navigation_departments)
    assertTrue(main.shown() is DepartmentsFragment)
    assertTrue(app.getString(R.string.title_departments) in AppDriver.visibleTexts(main))
    main.tab(R.id.navigation_home)
    assertSame(home, main.shown())
    // Two rows: the single signed-in member and the tile that opens AddPatientActivity in
    // TilesAndMembersTest.
    assertEquals(2, Dashboard.rowCount(main, R.id.recyclerViewChildren))
    main.tab(R.id.navigation_services)
    assertSame(services, main.shown())

    // The family tab opens the drawer instead of swapping fragments, which is why Services is
    // still the shown fragment after the drawer closes.
    main.tab(R.id.navigation_family)
    assertTrue(main.drawer().isDrawerOpen(GravityCompat.START))
    // Back order: the first press only closes the drawer, the second returns from Services to Home
    // and reselects the home item, the third shows the press-again toast without finishing, and
    // the fourth finishes.
    main.onBackPressed()
    assertFalse(main.drawer().isDrawerOpen(GravityCompat.START))
    assertSame(services, main.shown())
    main.onBackPressed()
    assertSame(home, main.shown())
    assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
    main.onBackPressed()
    assertEquals(app.getString(R.string.hint_press_again), ShadowToast.getTextOfLatestToast())
    assertFalse(main.isFinishing)
    main.onBackPressed()
    assertTrue(main.isFinishing)
  }

  @Test
  fun activitiesTabShowsTheFeedWhoseCardsActAsTheDashboards() {
    // Signs in before the visit is booked, and the dashboard is opened only afterwards, so the
    // feed's first load already includes the booking.
    AppDriver.signIn(backend)
    PrepaidVisits.morningZone()
    PrepaidVisits.book(Dashboard.family()[0].id!!, 11)
    val main = Dashboard.open(backend)
    main.tab(R.id.navigation_activities)
    val feed = main.shown().requireView().findViewById<RecyclerView>(R.id.recyclerViewActivities)
    // The feed loads asynchronously, so the row count is polled until it reaches 3 before any row
    // is read.
    AppDriver.waitUntil { (feed.adapter?.itemCount ?: 0) == 3 }
    val cards = Dashboard.rows(feed).map { it.joinToString() }
    // Each card is flattened into one string, so this finds a card that names the member and also
    // offers the cancel action.
    assertTrue(cards.toString(), cards.any { "Asha Rao" in it && app.getString(R.string.action_cancel_appointment) in it })

    Dashboard.tapInRow(feed, R.id.textViewViewPrescription)
    Dashboard.assertOpens(InvoicePrescriptionActivity::class.java)

    // Cancelling asks for confirmation; the positive button is what sends the cancellation.
    Dashboard.tapInRow(feed, R.id.textViewCancel)
    (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
    // One card disappears, 3 down to 2, and no remaining card offers the cancel action.
    AppDriver.waitUntil { feed.adapter!!.itemCount == 2 }
    assertFalse(Dashboard.rows(feed).flatten().contains(app.getString(R.string.action_cancel_appointment)))
  }
}
