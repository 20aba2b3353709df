package swipe

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Told of a swiped row by SwipeButtonsHelper. */
fun interface OnSwipe { fun onSwiped(position: Int) }

/** Left swipe on a row records its position, tells an OnSwipe adapter and redraws the row. */
abstract class SwipeButtonsHelper(val context: Context) {
    private val positions = ArrayList<Int>()
    fun swipedPositions(): MutableList<Int> = positions
    fun attachToRecyclerView(rv: RecyclerView) = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(r: RecyclerView, vh: RecyclerView.ViewHolder, t: RecyclerView.ViewHolder) = false
        override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
            val p = vh.adapterPosition
            if (p !in positions) positions.add(p)
            (rv.adapter as? OnSwipe)?.onSwiped(p)
            rv.adapter?.notifyItemChanged(p)
        }
    }).attachToRecyclerView(rv)
}
