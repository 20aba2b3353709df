package util

import util.FeatureFlags.MARKET

/** Market switches of the toppings list, read from FeatureFlags.MARKET. */
object ToppingDisplayConfig {
    fun sortToppingsByName() = MARKET == "bg"
    fun hideNormalQuantity() = MARKET == "cy"
}
