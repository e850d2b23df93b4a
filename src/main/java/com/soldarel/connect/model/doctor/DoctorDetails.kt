/*
 * A doctor's bio and LinkedIn link, from getDoctorInfo.
 */
package com.soldarel.connect.model.doctor

data class DoctorDetails(var bio_data: String? = null, var linkedin: String? = null)
