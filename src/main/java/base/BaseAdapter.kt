/*
 * Base adapter holding a mutable item list. Subclasses supply onCreateViewHolder, usually through
 * holder, and onBindViewHolder hands each holder its item and position. Every list-changing method
 * except update redraws the whole list.
 */
package base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** RecyclerView adapter that keeps its items and binds each through its holder. */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.ViewHolder<T>>() {
    private var items: MutableList<T> = ArrayList()
    /**
     * Returns the live list, so edits made through it show only after a notify.
     */
    fun items(): MutableList<T> = items
    /**
     * Copies the list, so later changes to the caller's list don't reach the adapter.
     */
    fun submit(list: List<T>) { items = list.toMutableList(); notifyDataSetChanged() }
    fun addItems(list: List<T>) { items.addAll(list); notifyDataSetChanged() }
    fun clear() { items.clear(); notifyDataSetChanged() }
    fun getItem(position: Int): T = items[position]
    fun update(position: Int, item: T) { items[position] = item; notifyItemChanged(position) }
    /**
     * Removes the first equal item; if none matches, the list is unchanged but still redrawn.
     */
    fun remove(item: T) { items.remove(item); notifyDataSetChanged() }
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) = holder.bind(items[position], position)

    open class ViewHolder<T>(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(item: T, position: Int) {}
    }
}

/** A holder whose bind runs f with its binding. */
internal fun <T, B : ViewBinding> holder(b: B, f: (B, T, Int) -> Unit): BaseAdapter.ViewHolder<T> =
    object : BaseAdapter.ViewHolder<T>(b) { override fun bind(item: T, position: Int) = f(b, item, position) }

internal val ViewGroup.inflater: LayoutInflater get() = LayoutInflater.from(context)
