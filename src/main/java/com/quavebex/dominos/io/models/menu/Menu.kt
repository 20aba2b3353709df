/*
 * Models the menu answer and its nested payment, tip, donation, product and topping types, all
 * nullable with JSON defaults. The helpers at the end chain a spec's default pan through its
 * combinedId to a Combined entry, whose specId then picks the product's spec, and look topping
 * prices up in the menu's own topping list.
 */
package com.quavebex.dominos.io.models.menu

import androidx.annotation.StringRes
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.ApiResponse
import com.quavebex.dominos.io.models.GsonParcelable
import com.quavebex.dominos.io.models.gsonCreator
import com.quavebex.dominos.io.models.basket.PaymentMethod

class Menu(
    var products: List<Product>? = null, var toppings: List<Topping>? = null,
    var toppingsGroups: List<ToppingsGroup?>? = null, var combined: List<Combined>? = null,
    var rules: Rule? = null, var settings: Settings? = null, var tips: Tips? = null, var donation: Donation? = null
) : ApiResponse(), GsonParcelable {
    companion object { @JvmField val CREATOR = gsonCreator<Menu>() }
}

val Menu.basketSuggestions: List<Product>? get() = products?.filter { it.suggested }
fun Menu.getEuroRateForBG(): Double? = settings?.euroRate

class Rule(
    var paymentMethods: PaymentRules? = null, var availablePayments: MutableList<PaymentMethod>? = null,
    var mpos: Boolean = false, var covid: Covid? = null
) {
    /**
     * True whenever a covid block came with the rules, whatever its fields hold.
     */
    fun hasContactLess() = covid != null
}
class PaymentRules(var paypal: Boolean = false, var creditCard: Boolean = false) {
    fun hasPaypal() = paypal
    fun hasCreditCard() = creditCard
}
class Covid(
    var title: String? = null, var description: String? = null, var alertTitle: String? = null,
    var alertMessage: String? = null, var cancelBtn: String? = null, var successBtn: String? = null
) {
    /**
     * Turns each two-character backslash-n sequence in the given text into a real line break, so
     * text sent with escaped breaks shows as separate lines.
     */
    fun covidMessage(message: String): String? = message.replace("\\n", "\n")
}
class Settings(var paymentProvider: String? = null, var euroRate: Double? = null) {
    /**
     * Compares the configured provider with the given name exactly; a missing provider compares
     * unequal, giving false.
     */
    fun isAdyen(provider: String): Boolean? = paymentProvider == provider
}

class Tips(var title: String? = null, var description: String? = null, var tipsOptions: List<TipsOption>? = null) {
    /**
     * Enables every option without touching selection; with no option list nothing happens and the
     * result is null.
     */
    fun activate() = tipsOptions?.forEach { it.isEnabled = true }
    fun reset() = tipsOptions?.forEach { it.isEnabled = false; it.isSelected = false }
    fun clearSelected() = tipsOptions?.forEach { it.isSelected = false }
}
class TipsOption(var id: Int = 0, var title: String? = null, var isEnabled: Boolean = false, var isSelected: Boolean = false)
class Donation(
    var title: String? = null, var description: String? = null, var imageUrl: String? = null,
    var options: List<DonationOption?>? = null
)
class DonationOption(var id: Int = 0, var title: String? = null, var isSelected: Boolean = false)

class Product(
    var id: String? = null, var name: String? = null, var specs: List<Spec>? = null,
    var productToppings: List<ProductTopping?>? = null, var selectedSpec: Spec? = null, var suggested: Boolean = false
)
class Spec(
    var id: String? = null, var name: String? = null, var price: String? = null,
    var toppingPrice: String? = null, var pans: List<Pan>? = null
)
class Pan(var id: String? = null, var name: String? = null, var isDefault: Boolean = false, var combinedId: String? = null)
class Combined(var id: String? = null, var specId: String? = null)
class ProductTopping(var id: String? = null, var quantity: String? = null)
class Topping(
    var id: String? = null, var name: String? = null, var type: String? = null,
    var price: String? = null, var quantityString: String? = null
)
class ToppingsGroup(var type: String? = null, var name: String? = null, var quantities: List<ToppingQuantity?>? = null)
class ToppingQuantity(var quantity: String? = null, var title: String? = null)

enum class ToppingType(@StringRes val label: Int) {
    SAUCE(R.string.topping_type_sauce), CHEESE(R.string.topping_type_cheese),
    MEAT(R.string.topping_type_meat), VEGGIE(R.string.topping_type_veggie);
    companion object {
        /**
         * Matches the enum name ignoring case, so "sauce" or "SAUCE" gives SAUCE; a null or
         * unknown type gives null.
         */
        fun findGroupType(type: String?) = values().firstOrNull { it.name.equals(type, true) }
    }
}

/** A basket line: quantity and the spec ids it orders. */
class BasketProduct(var quantity: String? = "1", var specIds: List<String>? = null, var name: String? = null) {
    /**
     * Quantity starts at "1"; the spec id is the selected spec's, else the first spec's, and the
     * list is empty when neither supplies an id.
     */
    constructor(product: Product) : this("1", listOfNotNull((product.selectedSpec ?: product.specs?.firstOrNull())?.id), product.name)
}

/**
 * Prefers the pan flagged default, then the first pan; null only when the spec has no pans.
 */
fun Spec.findDefaultPan(menu: Menu): Pan? = pans?.firstOrNull { it.isDefault } ?: pans?.firstOrNull()
/**
 * Looks up the menu's combined entry whose id equals this pan's combinedId; none matching gives
 * null.
 */
fun Pan.findSelectedCombined(menu: Menu): Combined? = menu.combined?.firstOrNull { it.id == combinedId }
/**
 * Picks the spec named by the combined entry's specId and falls back to selectedSpec when no spec
 * id matches.
 */
fun Product.findSelectedSpec(combined: Combined?): Spec? = specs?.firstOrNull { it.id == combined?.specId } ?: selectedSpec
/**
 * Takes the price of the menu's topping with the same id, falling back to this topping's own price
 * when none matches or that price is null.
 */
fun Topping.findToppingDefaultPrice(menu: Menu): String? = menu.toppings?.firstOrNull { it.id == id }?.price ?: price
