package com.quavebex.dominos.databinding

import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.quavebex.dominos.R

class SwapSectionBinding private constructor(v: LinearLayout, val swapBackground: LinearLayout, val swapIcon: ImageView, val swapAnswer: TextView,
    val swapSwitch: SwitchMaterial, val swapPrice: TextView, val pinContainer: FrameLayout, val storeAddress: TextView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { SwapSectionBinding(this, f(R.id.swapBackground), f(R.id.swapIcon),
        f(R.id.swapAnswer), f(R.id.swapSwitch), f(R.id.swapPrice), f(R.id.pinContainer), f(R.id.storeAddress)) } }
}

class AddressSectionBinding private constructor(v: LinearLayout, val addressCard: MaterialCardView, val addressText: TextView, val contactText: TextView,
    val comments: LinearLayout, val editCommentsButton: Button) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { AddressSectionBinding(this, f(R.id.addressCard), f(R.id.addressText),
        f(R.id.contactText), f(R.id.comments), f(R.id.editCommentsButton)) } }
}

class ProductsSectionBinding private constructor(v: LinearLayout, val productsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = ProductsSectionBinding(view as LinearLayout, view.f(R.id.productsList)) }
}

class SuggestionsSectionBinding private constructor(v: LinearLayout, val parentContainer: LinearLayout, val suggestionsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { SuggestionsSectionBinding(this, f(R.id.parentContainer), f(R.id.suggestionsList)) } }
}

class CouponsSectionBinding private constructor(v: LinearLayout, val couponsSwitch: SwitchMaterial, val couponsCard: LinearLayout,
    val couponInput: TextInputEditText, val addCouponButton: Button, val couponsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { CouponsSectionBinding(this, f(R.id.couponsSwitch), f(R.id.couponsCard),
        f(R.id.couponInput), f(R.id.addCouponButton), f(R.id.couponsList)) } }
}

class InvoiceSectionBinding private constructor(v: LinearLayout, val invoiceContainer: LinearLayout, val invoiceSwitch: SwitchMaterial,
    val addInvoiceBtnNoList: Button, val invoiceCard: LinearLayout, val invoicesList: RecyclerView, val addInvoiceBtn: Button) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { InvoiceSectionBinding(this, f(R.id.invoiceContainer), f(R.id.invoiceSwitch),
        f(R.id.addInvoiceBtnNoList), f(R.id.invoiceCard), f(R.id.invoicesList), f(R.id.addInvoiceBtn)) } }
}

class ContactlessSectionBinding private constructor(v: LinearLayout, val contactlessTitle: TextView, val contactlessSwitch: SwitchMaterial) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { ContactlessSectionBinding(this, f(R.id.contactlessTitle), f(R.id.contactlessSwitch)) } }
}

class PaymentMethodsLayoutBinding private constructor(v: LinearLayout) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = PaymentMethodsLayoutBinding(view as LinearLayout) }
}

class PaymentSectionBinding private constructor(v: LinearLayout, val paymentHeader: TextView, val expandButton: ImageView, val paymentMethodsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { PaymentSectionBinding(this, f(R.id.paymentHeader), f(R.id.expandButton), f(R.id.paymentMethodsList)) } }
}

class TipsSectionBinding private constructor(v: LinearLayout, val faceImage: ImageView, val tipsTitle: TextView, val tipsSubTitle: TextView, val tipsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { TipsSectionBinding(this, f(R.id.faceImage), f(R.id.tipsTitle), f(R.id.tipsSubTitle), f(R.id.tipsList)) } }
}

class DonationSectionBinding private constructor(v: LinearLayout, val donationImage: ImageView, val donationTitle: TextView, val donationDescription: TextView,
    val donationOptions: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { DonationSectionBinding(this, f(R.id.donationImage), f(R.id.donationTitle),
        f(R.id.donationDescription), f(R.id.donationOptions)) } }
}

class ConsentSectionBinding private constructor(v: LinearLayout, val consentProgress: ProgressBar, val consentTitle: TextView, val consentContainer: LinearLayout,
    val consentsList: RecyclerView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { ConsentSectionBinding(this, f(R.id.consentProgress), f(R.id.consentTitle),
        f(R.id.consentContainer), f(R.id.consentsList)) } }
}

class TermsSectionBinding private constructor(v: LinearLayout, val termsParentContainer: LinearLayout, val termsText: TextView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { TermsSectionBinding(this, f(R.id.termsParentContainer), f(R.id.termsText)) } }
}

class OrderLayoutBinding private constructor(v: LinearLayout, val orderButtonContainer: FrameLayout, val orderButton: MaterialCardView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { OrderLayoutBinding(this, f(R.id.orderButtonContainer), f(R.id.orderButton)) } }
}

class BasketButtonSectionBinding private constructor(v: LinearLayout, val basketButton: LinearLayout, val basketButtonTitle: TextView, val totalText: TextView) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { BasketButtonSectionBinding(this, f(R.id.basketButton), f(R.id.basketButtonTitle), f(R.id.totalText)) } }
}

class LoadingLayoutBinding private constructor(v: LinearLayout) : SectionBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = LoadingLayoutBinding(view as LinearLayout) }
}

/** Root of the section bindings above (included layouts with a LinearLayout root). */
abstract class SectionBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot() = rootView
}

internal fun <T : View> View.f(id: Int): T = findViewById(id)
