/*
 * Inflates the medical-history layout through view binding, titles the toolbar and writes the name
 * of the Children parcel from the intent into the header text. getIntent stores that parcel under
 * the same key that onCreate reads.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.databinding.ActivityMedicalHistoryBinding
import com.soldarel.connect.model.dashboard.Children

/** A family member's medical history, headed by the member handed in; the close button leaves. */
class MedicalHistoryActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = ActivityMedicalHistoryBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setUpActivityToolBar(getString(R.string.title_medical_history))
    // If the extra is missing, the safe call yields null and the text view is left blank.
    binding.textViewChildMobileNo.text = intent.getParcelableExtra<Children>(ARG_CHILD)?.name
    // onBackPressed finishes this screen, as the system back key would.
    binding.imageViewCloseButton.setOnClickListener { onBackPressed() }
  }

  companion object {
    private const val ARG_CHILD = "ARG_CHILD"

    fun getIntent(activity: Activity?, from: Int, child: Children): Intent =
      Intent(activity, MedicalHistoryActivity::class.java).putExtra(ARG_CHILD, child)
  }
}
