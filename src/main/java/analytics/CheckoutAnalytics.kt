package analytics

import android.content.Context
import timber.log.Timber

/** Logs checkout events (no analytics service here). */
class CheckoutAnalytics(val context: Context) {
    fun logBeginCheckout(total: Double) = Timber.i("begin_checkout %s", total)
    fun logPurchase(total: Double) = Timber.i("purchase %s", total)
}
