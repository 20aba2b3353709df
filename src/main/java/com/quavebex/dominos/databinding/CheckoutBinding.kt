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
            val root = inflater.inflate(R.layout.checkout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = with(view) {
            CheckoutBinding(this as FrameLayout, f(R.id.backButton), f(R.id.closeButton), f(R.id.scrollView),
                f(R.id.deliveryTimeCard), f(R.id.deliveryTimeContainer), f(R.id.deliveryTimeLabel), f(R.id.deliveryTimeText),
                SwapSectionBinding.bind(f(R.id.swapSection)), AddressSectionBinding.bind(f(R.id.addressSection)),
                ProductsSectionBinding.bind(f(R.id.productsSection)), SuggestionsSectionBinding.bind(f(R.id.suggestionsSection)),
                CouponsSectionBinding.bind(f(R.id.couponsSection)), InvoiceSectionBinding.bind(f(R.id.invoiceSection)),
                ContactlessSectionBinding.bind(f(R.id.contactlessSection)), PaymentMethodsLayoutBinding.bind(f(R.id.paymentMethodsLayout)),
                PaymentSectionBinding.bind(f(R.id.paymentSection)), TipsSectionBinding.bind(f(R.id.tipsSection)),
                DonationSectionBinding.bind(f(R.id.donationSection)), ConsentSectionBinding.bind(f(R.id.consentSection)),
                TermsSectionBinding.bind(f(R.id.termsSection)), OrderLayoutBinding.bind(f(R.id.orderLayout)),
                BasketButtonSectionBinding.bind(f(R.id.basketButtonSection)), LoadingLayoutBinding.bind(f(R.id.loadingLayout)))
        }
    }
}
