/*
 * The getInvoices answer, with the invoices under data.
 */
package com.soldarel.connect.model.medicalHistory

data class InvoiceListResponse(var data: ArrayList<Invoice>? = null)
