package com.soldarel.connect.adapters

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnChildListItemClickListener
import com.soldarel.connect.menu.DrawerAdapter
import com.soldarel.connect.menu.SimpleItem
import com.soldarel.connect.menu.SpaceItem
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.handouts.HandoutData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdapterRulesTest {
  private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

  private fun show(adapter: RecyclerView.Adapter<*>, rv: RecyclerView = RecyclerView(context)): RecyclerView {
    if (rv.adapter == null) {
      rv.layoutManager = LinearLayoutManager(context)
      rv.adapter = adapter
    }
    val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
    rv.measure(spec, spec)
    rv.layout(0, 0, 2000, 2000)
    return rv
  }

  private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

  private fun text(rv: RecyclerView, position: Int, id: Int) = row(rv, position).findViewById<TextView>(id).text.toString()

  @Test
  fun handoutFilterNarrowsAndRestoresWithoutTouchingTheSharedList() {
    val list = arrayListOf(HandoutData("Fever care"), HandoutData("Diet plan"), HandoutData("fever chart"))
    val adapter = DashboardHandoutAdapter(list, object : OnHandoutClickListener {
      override fun onHandoutClick(item: HandoutData) {}
    })
    adapter.filterItemList("Fever")
    val rv = show(adapter)
    assertEquals(2, adapter.itemCount)
    assertEquals("fever chart", text(rv, 1, R.id.textViewHandoutName))
    adapter.filterItemList("xyz")
    assertEquals(0, adapter.itemCount)
    adapter.filterItemList("")
    assertEquals(3, adapter.itemCount)
    assertEquals(3, list.size)
  }

  @Test
  fun placeholdersAreDrawnAsTheAddMemberTileAndTheAddDoctorCard() {
    val tapped = ArrayList<Int>()
    val children = listOf(Children(name = "Asha"), Children("Empty"))
    val childRows = show(DashboardChildListAdapter(children, object : OnChildListItemClickListener {
      override fun onListItemClickListener(position: Int) { tapped.add(position) }
    }))
    assertEquals("Asha", text(childRows, 0, R.id.textViewChildName))
    assertEquals(context.getString(R.string.tile_add_member), text(childRows, 1, R.id.textViewChildName))
    row(childRows, 1).performClick()
    assertEquals(listOf(1), tapped)

    val cards = ArrayList<ChildDoctor>()
    val doctors = listOf(ChildDoctor(doctor_name = "Dr Rao", specialization = "ENT"), ChildDoctor())
    val adapter = DashboardDoctorListAdapter(doctors, object : OnDoctorCardClickListener {
      override fun onItemClickListener(childDoctor: ChildDoctor) { cards.add(childDoctor) }
    })
    val doctorRows = show(adapter)
    assertEquals("ENT", text(doctorRows, 0, R.id.textViewDocType))
    assertEquals(context.getString(R.string.tile_add_doctor), text(doctorRows, 1, R.id.textViewDoctorName))
    row(doctorRows, 1).performClick()
    assertSame(doctors[1], cards.single())
    adapter.updateNotificationCount(3)
    show(adapter, doctorRows)
    assertEquals(View.VISIBLE, row(doctorRows, 0).findViewById<View>(R.id.textViewCount).visibility)
    assertEquals("3", text(doctorRows, 0, R.id.textViewCount))
  }

  @Test
  fun drawerReportsTheSelectedPositionAndIgnoresSpaces() {
    val selected = ArrayList<Int>()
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
    row(rv, 1).performClick()
    row(rv, 2).performClick()
    show(adapter, rv)
    assertEquals(listOf(2), selected)
    assertEquals(Color.RED, row(rv, 2).findViewById<TextView>(R.id.title).currentTextColor)
    assertEquals(Color.BLACK, row(rv, 0).findViewById<TextView>(R.id.title).currentTextColor)
  }
}
