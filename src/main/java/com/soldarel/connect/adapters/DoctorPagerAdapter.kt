package com.soldarel.connect.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of ready-made fragments. State-based, so a new adapter on the same pager shows its own
 * fragments rather than ones the FragmentManager kept from the last adapter.
 */
class DoctorPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
  FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  override fun getItem(position: Int) = fragments[position]

  override fun getCount() = fragments.size
}
