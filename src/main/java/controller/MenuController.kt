package controller

import com.quavebex.dominos.io.models.menu.Menu
import holders.BasketState

/** Gives the product screens the menu held in BasketState. */
class MenuController(private val basketState: BasketState) {
    fun getMenu(): Menu = basketState.menu
}
