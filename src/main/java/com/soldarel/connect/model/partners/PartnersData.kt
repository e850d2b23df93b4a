/*
 * The postPartners answer, with matching partners under partnersList.
 */
package com.soldarel.connect.model.partners

data class PartnersData(var partnersList: ArrayList<Partners>? = null)
