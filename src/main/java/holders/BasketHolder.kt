// The basket and its last calculation (Koin singleton); the basket repository stores calculations here.
package holders

import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.profile.Coupon

class BasketHolder {
    private var basket: Basket? = null
    private var calculated: CalculatedResponse? = null
    private val coupons: MutableList<Coupon?> = mutableListOf()
    private var payment: String? = null
    private var tipId: String? = null
    private var donationId: String? = null
    private var invoiceSet: Invoice? = null
    private var token: String? = null
    private var nonce: String? = null
    /**
     * Creates the basket lazily, so after clear the next read starts an empty Basket.
     */
    fun ensureBasket(): Basket = basket ?: Basket().also { basket = it }
    fun currentBasket() = ensureBasket()
    /**
     * Copies the stored checkout choices onto the basket each time it is called; currentBasket
     * returns the basket without doing so.
     */
    fun preparedBasket() = currentBasket().apply {
        paymentMethod = payment; tip = tipId; donation = donationId; invoice = invoiceSet
        coupons = this@BasketHolder.coupons; everyPayToken = token; payPalNonce = nonce
    }
    fun calculatedResponse() = calculated
    fun setCalculatedResponse(response: CalculatedResponse?) { calculated = response }
    /**
     * The payment method, tip, donation, invoice, token and nonce survive a clear.
     */
    fun clear() { basket = null; coupons.clear(); calculated = null }
    /**
     * Adds a coupon only once; toggleCoupon instead removes an equal coupon if present, else adds
     * it.
     */
    fun applyCoupon(coupon: Coupon) { if (coupon !in coupons) coupons.add(coupon) }
    fun toggleCoupon(coupon: Coupon) { if (!coupons.remove(coupon)) coupons.add(coupon) }
    fun selectedCoupons(): MutableList<Coupon?>? = coupons
    fun clearCoupons() = coupons.clear()
    fun setPaymentMethod(key: String?) { payment = key }
    fun paymentMethod() = payment
    fun setTip(id: String?) { tipId = id }
    fun setDonation(id: String?) { donationId = id }
    fun setInvoice(invoice: Invoice?) { invoiceSet = invoice }
    fun setEveryPayToken(value: String?) { token = value }
    fun setPayPalNonce(value: String?) { nonce = value }
    /**
     * Creates the basket first if there is none.
     */
    fun setBagRemoved(removed: Boolean) { currentBasket().bagRemoved = removed }
    /**
     * True only for exactly one line in all: one product and no combos, or one combo and no
     * products. An empty basket gives false.
     */
    fun shouldWarnOnRemoval() = currentBasket().let { (it.basketProducts?.size ?: 0) + (it.comboObjects?.size ?: 0) == 1 }
}
