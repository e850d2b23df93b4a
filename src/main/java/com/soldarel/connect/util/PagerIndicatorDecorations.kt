/*
 * Item decorations that reserve a strip under every row and draw a centred row of marks over the
 * list, one per item, with the first visible position highlighted. The dot subclass reuses the
 * layout, paint and colour choice and overrides only how one mark is drawn.
 */
package com.soldarel.connect.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Draws one short line per item under a horizontal list, the current item's line highlighted. */
open class LinePagerIndicatorDecoration : RecyclerView.ItemDecoration() {
  /**
   * Sizes are dp scaled by the system density; at density 2, marks are 32 px long, gaps are 8 px
   * and the strip is 32 px tall.
   */
  private val density = Resources.getSystem().displayMetrics.density
  protected val itemLength = 16 * density
  protected val itemPadding = 4 * density
  private val height = 16 * density
  protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    strokeWidth = 2 * density
    strokeCap = Paint.Cap.ROUND
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    outRect.bottom = height.toInt()
  }

  override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    val count = parent.adapter?.itemCount ?: 0
    // No indicator is drawn for zero or one item.
    if (count < 2) return
    // Example: 3 items at density 2 give 3*32 + 2*8 = 112 px, so on a 1080 px wide list the first
    // mark starts at 484.
    val total = itemLength * count + itemPadding * (count - 1)
    val startX = (parent.width - total) / 2f
    val y = parent.height - height / 2f
    // Without a LinearLayoutManager, the first mark is highlighted.
    val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
    for (i in 0 until count) {
      paint.color = if (i == active) ACTIVE else INACTIVE
      drawItem(c, startX + i * (itemLength + itemPadding), y)
    }
  }

  protected open fun drawItem(c: Canvas, x: Float, y: Float) {
    c.drawLine(x, y, x + itemLength, y, paint)
  }

  companion object {
    private val ACTIVE = Color.parseColor("#1565C0")
    private val INACTIVE = Color.parseColor("#BDBDBD")
  }
}

/** The same indicator drawn as dots. */
class DotPagerIndicatorDecoration : LinePagerIndicatorDecoration() {
  override fun drawItem(c: Canvas, x: Float, y: Float) {
    c.drawCircle(x + itemLength / 2, y, itemPadding, paint)
  }
}
