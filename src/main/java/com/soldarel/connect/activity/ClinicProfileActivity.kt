/*
 * A SimpleActivity titled title_clinic_profile. getIntent passes the clinic's name to
 * screenIntent, so that name appears as the text under the toolbar.
 */
package com.soldarel.connect.activity

import android.app.Activity
import com.soldarel.connect.R
import com.soldarel.connect.model.appointment.GetClinicListResponse
import com.soldarel.connect.model.dashboard.ChildDoctor

class ClinicProfileActivity : SimpleActivity(R.string.title_clinic_profile) {
  companion object {
    fun getIntent(activity: Activity, clinic: GetClinicListResponse, doctor: ChildDoctor) =
      screenIntent(activity, ClinicProfileActivity::class.java, clinic.name)
  }
}
