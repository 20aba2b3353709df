// Keeps the upsell usedCounter between checkout steps (Koin singleton).
package preferences

class PaymentPreferences {
    private var counter: String? = null
    val usedCounter: String? get() = counter
    fun setUsedCounter(value: String?) { counter = value }
}
