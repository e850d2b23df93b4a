package com.soldarel.connect.interfaces

/** A row tap: most lists hand back the row's item, the country list its position. */
interface OnListItemClickListener<T> {
  fun onListItemClick(item: T) {}
  fun onItemClick(position: Int) {}
}
