/*
 * Binds each Slot to a TextView row and colours the row whose position equals lastSelectedPosition
 * as selected. A tap stores the new position, redraws every row and then reports the position to
 * the listener. The screen can read or set the selection through the getter and setter.
 */
package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.appointment.Slot
import com.soldarel.connect.util.AppAndroidUtils

/**
 * The slots of a day as "start-end" rows; one row at a time is selected (-1: none). The screen owns
 * the list and changes it in place. Video (ONLINE) slots say so.
 */
class AppointmentTimeSlotListAdapter(
  private val slots: ArrayList<Slot>,
  private val typeOfClinic: String,
  private val listener: OnListItemClickListener<Int>
) : RecyclerView.Adapter<AppointmentTimeSlotListAdapter.ViewHolder>() {
  /**
   * -1 matches no position, so no row is coloured until a tap or a call to
   * setLastSelectedPosition.
   */
  private var lastSelectedPosition = -1

  /**
   * Does not redraw; the caller must notify the adapter before the new colours show.
   */
  fun setLastSelectedPosition(pos: Int) {
    lastSelectedPosition = pos
  }

  fun getLastSelectedPosition() = lastSelectedPosition

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_time_slot, parent, false) as TextView)

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val slot = slots[position]
    // The start and end times are each formatted by getTimeFromUTC and joined with a hyphen.
    val time = AppAndroidUtils.getTimeFromUTC(slot.start_time) + "-" + AppAndroidUtils.getTimeFromUTC(slot.end_time)
    val view = holder.textViewTimeSlot
    // Only the exact string ONLINE picks the video wording, which wraps the time range.
    view.text = if (typeOfClinic == "ONLINE") view.context.getString(R.string.label_video_slot, time) else time
    val selected = position == lastSelectedPosition
    // Both the background and the text colour are set on every bind, so a recycled row never keeps
    // an old selection.
    view.setBackgroundColor(ContextCompat.getColor(view.context, if (selected) R.color.colorPrimary else R.color.white))
    view.setTextColor(ContextCompat.getColor(view.context, if (selected) R.color.white else R.color.colorText))
    view.setOnClickListener {
      // The position is read from the holder at tap time rather than captured at bind time, so it
      // stays correct after items move.
      lastSelectedPosition = holder.adapterPosition
      // Redraws every row, so the old selection loses its colour and the new one gains it before
      // the listener runs.
      notifyDataSetChanged()
      listener.onListItemClick(lastSelectedPosition)
    }
  }

  override fun getItemCount() = slots.size

  class ViewHolder(val textViewTimeSlot: TextView) : RecyclerView.ViewHolder(textViewTimeSlot)
}
