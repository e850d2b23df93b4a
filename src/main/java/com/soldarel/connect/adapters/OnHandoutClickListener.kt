/*
 * Callback from DashboardHandoutAdapter and HomeHandoutAdapter, given the tapped handout.
 */
package com.soldarel.connect.adapters

import com.soldarel.connect.model.handouts.HandoutData

interface OnHandoutClickListener {
  fun onHandoutClick(item: HandoutData)
}
