package com.soldarel.connect.model.partners

/** fields: the comma-separated partner fields wanted back. */
data class PartnersRequest(val filter: PartnerFilter, val app_id: String, val fields: String, val page: Int)
