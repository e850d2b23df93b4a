/*
 * Shows the invoice from the MODEL argument as its label and id, with the UTC date converted on a
 * second line. Without the argument the text is empty.
 */
package com.soldarel.connect.fragments

import com.soldarel.connect.R
import com.soldarel.connect.model.medicalHistory.Invoice
import com.soldarel.connect.util.AppAndroidUtils

/** One invoice ("MODEL"): its number and date. */
class InvoiceDetailFragment : TitledFragment(R.string.hint_invoice) {
  override fun content() = arguments?.getParcelable<Invoice>("MODEL")?.let {
    getString(R.string.hint_invoice) + " " + it.id + "\n" + AppAndroidUtils.getDateFromUTC(it.invoice_date)
  }
}
