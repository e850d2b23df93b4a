/*
 * Callback from DoctorClinicListAdapter, given the tapped clinic and its position.
 */
package com.soldarel.connect.adapters

import com.soldarel.connect.model.appointment.GetClinicListResponse

interface OnItemClickListener {
  fun onListItemClick(item: GetClinicListResponse, position: Int)
}
