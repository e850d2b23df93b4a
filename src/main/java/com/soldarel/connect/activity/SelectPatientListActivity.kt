/*
 * Reads a member list, a type string and a doctor from the intent that getIntent builds. Members
 * whose aadhaar_no is "Empty" are removed, and the rest feed a DoctorWithChildListAdapter that
 * reports each tap back as a position. onListItemClick looks that position up in the same filtered
 * list, picks a target screen by the type string and starts it for a result. The two add-doctor
 * types instead hand off to addNirmalKidsDoctor or addDocmedxDoctor and return before
 * startActivityForResult.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.activity.cashback.RedeemCashbackActivity
import com.soldarel.connect.activity.cashback.RedeemCreditPointActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesActivity
import com.soldarel.connect.activity.medicine.OrderMedicinesHistoryActivity
import com.soldarel.connect.activity.patient.LabTestsActivity
import com.soldarel.connect.activity.patient.VitalDetailsActivity
import com.soldarel.connect.activity.test.LiveHealthOrderLabTestActivity
import com.soldarel.connect.activity.test.OrderLabTestActivity
import com.soldarel.connect.adapters.DoctorWithChildListAdapter
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children

/**
 * The member picker: the family handed in (without the add-member tile); a tap opens the screen of
 * the type for that member, as BaseActivity.openPatientListActivity does when there is one member.
 */
class SelectPatientListActivity : BaseActivity(), OnListItemClickListener<Int> {
  /**
   * Lazy and built once, so the adapter and onListItemClick index the same filtered list. For
   * example, [A, Empty tile, B] becomes [A, B], and a tap at position 1 yields B. A missing extra
   * gives an empty list.
   */
  private val members by lazy {
    ArrayList(intent.getParcelableArrayListExtra<Children>(ARG_CHILDREN).orEmpty().filter { it.aadhaar_no != "Empty" })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_select_patient_list)
    setUpActivityToolBar(getString(R.string.title_select_patient))
    // Passing this as the listener routes every row tap into onListItemClick with the row's
    // position.
    findViewById<RecyclerView>(R.id.recyclerViewChildrenList).adapter = DoctorWithChildListAdapter(members, this)
  }

  override fun onListItemClick(item: Int) {
    val child = members[item]
    // A missing doctor extra falls back to an empty ChildDoctor, because the target screens below
    // take a non-null one.
    val doctor = intent.getParcelableExtra(ARG_DOCTOR) ?: ChildDoctor()
    // Matching is exact and case-sensitive, so an unknown or null type returns without opening
    // anything. LAB_TEST and ORDER_LAB_TEST also depend on BuildConfig.PROJECT. For one project
    // value, LAB_TEST opens PatientDetailsActivity at tab 0; for every other value it opens
    // LabTestsActivity.
    val screen = when (intent.getStringExtra(ARG_TYPE)) {
      "VITALS" -> VitalDetailsActivity.getIntent(this, child)
      "UPLOAD_RECORD" -> AddRecordsActivity.getIntent(this, child.id)
      "patient_cashback" -> RedeemCashbackActivity.getIntent(this, child, doctor)
      "LAB_TEST" -> if (BuildConfig.PROJECT == "theMedihelpHospital") PatientDetailsActivity.getIntent(this, 0, 0, child, doctor)
      else LabTestsActivity.getIntent(this, child)
      "ADD_NIRMAL_KIDS_DOCTOR" -> return addNirmalKidsDoctor(child, doctor)
      "ADD_DOCMEDX_DOCTOR" -> return addDocmedxDoctor(child, doctor)
      "ORDER_LAB_TEST" -> if (BuildConfig.PROJECT == "medilabDiagnostics") LiveHealthOrderLabTestActivity.getIntent(this, child, doctor)
      else OrderLabTestActivity.getIntent(this, child, doctor)
      "ORDER_MEDICINE" -> OrderMedicinesActivity.getIntent(this, child, doctor)
      "ORDER_MEDICINE_HISTORY" -> OrderMedicinesHistoryActivity.getIntent(this, child)
      "credit_points" -> RedeemCreditPointActivity.getIntent(this, child, doctor)
      else -> return
    }
    // Request code 1239 tags the result when it comes back to this activity.
    startActivityForResult(screen, 1239)
  }

  companion object {
    private const val ARG_CHILDREN = "ARG_CHILDREN"
    private const val ARG_TYPE = "ARG_TYPE"
    private const val ARG_DOCTOR = "ARG_DOCTOR"

    /**
     * These three extras are the ones that onCreate and onListItemClick read. A tap does something
     * only if type is one of the strings matched in onListItemClick.
     */
    fun getIntent(activity: Activity, children: ArrayList<Children>, type: String, doctor: ChildDoctor): Intent =
      Intent(activity, SelectPatientListActivity::class.java).putParcelableArrayListExtra(ARG_CHILDREN, children)
        .putExtra(ARG_TYPE, type).putExtra(ARG_DOCTOR, doctor)
  }
}
