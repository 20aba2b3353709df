/*
 * Binds each consent to a check box showing its HTML text, with a required-consent error shown
 * when showError is set.
 */
package consents

import android.view.ViewGroup
import androidx.core.view.isVisible
import base.BaseAdapter
import base.holder
import base.inflater
import com.quavebex.dominos.R
import com.quavebex.dominos.databinding.ItemCheckBinding
import com.quavebex.dominos.io.models.auth.Consent
import formatting.parseHtml
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Consent check boxes; a tap toggles the consent, then emits it. */
class ConsentAdapter : BaseAdapter<Consent?>() {
    private val clicks = PublishSubject.create<Consent>()
    fun consentClicks(): Observable<Consent> = clicks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemCheckBinding.inflate(parent.inflater, parent, false)) { b, c: Consent?, _ ->
        c ?: return@holder
        b.check.text = c.text?.parseHtml()
        b.check.isChecked = c.ticked
        // The consent object is changed before it is emitted, so subscribers read the new ticked
        // value; the error line only changes on a later rebind.
        b.check.setOnClickListener { c.ticked = !c.ticked; clicks.onNext(c) }
        b.error.setText(R.string.ui_consent_required)
        b.error.isVisible = c.showError
    }
}
