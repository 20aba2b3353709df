// Order settings for the checkout (Koin singleton); the menu repository stores each loaded menu here.
package holders

import com.quavebex.dominos.io.models.basket.Address
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.Store
import com.quavebex.dominos.io.models.basket.SwapDeliveryMethod
import com.quavebex.dominos.io.models.menu.Menu

class BasketState {
    enum class Type(val code: String) { DELIVERY("delivery"), CARRYOUT("carryout") }
    /**
     * Set only by the menu setter, and never reset.
     */
    private var loaded = false
    var menu: Menu = Menu()
        set(value) { field = value; loaded = true }
    var address: Address? = null
    var store: Store? = null
    var swapDeliveryMethod: SwapDeliveryMethod? = null
    var currentStoreId: String = ""
    /**
     * Starts as delivery until setOrderType changes it.
     */
    var deliveryMethod: String = Type.DELIVERY.code
    /** Scheduled time, or null for "NOW". */
    var time: String? = null
    var authenticated = false
    var invoice: Invoice? = null
    fun deliveryTime() = time ?: "NOW"
    fun isDelivery() = deliveryMethod == Type.DELIVERY.code
    fun isCarryout() = deliveryMethod == Type.CARRYOUT.code
    fun isReady() = loaded
    /**
     * Takes any code; one that matches neither Type makes isDelivery and isCarryout both false.
     */
    fun setOrderType(code: String) { deliveryMethod = code }
    fun isAuthenticated() = authenticated
    /**
     * Only clears this copy; BasketHolder keeps its own invoice.
     */
    fun resetInvoice() { invoice = null }
}
