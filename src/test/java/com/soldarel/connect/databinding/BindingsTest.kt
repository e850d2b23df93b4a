/*
 * Inflates a set of generated view binding classes with a themed inflater and checks that their
 * fields point at views in the inflated tree, including views reached through included layouts
 * such as header, toolbarLayout and layoutNoInternet.
 */
package com.soldarel.connect.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.soldarel.connect.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
  /**
   * AppTheme is applied through ContextThemeWrapper because AppCompat and Material widgets in
   * these layouts need an AppCompat theme to inflate.
   */
  private val inflater = LayoutInflater.from(
    ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
  )

  @Test
  fun bindingsInflateTheirLayoutsAndHandBackTheViews() {
    val otp = ActivityOtpVerificationBinding.inflate(inflater)
    // assertSame checks identity, not just non-null: the binding field must be the very view that
    // findViewById returns from root.
    assertSame(otp.root.findViewById(R.id.editTextOne), otp.editTextOne)
    assertNotNull(otp.header.toolbarTitle)
    val history = ActivityMedicalHistoryBinding.inflate(inflater)
    assertSame(history.root.findViewById(R.id.rlPrescribe), history.rlPrescribe)
    assertNotNull(ActivityMedicalHistoryDetailBinding.inflate(inflater).viewPagerMedicalHistory)
    assertNotNull(ActivityOrderLabTestPreviewBinding.inflate(inflater).toolbarLayout.llBack)
    assertNotNull(ActivityOrderMedicinesBinding.inflate(inflater).layoutNoInternet.textViewRetry)
    assertNotNull(ActivityOrderMedicinesHistoryBinding.inflate(inflater).recyclerViewList)
    assertNotNull(ActivityOrderMedicinesHistoryDetailsBinding.inflate(inflater).textViewPharmacyTwo)
    assertNotNull(ActivityOrderMedicinesPreviewBinding.inflate(inflater).buttonPlaceOrder)
  }
}
