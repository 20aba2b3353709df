/*
 * Basket and checkout models with a default for every field. Basket carries the order's lines and
 * choices, while CalculatedResponse, CreatedOrder and UpSellCheckOutResponse extend
 * BasketResponse. PaymentMethod takes its selection from Selectable, and Invoice crosses a parcel
 * as its JSON.
 */
package com.quavebex.dominos.io.models.basket

import android.content.Context
import com.quavebex.dominos.io.models.ApiResponse
import com.quavebex.dominos.io.models.GsonParcelable
import com.quavebex.dominos.io.models.Selectable
import com.quavebex.dominos.io.models.gsonCreator
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.profile.Coupon

class Basket(
    var basketProducts: MutableList<BasketProduct>? = mutableListOf(),
    var comboObjects: MutableList<ComboObject>? = mutableListOf(),
    var dependentItems: MutableList<DependentProduct>? = mutableListOf(),
    var deliveryMethod: String? = null, var usedCounter: Int? = null,
    var contactless: Boolean = false, var contactPhone: String? = null,
    var gdpr: MutableMap<String, Boolean>? = mutableMapOf(),
    var paymentMethod: String? = null, var tip: String? = null, var donation: String? = null,
    var invoice: Invoice? = null, var coupons: MutableList<Coupon?>? = null,
    var everyPayToken: String? = null, var payPalNonce: String? = null, var bagRemoved: Boolean = false
)

/**
 * A null product list is replaced by a new one before the add, so the product still lands.
 */
fun Basket.addProduct(context: Context, product: BasketProduct) {
    (basketProducts ?: mutableListOf<BasketProduct>().also { basketProducts = it }).add(product)
}

class ComboObject(var name: String? = null)
class DependentProduct(var name: String? = null, var bag: Boolean? = null)
class ExtraProduct(var name: String? = null, var bag: Boolean? = null, var linkedCouponCode: String? = null)
class SwapDeliveryMethod(var swapEnable: Boolean = false, var savings: String? = null, var storeAddress: String? = null)
class Address(
    var phone: String? = null, var countryCode: String? = null,
    var fullAddressName: String? = null, var deliveryComments: String? = null
)
class Store(var fullAddress: String? = null)

/**
 * Declaration order matters, because PaymentMethodsAdapter picks each label by ordinal.
 */
enum class PaymentVariations { CASH, POS, ADYEN, CREDIT_CARD, PAYPAL, EVERYPAY, LIBRA, JCC;
    /**
     * Gives the lower-case enum name; for example, CREDIT_CARD gives "credit_card".
     */
    val key get() = name.lowercase()
}

/**
 * Defaults to CASH. The selection lives in Selectable's transient LiveData, so it is not carried
 * in JSON.
 */
class PaymentMethod(val paymentMethod: PaymentVariations = PaymentVariations.CASH) : Selectable()

/**
 * As a data class, its equality covers all five fields, isSelected included, so the same invoice
 * selected and unselected compares unequal.
 */
data class Invoice(
    var invoiceId: String? = null, var companyName: String? = null, var vatNumber: String? = null,
    var address: String? = null, var isSelected: Boolean = false
) : GsonParcelable {
    /**
     * Parcels through gsonCreator, so an Invoice crosses a parcel as one JSON string.
     */
    companion object { @JvmField val CREATOR = gsonCreator<Invoice>() }
}

class InvoiceResponse(var invoices: List<Invoice?>? = null) : ApiResponse()

open class BasketResponse : ApiResponse()
/**
 * Totals and minutes are kept as strings.
 */
class CalculatedResponse(
    var basketTotal: String? = null, var minimumTotal: String? = null, var completionMinutes: String? = null,
    var validCoupons: List<Coupon>? = null, var extraProducts: MutableList<ExtraProduct>? = null,
    var swapDeliveryMethod: SwapDeliveryMethod? = null, var isFromUpsell: Boolean = false
) : BasketResponse()
class CreatedOrder(var orderId: String? = null, var total: String? = null, var mustCall: Boolean = false) : BasketResponse()
class UpSellCheckOutResponse(var upSellCheckOut: UpSellCheckOut? = null, var usedCounter: String? = null) : BasketResponse()

/** An upsell offer; the dialog sets selectedProduct and emits the offer itself. */
class UpSellCheckOut(
    var title: String? = null, var code: String? = null, var quantity: String? = null,
    var products: List<UpSellProduct>? = null, var selectedProduct: UpSellProduct? = null
)
class UpSellProduct(var spedId: String? = null, var name: String? = null, var price: String? = null)
