/*
 * Keeps the chosen quantity of each topping and recomputes the extra price on every tap. tap moves
 * a topping to its group's next quantity or drops it, and tells the select or deselect subject the
 * row position. It then redraws the row and emits the topping and the new total. The holder's
 * label reads the same selected map.
 */
package com.quavebex.dominos.ui.main.product

import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseAdapter
import com.quavebex.dominos.databinding.ItemToppingBinding
import com.quavebex.dominos.io.models.menu.*
import controller.MenuController
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.math.roundToInt

/** The toppings of one group: a tap steps a topping through none, each of the group's quantities, none. */
class ToppingSelectionAdapter(val menuController: MenuController, val product: Product, val combined: Combined?, val showPrice: Boolean) :
    BaseAdapter<Topping?>() {
    private var group: ToppingsGroup? = null
    /**
     * Keyed by topping id in tap order, and getSelectedToppings keeps that order.
     */
    private val selected = LinkedHashMap<String?, Topping>()
    /**
     * Reassigned by toppingSelections and priceChanges; values sent before either is called reach
     * no subscriber.
     */
    private var selections = PublishSubject.create<Topping>()
    private var prices = PublishSubject.create<Double>()
    private var selectSubject: PublishSubject<Int>? = null
    private var deselectSubject: PublishSubject<Int>? = null
    fun setSelectSubject(subject: PublishSubject<Int>) { selectSubject = subject }
    fun setDeselectSubject(subject: PublishSubject<Int>) { deselectSubject = subject }
    fun setGroup(group: ToppingsGroup?) { this.group = group }
    fun submitToppings(list: List<Topping?>) = submit(list)
    // Each bind subscribes again: a call replaces the stream, so only the newest subscriber acts.
    fun toppingSelections(): Observable<Topping> = PublishSubject.create<Topping>().also { selections = it }
    fun priceChanges(): Observable<Double> = PublishSubject.create<Double>().also { prices = it }
    fun hasSelections() = selected.isNotEmpty()
    fun getSelectedToppings(): List<Topping?> = selected.values.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<Topping?> =
        Holder(ItemToppingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    private fun tap(t: Topping, position: Int) {
        val quantities = group?.quantities.orEmpty().map { it?.quantity }
        // An unselected topping gives indexOf(null) = -1, so it gets the first quantity. With
        // quantities ["1", "2"], taps go "1", "2", then off. A missing group always removes the
        // topping.
        val next = quantities.getOrNull(quantities.indexOf(selected[t.id]?.quantityString) + 1)
        if (next != null) {
            selected[t.id] = Topping(t.id, t.name, t.type, t.price, next)
            selectSubject?.onNext(position)
        } else {
            selected.remove(t.id)
            deselectSubject?.onNext(position)
        }
        notifyItemChanged(position)
        selections.onNext(selected[t.id] ?: t)
        prices.onNext(price())
    }

    // As ToppingsAdapter's label: free toppings cost nothing, the product's own only above its quantity.
    private fun price(): Double {
        val menu = menuController.getMenu()
        // The spec comes from the default pan's selected combined when there is one, otherwise
        // from combined.
        val unit = product.findSelectedSpec(product.selectedSpec?.findDefaultPan(menu)?.findSelectedCombined(menu) ?: combined)
            ?.toppingPrice?.toDouble() ?: 0.0
        // With a unit of 1.5: a topping the product already has once, chosen at 2, adds (2 - 1) ×
        // 1.5 = 1.5. A topping not on the product, chosen at 2, adds 3.0.
        return selected.values.sumOf { t ->
            val quantity = t.quantityString!!.toDouble().roundToInt()
            // Null when the topping is not on the product; a product topping with no quantity
            // counts as 0.
            val own = product.productToppings?.firstOrNull { it?.id == t.id }?.let { it.quantity?.toDouble()?.roundToInt() ?: 0 }
            when {
                t.findToppingDefaultPrice(menu)?.toDouble() == 0.0 -> 0.0
                own == null -> quantity * unit
                quantity <= own -> 0.0
                else -> (quantity - own) * unit
            }
        }
    }

    inner class Holder(private val b: ItemToppingBinding) : ViewHolder<Topping?>(b) {
        override fun bind(item: Topping?, position: Int) {
            val quantity = selected[item?.id]?.let { s -> group?.quantities?.firstOrNull { it?.quantity == s.quantityString }?.title }
            b.name.text = listOfNotNull(quantity, item?.name).joinToString(" ")
            b.root.setOnClickListener { item?.let { tap(it, position) } }
        }
    }
}
