/*
 * Fetches the invoice list once in onCreate on the io scheduler and handles the answer on the main
 * thread. The answer fills an inline RecyclerView adapter, and the subscription is held in
 * disposable so onStop can cancel it. Each path first dismisses the loader opened before the call.
 * A success fills the list. A 401 goes to handleAuthorizationFailed. Any other HTTP error shows
 * the parsed message. A network or parsing failure shows the server error. The request is made
 * only in onCreate, so a screen resumed after onStop does not fetch again.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.adapters.ListRowViewHolder
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.model.medicalHistory.Invoice
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The signed-in user's invoices; a tap opens them at that invoice. */
class MyInvoicesActivity : BaseActivity() {
  /**
   * Held so that onStop can dispose the pending request, and no callback then touches the views
   * after the screen has stopped.
   */
  private var disposable: Disposable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_my_invoices)
    setUpActivityToolBar(getString(R.string.title_my_invoices))
    showLoader()
    disposable = RetrofitApiClient.createService(ApiInterface::class.java).getInvoices()
      .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
      .subscribe({
        dismissLoader()
        when {
          // A success whose body or data is null shows an empty list along with the no-data text.
          it.isSuccessful -> showInvoices(it.body()?.data ?: arrayListOf())
          it.code() == 401 -> handleAuthorizationFailed()
          else -> showToast(ErrorUtils.parseError(it).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  private fun showInvoices(invoices: ArrayList<Invoice>) {
    // For example, zero invoices leave the no-data text visible over an empty list, while three
    // invoices hide the text and show three rows.
    findViewById<TextView>(R.id.textViewNoData).visibility = if (invoices.isEmpty()) View.VISIBLE else View.GONE
    findViewById<RecyclerView>(R.id.recyclerViewInvoices).adapter = object : RecyclerView.Adapter<ListRowViewHolder>() {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListRowViewHolder.create(parent)

      override fun onBindViewHolder(holder: ListRowViewHolder, position: Int) {
        val invoice = invoices[position]
        // The row title joins the hint_invoice string, a space and the invoice id. The subtitle is
        // invoice_date converted by getDateFromUTC.
        holder.bind(getString(R.string.hint_invoice) + " " + invoice.id, AppAndroidUtils.getDateFromUTC(invoice.invoice_date))
        holder.itemView.setOnClickListener {
          // Hands over the same list the adapter reads and the position bound to this row, so the
          // detail screen can index into it.
          startActivity(InvoiceDetailActivity.getIntent(this@MyInvoicesActivity, position, invoices))
        }
      }

      override fun getItemCount() = invoices.size
    }
  }

  override fun onStop() {
    super.onStop()
    // Disposing also drops any late response, so the loader is dismissed here because no callback
    // will do it.
    disposable?.dispose()
    dismissLoader()
  }

  companion object {
    fun getIntent(activity: Activity) = Intent(activity, MyInvoicesActivity::class.java)
  }
}
