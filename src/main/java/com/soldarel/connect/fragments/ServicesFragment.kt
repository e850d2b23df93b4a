/*
 * Requests the services of the clinic id stored in preferences once the view exists, with the
 * shared loader shown meanwhile. It adds one inflated row per service to a linear layout, and each
 * row lists that service's doctors. Tapping a doctor builds a ChildDoctor from its details and
 * opens the member list with the service's booking type, the doctor's fee and the service id. A
 * 401 goes to the authorization handler, other error codes to the API error dialog and thrown
 * failures to the server error.
 */
package com.soldarel.connect.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldarel.connect.R
import com.soldarel.connect.activity.DoctorWithChildListActivity
import com.soldarel.connect.adapters.ServicesDoctorsListAdapter
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.interfaces.OnListItemClickListener
import com.soldarel.connect.model.clinic.ClinicService
import com.soldarel.connect.model.clinic.ServicesDoctors
import com.soldarel.connect.model.dashboard.ChildDoctor
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.SharedPreferenceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The services tab: the services of the app's clinic, each with the doctors who offer it and their fee. */
class ServicesFragment : BaseFragment() {
  private var disposableServices: Disposable? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.fragment_services, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    showLoader()
    disposableServices = RetrofitApiClient.createService(ApiInterface::class.java)
      .getClinicServices(SharedPreferenceManager.getPersonalClinicId(requireContext()))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ response ->
        dismissLoader()
        if (response.isSuccessful) {
          // A missing body or data list becomes empty, which shows the no-data text.
          setServices(response.body()?.data ?: arrayListOf())
        } else if (response.code() == 401) {
          handleAuthorizationFailed()
        } else {
          showAPIErrorDialog(ErrorUtils.parseError(response).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  private fun setServices(services: List<ClinicService>) {
    // Rows are only appended. This runs once per view creation, into a freshly inflated layout.
    val layout = requireView().findViewById<LinearLayout>(R.id.llServices)
    requireView().findViewById<View>(R.id.textViewNoData).visibility = if (services.isEmpty()) View.VISIBLE else View.GONE
    services.forEach { service ->
      val row = layoutInflater.inflate(R.layout.item_service, layout, false)
      row.findViewById<TextView>(R.id.textViewServiceName).text = service.name
      row.findViewById<RecyclerView>(R.id.recyclerViewServiceDoctors).adapter =
        ServicesDoctorsListAdapter(service.doctors ?: arrayListOf(), object : OnListItemClickListener<ServicesDoctors> {
          // Each listener captures its own row's service, so a tap reports that service with the
          // tapped doctor.
          override fun onListItemClick(item: ServicesDoctors) = openMemberList(service, item)
        })
      layout.addView(row)
    }
  }

  // The member picked next books this service with this doctor, at the doctor's fee.
  private fun openMemberList(service: ClinicService, item: ServicesDoctors) {
    val details = item.doctor_details
    val doctor = ChildDoctor(
      details?.resource?.id, details?.name, details?.gender, details?.profile_image,
      details?.resource?.specialization, details?.resource?.qualifications
    )
    // Members whose aadhaar_no is the literal "Empty" are left out. childrenList is the app-wide
    // list kept in BaseFragment, so it holds whatever the dashboard loaded.
    val members = ArrayList(childrenList.filter { it.aadhaar_no != "Empty" })
    startActivity(
      DoctorWithChildListActivity.getIntent(activity, doctor, members, service.booking_type ?: "", item.fee ?: "", service.id, true)
    )
  }

  /**
   * Disposing here drops a response that arrives after the view is gone, where requireView in
   * setServices would throw.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    disposableServices?.dispose()
  }
}
