/*
 * Builds the form in code: three text fields filled from an optional "invoice" extra, a save
 * button, and a delete button only when editing. Each button first records the answer Intent in
 * result, then sends a request through send, which remembers that request in pending. The
 * repository's status stream is observed for the whole life of the activity. Only the Resource
 * whose data is that very request object finishes the screen or shows its error.
 */
package com.quavebex.dominos.ui.main.invoice

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.invoices.InvoiceDeleteRequest
import com.quavebex.dominos.io.repositories.invoices.InvoiceSaveRequest
import com.quavebex.dominos.io.repositories.invoices.InvoicesRepository
import com.quavebex.dominos.ui.base.Alerts
import errors.getMessage
import org.koin.android.ext.android.inject
import resource.ResourceStatus

/**
 * Adds, edits or deletes an invoice. A new one answers with no extras (the list is reloaded), an
 * edited one with "invoice", a deleted one with "invoice" and "invoice_deleted".
 */
class InvoiceFormActivity : AppCompatActivity() {

    private val invoicesRepo: InvoicesRepository by inject()
    /**
     * Stays an empty Intent for a new invoice; the buttons overwrite it before each request.
     */
    private var result = Intent()
    private var pending: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null means adding; setText(null) below then leaves each field empty.
        val invoice = intent.getParcelableExtra<Invoice>("invoice")
        val fields = listOf(R.string.invoice_company, R.string.invoice_vat, R.string.invoice_address).map { hint ->
            EditText(this).apply { setHint(hint) }
        }
        fields[0].setText(invoice?.companyName)
        fields[1].setText(invoice?.vatNumber)
        fields[2].setText(invoice?.address)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        fields.forEach { layout.addView(it) }
        layout.addView(Button(this).apply {
            setText(R.string.save)
            setOnClickListener {
                // A new invoice starts from Invoice()'s defaults, and copy keeps any property the
                // form does not show.
                val saved = (invoice ?: Invoice()).copy(
                    companyName = fields[0].text.toString(), vatNumber = fields[1].text.toString(), address = fields[2].text.toString()
                )
                if (invoice != null) result = Intent().putExtra("invoice", saved)
                send(InvoiceSaveRequest(saved))
            }
        })
        if (invoice != null) layout.addView(Button(this).apply {
            id = R.id.invoice_delete
            setText(R.string.delete)
            setOnClickListener {
                result = Intent().putExtra("invoice", invoice).putExtra("invoice_deleted", true)
                send(InvoiceDeleteRequest(invoice))
            }
        })
        setContentView(layout)
        invoicesRepo.getStatus().failure().observe(this, Observer {
            // The check is identity, not equality, so a status for another request, or for an
            // earlier one from this screen, is ignored.
            if (it.data === pending) when (it.status) {
                ResourceStatus.SUCCESS -> { setResult(RESULT_OK, result); finish() }
                // A null or blank server message shows no alert.
                ResourceStatus.FAILED -> it.error?.getMessage(this)?.let { message -> Alerts(this).showError(message) }
                else -> {}
            }
        })
    }

    private fun send(request: ApiRequest) {
        pending = request
        invoicesRepo.execute(this, request)
    }
}
