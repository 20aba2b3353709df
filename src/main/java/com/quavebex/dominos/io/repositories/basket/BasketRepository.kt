/*
 * Defines the basket requests and a repository whose store files calculation answers in
 * BasketHolder; order and upsell answers reach callers only through the status.
 */
package com.quavebex.dominos.io.repositories.basket

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository
import holders.BasketHolder

/** Creates the order. */
class AddBasketRequest(val basket: Basket) : ApiRequest("basket/order", CreatedOrder::class.java) { override fun body() = basket }
/**
 * Has no members and is no ApiRequest, so it cannot be passed to execute.
 */
class BasketResetRequest
/**
 * addingToFavorites is not sent, since the body is the basket alone; store copies it into the
 * answer's isFromUpsell.
 */
class CalculateBasketRequest(val basket: Basket, val addingToFavorites: Boolean = false) :
    ApiRequest("basket/calculate", CalculatedResponse::class.java) { override fun body() = basket }
/** Asks for the upsell offer. */
class UpdateBasketRequest(val basket: Basket) : ApiRequest("basket/upsell", UpSellCheckOutResponse::class.java) { override fun body() = basket }

class BasketRepository(api: ApiClient, private val basketHolder: BasketHolder) : Repository(api) {
    override fun store(request: ApiRequest, response: Any) {
        // Both checks are needed: other requests share this repository and their answers are left
        // untouched here.
        if (request is CalculateBasketRequest && response is CalculatedResponse) {
            response.isFromUpsell = request.addingToFavorites
            basketHolder.setCalculatedResponse(response)
        }
    }
}
