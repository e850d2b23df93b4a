/*
 * The body for callAddPatient, with the new patient under child.
 */
package com.soldarel.connect.model.dashboard

data class AddPatientRequest(val child: Child)
