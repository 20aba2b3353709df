/*
 * Drives a checkout bottom sheet. It keeps injected basket, profile, coupon and payment-preference
 * holders, and lazily wraps them in per-screen state objects that subclasses reach through
 * protected accessors. It builds the offered payment methods from menu rules or feature flags, and
 * shows confirmation, consent, COVID, phone, minimum-total and upsell dialogs whose callbacks
 * change the basket or profile. The delivery/carryout swap section rewrites the order type, asks
 * the view model for a new menu and locks the order button while loading. Basket recalculation and
 * profile updates go to the view model. Most dialog helpers share one GenericBottomDialog tag in
 * the child fragment manager, so while one is added the others return without showing.
 */
package com.quavebex.dominos.ui.main.checkout

import preferences.PaymentPreferences
import holders.ProfileHolder
import analytics.AnalyticsTracker
import util.FeatureFlags
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quavebex.dominos.databinding.CheckoutBinding
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.basket.SwapDeliveryMethod
import com.quavebex.dominos.io.models.basket.UpSellCheckOut
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Covid
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import com.quavebex.dominos.ui.main.dialog.UpSellCheckoutDialog
import com.quavebex.dominos.ui.main.dialog.UpdateProfilePhoneDialog
import com.quavebex.dominos.ui.main.payment.OrderTracker
import com.quavebex.dominos.ui.main.payment.PaymentLauncher
import adapters.BasketAdapter
import adapters.CouponAdapter
import adapters.DonationAdapter
import adapters.PaymentMethodsAdapter
import adapters.SuggestionsAdapter
import adapters.TipsAdapter
import consents.ConsentAdapter
import invoices.InvoicesAdapter
import state.AddressState
import state.CheckoutStore
import state.CouponState
import state.PaymentStateHolder
import state.PricingState
import state.PromoState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import state.CartStore
import views.click
import widgets.bind
import holders.BasketHolder
import holders.BasketState
import holders.CouponsHolder

/**
 * The fragment is its own CheckoutView, so the base class binds this fragment as the view for
 * CheckoutViewModel.
 */
abstract class BaseCheckoutDialogFragment : BaseBottomSheetDialogFragment<CheckoutBinding, CheckoutView, CheckoutViewModel>(), CheckoutView {

    /**
     * Resolved through Koin's fragment view-model delegate, so it is created on first access and
     * tied to this fragment's lifecycle.
     */
    override val viewModel: CheckoutViewModel by viewModel()

    /**
     * Shared source for order type, address, store, menu rules and settings that most methods
     * below read; injected lazily by Koin.
     */
    protected val basketState: BasketState by inject()

    protected val basketHolder: BasketHolder by inject()

    protected val profileHolder: ProfileHolder by inject()
    protected val paymentPreferences: PaymentPreferences by inject()
    protected val couponsHolder: CouponsHolder by inject()

    /**
     * Built on first access, which also resolves the two injected holders at that moment rather
     * than at construction.
     */
    protected val addressState: AddressState by lazy {
        AddressState(basketHolder, profileHolder)
    }

    /**
     * Its paymentMethods list is what buildPaymentMethods scans to find the method the user last
     * selected.
     */
    protected val paymentStateHolder: PaymentStateHolder by lazy {
        PaymentStateHolder(basketHolder, basketState)
    }

    protected val promoState: PromoState by lazy {
        PromoState(basketState)
    }

    protected val checkoutStore: CheckoutStore by lazy {
        // The store receives whatever paymentPreferences holds at its first access.
        CheckoutStore(basketHolder, basketState, paymentPreferences)
    }

    protected val cartStore: CartStore by lazy {
        CartStore()
    }

    protected val pricingState: PricingState by lazy {
        PricingState()
    }

    protected val consentAdapter: ConsentAdapter by lazy {
        ConsentAdapter()
    }

    protected val couponState: CouponState by lazy {
        CouponState()
    }

    /**
     * Mutable flags for subclasses: pickup starts allowed, while upsell and swap start off.
     */
    protected var upSellEnabled: Boolean = false
    protected var allowPickup: Boolean = true
    protected var swapEnabled: Boolean = false
    /**
     * Passed to Consent.getConfirmationMessage in showConsentDialog; null until a subclass fills
     * it.
     */
    protected var consentList: MutableList<Consent?>? = null

    /**
     * Private state exposed only through the protected getter/setter pairs below; payments start
     * expanded and consents start accepted.
     */
    private var paymentsExpanded = true
    private var contactlessSelected = false
    private var consentsAccepted = true

    protected fun isPaymentsExpanded() = paymentsExpanded
    protected fun setPaymentsExpanded(expanded: Boolean) { paymentsExpanded = expanded }
    protected fun isContactlessEnabled() = contactlessSelected
    protected fun setContactlessSelected(selected: Boolean) { contactlessSelected = selected }
    protected fun areConsentsAccepted() = consentsAccepted
    protected fun setConsentsAccepted(accepted: Boolean) { consentsAccepted = accepted }

    private val paymentMethodsAdapter by lazy { PaymentMethodsAdapter() }
    private val tipsAdapter by lazy { TipsAdapter() }
    private val basketAdapter by lazy { BasketAdapter() }
    private val couponAdapter by lazy { CouponAdapter() }
    private val donationAdapter by lazy { DonationAdapter() }
    private val suggestionsAdapter by lazy { SuggestionsAdapter() }
    private val invoicesAdapter by lazy { InvoicesAdapter() }
    /**
     * Created eagerly with the fragment, unlike the adapters above, which are built on first use.
     */
    private val paymentLauncher = PaymentLauncher()

    protected fun paymentMethodsAdapter() = paymentMethodsAdapter
    protected fun tipsAdapter() = tipsAdapter
    protected fun basketAdapter() = basketAdapter
    protected fun couponAdapter() = couponAdapter
    protected fun donationAdapter() = donationAdapter
    protected fun suggestionsAdapter() = suggestionsAdapter
    protected fun invoicesAdapter() = invoicesAdapter
    protected fun paymentLauncher() = paymentLauncher
    /**
     * Hands back the OrderTracker object itself; the nullable type does not come from any check
     * here.
     */
    protected fun orderTracker(): OrderTracker? = OrderTracker

    /**
     * One shared request object; syncProfileUpdateRequest overwrites its fields before each send
     * instead of building a new one.
     */
    protected val profileUpdateRequest: ProfileDetailUpdateRequest = ProfileDetailUpdateRequest()

    /**
     * Blank counts as missing. For carryout this checks only the profile phone, while
     * resolveContactPhone also falls back to the address phone, so the two can disagree when only
     * the address has a number.
     */
    protected fun hasContactPhone(): Boolean {
        if (basketState.isDelivery()) {
            return !basketState.address?.phone.isNullOrBlank()
        }
        return !profileHolder.profileDetail?.contactPhone.isNullOrBlank()
    }

    /**
     * Returns an empty string instead of null. Example: carryout with no profile phone and address
     * phone "123" gives "123"; delivery with no address gives "".
     */
    protected fun resolveContactPhone(): String {
        if (basketState.isDelivery()) {
            return basketState.address?.phone ?: ""
        }
        return profileHolder.profileDetail?.contactPhone ?: basketState.address?.phone ?: ""
    }

    /**
     * With selectedOnly, returns exactly one method: the one marked selected in
     * paymentStateHolder, or a new CASH entry. Otherwise it uses the menu's available payments
     * when rules list any; if not, the first matching feature flag below decides. Example: the
     * Libra flag with a delivery order and mpos on gives CASH, POS, LIBRA; with carryout it gives
     * CASH, CREDIT_CARD.
     */
    protected fun buildPaymentMethods(selectedOnly: Boolean): List<PaymentMethod> {
        var list: MutableList<PaymentMethod> = ArrayList()
        if (selectedOnly) {
            val selected: PaymentMethod? =
                    paymentStateHolder.paymentMethods.firstOrNull { it?._isSelected?.value == true }
            list.add(selected ?: PaymentMethod(PaymentVariations.CASH))
        } else {
            if (basketState.menu.rules?.paymentMethods != null) {
                list = basketState.menu.rules?.availablePayments ?: ArrayList()
                if (list.size > 0) {
                    // The first rule-provided method is marked here; the re-selection step below
                    // can move the mark to the previously chosen method.
                    list[0]._isSelected?.value = true
                } else {
                    // An empty rule list hides both the order and payment layouts, and the empty
                    // list passes through the cash fallback unchanged.
                    dataBinding?.orderLayout?.root?.visibility = View.GONE
                    dataBinding?.paymentMethodsLayout?.root?.visibility = View.GONE
                }
            } else {
                // Flags are checked in this order and only the first true one adds methods, so
                // reordering the branches changes the offered list when several flags are on.
                if (FeatureFlags.usesAdyenOrCardPayments()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    if (basketState.isDelivery()) {
                        list.add(PaymentMethod(PaymentVariations.POS))
                    }
                    // isAdyenEnabled answers true until the basket is ready, so this picks ADYEN
                    // over CREDIT_CARD before the menu settings are known.
                    if (isAdyenEnabled() == true) {
                        list.add(PaymentMethod(PaymentVariations.ADYEN))
                    } else {
                        list.add(PaymentMethod(PaymentVariations.CREDIT_CARD))
                    }
                } else if (FeatureFlags.usesPayPalAndEveryPay()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    list.add(PaymentMethod(PaymentVariations.PAYPAL))
                    list.add(PaymentMethod(PaymentVariations.EVERYPAY))
                    if (basketState.isDelivery()) {
                        if (basketState.menu.rules?.mpos == true) {
                            list.add(PaymentMethod(PaymentVariations.POS))
                        }
                    }
                } else if (FeatureFlags.usesCardPayments()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    list.add(PaymentMethod(PaymentVariations.CREDIT_CARD))
                } else if (FeatureFlags.usesLibraPayments()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    if (basketState.isDelivery()) {
                        if (basketState.menu.rules?.mpos == true) {
                            list.add(PaymentMethod(PaymentVariations.POS))
                        }
                        list.add(PaymentMethod(PaymentVariations.LIBRA))
                    } else if (basketState.isCarryout()) {
                        list.add(PaymentMethod(PaymentVariations.CREDIT_CARD))
                    }
                } else if (FeatureFlags.usesJccPayments()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    list.add(PaymentMethod(PaymentVariations.JCC))
                    if (basketState.isDelivery()) {
                        if (basketState.menu.rules?.mpos == true) {
                            list.add(PaymentMethod(PaymentVariations.POS))
                        }
                    }
                } else if (FeatureFlags.usesEveryPayPayments()) {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                    if (basketState.isDelivery()) {
                        if (basketState.menu.rules?.mpos == true) {
                            list.add(PaymentMethod(PaymentVariations.POS))
                        }
                    }
                    list.add(PaymentMethod(PaymentVariations.EVERYPAY))
                } else if (!FeatureFlags.isCashOnlyMarket() && !FeatureFlags.isCashOnlyRegion()) {
                    if (FeatureFlags.usesAdyenOnDelivery()) {
                        list.add(PaymentMethod(PaymentVariations.CASH))
                        if (basketState.isDelivery()) {
                            list.add(PaymentMethod(PaymentVariations.POS))
                            list.add(PaymentMethod(PaymentVariations.ADYEN))
                        }
                    } else if (FeatureFlags.usesAdyenPayments()) {
                        list.add(PaymentMethod(PaymentVariations.CASH))
                        if (basketState.isDelivery()) {
                            if (basketState.menu.rules?.mpos == true) {
                                list.add(PaymentMethod(PaymentVariations.POS))
                            }
                        }
                        list.add(PaymentMethod(PaymentVariations.ADYEN))
                    }
                } else {
                    list.add(PaymentMethod(PaymentVariations.CASH))
                }
            }
            // Re-select the method that was selected before, in place of the first one
            list.firstOrNull { method ->
                val selected: PaymentMethod? =
                        paymentStateHolder.paymentMethods.firstOrNull { it?._isSelected?.value == true }
                // Compared by key because every call builds fresh PaymentMethod objects, so the
                // earlier selection is never the same instance. On a match every entry's flag is
                // rewritten, which clears the mark set on the first rule item; with no match the
                // list is left as it was.
                selected?.paymentMethod?.key == method.paymentMethod.key
            }?.let { prior -> list.forEach { it._isSelected?.value = it == prior } }
        }
        // Fall back to cash when nothing is selected
        if (list.none { it._isSelected?.value == true }) {
            // If the list holds no CASH entry, nothing gets selected and the list is returned that
            // way.
            list.firstOrNull { it.paymentMethod == PaymentVariations.CASH }?._isSelected?.value = true
        }
        return list
    }

    /**
     * Only the PayPal/EveryPay and card flags add methods; any other market gets an empty list.
     * When menu rules carry payment methods, each default is kept only if the rules report it;
     * otherwise the defaults are returned whole. The PayPal/EveryPay branch returns first, so the
     * card branch is not reached when both flags are on.
     */
    protected fun buildOnlinePaymentMethods(): List<PaymentMethod> {
        val list: MutableList<PaymentMethod> = ArrayList()
        if (FeatureFlags.usesPayPalAndEveryPay()) {
            if (basketState.menu.rules?.paymentMethods != null) {
                if (basketState.menu.rules?.paymentMethods?.hasPaypal() == true) {
                    list.add(PaymentMethod(PaymentVariations.PAYPAL))
                }
                if (basketState.menu.rules?.paymentMethods?.hasCreditCard() == true) {
                    list.add(PaymentMethod(PaymentVariations.EVERYPAY))
                }
                return list
            }
            list.add(PaymentMethod(PaymentVariations.PAYPAL))
            list.add(PaymentMethod(PaymentVariations.EVERYPAY))
            return list
        }
        if (FeatureFlags.usesCardPayments()) {
            if (basketState.menu.rules?.paymentMethods != null) {
                if (basketState.menu.rules?.paymentMethods?.hasCreditCard() == true) {
                    list.add(PaymentMethod(PaymentVariations.CREDIT_CARD))
                }
                return list
            }
            list.add(PaymentMethod(PaymentVariations.CREDIT_CARD))
        }
        return list
    }

    /**
     * Changes only the consent's flag and then redraws the whole adapter, because the item's
     * position is not known here.
     */
    private fun setConsentTicked(consent: Consent, adapter: ConsentAdapter) {
        consent.ticked = true
        adapter.notifyDataSetChanged()
    }

    private fun clearConsentTicked(consent: Consent, adapter: ConsentAdapter) {
        consent.ticked = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns without showing anything when the consent is null, when it yields no confirmation
     * message for consentList, or when a dialog under the shared tag is already added. Dismissing
     * or pressing negative keeps the consent ticked, and only the positive button clears it.
     */
    protected fun showConsentDialog(consent: Consent?, consentAdapter: ConsentAdapter) {
        val content: String = consent?.getConfirmationMessage(consentList) ?: return
        val existing: Fragment? =
                childFragmentManager.findFragmentByTag(GenericBottomDialog.TAG)
        if (existing != null && existing.isAdded) return
        val dialog: GenericBottomDialog = GenericBottomDialog.newInstance(
                getString(2131951695),
                content,
                resources.getString(2131951722),
                resources.getString(2131952172),
                cancelable = false
        )
        dialog.dismissEvents().doOnNext { setConsentTicked(consent, consentAdapter) }.subscribe()
        dialog.negativeClicks().doOnNext { setConsentTicked(consent, consentAdapter) }.subscribe()
        dialog.positiveClicks().doOnNext { clearConsentTicked(consent, consentAdapter) }.subscribe()
        dialog.show(childFragmentManager, GenericBottomDialog.TAG)
    }

    /**
     * The switch follows the answer: dismissal or the negative button unchecks it, and the
     * positive button checks it. The dialog cannot be cancelled, and texts missing from the Covid
     * model show as empty strings.
     */
    protected fun showCovidDialog(covid: Covid?, switchMaterial: SwitchMaterial) {
        covid ?: return

        val existing: Fragment? =
                childFragmentManager.findFragmentByTag(GenericBottomDialog.TAG)
        if (existing != null && existing.isAdded) return
        val dialog: GenericBottomDialog = GenericBottomDialog.newInstance(
                covid.alertTitle.orEmpty(),
                covid.covidMessage(covid.alertMessage.orEmpty()).orEmpty(),
                covid.cancelBtn.orEmpty(),
                covid.successBtn.orEmpty(),
                cancelable = false
        )
        dialog.dismissEvents().doOnNext {
            switchMaterial.uncheckSwitch()
        }.subscribe()
        dialog.negativeClicks().doOnNext {
            switchMaterial.uncheckSwitch()
        }.subscribe()
        dialog.positiveClicks().doOnNext {
            switchMaterial.checkSwitch()
        }.subscribe()
        dialog.show(childFragmentManager, GenericBottomDialog.TAG)
    }

    private fun SwitchMaterial.checkSwitch() {
        isChecked = true
    }

    private fun SwitchMaterial.uncheckSwitch() {
        isChecked = false
    }

    /**
     * Looks up and shows on the parent fragment manager, not the child one the other dialogs use,
     * so its duplicate check is separate from the shared tag. Each emitted phone is written to the
     * profile detail, sent through syncProfileUpdateRequest, and then the callback runs. If the
     * profile detail is null the write is skipped, but the sync and the callback still run.
     */
    protected fun showUpdatePhoneDialog(function: () -> Unit) {
        val existing: Fragment? =
                parentFragmentManager.findFragmentByTag(UpdateProfilePhoneDialog.TAG)
        if (existing != null && existing.isAdded) return
        val dialog: UpdateProfilePhoneDialog = UpdateProfilePhoneDialog()
        dialog.phoneUpdates().doOnNext {
            profileHolder.profileDetail?.contactPhone = it
            syncProfileUpdateRequest()
            function()
        }.subscribe()
        dialog.show(parentFragmentManager, UpdateProfilePhoneDialog.TAG)
    }

    /**
     * On the positive button the two callbacks run before the basket is cleared, so they still see
     * its contents. A target fragment, if set, then gets onActivityResult with request code 18,
     * RESULT_OK and a manual_update extra, and finally this sheet dismisses itself.
     */
    protected fun showFirstConfirmDialog(
            function: () -> Unit,
            function2: () -> Unit
    ) {
        val existing: Fragment? =
                childFragmentManager.findFragmentByTag(GenericBottomDialog.TAG)
        if (existing != null && existing.isAdded) return
        val dialog: GenericBottomDialog = GenericBottomDialog.newInstance(
                getString(2131951768),
                getString(2131951778),
                resources.getString(2131951722),
                resources.getString(2131952172)
        )
        dialog.positiveClicks().doOnNext {
            function()
            function2()
            basketHolder.clear()
            val targetFragment: Fragment? = targetFragment
            if (targetFragment != null) {
                val resultIntent = Intent()
                resultIntent.putExtra("manual_update", true)
                targetFragment.onActivityResult(
                        18,
                        Activity.RESULT_OK,
                        resultIntent
                )
            }

            dismiss()
        }.subscribe()
        dialog.show(childFragmentManager, GenericBottomDialog.TAG)
    }

    /**
     * Unlike the first confirmation, the positive button here only runs the two callbacks: it does
     * not clear the basket, notify a target or dismiss the sheet.
     */
    protected fun showSecondConfirmDialog(
            function: () -> Unit,
            function2: () -> Unit
    ) {
        val existing: Fragment? =
                childFragmentManager.findFragmentByTag(GenericBottomDialog.TAG)
        if (existing != null && existing.isAdded) return
        val dialog: GenericBottomDialog = GenericBottomDialog.newInstance(
                getString(2131951780),
                getString(2131951779),
                resources.getString(2131951722),
                resources.getString(2131952172)
        )
        dialog.positiveClicks().doOnNext {
            function()
            function2()
        }.subscribe()
        dialog.show(childFragmentManager, GenericBottomDialog.TAG)
    }

    /**
     * Nothing shows when the calculated response has no minimum total. A value that does not parse
     * as a number throws inside the try, is printed, and shows no dialog. Example: "15" gives a
     * title with 15.0, and with card payments the message is formatted with 16.99, which is 15.0 +
     * 1.99.
     */
    protected fun showMinimumTotalDialog() {
        try {
            val minimumTotal: String? = basketHolder.calculatedResponse()?.minimumTotal
            if (minimumTotal != null) {
                val total: Double = minimumTotal.toDouble()

                val title: String =
                        "${getString(2131951769)} $total${getString(2131951843)}"

                var message = ""
                if (FeatureFlags.usesCardPayments()) {
                    message = getString(2131951770, (total + 1.99))
                }

                val existing: Fragment? =
                        childFragmentManager.findFragmentByTag(GenericBottomDialog.TAG)
                // The duplicate check comes after parsing, so a failed parse skips it entirely.
                if (existing != null && existing.isAdded) return
                val dialog: GenericBottomDialog = GenericBottomDialog.newInstance(
                        getString(2131951745),
                        "$title$message",
                        resources.getString(2131951722),
                        resources.getString(2131952172),
                        false
                )
                dialog.show(childFragmentManager, GenericBottomDialog.TAG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A product selection applies the selection's coupon code, copies the stored used counter onto
     * the current basket (null when the preference is unset), adds the product with its quantity
     * and one ID (empty strings when missing), then runs successFunction. Dismiss events run
     * cancelFunction.
     */
    protected fun showUpSellDialog(
            out: UpSellCheckOut?,
            cancelFunction: () -> Unit,
            successFunction: () -> Unit
    ) {
        val existing: Fragment? =
                childFragmentManager.findFragmentByTag(UpSellCheckoutDialog.TAG)

        if (existing != null && existing.isAdded) return

        val dialog = UpSellCheckoutDialog.newInstance(out)

        dialog.productSelections().doOnNext {
            basketHolder.applyCoupon(Coupon(it.code))
            val basket: Basket = basketHolder.currentBasket()
            basket.usedCounter = paymentPreferences.usedCounter?.toInt()
            val productList = ArrayList<String>()
            productList.add(it.selectedProduct?.spedId ?: "")
            // Uses the dialog's own context, so this runs only while the upsell dialog is still
            // attached.
            basket.addProduct(
                    dialog.requireContext(),
                    BasketProduct(it.quantity ?: "", productList)
            )

            successFunction()
        }.subscribe()

        dialog.dismissEvents().doOnNext {
            cancelFunction()
        }.subscribe()

        dialog.show(childFragmentManager, UpSellCheckoutDialog.TAG)
    }

    /**
     * Does nothing, not even the order-type change, when the swap section binding is absent. A
     * null swap method counts as not swapped. Swapping on means carryout and hides the price and
     * pin, while off means delivery. With showDelay it also reloads the menu for the new store and
     * method, copies the method into the current basket and locks the order button with loading
     * shown.
     */
    private fun applySwapMethod(
            swapDeliveryMethod: SwapDeliveryMethod?,
            showDelay: Boolean
    ) {
        val swapEnable: Boolean = swapDeliveryMethod?.swapEnable ?: false

        val animation = AnimationUtils.loadAnimation(context, 2130772029)
        dataBinding?.swapSection?.let { binding ->
            binding.swapIcon.startAnimation(animation)

            binding.swapBackground.background =
                    resources.getDrawable(
                            if (swapEnable) 2131231065 else 2131231144,
                            null
                    )

            binding.swapPrice.isVisible = !swapEnable
            binding.pinContainer.isVisible = !swapEnable

            binding.swapAnswer.text =
                    resources.getString(if (swapEnable) 2131952422 else 2131952423)
            binding.swapAnswer.setTextColor(
                    ContextCompat.getColor(requireContext(), 2131099682)
            )
            AnalyticsTracker.trackView(binding.swapPrice)
            binding.storeAddress.setTextColor(
                    ContextCompat.getColor(requireContext(), 2131099685)
            )

            // Set before the menu request and the basket copy below, which both read the order
            // type's effects from basketState.
            basketState.setOrderType(
                    (if (swapEnable) BasketState.Type.CARRYOUT else BasketState.Type.DELIVERY).code
            )

            if (showDelay) {
                basketState.store?.fullAddress = swapDeliveryMethod?.storeAddress

                // The menu is requested for the store, method and time as they stand after the
                // order type has changed.
                viewModel.requestMenu(
                        basketState.currentStoreId,
                        basketState.deliveryMethod,
                        basketState.deliveryTime()
                )
                basketHolder.currentBasket().deliveryMethod = basketState.deliveryMethod

                handleButtonOrder(false)
            }
        }
    }

    /**
     * When swap data exists, the section is filled and the current choice is applied without a
     * menu reload. The switch's value is set before its listener is bound here, so that assignment
     * does not trigger a reload through the new listener. The order button is re-enabled whether
     * or not swap data exists.
     */
    protected fun refreshSwapSection() {
        val swapDeliveryMethod: SwapDeliveryMethod? = basketState.swapDeliveryMethod
        if (swapDeliveryMethod != null) {
            dataBinding?.swapSection?.let { binding ->
                binding.root.isVisible = true

                binding.swapPrice.text = swapDeliveryMethod.savings ?: ""

                binding.storeAddress.text = swapDeliveryMethod.storeAddress ?: ""

                applySwapMethod(
                        swapDeliveryMethod,
                        false
                )

                binding.swapSwitch.isChecked = swapDeliveryMethod.swapEnable
                binding.swapSwitch.text = ""
                // A toggle writes the new value into the shared swap model, then reapplies it with
                // a reload.
                binding.swapSwitch.bind { _, isChecked ->
                    swapDeliveryMethod.swapEnable = isChecked
                    applySwapMethod(
                            swapDeliveryMethod,
                            true
                    )
                }
            }
        }
        handleButtonOrder(true)
    }

    /**
     * Passing false locks both the order button and its container and shows loading. The back
     * button's click handler is rebound on every call with the current value, so while loading a
     * back press does nothing.
     */
    protected fun handleButtonOrder(
            showViews: Boolean = true
    ) {
        dataBinding?.orderLayout?.let { buttonsBinding ->
            buttonsBinding.orderButton.isEnabled = showViews
            buttonsBinding.orderButton.isClickable = showViews

            buttonsBinding.orderButtonContainer.isEnabled = showViews
            buttonsBinding.orderButtonContainer.isClickable = showViews
        }

        dataBinding?.backButton?.let { imgBackView ->
            imgBackView.click {
                if (showViews) dismiss()
            }
        }

        setLoadingVisible(!showViews)
    }

    /**
     * Analytics is released after the base teardown, once this fragment is destroyed rather than
     * when its view goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        AnalyticsTracker.release()
    }

    /**
     * Toggles both the base class's progress indicator and this layout's loading overlay together.
     */
    fun setLoadingVisible(isVisible: Boolean) {
        showProgress(isVisible)
        dataBinding?.loadingLayout?.root?.isVisible = isVisible
    }

    /**
     * Posting waits until the scroll view has laid out, so the payment header's position is read
     * after measurement; missing views scroll to 0.
     */
    protected fun scheduleScroll() {
        dataBinding?.scrollView?.post {
            dataBinding?.scrollView?.smoothScrollTo(
                    dataBinding?.paymentSection?.paymentHeader?.x?.toInt() ?: 0,
                    dataBinding?.paymentSection?.paymentHeader?.y?.toInt() ?: 0
            )
        }
    }

    /**
     * Never returns null in this code. Before the basket is ready it answers true; once ready,
     * missing settings give false, and otherwise the settings' isAdyen result is used.
     */
    protected fun isAdyenEnabled(): Boolean? {
        if (isBasketReady()) {
            val settings = basketState.menu.settings
            return if (settings != null) settings.isAdyen("adyen") == true else false
        }
        return true
    }

    private fun isBasketReady() = basketState.isReady()

    /**
     * The order layout is made non-clickable before submitting; nothing here makes it clickable
     * again.
     */
    protected fun calculateBasket(
            basket: Basket,
            validateCoupon: Boolean = false
    ) {
        dataBinding?.orderLayout?.root?.isClickable = false
        viewModel.submitBasket(basket, validateCoupon)
    }

    /**
     * Falls back to the address only when the profile value is null, not blank. Example: a profile
     * with a null phone and an address phone "555" sends "555". Names default to empty strings,
     * and the whole shared request is sent each time.
     */
    protected fun syncProfileUpdateRequest() {
        profileUpdateRequest.firstName = profileHolder.profileDetail?.firstName.orEmpty()
        profileUpdateRequest.lastName = profileHolder.profileDetail?.lastName.orEmpty()
        profileUpdateRequest.contactPhone =
                profileHolder.profileDetail?.contactPhone ?: basketState.address?.phone.orEmpty()
        profileUpdateRequest.countryCode =
                profileHolder.profileDetail?.countryCode ?: basketState.address?.countryCode.orEmpty()
        viewModel.updateProfileDetail(profileUpdateRequest)
    }
}
