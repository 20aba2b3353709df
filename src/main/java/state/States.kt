// Checkout state objects the sheet builds; only PaymentStateHolder is read.
package state

import preferences.PaymentPreferences
import holders.ProfileHolder
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import holders.BasketHolder
import holders.BasketState

class AddressState(basketHolder: BasketHolder, profileHolder: ProfileHolder)
class CheckoutStore(basketHolder: BasketHolder, basketState: BasketState, paymentPreferences: PaymentPreferences?)
class PromoState(basketState: BasketState)
class PricingState
class CouponState

/** The method chosen on the basket holder, as a selected PaymentMethod (empty before a choice). */
class PaymentStateHolder(private val basketHolder: BasketHolder, basketState: BasketState) {
    val paymentMethods: List<PaymentMethod?>
        get() = PaymentVariations.values().filter { it.key == basketHolder.paymentMethod() }
            .map { PaymentMethod(it).apply { _isSelected.value = true } }
}
