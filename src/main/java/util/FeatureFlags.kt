package util

/** Market switches, all read from MARKET. The shipped market "cy" takes cash, PayPal and EveryPay. */
object FeatureFlags {
    const val MARKET = "cy"
    fun usesAdyenOrCardPayments() = MARKET == "nl"
    fun usesPayPalAndEveryPay() = MARKET == "cy"
    fun usesCardPayments() = MARKET == "uk"
    fun usesLibraPayments() = MARKET == "bg"
    fun usesJccPayments() = MARKET == "gr"
    fun usesEveryPayPayments() = MARKET == "ee"
    fun isCashOnlyMarket() = MARKET == "al"
    fun isCashOnlyRegion() = MARKET == "xk"
    fun usesAdyenOnDelivery() = MARKET == "be"
    fun usesAdyenPayments() = MARKET == "lu"
}
