package analytics

import android.view.View
import timber.log.Timber

/** Logs viewed views (no analytics service here). */
object AnalyticsTracker {
    fun trackView(view: View) = Timber.d("track view %d", view.id)
    fun release() = Timber.d("tracker released")
}
