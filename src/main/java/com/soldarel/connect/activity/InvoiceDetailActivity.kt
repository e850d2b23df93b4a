/*
 * Pages through a list of invoices with one InvoiceDetailFragment per invoice, and lets the user
 * download the PDF of the visible invoice. getIntent packs a starting position and the parcelable
 * invoice list. onCreate unpacks them, builds the pager, and keeps a "n / total" counter and the
 * invoice date in step with the selected page. The download button checks the storage write
 * permission through EasyPermissions and requests it when it is missing. The system result is
 * forwarded back into EasyPermissions, which calls onPermissionsGranted and so resumes the
 * download.
 */
package com.soldarel.connect.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.soldarel.connect.R
import com.soldarel.connect.adapters.DoctorPagerAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.fragments.InvoiceDetailFragment
import com.soldarel.connect.model.medicalHistory.Invoice
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.file.DownloadFile
import com.soldarel.connect.util.file.FileOpen

import java.io.File

import kotlinx.android.synthetic.main.activity_medical_history_detail.*

import pub.devrel.easypermissions.EasyPermissions

class InvoiceDetailActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Assigned in setUpDataWithView during onCreate; because it is lateinit, reading it before
     * then throws.
     */
    lateinit var invoicesList: ArrayList<Invoice>
    private lateinit var pagerAdapter: DoctorPagerAdapter


    companion object {
        private const val ARG_SELECTED_POSITION = "ARG_SELECTED_POSITION"
        private const val ARG_INVOICE_LIST = "ARG_INVOICE_LIST"

        /**
         * The list travels as a parcelable extra, so Invoice must be Parcelable. The position
         * picks the first page shown.
         */
        fun getIntent(activity: Activity, selectedPosition: Int, invoiceList: ArrayList<Invoice>): Intent {
            val intent = Intent(activity, InvoiceDetailActivity::class.java)
            intent.putExtra(ARG_SELECTED_POSITION, selectedPosition)
            intent.putParcelableArrayListExtra(ARG_INVOICE_LIST, invoiceList)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_history_detail)
        setUpDataWithView()
    }


    private fun setUpDataWithView() {
        // Defaults to 0 when the extra is missing. The safe call on intent makes this an Int?,
        // which is why the uses below need !!.
        var selectedPosition = intent?.getIntExtra(ARG_SELECTED_POSITION, 0)
        // An absent list becomes an empty list rather than null.
        invoicesList = intent?.getParcelableArrayListExtra(ARG_INVOICE_LIST) ?: arrayListOf()
        textViewRecordType.text = "Invoices"
        val fragmentList: ArrayList<Fragment> = arrayListOf()
        for (invoice in invoicesList) {
            val invoiceDetailFragment = InvoiceDetailFragment()
            val bundle = Bundle()
            // Each fragment receives its own invoice under the "MODEL" key.
            bundle.putParcelable("MODEL", invoice)
            invoiceDetailFragment.arguments = bundle
            fragmentList.add(invoiceDetailFragment)
        }
        pagerAdapter = DoctorPagerAdapter(supportFragmentManager, fragmentList)
        viewPagerMedicalHistory.adapter = pagerAdapter
        // The start position must lie within the list and that invoice must have an invoice_date,
        // since both are indexed and unwrapped here and below.
        viewPagerMedicalHistory.currentItem = selectedPosition!!

        // Shown one-based: position 2 in a list of 5 reads "3 / 5".
        textViewCount.text = "${selectedPosition!! + 1} / ${fragmentList.size}"

        textViewDate.text = AppAndroidUtils.getDateFromUTC(invoicesList[selectedPosition!!].invoice_date!!)


        viewPagerMedicalHistory.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keep the counter and date in sync with the visible invoice
                selectedPosition = position
                textViewCount.text = "${position + 1} / ${fragmentList.size}"
                // Every page the user selects must have an invoice_date, because it is unwrapped
                // here.
                textViewDate.text = AppAndroidUtils.getDateFromUTC(invoicesList[position].invoice_date!!)
            }
        })

        // Invoices offer no delete action, so the delete icon is hidden.
        imageViewDeleteRecord?.visibility = View.GONE

        llBack?.setOnClickListener {
            // Hides the keyboard before going back.
            AppAndroidUtils.hideKeyboard(this)
            onBackPressed()
        }
    }

    /**
     * The public signature with a View parameter lets a layout onClick attribute call it.
     */
    fun onDashboardButtonClick(view: View) {
        onBackPressed()
    }

    fun onDownloadButtonClick(view: View) {
        checkStoragePermissionAndDownload()
    }

    /**
     * With the permission already held, the download starts at once. Otherwise the request uses
     * code 112 and the rationale string, and the download waits for onPermissionsGranted.
     */
    private fun checkStoragePermissionAndDownload() {
        // Ask for permission
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            downloadFileFromServer()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.msg_runtime_permission),
                112,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun downloadFileFromServer() {
        // Uses the pager's current page, so the download matches the invoice on screen. A null
        // link is treated as blank.
        val pdfUrlFromServer = invoicesList[viewPagerMedicalHistory.currentItem].file ?: ""
        if (!pdfUrlFromServer.isBlank()) {
            try {
                // On success the downloaded file is handed to FileOpen to open it.
                DownloadFile(this, object : DownloadFile.IpdfDownloadListener {
                    override fun onPdfDownloadSuccess(file: File) {
                        FileOpen.openFile(this@InvoiceDetailActivity, file)
                    }
                }).execute(pdfUrlFromServer)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            // When the link is blank, nothing is downloaded and the user sees the no-data message.
            showToast(getString(R.string.no_data_available))
        }
    }

    /**
     * The request code is not checked, so any granted request starts a download.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        downloadFileFromServer()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions needs this forwarded result to call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * A denial has no effect here; pressing download again repeats the permission check.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //Do Nothing
    }
}
