/*
 * Defines the menu request and a repository that keeps each answered menu in BasketState.
 */
package com.quavebex.dominos.io.repositories.menu

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository
import holders.BasketState

class MenuRequest(val storeId: String, val deliveryMethod: String, val time: String) : ApiRequest("menu", Menu::class.java) {
    /**
     * The request is its own body; with path and type transient, the JSON carries storeId,
     * deliveryMethod and time.
     */
    override fun body() = this
}

class MenuRepository(api: ApiClient, private val basketState: BasketState) : Repository(api) {
    override fun store(request: ApiRequest, response: Any) { basketState.menu = response as Menu }
}
