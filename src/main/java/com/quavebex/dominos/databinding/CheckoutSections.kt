/*
 * Bindings for the checkout sections, each built by its bind from a section view found in
 * CheckoutBinding. bind casts the view to LinearLayout, looks up each child by id anywhere beneath
 * it with v, and passes them to a private constructor, so bind is the only way to create one. A
 * section whose root is another class, or that lacks one of its ids, throws at bind.
 */
package com.quavebex.dominos.databinding

import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.quavebex.dominos.R

/**
 * Seven child views; pinContainer is the only FrameLayout, so the view under that id must be one.
 */
class SwapSectionBinding private constructor(v: LinearLayout, val swapBackground: LinearLayout, val swapIcon: ImageView, val swapAnswer: TextView,
    val swapSwitch: SwitchMaterial, val swapPrice: TextView, val pinContainer: FrameLayout, val storeAddress: TextView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { SwapSectionBinding(this, v(R.id.swapBackground), v(R.id.swapIcon),
        v(R.id.swapAnswer), v(R.id.swapSwitch), v(R.id.swapPrice), v(R.id.pinContainer), v(R.id.storeAddress)) } }
}

/**
 * editCommentsButton is typed Button, so a view of another class under that id fails the cast at
 * bind.
 */
class AddressSectionBinding private constructor(v: LinearLayout, val addressCard: MaterialCardView, val addressText: TextView, val contactText: TextView,
    val comments: LinearLayout, val editCommentsButton: Button) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { AddressSectionBinding(this, v(R.id.addressCard), v(R.id.addressText),
        v(R.id.contactText), v(R.id.comments), v(R.id.editCommentsButton)) } }
}

class ProductsSectionBinding private constructor(v: LinearLayout, val productsList: RecyclerView) : UiBinding(v) {
    /**
     * With a single child, this skips with and calls v on the view directly; the cast still
     * requires a LinearLayout.
     */
    companion object { @JvmStatic fun bind(view: View) = ProductsSectionBinding(view as LinearLayout, view.v(R.id.productsList)) }
}

/**
 * parentContainer is a LinearLayout found inside the section, separate from the section root
 * itself.
 */
class SuggestionsSectionBinding private constructor(v: LinearLayout, val parentContainer: LinearLayout, val suggestionsList: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { SuggestionsSectionBinding(this, v(R.id.parentContainer), v(R.id.suggestionsList)) } }
}

/**
 * Five children, including a TextInputEditText for the code and a RecyclerView for the list.
 */
class CouponsSectionBinding private constructor(v: LinearLayout, val couponsSwitch: SwitchMaterial, val couponsCard: LinearLayout,
    val couponInput: TextInputEditText, val addCouponButton: Button, val couponsList: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { CouponsSectionBinding(this, v(R.id.couponsSwitch), v(R.id.couponsCard),
        v(R.id.couponInput), v(R.id.addCouponButton), v(R.id.couponsList)) } }
}

/**
 * Two add buttons are held, addInvoiceBtnNoList and addInvoiceBtn, each under its own id.
 */
class InvoiceSectionBinding private constructor(v: LinearLayout, val invoiceContainer: LinearLayout, val invoiceSwitch: SwitchMaterial,
    val addInvoiceBtnNoList: Button, val invoiceCard: LinearLayout, val invoicesList: RecyclerView, val addInvoiceBtn: Button) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { InvoiceSectionBinding(this, v(R.id.invoiceContainer), v(R.id.invoiceSwitch),
        v(R.id.addInvoiceBtnNoList), v(R.id.invoiceCard), v(R.id.invoicesList), v(R.id.addInvoiceBtn)) } }
}

class ContactlessSectionBinding private constructor(v: LinearLayout, val contactlessTitle: TextView, val contactlessSwitch: SwitchMaterial) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { ContactlessSectionBinding(this, v(R.id.contactlessTitle), v(R.id.contactlessSwitch)) } }
}

/**
 * Holds no child views, only the root, which must still be a LinearLayout.
 */
class PaymentMethodsLayoutBinding private constructor(v: LinearLayout) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = PaymentMethodsLayoutBinding(view as LinearLayout) }
}

/**
 * expandButton is typed ImageView, not Button.
 */
class PaymentSectionBinding private constructor(v: LinearLayout, val paymentHeader: TextView, val expandButton: ImageView, val paymentMethodsList: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { PaymentSectionBinding(this, v(R.id.paymentHeader), v(R.id.expandButton), v(R.id.paymentMethodsList)) } }
}

/**
 * Four children: one image, two texts and the tips RecyclerView.
 */
class TipsSectionBinding private constructor(v: LinearLayout, val faceImage: ImageView, val tipsTitle: TextView, val tipsSubTitle: TextView, val tipsList: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { TipsSectionBinding(this, v(R.id.faceImage), v(R.id.tipsTitle), v(R.id.tipsSubTitle), v(R.id.tipsList)) } }
}

class DonationSectionBinding private constructor(v: LinearLayout, val donationImage: ImageView, val donationTitle: TextView, val donationDescription: TextView,
    val donationOptions: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { DonationSectionBinding(this, v(R.id.donationImage), v(R.id.donationTitle),
        v(R.id.donationDescription), v(R.id.donationOptions)) } }
}

/**
 * consentProgress must be a ProgressBar; the other three are a title, a container and a
 * RecyclerView.
 */
class ConsentSectionBinding private constructor(v: LinearLayout, val consentProgress: ProgressBar, val consentTitle: TextView, val consentContainer: LinearLayout,
    val consentsList: RecyclerView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { ConsentSectionBinding(this, v(R.id.consentProgress), v(R.id.consentTitle),
        v(R.id.consentContainer), v(R.id.consentsList)) } }
}

class TermsSectionBinding private constructor(v: LinearLayout, val termsParentContainer: LinearLayout, val termsText: TextView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { TermsSectionBinding(this, v(R.id.termsParentContainer), v(R.id.termsText)) } }
}

/**
 * orderButton is typed MaterialCardView, so the view under that id must be a card.
 */
class OrderLayoutBinding private constructor(v: LinearLayout, val orderButtonContainer: FrameLayout, val orderButton: MaterialCardView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { OrderLayoutBinding(this, v(R.id.orderButtonContainer), v(R.id.orderButton)) } }
}

/**
 * Three children; basketButton is a LinearLayout, not a Button.
 */
class BasketButtonSectionBinding private constructor(v: LinearLayout, val basketButton: LinearLayout, val basketButtonTitle: TextView, val totalText: TextView) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = with(view as LinearLayout) { BasketButtonSectionBinding(this, v(R.id.basketButton), v(R.id.basketButtonTitle), v(R.id.totalText)) } }
}

/**
 * Like PaymentMethodsLayoutBinding, holds only the root.
 */
class LoadingLayoutBinding private constructor(v: LinearLayout) : UiBinding(v) {
    companion object { @JvmStatic fun bind(view: View) = LoadingLayoutBinding(view as LinearLayout) }
}

