/*
 * Callback from DashboardDoctorListAdapter, given the tapped card's ChildDoctor, including the
 * blank add card.
 */
package com.soldarel.connect.adapters

import com.soldarel.connect.model.dashboard.ChildDoctor

interface OnDoctorCardClickListener {
  fun onItemClickListener(childDoctor: ChildDoctor)
}
