/*
 * Defines the card and PayPal requests, served by one repository without a store, so every answer
 * reaches callers only through the status.
 */
package com.quavebex.dominos.io.repositories.profile.card

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileAddCardResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository

class AddEveryPayCardCommand(val request: AddEveryPayCardRequest) : ApiRequest("cards/add", ProfileAddCardResponse::class.java) {
    /**
     * Sends the wrapped AddEveryPayCardRequest, so the JSON holds its token field.
     */
    override fun body() = request
}
/**
 * Sends no body; the answer is parsed as EveryPayPaymentMethodsResponse with its cards list.
 */
class CardsLoadRequest : ApiRequest("cards", EveryPayPaymentMethodsResponse::class.java)
/** Deletes the last saved card; answers the cards left. */
class DeleteCardRequest : ApiRequest("cards/delete", EveryPayPaymentMethodsResponse::class.java)
/** Asks for a PayPal token. */
class PayPalLoadRequest : ApiRequest("paypal", EveryPayPayPalResponse::class.java)

class EveryPayCardsRepository(api: ApiClient) : Repository(api)
