/*
 * Shows a searchable list of handouts in a recycler view, or an error panel when the device is
 * offline or no handouts are held. onCreate picks a toolbar title by build flavor.
 * fetchHandoutData then checks connectivity and either binds an adapter over the shared
 * BaseFragment.handoutList or calls showErrorLayout. Each edit in the search box goes to the
 * adapter's filter, and tapping a handout opens CustomViewActivity with its link, name and type.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.adapters.DashboardHandoutAdapter
import com.soldarel.connect.adapters.OnHandoutClickListener
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.base.BaseFragment
import com.soldarel.connect.model.handouts.HandoutData
import com.soldarel.connect.util.AppAndroidUtils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_discover.*

class DiscoverActivity : BaseActivity(), OnHandoutClickListener {

    private var disposableHandouts: Disposable? = null

    private var mAdapter: DashboardHandoutAdapter? = null
    // Replaced in onCreate by the "type" extra that getIntent puts on the launch intent.
    private var mType: String = "handouts"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover)
        mType = intent?.extras?.getString("type").toString()

        // Only this one product flavor gets the benefits title; every other flavor uses the
        // discover title.
        if(BuildConfig.FLAVOR == "aasthaDental"){
            setUpActivityToolBar(getString(R.string.benefits))

        }else{

            setUpActivityToolBar(getString(R.string.title_discover))
        }
        fetchHandoutData()
        initListener()
    }
    private fun initListener() {
        // Safe call: if the view is absent, no watcher is attached and search does nothing.
        editTextSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, so the list is refiltered on each keystroke, including when
            // the box is cleared to an empty query.
            override fun afterTextChanged(s: Editable?) {
                // Call the filter method when text changes
                searchHandouts(s.toString())
            }
        })
    }

    private fun searchHandouts(query: String) {
        // This is a no-op until setUpDataWithView has created an adapter.
        mAdapter?.filterItemList(query)
    }

    // Connectivity is checked first, so with no network the list is never shown, even if handouts
    // are already held.
    private fun fetchHandoutData() {
        when {
            AppAndroidUtils.isNetWorkAvailableNoMsg() -> {
                setUpDataWithView()
            }
            else -> {
                showErrorLayout(getString(R.string.no_internet_connection))
            }
        }
    }

    private fun setUpDataWithView() {
        // Reads the shared list directly and fetches nothing here, so an empty list goes straight
        // to the no-data message.
        if (BaseFragment.handoutList.isEmpty()) {
            showErrorLayout(getString(R.string.no_data_available))
        } else {
            mAdapter = DashboardHandoutAdapter(BaseFragment.handoutList, this)
            recyclerViewHandouts?.adapter = mAdapter
            recyclerViewHandouts?.visibility = View.VISIBLE
            layoutNoInternet?.visibility = View.GONE
        }
    }


    // Hides the list and shows the message. The retry link appears only for the no-connection
    // text, which is found by comparing the string itself.
    private fun showErrorLayout(messages: String) {
        recyclerViewHandouts?.visibility = View.GONE
        layoutNoInternet?.visibility = View.VISIBLE
        textViewNoData?.visibility = View.VISIBLE
        textViewNoData?.text = messages
        if (messages == getString(R.string.no_internet_connection)) {
            textViewRetry?.visibility = View.VISIBLE
        } else {
            textViewRetry?.visibility = View.GONE
        }
        // Set on every call, replacing the earlier listener. Retry goes back through the network
        // check.
        textViewRetry?.setOnClickListener {
            fetchHandoutData()
        }
    }

    override fun onHandoutClick(item: HandoutData) {
        startActivity(
                CustomViewActivity.getIntent(
                        this@DiscoverActivity,
                        item.shareable_link.toString(),
                        item.name.toString(),
                        item.handout_type.toString()
                )
        )
    }

    companion object {
        /**
         * Callers use this so that the "type" extra read in onCreate is present.
         */
        fun getIntent(activity: Activity?,type: String): Intent {
            val intent = Intent(activity, DiscoverActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }

    override fun onStop() {
        super.onStop()
        // Null-safe, so nothing happens when no subscription was stored.
        disposableHandouts?.dispose()
        dismissLoader()
    }
}
