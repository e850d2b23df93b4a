/*
 * Keeps the single choice in the list's own PurposeOfVisit.selected flags. A tap sets the flag on
 * the tapped item alone and rebinds every row, and getSelectedItem reads back the name of the
 * first flagged item.
 */
package com.soldarel.connect.adapters.appointment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.model.appointment.PurposeOfVisit

/** Purposes of visit with one choice at a time; an item arriving selected starts chosen. */
class PurposeOfVisitAdapter(private val list: ArrayList<PurposeOfVisit>) :
  RecyclerView.Adapter<PurposeOfVisitAdapter.ViewHolder>() {

  /**
   * Returns null when nothing is selected; if several items arrive selected, the first one wins
   * until a tap clears the rest.
   */
  fun getSelectedItem(): String? = list.firstOrNull { it.selected }?.name

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_purpose_of_visit, parent, false) as RadioButton)

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = list[position]
    holder.radioButtonPOV.text = item.name
    holder.radioButtonPOV.isChecked = item.selected
    holder.radioButtonPOV.setOnClickListener {
      // Compares by identity, so two purposes with equal data are still told apart; every other
      // flag is cleared.
      list.forEach { it.selected = it === item }
      notifyDataSetChanged()
    }
  }

  override fun getItemCount() = list.size

  class ViewHolder(val radioButtonPOV: RadioButton) : RecyclerView.ViewHolder(radioButtonPOV)
}
