/*
 * Shows each invoice as its company and VAT number on a check box. The row and the box share one
 * toggle listener, and a separate edit button emits the invoice.
 */
package invoices

import android.view.View
import android.view.ViewGroup
import base.BaseAdapter
import base.holder
import base.inflater
import com.quavebex.dominos.databinding.ItemInvoiceBinding
import com.quavebex.dominos.io.models.basket.Invoice
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Invoices; a tap on the row toggles its selection, then emits it to the newest subscriber. */
class InvoicesAdapter : BaseAdapter<Invoice?>() {
    /**
     * Both subjects are replaced by editClicks and selectClicks; taps made before the first call
     * reach no one.
     */
    private var edits = PublishSubject.create<Invoice>()
    private var selects = PublishSubject.create<Invoice>()
    fun editClicks(): Observable<Invoice> = PublishSubject.create<Invoice>().also { edits = it }
    fun selectClicks(): Observable<Invoice> = PublishSubject.create<Invoice>().also { selects = it }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder(ItemInvoiceBinding.inflate(parent.inflater, parent, false)) { b, i: Invoice?, _ ->
        i ?: return@holder
        // Only this invoice's isSelected flips; other invoices' flags are left as they are.
        val tap = View.OnClickListener { i.isSelected = !i.isSelected; selects.onNext(i) }
        b.check.text = listOfNotNull(i.companyName, i.vatNumber).joinToString(", ")
        b.check.isChecked = i.isSelected
        b.check.setOnClickListener(tap)
        b.getRoot().setOnClickListener(tap)
        // Editing neither toggles nor emits a selection.
        b.editButton.setOnClickListener { edits.onNext(i) }
    }
}
