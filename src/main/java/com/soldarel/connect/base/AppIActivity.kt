package com.soldarel.connect.base

import androidx.fragment.app.Fragment

/** What a screen that hosts the tab fragments offers them. */
interface AppIActivity {
  fun replaceFragment(fragment: Fragment, backStackTag: String)
  fun setNavigationView(resId: Int)
  fun replaceWithHomeFragment()
  fun replaceWithServicesFragment()
  fun replaceWithDepartmentsFragment()
  fun replaceWithActivitiesFragment()
}
