/*
 * The body for callAddDoctorApi, naming the doctor to assign.
 */
package com.soldarel.connect.model.searchAndAddDoctor

data class AddDoctorRequest(val doctor_id: String)
