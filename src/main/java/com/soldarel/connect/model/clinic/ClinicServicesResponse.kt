/*
 * A clinic's services from getClinicServices, read from the data key.
 */
package com.soldarel.connect.model.clinic

data class ClinicServicesResponse(var data: ArrayList<ClinicService>? = null)
