/*
 * Puts the store id, store address and delivery address from string resources into the shared
 * BasketState, builds its list and button in code, and requests the menu last, after the observer
 * is registered. The first menu that has a product fills the topping list and enables checkout;
 * later menus leave the screen as it is. Fragment result "53" is sent both when the sheet opens
 * and whenever a "52" result arrives.
 */
package com.quavebex.dominos.ui.main

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.Address
import com.quavebex.dominos.io.models.basket.Store
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.io.repositories.menu.MenuRequest
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.product.ToppingsAdapter
import controller.MenuController
import org.koin.android.ext.android.inject
import holders.BasketHolder
import holders.BasketState

/**
 * Loads the menu of the store in the settings, shows the first product's toppings and opens the
 * checkout over a basket holding that product.
 */
class MainActivity : AppCompatActivity() {

    private val basketState: BasketState by inject()
    private val basketHolder: BasketHolder by inject()
    private val menuRepo: MenuRepository by inject()
    lateinit var toppings: RecyclerView
    lateinit var checkout: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basketState.currentStoreId = getString(R.string.store_id)
        basketState.store = Store(getString(R.string.store_address))
        basketState.address = Address(getString(R.string.delivery_phone), null, getString(R.string.delivery_address))
        toppings = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@MainActivity) }
        checkout = Button(this).apply { setText(R.string.checkout); isEnabled = false }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Width -1 matches the parent; height 0 with weight 1 makes the list fill the space
            // above the button.
            addView(toppings, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(checkout)
        })
        menuRepo.getStatus().success().observe(this, Observer<Menu> { menu ->
            if (toppings.adapter != null) return@Observer
            // Without a product the screen stays as built, with checkout disabled.
            val product = menu.products?.firstOrNull() ?: return@Observer
            val adapter = ToppingsAdapter(MenuController(basketState), menu.toppingsGroups, product, menu.combined?.firstOrNull(), true)
            // One list per topping group, of the toppings whose type equals the group's, e.g.
            // groups sauce and cheese give two lists; without a topping list each entry is null.
            adapter.submit(menu.toppingsGroups.orEmpty().map { group -> menu.toppings?.filter { it.type == group?.type }?.toMutableList() })
            // Each value the adapter emits scrolls the list vertically by that many pixels.
            adapter.scrollSubject.subscribe { top -> toppings.smoothScrollBy(0, top) }
            toppings.adapter = adapter
            checkout.isEnabled = true
            checkout.setOnClickListener {
                // Each click adds the product again, with quantity "1", to the current basket
                // before the sheet opens.
                basketHolder.currentBasket().addProduct(this, BasketProduct(product))
                // The sheet takes each menu the repository answers for one it reloaded: this one is not.
                menuRepo.getStatus().clearAction()()
                CheckoutDialogFragment().show(supportFragmentManager, "checkout")
                // Set after show, under the same key the "52" listener below answers with.
                supportFragmentManager.setFragmentResult("53", bundleOf())
            }
        })
        // A menu reloaded by the checkout is answered with a recalculation.
        supportFragmentManager.setFragmentResultListener("52", this) { _, _ ->
            supportFragmentManager.setFragmentResult("53", bundleOf())
        }
        menuRepo.execute(this, MenuRequest(basketState.currentStoreId, basketState.deliveryMethod, basketState.deliveryTime()))
    }
}
