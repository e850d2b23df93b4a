/*
 * Loads the user's activity cards when the view is created and again on each swipe-to-refresh,
 * then shows them in a list, or a no-data text when the list is empty. Card taps go to the
 * HomeFragment found by tag, apart from cancel: cancel asks for confirmation, calls the cancel
 * endpoint and reloads the feed when it succeeds. On both requests a 401 goes to the authorization
 * handler, other error codes go to the API error dialog and a thrown failure shows the server
 * error. Both subscriptions are disposed in onStop.
 */
package com.soldarel.connect.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DashboardNotificationListAdapter
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.interfaces.OnDashboardNotificationItemClickListener
import com.soldarel.connect.model.dashboardNotifications.ActivitiesDashboard
import com.soldarel.connect.network.ApiInterface
import com.soldarel.connect.network.ErrorUtils
import com.soldarel.connect.network.RetrofitApiClient
import com.soldarel.connect.util.AppAndroidUtils
import com.soldarel.connect.util.SharedPreferenceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity feed: every card the server keeps for the user. The card actions are the dashboard's
 * (the HomeFragment the same screen hosts); a cancel here also reloads this feed.
 */
class ActivitiesFragment : BaseFragment() {
  private var disposableFeed: Disposable? = null
  private var disposableCancel: Disposable? = null

  /**
   * This is evaluated on every read. The delegate is looked up by the HomeFragment class-name tag
   * at that moment, and the cast throws if no fragment carries that tag.
   */
  private val cardActions
    get() = object : OnDashboardNotificationItemClickListener by
      parentFragmentManager.findFragmentByTag(HomeFragment::class.java.toString()) as HomeFragment {
      // Only cancel is overridden; every other card action goes straight to the HomeFragment.
      override fun onCancelAppointmentButtonClick(item: ActivitiesDashboard) {
        AppAndroidUtils.openAlertDialog(requireActivity(), "Cancel an appointment?",
          "Are you sure want to cancel an appointment?", object : AppAndroidUtils.OnAlertDialogSelectListener {
            // A card without resource_id sends an empty id to the cancel call.
            override fun onPositiveButtonClick() = cancelAppointment(item.resource_id ?: "")
          })
      }
    }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.fragment_activities, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { loadFeed() }
    loadFeed()
  }

  private fun loadFeed() {
    // Each load replaces disposableFeed, so the field holds only the latest load's subscription.
    disposableFeed = RetrofitApiClient.createService(ApiInterface::class.java)
      .callGetDashboardNotificationList(SharedPreferenceManager.getUserId(activity), true, 1)
      .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
        // The refresh spinner stops on any server response, successful or not.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        if (it.isSuccessful) {
          // A missing body or activities list becomes an empty list, which shows the no-data text.
          val list = it.body()?.activities.orEmpty().toMutableList()
          requireView().findViewById<RecyclerView>(R.id.recyclerViewActivities).adapter =
            DashboardNotificationListAdapter(list, requireActivity(), cardActions)
          requireView().findViewById<TextView>(R.id.textViewNoData).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        } else if (it.code() == 401) {
          handleAuthorizationFailed()
        } else {
          showAPIErrorDialog(ErrorUtils.parseError(it).message)
        }
      }, {
        showServerError()
      })
  }

  private fun cancelAppointment(appointmentId: String) {
    // The loader covers only the cancel request and is dismissed on both its response and failure
    // paths.
    showLoader()
    disposableCancel = RetrofitApiClient.createService(ApiInterface::class.java).callCancelAppointment(appointmentId)
      .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
        dismissLoader()
        if (it.isSuccessful) {
          showToast(it.body()?.message)
          // The feed is reloaded so the list matches the server after the cancel.
          loadFeed()
        } else if (it.code() == 401) {
          handleAuthorizationFailed()
        } else {
          showAPIErrorDialog(ErrorUtils.parseError(it).message)
        }
      }, {
        dismissLoader()
        showServerError()
      })
  }

  /**
   * Disposing in onStop drops any response that arrives later. A dropped load is not retried on
   * restart, because loading starts only in onViewCreated or on refresh.
   */
  override fun onStop() {
    super.onStop()
    disposableFeed?.dispose()
    disposableCancel?.dispose()
  }
}
