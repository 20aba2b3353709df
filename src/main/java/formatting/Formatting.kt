/*
 * Turns an HTML string into styled text in HtmlCompat's legacy mode.
 */
package formatting

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.parseHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
