/*
 * Renders a list of topping groups, one row per group, as collapsible sections showing a title, a
 * summary of the chosen toppings, a hint and an extra-charge label. Each row's view holder fills a
 * nested ToppingSelectionAdapter with that row's toppings and listens to its selection and price
 * streams to refresh the summary and price text. Tapping a row's button switches between the
 * nested list and the one-line summary, turns the arrow, and emits the row's top offset on
 * scrollSubject. The price label multiplies the spec's per-unit topping price by the quantities
 * that go beyond what the product already includes, and is formatted with the menu's euro rate.
 */
package com.quavebex.dominos.ui.main.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.BaseAdapter

import com.quavebex.dominos.R
import com.quavebex.dominos.databinding.ContentMaterialSelectionBinding
import com.quavebex.dominos.io.models.menu.Combined
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.Topping
import com.quavebex.dominos.io.models.menu.ToppingType
import com.quavebex.dominos.io.models.menu.ToppingsGroup
import com.quavebex.dominos.io.models.menu.findDefaultPan
import com.quavebex.dominos.io.models.menu.findSelectedCombined
import com.quavebex.dominos.io.models.menu.findSelectedSpec
import com.quavebex.dominos.io.models.menu.findToppingDefaultPrice
import com.quavebex.dominos.io.models.menu.getEuroRateForBG

import controller.MenuController

import io.reactivex.subjects.PublishSubject

import kotlin.math.roundToInt

import util.PriceFormatter
import util.ToppingDisplayConfig
import views.click

/**
 * Each item is one row's topping list; toppingGroups is searched to find the group for that list,
 * showPrice only decides whether the price view is shown, and combined is the fallback when the
 * product's spec yields no default-pan combined.
 */
class ToppingsAdapter(
    val menuController: MenuController,
    private val toppingGroups: List<ToppingsGroup?>?,
    val product: Product,
    val combined: Combined?,
    val showPrice: Boolean
) : BaseAdapter<MutableList<Topping?>?>() {


    /**
     * The same select and deselect subjects are handed to every nested adapter, so selections from
     * all rows arrive on one stream each.
     */
    val selectSubject: PublishSubject<Int> = PublishSubject.create()
    val deselectSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Emits the top pixel offset of a row's view whenever its section is toggled.
     */
    val scrollSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Returns the exact list given to the constructor, unfiltered.
     */
    val selectedToppingGroups: List<ToppingsGroup?>?
        get() = toppingGroups

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter.ViewHolder<MutableList<Topping?>?> {
        return ToppingsViewHolder(
            ContentMaterialSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    inner class ToppingsViewHolder(itemView: ContentMaterialSelectionBinding) :
        BaseAdapter.ViewHolder<MutableList<Topping?>?>(itemView) {
        /**
         * Lazy, so each holder creates one nested adapter on first bind and keeps it; later binds
         * replace its group and toppings instead of building a new one.
         */
        private val adapter: ToppingSelectionAdapter by lazy {
            ToppingSelectionAdapter(menuController, product,  combined, false)
                .also { adapter ->
                    adapter.setSelectSubject(selectSubject)
                    adapter.setDeselectSubject(deselectSubject)
                }
        }

        /**
         * When name sorting is on, a sorted copy is bound and nulls sort first; for example
         * ["Olives", "Bacon"] binds as ["Bacon", "Olives"].
         */
        override fun bind(item: MutableList<Topping?>?, position: Int) {
            bindToppings(if (ToppingDisplayConfig.sortToppingsByName()) item?.sortedWith(Comparator { t1, t2 ->
                compareValues(t1?.name, t2?.name)
            }) else item , position)
        }


        private fun bindToppings(toppingsList: List<Topping?>?, position: Int) {
            // Matches on the first topping's type; with a null or empty list that type is null, so
            // a null entry or a group with no type would match.
            val toppingsGroup = toppingGroups?.firstOrNull {
                it?.type == toppingsList?.takeIf { it.isNotEmpty() }?.get(0)?.type
            }

            val bindings: ContentMaterialSelectionBinding = binding as ContentMaterialSelectionBinding
            val selectionTitle = getGroupTitle(toppingsGroup, toppingsList, itemView)

            bindings.title.text = selectionTitle
            // The listener is set again on each bind, so it always acts on the group of the row
            // currently bound.
            bindings.button.click {
                toggleSelections(bindings, this@ToppingsAdapter, this@ToppingsViewHolder, toppingsGroup)
            }

            bindings.hint.text = getGroupTitle(toppingsGroup, toppingsList, itemView)

            val toppingsRecycler: RecyclerView = bindings.materialRecycler
            adapter.setGroup(toppingsGroup)
            toppingsList?.let {
                adapter.submitToppings(it)
            }
            // Each selection from the nested list rebuilds the summary line.
            adapter.toppingSelections().doOnNext { topping ->
                onToppingSelected(bindings, this@ToppingsViewHolder, toppingsGroup, topping)
            }.subscribe()
            // Each price emission replaces the price text computed at bind time.
            adapter.priceChanges().doOnNext { price ->
                onPriceChanged(toppingsRecycler, adapter, bindings, this@ToppingsAdapter, price)
            }.subscribe()

            toppingsRecycler.adapter = adapter
            bindSelections(bindings, this@ToppingsViewHolder, toppingsGroup)
            // The first label is computed from the selections already present; later changes come
            // through priceChanges.
            val priceLabel = buildPriceLabel(this@ToppingsViewHolder, itemView, this@ToppingsAdapter)
            bindPrice(bindings, this@ToppingsAdapter, priceLabel)
        }

        /**
         * Uses the group's name in the selection string resource; otherwise the label of the
         * ToppingType group found from the first topping's type; otherwise an empty string.
         */
        private fun getGroupTitle(toppingsGroup: ToppingsGroup?, toppingsList: List<Topping?>?, view: View): String {
            return  toppingsGroup?.name?.let {
                view.context.getString(R.string.selection_toppings, it)
            } ?: run {
                val group = ToppingType.findGroupType(
                    toppingsList?.takeIf { it.isNotEmpty() }?.get(0)?.type
                )
                group?.let {
                   view.context.getString(it.label)
                } ?: ""
            }
        }

        private fun toggleSelections(
            bindings: ContentMaterialSelectionBinding,
            toppingsAdapter: ToppingsAdapter,
            holder: ToppingsAdapter.ToppingsViewHolder,
            toppingsGroup: ToppingsGroup?) {
            toggleExpanded(bindings, toppingsAdapter, holder, toppingsGroup)
        }


        private fun onToppingSelected(bindings: ContentMaterialSelectionBinding, holder: ToppingsAdapter.ToppingsViewHolder, toppingsGroup: ToppingsGroup?, topping: Topping) {
            bindSelections(bindings, holder, toppingsGroup)
        }

        private fun onPriceChanged(view: View, adapter: ToppingSelectionAdapter, bindings: ContentMaterialSelectionBinding, toppingsAdapter: ToppingsAdapter, price: Double) {
            // Zero or negative prices show empty text; the Double goes to the formatter as its
            // string form, e.g. 1.5 as "1.5".
            val priceText = if (price > 0)
                PriceFormatter.format(view.context, R.string.app_product_price_formatter,  "$price", adapter.menuController.getMenu().getEuroRateForBG(), false).toString()
            else ""
            bindPrice(bindings, toppingsAdapter, priceText)
        }

        private fun toggleExpanded(bindings: ContentMaterialSelectionBinding, toppingsAdapter: ToppingsAdapter, holder: ToppingsAdapter.ToppingsViewHolder, toppingsGroup: ToppingsGroup?) {
            val recycler: RecyclerView = bindings.materialRecycler
            // Each tap flips the list between shown and gone.
            recycler.visibility = if (recycler.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            val visible = bindings.materialRecycler.visibility == View.VISIBLE
            bindings.selections.visibility = if (!visible) View.VISIBLE else View.GONE
            bindings.arrow.rotation += 180.0f
            bindSelections(bindings, holder, toppingsGroup)
            toppingsAdapter.scrollSubject.onNext(holder.itemView.top)
        }

        private fun bindPrice(bindings: ContentMaterialSelectionBinding, toppingsAdapter: ToppingsAdapter, priceText: String) {
            bindings.price.let { price ->
                price.visibility = if(toppingsAdapter.showPrice) View.VISIBLE else View.GONE
                price.text = priceText
            }
        }

        private fun bindSelections(bindings: ContentMaterialSelectionBinding, holder: ToppingsAdapter.ToppingsViewHolder, toppingsGroup: ToppingsGroup?) {
            bindings.let {
                // The summary shows only when something is selected and the list is collapsed, so
                // it never appears alongside the open list.
                val visible = holder.adapter.hasSelections() && it.materialRecycler.visibility != View.VISIBLE
                it.selections.visibility = if (visible) View.VISIBLE else View.GONE
                if (it.selections.visibility == View.VISIBLE) {

                    // Cleared first because the entries below are appended.
                    it.selections.text = ""
                    holder.adapter.getSelectedToppings().forEachIndexed{ index, topping ->
                        if (index > 0) {
                            it.selections.append(", ")
                        }

                        // Quantities are compared as numbers, so "2" and "2.0" match; when none
                        // matches, the entry has no quantity title.
                        val quantity = toppingsGroup?.quantities?.firstOrNull {
                            it?.quantity?.toDouble() == topping?.quantityString?.toDouble()
                        }

                        it.selections.append(
                            if (ToppingDisplayConfig.hideNormalQuantity()) {
                                // With the config on, a "Normal" title is dropped and the entry
                                // becomes " Ham" with a leading space.
                                val quantityTitle = if (quantity?.title == "Normal") null else  quantity?.title
                                "${quantityTitle ?: ""} ${topping?.name}"
                            } else {
                                "${quantity?.title ?: ""} ${topping?.name}"
                            }
                        )
                    }
                }
                // The hint appears only when nothing is selected and name sorting is off.
                it.hint.visibility = (if (!holder.adapter.hasSelections() && !ToppingDisplayConfig.sortToppingsByName()) View.VISIBLE else View.GONE)


            }
        }

        // Sums the extra charge of the selected toppings: free toppings are skipped, and toppings already
        // on the product are only charged for the quantity above the product's own.
        private fun buildPriceLabel(holder: ToppingsAdapter.ToppingsViewHolder, view: View, toppingsAdapter: ToppingsAdapter): String {
            var price = 0.0
            holder.adapter.getSelectedToppings().forEach { topping ->
                if(topping?.findToppingDefaultPrice(toppingsAdapter.menuController.getMenu())?.toDouble() == 0.0)return@forEach
                val summaryProductTopping = toppingsAdapter.product.productToppings?.firstOrNull { t -> t?.id ==  topping?.id }
                if(summaryProductTopping == null){
                    // A topping the product doesn't include is charged in full, with its rounded
                    // quantity; for example "2" at a unit price of 0.75 adds 1.5, and "1.5" rounds
                    // to 2.
                    topping?.quantityString?.toDouble()?.let { quantity ->
                        val toppingPrice = toppingUnitPrice(toppingsAdapter)
                        price += quantity.roundToInt() * toppingPrice
                    }
                } else {
                    // A missing quantity counts as 0, both here and for the product's own topping.
                    val toppingQty = topping?.quantityString?.let { it.toDouble().roundToInt() } ?: 0
                    val productToppingQty = summaryProductTopping.quantity?.let { it.toDouble().roundToInt() } ?: 0
                    // Nothing is charged when the selected quantity doesn't exceed what the
                    // product already has.
                    if(toppingQty <= productToppingQty){
                        return@forEach
                    }

                    // Charges the quantity above the product's own. For example, quantity 3 over
                    // the product's 2 at 0.5 gives 0.5.
                    val upPrice = topping?.quantityString?.let {
                        val toppingPrice = toppingUnitPrice(toppingsAdapter)
                        (it.toDouble().roundToInt() - productToppingQty) * toppingPrice
                    } ?: 0.0
                    price += upPrice
                }
            }
            // A total of zero yields an empty label rather than a formatted zero.
            return if(price > 0) {
                PriceFormatter.format(view.context, R.string.app_product_price_formatter, "$price", toppingsAdapter.menuController.getMenu().getEuroRateForBG(), false).toString()
            } else ""
        }

        /**
         * Takes the combined from the selected spec's default pan, else the adapter's combined,
         * and returns the toppingPrice of the spec found for it, or 0.0 when either step yields
         * nothing.
         */
        private fun toppingUnitPrice(toppingsAdapter: ToppingsAdapter): Double {
            val selectedCombined =
                toppingsAdapter.product.selectedSpec?.findDefaultPan(toppingsAdapter.menuController.getMenu())?.findSelectedCombined(toppingsAdapter.menuController.getMenu()) ?: toppingsAdapter.combined
            val spec = toppingsAdapter.product.findSelectedSpec(selectedCombined)
            return (spec?.toppingPrice?.toDouble() ?: 0.0)
        }
    }
}
