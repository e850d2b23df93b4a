package com.soldarel.connect.fragments

import com.soldarel.connect.R
import com.soldarel.connect.model.appointment.GetClinicListResponse

/** One clinic's page: its name. */
class DoctorClinicDetailsFragment : TitledFragment(R.string.select_clinic) {
  override fun content() = arguments?.getParcelable<GetClinicListResponse>("clinic")?.name
}
