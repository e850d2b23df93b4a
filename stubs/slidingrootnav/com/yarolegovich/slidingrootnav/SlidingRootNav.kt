// Stand-in for the SlidingRootNav library, which is not served here: the menu is androidx DrawerLayout's
// start drawer. A finger slides it; openMenu/closeMenu move it at once, so its state holds without frames.
package com.yarolegovich.slidingrootnav

import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout

class SlidingRootNav internal constructor(private val drawer: DrawerLayout) {
  val isMenuClosed: Boolean get() = !drawer.isDrawerVisible(Gravity.START)
  fun openMenu() = drawer.openDrawer(Gravity.START, false)
  fun closeMenu() = drawer.closeDrawer(Gravity.START, false)
}
