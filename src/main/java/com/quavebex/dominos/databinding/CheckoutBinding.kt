/*
 * Hand-written view binding for the checkout layout. inflate creates the view tree, and bind
 * resolves every child by id with v, wrapping each section view in its own section binding, so the
 * screen reaches all its views through one object. The root must be a FrameLayout and every id
 * must exist, or bind throws a ClassCastException or a NullPointerException.
 */
package com.quavebex.dominos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.quavebex.dominos.R

class CheckoutBinding private constructor(
    private val rootView: FrameLayout, val backButton: ImageView, val closeButton: ImageView, val scrollView: NestedScrollView,
    val deliveryTimeCard: MaterialCardView, val deliveryTimeContainer: LinearLayout, val deliveryTimeLabel: TextView, val deliveryTimeText: TextView,
    val swapSection: SwapSectionBinding, val addressSection: AddressSectionBinding, val productsSection: ProductsSectionBinding,
    val suggestionsSection: SuggestionsSectionBinding, val couponsSection: CouponsSectionBinding, val invoiceSection: InvoiceSectionBinding,
    val contactlessSection: ContactlessSectionBinding, val paymentMethodsLayout: PaymentMethodsLayoutBinding, val paymentSection: PaymentSectionBinding,
    val tipsSection: TipsSectionBinding, val donationSection: DonationSectionBinding, val consentSection: ConsentSectionBinding,
    val termsSection: TermsSectionBinding, val orderLayout: OrderLayoutBinding, val basketButtonSection: BasketButtonSectionBinding,
    val loadingLayout: LoadingLayoutBinding
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutBinding {
            // Always inflated detached, so the returned view is the layout root; inflating with
            // attach on would return the parent instead and break the FrameLayout cast.
            val root = inflater.inflate(R.layout.checkout, parent, false)
            // With a null parent, the attach request is ignored.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = with(view) {
            // Arguments follow the constructor order, and each v takes its view type from the
            // matching parameter, so a view of another class fails here at bind time rather than
            // later.
            CheckoutBinding(this as FrameLayout, v(R.id.backButton), v(R.id.closeButton), v(R.id.scrollView),
                v(R.id.deliveryTimeCard), v(R.id.deliveryTimeContainer), v(R.id.deliveryTimeLabel), v(R.id.deliveryTimeText),
                SwapSectionBinding.bind(v(R.id.swapSection)), AddressSectionBinding.bind(v(R.id.addressSection)),
                ProductsSectionBinding.bind(v(R.id.productsSection)), SuggestionsSectionBinding.bind(v(R.id.suggestionsSection)),
                CouponsSectionBinding.bind(v(R.id.couponsSection)), InvoiceSectionBinding.bind(v(R.id.invoiceSection)),
                ContactlessSectionBinding.bind(v(R.id.contactlessSection)), PaymentMethodsLayoutBinding.bind(v(R.id.paymentMethodsLayout)),
                PaymentSectionBinding.bind(v(R.id.paymentSection)), TipsSectionBinding.bind(v(R.id.tipsSection)),
                DonationSectionBinding.bind(v(R.id.donationSection)), ConsentSectionBinding.bind(v(R.id.consentSection)),
                TermsSectionBinding.bind(v(R.id.termsSection)), OrderLayoutBinding.bind(v(R.id.orderLayout)),
                BasketButtonSectionBinding.bind(v(R.id.basketButtonSection)), LoadingLayoutBinding.bind(v(R.id.loadingLayout)))
        }
    }
}
