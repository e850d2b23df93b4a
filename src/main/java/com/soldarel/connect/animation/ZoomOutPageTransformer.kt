/*
 * Scales and fades each ViewPager page by its offset from the centre, with scale clamped at
 * MIN_SCALE.
 */
package com.soldarel.connect.animation

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/** Pages shrink and fade as they move away from the centre. */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
  override fun transformPage(view: View, position: Float) {
    if (position < -1 || position > 1) {
      view.alpha = 0f
      return
    }
    // For example, position 0.5 gives scale 0.85 (the larger of 0.85 and 0.5) and alpha 0.5, while
    // position 0.1 gives scale 0.9 and alpha 0.5 + 0.05/0.15 × 0.5 ≈ 0.667.
    val scale = max(MIN_SCALE, 1 - abs(position))
    val vertMargin = view.height * (1 - scale) / 2
    val horzMargin = view.width * (1 - scale) / 2
    // Shifts the shrunk page back toward the centre from whichever side it is on.
    view.translationX = if (position < 0) horzMargin - vertMargin / 2 else -horzMargin + vertMargin / 2
    view.scaleX = scale
    view.scaleY = scale
    view.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
  }

  companion object {
    private const val MIN_SCALE = 0.85f
    private const val MIN_ALPHA = 0.5f
  }
}
