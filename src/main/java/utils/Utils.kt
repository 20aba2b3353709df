/*
 * Context helpers for hiding the soft keyboard and for a short vibration.
 */
package utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Context.hideSoftKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/** A short vibration. */
fun Context.vibrate(amplitude: Int) {
    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // Vibrates for 60 ms either way; the amplitude is only used from API 26, where VibrationEffect
    // exists.
    if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createOneShot(60, amplitude)) else @Suppress("DEPRECATION") v.vibrate(60)
}
