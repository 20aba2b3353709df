/*
 * Builds one toppings row outside any screen and taps its choices to check the price label and the
 * selections text. row() makes a product that already holds Ham at quantity own and binds the
 * first group. It then clicks the inner items by position: 0 is Ham, 1 Bacon, 2 Oregano.
 */
package com.quavebex.dominos.ui.main.product

import android.widget.FrameLayout
import com.quavebex.dominos.databinding.ContentMaterialSelectionBinding
import com.quavebex.dominos.io.models.menu.*
import controller.MenuController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import holders.BasketState

/** The price and selection rules of a toppings row (unit price 0.5; the product has Ham x1, or x2; Oregano is free). */
@RunWith(RobolectricTestRunner::class)
class ToppingRulesTest {
    @After fun end() = stopKoin()

    private fun row(vararg taps: Int, own: String = "1"): ContentMaterialSelectionBinding {
        val spec = Spec("s", toppingPrice = "0.5")
        val product = Product("p", "Pizza", listOf(spec), listOf(ProductTopping("ham", own)), spec)
        val toppings = listOf(Topping("ham", "Ham", "MEAT", "0.5"), Topping("bacon", "Bacon", "MEAT", "0.5"), Topping("oregano", "Oregano", "MEAT", "0"))
        val group = ToppingsGroup("MEAT", "Meat", listOf(ToppingQuantity("1", "Normal"), ToppingQuantity("2", "Extra"), ToppingQuantity("3", "Triple")))
        val adapter = ToppingsAdapter(MenuController(BasketState().apply { menu = Menu(toppings = toppings) }), listOf(group), product, null, true)
        adapter.submit(listOf(toppings.toMutableList<Topping?>()))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val b = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }.binding as ContentMaterialSelectionBinding
        val inner = b.materialRecycler.adapter as ToppingSelectionAdapter
        // Each tap binds a new holder to the position and clicks it. The selection state lives in
        // the adapter, so it carries over from tap to tap.
        taps.forEach { i -> inner.onCreateViewHolder(parent, 0).also { inner.onBindViewHolder(it, i) }.itemView.performClick() }
        return b
    }

    /**
     * Two Oregano taps cost nothing, and the single Bacon tap costs one unit, 0.50.
     */
    @Test fun freeToppingCostsNothing() = assertEquals("+0.50", row(2, 2, 1).price.text.toString())

    /**
     * With Ham held at 1, one tap charges nothing and two taps charge one unit. With Ham held at
     * 2, three taps charge one unit.
     */
    @Test fun ownToppingChargedOnlyAboveItsQuantity() {
        assertEquals("", row(0).price.text.toString())
        assertEquals("+0.50", row(0, 0).price.text.toString())
        assertEquals("+0.50", row(0, 0, 0, own = "2").price.text.toString())
    }

    @Test fun zeroPriceShowsNoLabel() = assertEquals("", row(1, 1, 1, 1).price.text.toString())

    /**
     * Ham at Normal shows without its quantity name and Bacon at Extra shows with it. The text
     * starts with a space.
     */
    @Test fun normalDroppedWhereTheMarketSaysSo() = assertEquals(" Ham, Extra Bacon", row(0, 1, 1).selections.text.toString())
}
