package views

import android.os.SystemClock
import android.view.View

/** Runs action on click, ignoring clicks within debounce ms of the last one. */
fun View.click(debounce: Long = 500L, action: () -> Unit) {
    var last = -debounce
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= debounce) { last = now; action() }
    }
}
