/*
 * Lists progress, interaction and error calls plus one callback per answer kind, from basket
 * calculation and order to menu, coupons, profile, invoices, payments and consents.
 */
package com.quavebex.dominos.ui.main.checkout

import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail

/** What CheckoutViewModel tells its screen. */
interface CheckoutView {
    fun showLoading()
    fun hideLoading()
    fun disableInteraction()
    fun enableInteraction()
    fun showError(msg: String)
    fun dismissDialog()
    fun openLogin()
    /**
     * Defaults to showError, so a screen shows basket errors like any other unless it overrides
     * this.
     */
    fun onBasketError(error: String) = showError(error)
    fun onBasketCalculated(response: CalculatedResponse)
    fun onOrderCreated(order: CreatedOrder)
    fun onOrderError(error: String)
    fun showCallStoreError(error: String)
    fun onUpSellResponse(response: UpSellCheckOutResponse)
    fun onMenuLoaded(menu: Menu)
    fun onCouponsLoaded()
    fun onProfileLoaded(profileDetail: ProfileDetail)
    fun onContactDetailsUpdated()
    fun onInvoicesLoaded(invoices: List<Invoice?>)
    fun hideInvoices()
    /**
     * These four default to doing nothing, so a screen implements only the ones it needs.
     */
    fun onEveryPayPaymentMethodsResponse(response: EveryPayPaymentMethodsResponse) {}
    fun onEveryPayPayPalResponse(response: EveryPayPayPalResponse) {}
    fun onConsentResponse(response: ConsentResponse) {}
    fun onCardAdded() {}
}
