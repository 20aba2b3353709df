/*
 * Reserves height pixels under every row and paints that strip in the given color between visible
 * rows.
 */
package decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws a divider of the given color and height under each row but the last. */
class ListDividerDecoration(context: Context, color: Int, heightDp: Float) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    /**
     * Converts dp to pixels, rounded up: 0.5 dp at density 3 is 1.5, giving 2 px.
     */
    private val height = Math.ceil((heightDp * context.resources.displayMetrics.density).toDouble()).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = outRect.set(0, 0, 0, height)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are walked, and the last one gets no strip although its offset is
        // still reserved.
        for (i in 0 until parent.childCount - 1) {
            val b = parent.getChildAt(i).bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), b, (parent.width - parent.paddingRight).toFloat(), b + height, paint)
        }
    }
}
