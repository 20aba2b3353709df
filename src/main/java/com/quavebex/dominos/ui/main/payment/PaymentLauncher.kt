/*
 * PaymentLauncher opens the add-card, EveryPay and PayPal screens for a result, each under its own
 * request code, and passes the basket total from the holder's last calculation. OrderTracker
 * records an order id process-wide and empties the basket.
 */
package com.quavebex.dominos.ui.main.payment

import android.content.Intent
import androidx.fragment.app.Fragment
import com.quavebex.dominos.io.models.profile.EveryPayCard
import payments.EveryPayActivity
import payments.PayPalActivity
import holders.BasketHolder

/** Starts the payment providers' screens; their results come back to the fragment. */
class PaymentLauncher {

    fun addCard(fragment: Fragment) =
        fragment.startActivityForResult(Intent(fragment.requireContext(), EveryPayActivity::class.java), 25)

    /**
     * amount is null when no calculation is stored; card is null when paying without a saved card.
     */
    fun payWithEveryPay(fragment: Fragment, basketHolder: BasketHolder, card: EveryPayCard?) =
        fragment.startActivityForResult(
            Intent(fragment.requireContext(), EveryPayActivity::class.java)
                .putExtra("amount", basketHolder.calculatedResponse()?.basketTotal)
                .putExtra("card", card?.id), 24
        )

    fun payWithPayPal(fragment: Fragment, basketHolder: BasketHolder, token: String) =
        fragment.startActivityForResult(
            Intent(fragment.requireContext(), PayPalActivity::class.java)
                .putExtra("amount", basketHolder.calculatedResponse()?.basketTotal)
                .putExtra("token", token), 32
        )
}

/** Keeps the last order's id; the ordered basket is emptied. */
object OrderTracker {
    var lastOrderId: String? = null

    /**
     * BasketHolder.clear drops the basket, coupons and calculation but keeps the payment method,
     * tip, donation, invoice and tokens.
     */
    fun trackOrder(basketHolder: BasketHolder, orderId: String) {
        lastOrderId = orderId
        basketHolder.clear()
    }
}
