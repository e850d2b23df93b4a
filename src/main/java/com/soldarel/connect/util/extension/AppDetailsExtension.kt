/*
 * Picks the app id for the running build flavor and rounds floats to two decimal places.
 */
package com.soldarel.connect.util.extension

import android.content.Context
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import kotlin.math.roundToInt

object AppDetailsExtension {
  /**
   * Each listed flavor reads the same string resource; any other flavor strips every ".stage" from
   * the application id, so "a.b.stage" becomes "a.b".
   */
  fun getAppId(context: Context): String {
    // Some flavors carry their own app id in resources; the rest derive it from the application id
    return when {
      BuildConfig.APP_FLAVOR == "drSampleOne" -> {
        context.getString(R.string.app_id)
      }
      BuildConfig.APP_FLAVOR == "drSampleTwo" -> {
        context.getString(R.string.app_id)
      }
      BuildConfig.APP_FLAVOR == "drSampleThree" -> {
        context.getString(R.string.app_id)
      }
      BuildConfig.APP_FLAVOR == "clinicSampleFour" -> {
        context.getString(R.string.app_id)
      }
      BuildConfig.APP_FLAVOR == "clinicSampleFive" -> {
        context.getString(R.string.app_id)
      }
      BuildConfig.APP_FLAVOR == "clinicSampleSix" -> {
        context.getString(R.string.app_id)
      }
      else -> BuildConfig.APPLICATION_ID.replace(".stage", "")
    }
  }

  fun roundTwoDecimal(number: Float): Double {
    // Scales by 100, rounds to the nearest Int and scales back: 3.14159f gives 314.159, then 314,
    // then 3.14; NaN makes roundToInt throw.
    return ((number * 100.0).roundToInt() / 100.0)
  }
}
