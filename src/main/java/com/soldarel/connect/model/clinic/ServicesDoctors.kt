package com.soldarel.connect.model.clinic

import com.soldarel.connect.model.appointment.OtherDoctor

/** A doctor offering a clinic service, with the doctor's fee for it. */
data class ServicesDoctors(var fee: String? = null, var doctor_details: OtherDoctor? = null)
