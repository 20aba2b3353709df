package util

import android.content.Context
import java.util.Locale

/** A price (two decimals) through a formatter string; with a euro rate (local units per euro) the euro amount follows. */
object PriceFormatter {
    fun format(context: Context, formatRes: Int, price: String, euroRate: Double?, bold: Boolean): CharSequence =
        context.getString(formatRes, "%.2f".format(Locale.US, price.toDouble())) +
            (euroRate?.let { " (%.2f €)".format(Locale.US, price.toDouble() / it) } ?: "")
}
