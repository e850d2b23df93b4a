package com.soldarel.connect.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.model.dashboard.Children
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.model.feature.FeatureData
import com.soldarel.connect.model.handouts.HandoutData

/**
 * Base of the tab fragments. The family, doctors, handouts and features the dashboard loads are
 * kept once for the whole app, so the screens opened from it (through BaseActivity) read the same
 * lists; the fragment sees them as its own properties.
 */
open class BaseFragment : Fragment() {

  val childrenList get() = Companion.childrenList
  val doctorList get() = Companion.doctorList
  val handoutList get() = Companion.handoutList
  var featureData: FeatureData?
    get() = feature
    set(value) {
      feature = value
    }
  val docmedxDoctorList = mutableListOf<ChildDoctor>()
  val nirmalKidsDoctorList = mutableListOf<ChildDoctor>()
  var appointmentList = ArrayList<ActivitiesDashboard>()
  var creditPoints = 0f
  var cashbackAmount = 0f

  private val baseActivity get() = activity as? BaseActivity

  fun showLoader() {
    baseActivity?.showLoader()
  }

  fun dismissLoader() {
    baseActivity?.dismissLoader()
  }

  fun showServerError() {
    baseActivity?.showServerError()
  }

  fun handleAuthorizationFailed() {
    baseActivity?.handleAuthorizationFailed()
  }

  fun showAPIErrorDialog(message: String?) {
    baseActivity?.showAPIErrorDialog(message)
  }

  fun showNoInternetDialog() {
    baseActivity?.showNoInternetDialog()
  }

  // BaseActivity keeps its toasts protected, so the fragment shows its own.
  fun showToast(message: String?) {
    activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
  }

  fun showToastLong(message: String) {
    activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
  }

  companion object {
    val childrenList = ArrayList<Children>()
    val doctorList = ArrayList<ChildDoctor>()
    val handoutList = ArrayList<HandoutData>()
    private var feature: FeatureData? = null

    fun getFeatureData() = feature
  }
}
