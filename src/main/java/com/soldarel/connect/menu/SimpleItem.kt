/*
 * A menu row with an icon and a title, whose holder looks up both views once when it is created.
 * Binding picks the checked or normal tints from isChecked, which DrawerAdapter updates on every
 * item before rebinding all rows. The with methods set the tints and return the same item, so
 * calls can be chained when the menu is built.
 */
package com.soldarel.connect.menu

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.soldarel.connect.R

/** A menu row with an icon and a title, tinted by whether it is the checked row. */
class SimpleItem(private val icon: Drawable?, private val title: String?) : DrawerItem<SimpleItem.ViewHolder>() {
  /**
   * Tints are colour ints, not resource ids. A tint left at 0 is fully transparent.
   */
  private var iconTint = 0
  private var textTint = 0
  private var selectedIconTint = 0
  private var selectedTextTint = 0

  /**
   * apply returns this item, so a chain such as withIconTint(a).withTextTint(b) configures one
   * row.
   */
  fun withIconTint(iconTint: Int) = apply { this.iconTint = iconTint }

  fun withTextTint(textTint: Int) = apply { this.textTint = textTint }

  fun withSelectedIconTint(selectedIconTint: Int) = apply { this.selectedIconTint = selectedIconTint }

  fun withSelectedTextTint(selectedTextTint: Int) = apply { this.selectedTextTint = selectedTextTint }

  override fun createViewHolder(parent: ViewGroup) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false))

  override fun bindViewHolder(holder: ViewHolder) {
    holder.title.text = title
    // Both tints are read again on each bind, so a change in checked state shows once the adapter
    // rebinds the row.
    holder.title.setTextColor(if (isChecked) selectedTextTint else textTint)
    holder.icon.setImageDrawable(icon)
    holder.icon.setColorFilter(if (isChecked) selectedIconTint else iconTint)
  }

  /**
   * The icon and title are found once when the holder is created, so binding does no view lookups.
   */
  class ViewHolder(itemView: View) : DrawerAdapter.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val title: TextView = itemView.findViewById(R.id.title)
  }
}
