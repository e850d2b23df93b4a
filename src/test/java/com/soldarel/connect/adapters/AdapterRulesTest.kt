/*
 * Checks list adapters through real RecyclerViews laid out under Robolectric: handout filtering,
 * placeholder tiles, rebinding a reused row and drawer selection. Rows are read by adapter
 * position after a forced layout, so each check sees the bound views as the list would show them.
 */
package com.soldarel.connect.adapters

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnChildListItemClickListener
import com.soldarel.connect.interfaces.OnDashboardNotificationItemClickListener
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.menu.DrawerAdapter
import com.soldarel.connect.menu.SimpleItem
import com.soldarel.connect.menu.SpaceItem
import com.soldarel.connect.model.appointment.OtherDoctor
import com.soldarel.connect.model.clinic.ServicesDoctors
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.model.dashboardNotifications.AppointmentTimeslot
import com.soldarel.connect.model.handouts.HandoutData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdapterRulesTest {
  private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

  /**
   * Attaches the adapter only once; calling it again with the same list only measures and lays out
   * again, which rebinds rows after the data changes.
   */
  private fun show(adapter: RecyclerView.Adapter<*>, rv: RecyclerView = RecyclerView(context)): RecyclerView {
    if (rv.adapter == null) {
      rv.layoutManager = LinearLayoutManager(context)
      rv.adapter = adapter
    }
    // An exact 2000 by 2000 px size leaves room to lay out every row the tests use, so their view
    // holders exist.
    val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
    rv.measure(spec, spec)
    rv.layout(0, 0, 2000, 2000)
    return rv
  }

  /**
   * Throws when the position was not laid out.
   */
  private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

  private fun text(rv: RecyclerView, position: Int, id: Int) = row(rv, position).findViewById<TextView>(id).text.toString()

  @Test
  fun handoutFilterNarrowsAndRestoresWithoutTouchingTheSharedList() {
    // Two titles contain "fever" in different case, so the expected count of 2 shows the match
    // ignores case.
    val list = arrayListOf(HandoutData("Fever care"), HandoutData("Diet plan"), HandoutData("fever chart"))
    val adapter = DashboardHandoutAdapter(list, object : OnHandoutClickListener {
      override fun onHandoutClick(item: HandoutData) {}
    })
    adapter.filterItemList("Fever")
    val rv = show(adapter)
    assertEquals(2, adapter.itemCount)
    assertEquals("fever chart", text(rv, 1, R.id.textViewHandoutName))
    // A query with no match empties the shown list; an empty query brings back all three, and the
    // caller's list keeps its size throughout.
    adapter.filterItemList("xyz")
    assertEquals(0, adapter.itemCount)
    adapter.filterItemList("")
    assertEquals(3, adapter.itemCount)
    assertEquals(3, list.size)
  }

  @Test
  fun placeholdersAreDrawnAsTheAddMemberTileAndTheAddDoctorCard() {
    val tapped = ArrayList<Int>()
    // The second child, named "Empty", is expected to be drawn as the add-member tile, and tapping
    // it reports its position.
    val children = listOf(Children(name = "Asha"), Children("Empty"))
    val childRows = show(DashboardChildListAdapter(children, object : OnChildListItemClickListener {
      override fun onListItemClickListener(position: Int) { tapped.add(position) }
    }))
    assertEquals("Asha", text(childRows, 0, R.id.textViewChildName))
    assertEquals(context.getString(R.string.tile_add_member), text(childRows, 1, R.id.textViewChildName))
    row(childRows, 1).performClick()
    assertEquals(listOf(1), tapped)

    val cards = ArrayList<ChildDoctor>()
    // A doctor with all default values is expected to become the add-doctor card, and tapping it
    // hands back that same object.
    val doctors = listOf(ChildDoctor(doctor_name = "Dr Rao", specialization = "ENT"), ChildDoctor())
    val adapter = DashboardDoctorListAdapter(doctors, object : OnDoctorCardClickListener {
      override fun onItemClickListener(childDoctor: ChildDoctor) { cards.add(childDoctor) }
    })
    val doctorRows = show(adapter)
    assertEquals("ENT", text(doctorRows, 0, R.id.textViewDocType))
    assertEquals(context.getString(R.string.tile_add_doctor), text(doctorRows, 1, R.id.textViewDoctorName))
    row(doctorRows, 1).performClick()
    assertSame(doctors[1], cards.single())
    // The count shows only after the same RecyclerView is laid out again.
    adapter.updateNotificationCount(3)
    show(adapter, doctorRows)
    assertEquals(View.VISIBLE, row(doctorRows, 0).findViewById<View>(R.id.textViewCount).visibility)
    assertEquals("3", text(doctorRows, 0, R.id.textViewCount))
  }

  @Test
  fun aReusedRowKeepsNoFeeOrPayNowOfTheEntryItShowedBefore() {
    val services = ServicesDoctorsListAdapter(
      listOf(ServicesDoctors("500", OtherDoctor(name = "Asha Rao")), ServicesDoctors(null, OtherDoctor(name = "Vikram Mehta"))),
      object : OnListItemClickListener<ServicesDoctors> {})
    // One holder is bound first to a doctor with fee "500" and then to one with no fee, and it
    // must end with an empty fee instead of the earlier text.
    val doctorRow = services.createViewHolder(FrameLayout(context), 0)
    services.bindViewHolder(doctorRow, 0)
    services.bindViewHolder(doctorRow, 1)
    assertEquals("", doctorRow.textViewDoctorFee.text.toString())

    val times = ActivitiesDashboard.Content(appointment = AppointmentTimeslot("2030-01-01T09:00:00", "2030-01-01T09:15:00"))
    val video = ActivitiesDashboard("Appointment Created", content = times, appointment = ActivitiesDashboard.Appointment(
      1, purpose_of_visit = "Video-consultation", teleconsultation_payment_link = "https://pay.example/1"))
    val inClinic = ActivitiesDashboard("Appointment Created", content = times,
      appointment = ActivitiesDashboard.Appointment(2, purpose_of_visit = "Consultation"))
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    // A proxy that answers every listener call with null and does nothing else.
    val noActions = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
      arrayOf(OnDashboardNotificationItemClickListener::class.java)) { _, _, _ -> null } as OnDashboardNotificationItemClickListener
    val cards = DashboardNotificationListAdapter(mutableListOf(video, inClinic), activity, noActions)
    // The holder is created for the first entry's view type and bound to both entries. Pay-now
    // must show for the video visit that has a payment link and hide again for the clinic visit.
    val card = cards.createViewHolder(FrameLayout(activity), cards.getItemViewType(0)) as DashboardNotificationCreatedAnAppointment
    cards.bindViewHolder(card, 0)
    assertEquals(View.VISIBLE, card.textViewPayNow.visibility)
    cards.bindViewHolder(card, 1)
    assertEquals(View.GONE, card.textViewPayNow.visibility)
  }

  @Test
  fun drawerReportsTheSelectedPositionAndIgnoresSpaces() {
    val selected = ArrayList<Int>()
    // A space item sits at position 1, between two selectable items.
    val items = mutableListOf(
      SimpleItem(null, "Account").withTextTint(Color.BLACK).withSelectedTextTint(Color.RED),
      SpaceItem(24),
      SimpleItem(null, "Log Out").withTextTint(Color.BLACK).withSelectedTextTint(Color.RED)
    )
    val adapter = DrawerAdapter(items)
    adapter.setListener(object : DrawerAdapter.OnItemSelectedListener {
      override fun onItemSelected(position: Int) { selected.add(position) }
    })
    val rv = show(adapter)
    // Tapping the space must report nothing; tapping "Log Out" reports position 2.
    row(rv, 1).performClick()
    row(rv, 2).performClick()
    // Laying out again applies the selected tint to row 2 and the normal tint to row 0.
    show(adapter, rv)
    assertEquals(listOf(2), selected)
    assertEquals(Color.RED, row(rv, 2).findViewById<TextView>(R.id.title).currentTextColor)
    assertEquals(Color.BLACK, row(rv, 0).findViewById<TextView>(R.id.title).currentTextColor)
  }
}
