/*
 * Reports a tapped list row by its position only.
 */
package com.soldarel.connect.interfaces

interface OnChildListItemClickListener {
  fun onListItemClickListener(position: Int)
}
