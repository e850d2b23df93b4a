/*
 * Holds the title and subtitle views of the row shared by the country, clinic and branch lists;
 * create inflates a row and bind fills it.
 */
package com.soldarel.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R

/** A row of item_list_row: a title over a subtitle. */
class ListRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val textViewRowTitle: TextView = itemView.findViewById(R.id.textViewRowTitle)
  private val textViewRowSubtitle: TextView = itemView.findViewById(R.id.textViewRowSubtitle)

  fun bind(title: String?, subtitle: String?) {
    textViewRowTitle.text = title
    textViewRowSubtitle.text = subtitle
    // Visibility is reset on every bind, so a recycled row whose subtitle was hidden shows it
    // again when given text; null or "" hides it.
    textViewRowSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  companion object {
    fun create(parent: ViewGroup) =
      ListRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_row, parent, false))
  }
}
