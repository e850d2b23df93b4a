// Stand-in for the SlidingRootNav library's builder, which is not served here: inject() wraps the
// activity's content view in a DrawerLayout whose drawer is the menu layout.
package com.yarolegovich.slidingrootnav

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

class SlidingRootNavBuilder(private val activity: Activity) {
  private var toolbar: Toolbar? = null
  private var menuOpened = false
  private var savedState: Bundle? = null
  private var menuLayout = 0

  fun withToolbarMenuToggle(toolbar: Toolbar) = apply { this.toolbar = toolbar }
  fun withMenuOpened(opened: Boolean) = apply { menuOpened = opened }
  // DrawerLayout's scrim always takes touches on the content while the menu is open.
  fun withContentClickableWhenMenuOpened(clickable: Boolean) = this
  fun withSavedState(state: Bundle?) = apply { savedState = state }
  fun withMenuLayout(layout: Int) = apply { menuLayout = layout }

  fun inject(): SlidingRootNav {
    val root = activity.findViewById<ViewGroup>(android.R.id.content)
    val content = root.getChildAt(0)
    root.removeView(content)
    // A fixed id lets the activity's saved view state reopen the drawer after recreation.
    val drawer = DrawerLayout(activity).apply { id = DRAWER_ID }
    drawer.addView(content, DrawerLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    val menu = LayoutInflater.from(activity).inflate(menuLayout, drawer, false)
    if (menu.background == null) menu.background = activity.window.decorView.background?.constantState?.newDrawable()
    drawer.addView(menu, DrawerLayout.LayoutParams(menu.layoutParams.width, MATCH_PARENT, Gravity.START))
    root.addView(drawer)
    val nav = SlidingRootNav(drawer)
    toolbar?.run {
      navigationIcon = DrawerArrowDrawable(context)
      setNavigationOnClickListener { if (nav.isMenuClosed) nav.openMenu() else nav.closeMenu() }
    }
    if (menuOpened && savedState == null) nav.openMenu()
    return nav
  }

  private companion object {
    const val DRAWER_ID = 0x00534e01
  }
}
