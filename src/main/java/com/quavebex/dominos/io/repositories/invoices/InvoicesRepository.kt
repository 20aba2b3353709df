/*
 * Defines the invoice requests; each posts to its own path, and the repository adds no store, so
 * answers reach callers only through the status.
 */
package com.quavebex.dominos.io.repositories.invoices

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository

/** Each answers the saved invoices. */
class InvoicesLoadRequest : ApiRequest("invoices", InvoiceResponse::class.java)
/**
 * The invoice is the whole body, while loading sends none.
 */
class InvoiceSaveRequest(val invoice: Invoice) : ApiRequest("invoices/save", InvoiceResponse::class.java) { override fun body() = invoice }
class InvoiceDeleteRequest(val invoice: Invoice) : ApiRequest("invoices/delete", InvoiceResponse::class.java) { override fun body() = invoice }

class InvoicesRepository(api: ApiClient) : Repository(api)
