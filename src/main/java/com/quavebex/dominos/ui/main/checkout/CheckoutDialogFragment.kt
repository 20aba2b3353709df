/*
 * Runs the checkout dialog. It builds each summary section (delivery time, address and contact,
 * coupons, invoices, basket rows, suggestions, donation, tips, contactless rule, payment methods,
 * consents and the total button) from basketState, basketHolder and the menu. Most user actions
 * change the basket in basketHolder and then call calculateBasket(basketHolder.preparedBasket()).
 * onBasketCalculated then redraws the sections that depend on the result. Clicks arrive through
 * adapter streams subscribed in the setup methods, and server results arrive through callbacks
 * overridden from BaseCheckoutDialogFragment. Placing an order goes from the basket button through
 * proceedWithPayment, submitIfReady and placeOrder, and card and PayPal flows come back through
 * onActivityResult before the order is submitted.
 */
package com.quavebex.dominos.ui.main.checkout

import adapters.DonationAdapter
import adapters.PaymentMethodsAdapter
import adapters.TipsAdapter
import analytics.CheckoutAnalytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.PaymentMethodNonce
import com.bumptech.glide.Glide
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.ComboObject
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.DependentProduct
import com.quavebex.dominos.io.models.basket.ExtraProduct
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Donation
import com.quavebex.dominos.io.models.menu.DonationOption
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.Rule
import com.quavebex.dominos.io.models.menu.Tips
import com.quavebex.dominos.io.models.menu.TipsOption
import com.quavebex.dominos.io.models.menu.basketSuggestions
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.EveryPayCard
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.clearErrors
import com.quavebex.dominos.ui.main.payment.EveryPayResponse
import consents.ConsentAdapter
import com.quavebex.dominos.databinding.CheckoutBinding
import com.quavebex.dominos.databinding.CouponsSectionBinding
import com.quavebex.dominos.databinding.InvoiceSectionBinding
import decorations.ListDividerDecoration
import formatting.parseHtml
import invoices.InvoicesAdapter
import swipe.SwipeButtonsHelper
import timber.log.Timber
import utils.hideSoftKeyboard
import utils.vibrate
import views.click
import widgets.bind
import java.util.Locale

class CheckoutDialogFragment : BaseCheckoutDialogFragment() {

    /**
     * Card picked in the payment list. It is set by cardSelections and cleared whenever any
     * payment method row is selected. onBasketCalculated passes it to payWithEveryPay after an
     * upsell calculation, where it may be null.
     */
    private var everyPayCard: EveryPayCard? = null
    /**
     * Latest PayPal response from the base callback. proceedWithPayment needs its token to launch
     * PayPal, so until a response arrives a PayPal selection does nothing.
     */
    private var everyPayPayPalResponse: EveryPayPayPalResponse? = null

    /**
     * Assigned at the start of setupBasketProducts, before any binding check. refreshBasketItems
     * and the swipe stream read it, so setupBasketProducts must run before either of them.
     */
    private lateinit var swipeButtonsHelper: SwipeButtonsHelper

    /**
     * attachToParent is false, so the inflated hierarchy is not added to parent here.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): CheckoutBinding {
        return CheckoutBinding.inflate(inflater, parent, false)
    }

    /**
     * Observers are registered first, so the responses to the requests made at the end (cards,
     * consent, profile, payment methods) reach the callbacks below. The profile is only requested
     * for an authenticated user. The payment list starts from the negation of the stored expanded
     * flag, the same argument togglePaymentMethods and onMenuLoaded use.
     */
    override fun setupViews() {
        super.setupViews()
        observeViewModel()
        binding()?.closeButton?.click {
            dismiss()
        }
        updateDeliveryTimeLabel()
        setupCommentsSection()
        setupCoupons()
        setupInvoiceSection()
        setupBasketProducts()
        updateBasketSuggestions()
        setupDonation()
        setupRulesSection()
        basketHolder.ensureBasket()
        updateTips(tips = basketState.menu.tips)
        setupPaymentMethods(buildPaymentMethods(!isPaymentsExpanded()))
        setupConsents()
        setupTermsText()
        setupBasketButton()
        refreshSwapSection()
        viewModel.requestCards()
        viewModel.updateConsent("checkout")
        if (basketState.isAuthenticated()) {
            viewModel.requestProfileDetail()
        }
        loadPaymentMethods()
    }

    private fun updateDeliveryTimeLabel() {
        // Nothing is updated when the delivery time container is absent.
        val layout = binding()?.deliveryTimeContainer ?: return
        // Picks one of four string resources from two choices: whether deliveryTime() is "NOW" and
        // whether the order is a delivery.
        binding()?.deliveryTimeLabel?.text = getString(
            if (basketState.deliveryTime() == "NOW") {
                if (basketState.isDelivery()) 2131951752 else 2131951782
            } else {
                if (basketState.isDelivery()) 2131951753 else 2131951783
            }
        )
        // The time card text and colour are refreshed together with the label.
        layout.updateCompletionTime()
    }

    private fun setupInvoiceSection() {
        val section = binding()?.invoiceSection ?: return
        // The invoice container is always shown; only the card and the add button inside it change
        // visibility.
        section.invoiceContainer.visibility = View.VISIBLE

        section.invoiceSwitch.bind { _, isChecked ->
            onInvoiceToggled(section, isChecked)
        }
        // Both add buttons open the same invoice form. onActivityResult reads invoice results
        // under request code 21.
        section.addInvoiceBtnNoList.click(300L) { navigator()?.openInvoiceForm(this) }
        section.addInvoiceBtn.click(300L) { navigator()?.openInvoiceForm(this) }
    }

    /**
     * Turning the switch off clears the invoice in both basketHolder and basketState. Turning it
     * on only requests invoices; the list is shown later by onInvoicesLoaded.
     */
    private fun onInvoiceToggled(section: InvoiceSectionBinding, isChecked: Boolean) {
        if (!isChecked) {
            section.addInvoiceBtnNoList.visibility = View.GONE
            section.invoiceCard.visibility = View.GONE
            basketHolder.setInvoice(null)
            basketState.resetInvoice()
        } else {
            viewModel.requestInvoices()
        }
    }

    /**
     * Keeps at most one invoice selected. invoice.isSelected is read as the clicked row's state.
     * When it is true, every other non-null invoice with a different invoiceId is deselected and
     * the basket gets this invoice. When it is false, the basket invoice becomes null. Example:
     * with A selected and B clicked as selected, A is cleared and B goes to basketHolder.
     */
    private fun onInvoiceSelected(adapter: InvoicesAdapter, invoice: Invoice) {
        if (invoice.isSelected) {
            for (other in adapter.items()) {
                if (other?.invoiceId != invoice.invoiceId && other != null) {
                    other.isSelected = false
                }
            }
        }
        // Redraws every row, because several selection states may have changed.
        adapter.notifyDataSetChanged()
        basketHolder.setInvoice(if (!invoice.isSelected) null else invoice)
    }

    /**
     * Called again after toggling, contactless changes and menu reloads. Each call submits a fresh
     * copy of methods and subscribes to the adapter's click, card and add-card streams.
     */
    private fun setupPaymentMethods(methods: List<PaymentMethod?>) {
        binding()?.paymentSection?.let { section ->
            val paymentMethodsList = section.paymentMethodsList
            val adapter = paymentMethodsAdapter()
            adapter.submit(methods.toMutableList())
            adapter.methodClicks()
                .doOnNext { method -> onPaymentMethodSelected(adapter, method) }
                .subscribe()
            // A card selection only stores the card; the payment method key stays as it was.
            adapter.cardSelections()
                .doOnNext { card -> everyPayCard = card }
                .subscribe()
            // Adding a card goes through paymentLauncher, and its result is handled in
            // onActivityResult.
            adapter.addCardClicks()
                .doOnNext { paymentLauncher().addCard(this) }
                .subscribe()
            paymentMethodsList.adapter = adapter
        }
        binding()?.paymentSection?.expandButton?.let { expandButton ->
            expandButton.visibility = View.GONE
            if (expandButton.visibility == View.VISIBLE) {
                expandButton.click { togglePaymentMethods() }
            }
        }
    }

    /**
     * Marks exactly the rows equal to selection as selected. It stores that method's key in
     * basketHolder and drops any chosen card. Tips are then rebuilt for the new key, so they
     * become active only for the EveryPay or PayPal keys.
     */
    private fun onPaymentMethodSelected(
        adapter: PaymentMethodsAdapter,
        selection: PaymentMethod
    ) {
        // The rows come from paymentMethodsAdapter(), and the passed adapter is only used for the
        // redraw.
        for (paymentMethod in paymentMethodsAdapter().items()) {
            paymentMethod?._isSelected?.value = paymentMethod == selection
        }

        basketHolder.setPaymentMethod(selection.paymentMethod.key)
        everyPayCard = null
        adapter.notifyDataSetChanged()
        updateTips(
            selection.paymentMethod.key,
            basketState.menu.tips
        )
    }

    private fun togglePaymentMethods() {
        // The flag is flipped first, so the list is rebuilt from the new state.
        setPaymentsExpanded(!isPaymentsExpanded())
        setupPaymentMethods(buildPaymentMethods(!isPaymentsExpanded()))
        // Each toggle turns the expand arrow half a circle
        binding()?.paymentSection?.expandButton?.rotation =
            binding()?.paymentSection?.expandButton?.rotation?.plus(180.0f) ?: 0.0f
    }

    /**
     * Each request status exposes success and failure LiveData. These are observed with observers
     * supplied by the view model and bound to this fragment's lifecycle.
     * getBasketStatus().success() is observed twice, once with the upsell state and once with the
     * basket response.
     */
    private fun observeViewModel() {
        val orderStatus = viewModel.getBasketCreateStatus()
        orderStatus.success().observe(this, viewModel.getBasketResponse())
        orderStatus.failure().observe(this, viewModel.getBasketState())
        viewModel.getProfileDetailStatus().success().observe(this, viewModel.getProfileDetailResponse())
        viewModel.getBasketStatus().success().observe(this, viewModel.getUpSellState())
        val paymentStatus = viewModel.getCardsLoadStatus()
        paymentStatus.success().observe(this, viewModel.getPaymentMethodsResponse())
        paymentStatus.failure().observe(this, viewModel.getCardsState())
        val couponsStatus = viewModel.getCouponStatus()
        couponsStatus.success().observe(this, viewModel.getCouponResponse())
        couponsStatus.failure().observe(this, viewModel.getCouponState())
        val invoicesStatus = viewModel.getInvoicesStatus()
        invoicesStatus.success().observe(this, viewModel.getInvoicesResponse())
        invoicesStatus.failure().observe(this, viewModel.getInvoicesState())
        val menuStatus = viewModel.getMenuStatus()
        menuStatus.success().observe(this, viewModel.getMenuResponse())
        menuStatus.failure().observe(this, viewModel.getMenuState())
        viewModel.getBasketStatus().success().observe(this, viewModel.getBasketResponse())
        viewModel.getConsentStatus().success().observe(this, viewModel.getConsentResponse())
        val cardsStatus = viewModel.getCardsStatus()
        cardsStatus.success().observe(this, viewModel.getPayPalResponse())
        cardsStatus.failure().observe(this, viewModel.getCardsState())
        viewModel.getAuthStatus().success().observe(this, viewModel.getAuthResponse())
        viewModel.getProfileDetailStatus().failure().observe(this, viewModel.getProfileDetailState())
    }

    private fun updateBasketSuggestions() {
        // A missing suggestions list counts as empty, which hides the whole section.
        val suggestions = basketState.menu.basketSuggestions ?: arrayListOf()
        val section = binding()?.suggestionsSection ?: return
        section.parentContainer.visibility =
            if (suggestions.isNotEmpty()) View.VISIBLE else View.GONE
        val recyclerView = section.suggestionsList
        val adapter = suggestionsAdapter()
        adapter.submit(suggestions)
        // A tapped suggestion goes straight into the basket, which is then recalculated.
        adapter.productClicks()
            .doOnNext { product -> addSuggestedProduct(product) }
            .subscribe()
        recyclerView.adapter = adapter
    }

    /**
     * The product is added to the current basket. The recalculation result then refreshes the rows
     * through onBasketCalculated.
     */
    private fun addSuggestedProduct(suggestion: Product) {
        val basket = basketHolder.currentBasket()
        basket.addProduct(requireContext(), BasketProduct(suggestion))
        calculateBasket(basketHolder.preparedBasket())
    }

    private fun setupTermsText() {
        binding()?.termsSection?.let {
            it.termsParentContainer.visibility = View.GONE
            // LinkMovementMethod makes the links in termsText respond to taps.
            it.termsText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The key defaults to the lowercase cash key, so calls without a key treat payment as offline.
     * Keys are compared in lowercase with Locale.ROOT, which avoids locale-specific case mapping.
     * Example: key "paypal" matches PAYPAL, so the face image and subtitle are hidden, tips are
     * activated and clicks are handled. Any other key resets the tips and removes the tip from the
     * basket. The section is shown whenever tips is non-null, whatever the key.
     */
    private fun updateTips(
        key: String = PaymentVariations.CASH.toString().lowercase(Locale.ROOT),
        tips: Tips? = null
    ) {
        val isOnlinePayment = key == PaymentVariations.EVERYPAY.toString().lowercase(Locale.ROOT) ||
            key == PaymentVariations.PAYPAL.toString().lowercase(Locale.ROOT)
        val tipsBinding = binding()?.tipsSection ?: return
        tipsBinding.root.visibility = if (tips != null) View.VISIBLE else View.GONE
        tipsBinding.faceImage.visibility = if (!isOnlinePayment) View.VISIBLE else View.GONE
        // Title and description are read from basketState.menu.tips, not from the tips parameter.
        tipsBinding.tipsTitle.text = basketState.menu.tips?.title
        tipsBinding.tipsSubTitle.text = basketState.menu.tips?.description
        tipsBinding.tipsSubTitle.visibility = if (isOnlinePayment) View.GONE else View.VISIBLE
        tipsBinding.tipsList.adapter = tipsAdapter()
        val adapter = tipsAdapter()
        if (isOnlinePayment) {
            tips?.activate()
            adapter.optionClicks()
                .doOnNext { tip -> onTipSelected(tips, adapter, tip) }
                .subscribe()
        } else {
            tips?.reset()
            basketHolder.setTip(null)
            adapter.notifyDataSetChanged()
        }
        // Options are submitted last, after activate or reset, so the rows show the updated state.
        tips?.tipsOptions?.let { adapter.submit(it.toMutableList()) }
    }

    /**
     * Disabled options are ignored. option.isSelected is read as the state after the click. If it
     * is true, clearSelected clears every option, including this one, so it is marked again and
     * its id becomes the basket tip. If it is false, the basket tip is removed. Either way the
     * basket is recalculated so the total includes the change.
     */
    private fun onTipSelected(tips: Tips?, adapter: TipsAdapter, option: TipsOption) {
        if (option.isEnabled) {
            if (option.isSelected) {
                tips?.clearSelected()
                option.isSelected = true
                basketHolder.setTip(option.id.toString())
            } else {
                basketHolder.setTip(null)
                tips?.clearSelected()
            }
            adapter.notifyDataSetChanged()
            calculateBasket(basketHolder.preparedBasket())
        }
    }

    /**
     * Both dialogs receive the removal action and a second action that recalculates the basket.
     * Forced removals go straight to the second dialog. Otherwise the first dialog is used when
     * basketHolder.shouldWarnOnRemoval() is true, and the second one when it is not.
     */
    private fun confirmRemoval(forced: Boolean = false, onConfirm: () -> Unit) {
        if (forced) {
            showSecondConfirmDialog(onConfirm) { calculateBasket(basketHolder.preparedBasket()) }
            return
        }
        if (basketHolder.shouldWarnOnRemoval()) {
            showFirstConfirmDialog(onConfirm) { calculateBasket(basketHolder.preparedBasket()) }
            return
        }
        showSecondConfirmDialog(onConfirm) { calculateBasket(basketHolder.preparedBasket()) }
    }

    private fun setupBasketProducts() {
        swipeButtonsHelper = object : SwipeButtonsHelper(requireContext()) {}
        val section = binding()?.productsSection ?: return
        val productsList = section.productsList
        // Rows are separated by a 1.0f divider in a colour resource.
        val dividerColor = ContextCompat.getColor(productsList.context, 2131099817)
        productsList.addItemDecoration(ListDividerDecoration(productsList.context, dividerColor, 1.0f))
        val adapter = basketAdapter()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {})
        // Records each swiped position once, so a row swiped repeatedly appears only once in
        // swipedPositions.
        adapter.swipes()
            .doOnNext { position ->
                val positions = swipeButtonsHelper.swipedPositions()
                if (!positions.contains(position)) {
                    positions.add(position)
                }
            }
            .subscribe()
        // The rows are filled before the change and removal streams are subscribed.
        refreshBasketItems()
        // Errors in these streams are logged by Timber rather than left unhandled.
        adapter.quantityChanges()
            .doOnNext { calculateBasket(basketHolder.preparedBasket()) }
            .subscribe({ }, { Timber.e(it) })
        adapter.productRemovals()
            .doOnNext { position -> confirmRemoval { removeBasketProduct(position) } }
            .subscribe({ }, { Timber.e(it) })
        adapter.comboRemovals()
            .doOnNext { combo -> confirmRemoval { removeCombo(combo) } }
            .subscribe({ }, { Timber.e(it) })
        // Dependent items always use the forced path, so they skip the first dialog.
        adapter.dependentRemovals()
            .doOnNext { product -> confirmRemoval(true) { removeDependentProduct(product) } }
            .subscribe({ }, { Timber.e(it) })
        // Extra products are removed at once, without a confirmation dialog.
        adapter.extraRemovals()
            .doOnNext { product -> removeExtraProduct(product) }
            .subscribe({ }, { Timber.e(it) })
        productsList.adapter = adapter
        swipeButtonsHelper.attachToRecyclerView(productsList)
    }

    /**
     * Only a BasketProduct at that position is removed; any other row type is left alone. No
     * recalculation happens here.
     */
    private fun removeBasketProduct(position: Int) {
        val product = basketAdapter().getItem(position) as? BasketProduct
        if (product != null) {
            basketHolder.currentBasket().basketProducts?.remove(product)
            basketAdapter().notifyDataSetChanged()
        }
    }

    private fun removeCombo(combo: ComboObject) {
        basketHolder.currentBasket().comboObjects?.remove(combo)
        basketAdapter().notifyDataSetChanged()
    }

    private fun removeDependentProduct(product: DependentProduct) {
        // The bag flag is recorded before the item leaves the basket.
        if (product.bag == true) {
            basketHolder.setBagRemoved(true)
        }
        basketHolder.currentBasket().dependentItems?.remove(product)
        basketAdapter().notifyDataSetChanged()
    }

    /**
     * Extras live in the calculated response, not in the basket. They are removed there, together
     * with any coupon linked by code, and then the basket is recalculated. The code is lowercased
     * with the default locale, the same way removeLinkedCoupon lowercases the coupon codes it
     * compares.
     */
    private fun removeExtraProduct(product: ExtraProduct) {
        if (product.bag == true) {
            basketHolder.setBagRemoved(true)
        }
        basketHolder.calculatedResponse()?.extraProducts?.remove(product)
        removeLinkedCoupon(product.linkedCouponCode?.lowercase(Locale.getDefault()))
        calculateBasket(basketHolder.preparedBasket())
    }

    /**
     * Rebuilds the rows in a fixed order: basket products, then extras from the last calculation,
     * then combos, then dependent items. Missing lists count as empty. Swiped positions are
     * cleared first because they refer to the old rows.
     */
    private fun refreshBasketItems() {
        val adapter = basketAdapter()
        swipeButtonsHelper.swipedPositions().clear()
        adapter.clear()
        adapter.addItems(
            (basketHolder.currentBasket().basketProducts ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (basketHolder.calculatedResponse()?.extraProducts ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (basketHolder.currentBasket().comboObjects ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (basketHolder.currentBasket().dependentItems ?: ArrayList()).toMutableList()
        )
    }

    private fun setupRulesSection() {
        val rules = basketState.menu.rules
        val section = binding()?.contactlessSection ?: return
        // Shown only when the rules include contactless and the order is a delivery; the texts
        // fall back to "".
        section.root.visibility =
            if (rules?.hasContactLess() == true && basketState.isDelivery()) View.VISIBLE else View.GONE

        section.contactlessTitle.text = rules?.covid?.title ?: ""
        val contactlessSwitch = section.contactlessSwitch
        contactlessSwitch.text = rules?.covid?.description ?: ""

        contactlessSwitch.bind { _, isChecked ->
            onContactlessToggled(rules, contactlessSwitch, isChecked)
        }
    }

    /**
     * Switching on limits the list to online methods and shows the dialog with the switch.
     * Switching off restores the normal list. The selected flag is stored last in both cases.
     */
    private fun onContactlessToggled(rule: Rule?, contactlessSwitch: SwitchMaterial, isChecked: Boolean) {
        if (isChecked) {
            setupPaymentMethods(buildOnlinePaymentMethods())
            showCovidDialog(rule?.covid, contactlessSwitch)
        } else {
            setupPaymentMethods(buildPaymentMethods(!isPaymentsExpanded()))
        }
        setContactlessSelected(isChecked)
    }

    private fun setupDonation() {
        val section = binding()?.donationSection ?: return
        val donation = basketState.menu.donation
        // The section is hidden when the menu has no donation, but the texts, image and options
        // below are still set.
        section.root.visibility = if (donation != null) View.VISIBLE else View.GONE
        section.donationTitle.text = basketState.menu.donation?.title
        section.donationDescription.text = basketState.menu.donation?.description

        Glide.with(requireContext())
            .load(basketState.menu.donation?.imageUrl)
            .into(section.donationImage)

        binding()?.donationSection?.donationOptions?.adapter = donationAdapter()
        val adapter = donationAdapter()
        basketState.menu.donation?.options?.let { adapter.submit(it) }
        adapter.optionClicks()
            .doOnNext { option -> onDonationOptionSelected(donation, adapter, option) }
            .subscribe()
    }

    /**
     * option.isSelected is read as the state before the click. Clicking the selected option clears
     * every option and removes the donation. Clicking another option selects only it and stores
     * its id. Example: with A selected, clicking B leaves only B selected; clicking B again leaves
     * none. The basket is then recalculated.
     */
    private fun onDonationOptionSelected(
        donation: Donation?,
        adapter: DonationAdapter,
        option: DonationOption
    ) {
        if (option.isSelected) {
            basketHolder.setDonation(null)
            donation?.options?.forEach { it?.isSelected = false }
        } else {
            donation?.options?.forEach { it?.isSelected = false }
            option.isSelected = true
            basketHolder.setDonation(option.id.toString())
        }
        adapter.notifyDataSetChanged()
        calculateBasket(basketHolder.preparedBasket())
    }

    private fun setupCommentsSection() {
        val section = binding()?.addressSection ?: return
        val addressCard = section.addressCard
        // Comments are always visible in this section.
        section.comments.visibility = View.VISIBLE
        // The card colour is set first. The chained View extensions then fill the address and
        // contact texts, and each returns its receiver.
        addressCard.apply {
            setCardBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (basketState.isDelivery()) 2131099685 else 2131099685
                )
            )
        }.setDeliveryAddress()
            .setContactDetails()

        section.editCommentsButton.click { navigator()?.openComments(this) }
    }

    /**
     * A delivery shows the customer address. Otherwise the swap store address is used when
     * swapping is enabled, and the store address when it is not.
     */
    private fun View.setDeliveryAddress(): View {
        binding()?.addressSection?.addressText?.text = if (basketState.isDelivery()) {
            basketState.address?.fullAddressName
        } else if (basketState.swapDeliveryMethod?.swapEnable == true) {
            basketState.swapDeliveryMethod?.storeAddress
        } else {
            basketState.store?.fullAddress
        }
        return this
    }

    /**
     * When the profile is missing, it is requested and the text is left unchanged; onProfileLoaded
     * calls this again. Example: first name A, last name B, delivery phone 123 and comments "gate"
     * give "A B, 123, gate". For pickup the profile's contact phone follows ", ", so no phone
     * gives "A B, ". Without a first name the text is set to null.
     */
    private fun View.setContactDetails(): View {
        if (profileHolder.isProfileMissing()) {
            viewModel.requestProfileDetail()
            return this
        }
        val contactText = binding()?.addressSection?.contactText ?: return this
        var details: String? = null
        val firstName = profileHolder.profileDetail?.firstName
        if (firstName != null) {
            val fullName = firstName + " " + profileHolder.profileDetail?.lastName
            val phonePart = if (basketState.isDelivery()) {
                val phone = basketState.address?.phone
                // For delivery, a blank or missing address phone adds no phone part at all.
                if (phone != null && !phone.isBlank()) {
                    ", " + basketState.address?.phone
                } else {
                    ""
                }
            } else {
                ", " + (profileHolder.profileDetail?.contactPhone ?: "")
            }
            val withPhone = fullName + phonePart
            var commentsPart = ""
            // Delivery comments are only added for delivery orders, and only when they are not
            // blank.
            if (basketState.isDelivery()) {
                val deliveryComments = basketState.address?.deliveryComments
                if (deliveryComments != null && !deliveryComments.isBlank()) {
                    commentsPart = ", " + basketState.address?.deliveryComments
                }
            }
            details = withPhone + commentsPart
        }
        contactText.text = details
        return this
    }

    /**
     * The card colour depends on delivery versus pickup. For "NOW", the text shows the calculated
     * completion minutes, or a fallback string before any calculation. A scheduled time is shown
     * as deliveryTime() returns it.
     */
    private fun View.updateCompletionTime(): View {
        binding()?.deliveryTimeCard?.setCardBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (basketState.isDelivery()) 2131100514 else 2131099685
            )
        )
        binding()?.deliveryTimeText?.let { timeText ->
            timeText.text = if (basketState.deliveryTime() == "NOW") {
                basketHolder.calculatedResponse()?.completionMinutes
                    ?: timeText.resources.getString(2131951751)
            } else {
                basketState.deliveryTime()
            }
        }
        return this
    }

    private fun setupCoupons() {
        val section = binding()?.couponsSection ?: return
        val couponsSwitch = section.couponsSwitch
        // Turning the switch shows or hides the coupon card and requests or clears coupons.
        couponsSwitch.bind { view, checked ->
            onCouponsToggled(section, couponsSwitch, view, checked)
        }
        // Restores the switch when the basket already holds coupons.
        if (!basketHolder.selectedCoupons().isNullOrEmpty()) {
            section.couponsSwitch.isChecked = true
        }
        section.addCouponButton.click {
            onAddCouponClicked(section)
        }
        val couponInput = section.couponInput
        couponInput.setOnEditorActionListener { view, actionId, _ ->
            onCouponEditorAction(couponInput, view, actionId)
        }

        binding()?.couponsSection?.root?.setupCouponsList()
    }

    /**
     * Turning on requests coupons, which onCouponsLoaded puts in the list. Turning off clears the
     * basket coupons without recalculating. The keyboard is hidden in both cases.
     */
    private fun onCouponsToggled(
        section: CouponsSectionBinding,
        couponsSwitch: SwitchMaterial,
        view: CompoundButton,
        isChecked: Boolean
    ) {
        section.couponsCard.visibility = if (isChecked) View.VISIBLE else View.GONE
        if (isChecked) {
            viewModel.requestCoupons()
        } else {
            basketHolder.clearCoupons()
        }
        couponsSwitch.context.hideSoftKeyboard(view)
    }

    private fun onAddCouponClicked(section: CouponsSectionBinding) {
        // Empty input is ignored; any other text becomes a coupon with that code.
        if (section.couponInput.text.toString().length > 0) {
            selectCoupon(Coupon(section.couponInput.text.toString()))
        }
        requireContext().hideSoftKeyboard(section.addCouponButton)
    }

    /**
     * Only the Go action submits a code. Returning false leaves the event unconsumed, so the
     * editor's default handling still runs.
     */
    private fun onCouponEditorAction(
        couponInput: TextInputEditText,
        view: TextView,
        actionId: Int
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (view.text.toString().length > 0) {
                selectCoupon(Coupon(view.text.toString()))
            }
            requireContext().hideSoftKeyboard(couponInput)
        }
        return false
    }

    /**
     * Fills the list from couponsHolder before subscribing to coupon clicks and attaching the
     * adapter.
     */
    private fun View.setupCouponsList(): View {
        val couponsList = binding()?.couponsSection?.couponsList ?: return this
        val adapter = couponAdapter()
        couponsList.updateCoupons()
        adapter.couponClicks()
            .doOnNext { coupon: Coupon -> selectCoupon(coupon) }
            .subscribe()
        couponsList.adapter = adapter
        return this
    }

    private fun View.updateCoupons(): View {
        val adapter = couponAdapter()
        val available = couponsHolder.coupons() ?: return this
        // Copy selection state and errors from the basket's coupons onto the available ones
        val merged = available.map { coupon ->
            val match = basketHolder.selectedCoupons()?.firstOrNull { coupon == it }
            if (match != null && coupon != null) {
                coupon._isSelected?.value = true
                coupon.couponError = match.couponError
                coupon.warning = match.warning
            } else {
                coupon?.clearErrors()
            }
            coupon
        }
        // Basket coupons that are not in the available list are shown after them
        val extra = basketHolder.selectedCoupons()
            ?.filter { couponsHolder.coupons()?.contains(it) != true }
            ?: ArrayList()
        adapter.submit((merged + extra).toMutableList())
        return this
    }

    /**
     * For each basket coupon that the response lists among validCoupons (matched by equality), the
     * selection follows isValid and the error is copied. Example: coupon X is returned invalid
     * with an error, so X is deselected but stays in the basket and is shown with that error.
     * Nothing changes when validCoupons is null. The list is rebuilt afterwards.
     */
    private fun updateCouponsValidity(response: CalculatedResponse) {
        basketHolder.selectedCoupons()?.forEach { coupon ->
            val validCoupons = response.validCoupons
            if (validCoupons != null) {
                val match = validCoupons.firstOrNull { it == coupon }
                if (match != null && coupon != null) {
                    coupon._isSelected?.value = match.isValid
                    coupon.couponError = match.couponError
                }
            }
        }
        binding()?.couponsSection?.root?.updateCoupons()
    }

    private fun selectCoupon(coupon: Coupon) {
        // Recalculation sends the coupon to the server, and updateCouponsValidity then marks
        // whether it is valid.
        basketHolder.toggleCoupon(coupon)
        calculateBasket(basketHolder.preparedBasket())
    }

    /**
     * Searches the coupon list rows, not basketHolder, comparing codes lowercased with the default
     * locale. With a null code, the first row whose code is null is the match. Only the first
     * match is removed from the basket's selected coupons.
     */
    private fun removeLinkedCoupon(code: String?) {
        val coupon = couponAdapter().items()
            .firstOrNull { it?.code?.lowercase(Locale.getDefault()) == code }
        if (coupon != null) {
            basketHolder.selectedCoupons()?.remove(coupon)
        }
    }

    private fun setupConsents() {
        val section = binding()?.consentSection ?: return
        // The progress indicator stays visible until showConsents hides it.
        section.consentProgress.visibility = View.VISIBLE
        section.consentsList.adapter = consentAdapter
        val adapter = consentAdapter
        adapter.consentClicks()
            .doOnNext { consent -> onConsentChanged(adapter, consent) }
            .subscribe()
        val consents = consentList
        // Consents already loaded and accepted are shown again at once, without waiting for a new
        // response.
        if (consents != null && areConsentsAccepted()) {
            submitConsents(consents)
        }
    }

    /**
     * A required consent updates the accepted flag and its error to match its tick; optional
     * consents leave both alone. The tick is always written to the basket's gdpr map under the
     * consent's checkbox. When the consents are accepted, the changed option is replaced in
     * consentList and resubmitted. Otherwise the consent dialog is shown.
     */
    private fun onConsentChanged(adapter: ConsentAdapter, consent: Consent) {
        if (consent.required && !consent.ticked) {
            setConsentsAccepted(false)
            consent.showError = true
        } else if (consent.required && consent.ticked) {
            setConsentsAccepted(true)
            consent.showError = false
        }
        basketHolder.currentBasket().gdpr?.put(consent.checkbox, consent.ticked)
        if (areConsentsAccepted()) {
            consent.replaceOptions(consentList, consent)?.let { submitConsents(it) }
        } else {
            showConsentDialog(consent, adapter)
        }
    }

    /**
     * Hides the progress and shows the title before reading options, so a response without options
     * still ends the loading state.
     */
    private fun showConsents(response: ConsentResponse?) {
        binding()?.consentSection?.consentProgress?.visibility = View.GONE
        binding()?.consentSection?.consentTitle?.visibility = View.VISIBLE
        binding()?.consentSection?.consentContainer?.visibility = View.VISIBLE
        binding()?.consentSection?.consentTitle?.text = response?.title
        val options = response?.options ?: return
        consentList?.clear()
        // Each required consent that is not ticked clears acceptance and shows its error. Every
        // tick is copied into the basket's gdpr map.
        consentList = options
        for (consent in options) {
            if (consent != null && consent.required && !consent.ticked) {
                setConsentsAccepted(false)
                consent.showError = true
            }
            val gdpr = basketHolder.currentBasket().gdpr
            consent?.checkbox?.let { checkbox -> gdpr?.put(checkbox, consent.ticked) }
        }
        updateRequiredConsentsVisibility(options)
        submitConsents(options)
    }

    /**
     * Visibility is set for each required consent in turn, so with several required consents the
     * last one decides.
     */
    private fun updateRequiredConsentsVisibility(consents: List<Consent?>) {
        val section = binding()?.consentSection ?: return
        for (consent in consents) {
            if (consent != null && consent.required) {
                section.root.visibility = if (!consent.ticked) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Submits only while the fragment is at least STARTED, the list is non-empty and the section
     * exists. It also waits until the list is not computing a layout, because RecyclerView rejects
     * adapter changes during layout.
     */
    private fun submitConsents(consents: List<Consent?>) {
        val section = binding()?.consentSection
        val computingLayout = section?.consentsList?.isComputingLayout ?: false
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            consents.size > 0 && !computingLayout && section != null
        ) {
            consentAdapter.submit(consents)
        }
    }

    private fun setupBasketButton() {
        val section = binding()?.basketButtonSection ?: return
        section.basketButtonTitle.text = getString(2131951745)
        updateBasketTotal()
        section.basketButton.click { onBasketButtonClicked() }
    }

    /**
     * The total comes from the last calculation, formatted with a string resource and parsed as
     * HTML. Without a total the whole button section is hidden.
     */
    private fun updateBasketTotal() {
        val section = binding()?.basketButtonSection ?: return
        val basketTotal = basketHolder.calculatedResponse()?.basketTotal
        if (basketTotal != null) {
            section.totalText.text = getString(2131952432, basketTotal).parseHtml()
            return
        }
        section.root.visibility = View.GONE
    }

    /**
     * The minimum total is checked first, then consents. Missing totals count as 0.0. Example:
     * minimum 10 and total 8.5 show the minimum dialog. When consents are not accepted, the screen
     * scrolls, the device vibrates and the consents are resubmitted.
     */
    private fun onBasketButtonClicked() {
        val minimumTotal = basketHolder.calculatedResponse()?.minimumTotal?.toDouble() ?: 0.0
        val basketTotal = basketHolder.calculatedResponse()?.basketTotal?.toDouble() ?: 0.0
        if (minimumTotal > basketTotal) {
            showMinimumTotalDialog()
        } else if (areConsentsAccepted()) {
            proceedWithPayment()
        } else {
            scheduleScroll()
            requireContext().vibrate(amplitude = 5)
            consentList?.let { submitConsents(it) }
        }
    }

    /**
     * The selected row's key becomes the basket payment method, and "cash" is used when no row is
     * selected. Cash and POS go through submitIfReady with its default online true. EveryPay calls
     * placeOrder(true) directly, skipping the phone check. PayPal launches only once a token is
     * stored. Any other key does nothing.
     */
    private fun proceedWithPayment() {
        val selected = paymentMethodsAdapter().items()
            .firstOrNull { it?.isSelected?.value == true }
        basketHolder.setPaymentMethod(selected?.paymentMethod?.key ?: "cash")
        when (basketHolder.paymentMethod()) {
            PaymentVariations.CASH.key -> submitIfReady()
            PaymentVariations.POS.key -> submitIfReady()
            PaymentVariations.EVERYPAY.key -> placeOrder(true)
            PaymentVariations.PAYPAL.key -> {
                everyPayPayPalResponse?.token?.let { token ->
                    paymentLauncher().payWithPayPal(this, basketHolder, token)
                }
            }
        }
    }

    /**
     * An authenticated user without a contact phone must update it in a dialog, which places the
     * order afterwards. Everyone else places the order at once.
     */
    private fun submitIfReady(online: Boolean = true) {
        if (basketState.isAuthenticated()) {
            if (!hasContactPhone()) {
                showUpdatePhoneDialog { placeOrder(online) }
                return
            }
            placeOrder(online)
            return
        }
        placeOrder(online)
    }

    private fun placeOrder(online: Boolean) {
        // Contactless and contact phone are set on the prepared basket before it is sent.
        val basket = basketHolder.preparedBasket()
        basket.contactless = isContactlessEnabled()
        basket.contactPhone = resolveContactPhone()
        // Logs the start of checkout with the calculated total, or 0.0 when none exists.
        CheckoutAnalytics(requireContext()).logBeginCheckout(
            basketHolder.calculatedResponse()?.basketTotal?.toDouble() ?: 0.0
        )
        showLoading()
        // The online path returns before handleButtonOrder(false). Only the plain createOrder
        // path disables the button here.
        if (online) {
            viewModel.updateBasket(basket)
            return
        }
        viewModel.addBasket(basket)
        handleButtonOrder(false)
    }

    private fun loadPaymentMethods() {
        viewModel.loadPaymentMethods()
    }

    /**
     * An empty error message falls back to a generic string resource.
     */
    override fun onOrderError(error: String) {
        handleButtonOrder()
        alerts()?.showError(error.ifEmpty { getString(2131951874) })
    }

    /**
     * Logs the purchase and tracks the order, using "" when there is no id. It then reports
     * request code 19 with the order id to the target fragment. Dismissing comes last, after the
     * target has received the result.
     */
    override fun onOrderCreated(order: CreatedOrder) {
        CheckoutAnalytics(requireContext()).logPurchase(order.total?.toDouble() ?: 0.0)
        handleButtonOrder()
        orderTracker()?.trackOrder(basketHolder, order.orderId ?: "")
        targetFragment?.onActivityResult(
            19,
            Activity.RESULT_OK,
            Intent().apply { putExtra("order_id", order.orderId) }
        )
        dismiss()
    }

    override fun onContactDetailsUpdated() {
        // Redraws the contact text after the details change.
        binding()?.addressSection?.addressCard?.setContactDetails()
        scheduleScroll()
    }

    override fun onEveryPayPayPalResponse(response: EveryPayPayPalResponse) {
        super.onEveryPayPayPalResponse(response)
        this.everyPayPayPalResponse = response
    }

    override fun showLoading() {
        super.showLoading()
        setLoadingVisible(true)
    }

    /**
     * Every path ends in a calculation with the second argument true. onBasketCalculated continues
     * to payment when the response has isFromUpsell set. With an upsell, the used counter is
     * stored and both dialog actions recalculate.
     */
    override fun onUpSellResponse(response: UpSellCheckOutResponse) {
        val upSell = response.upSellCheckOut
        if (upSell != null) {
            paymentPreferences.setUsedCounter(response.usedCounter)
            showUpSellDialog(
                upSell,
                { calculateBasket(basketHolder.preparedBasket(), true) },
                { calculateBasket(basketHolder.preparedBasket(), true) }
            )
            return
        }
        calculateBasket(basketHolder.preparedBasket(), true)
    }

    override fun onProfileLoaded(profileDetail: ProfileDetail) {
        // The loaded profile is read through profileHolder when the contact text is redrawn.
        binding()?.addressSection?.addressCard?.setContactDetails()
    }

    override fun onCouponsLoaded() {
        binding()?.couponsSection?.root?.updateCoupons()
    }

    override fun onConsentResponse(response: ConsentResponse) {
        super.onConsentResponse(response)
        showConsents(response)
    }

    /**
     * The swap delivery method is stored before the summary is refreshed, so later reads of
     * basketState see the new value.
     */
    override fun onBasketCalculated(response: CalculatedResponse) {
        // The swap method is stored first because refreshSwapSection and the address logic read it
        // from basketState.
        basketState.swapDeliveryMethod = response.swapDeliveryMethod
        refreshSwapSection()
        binding()?.deliveryTimeContainer?.updateCompletionTime()
        // Coupon validity is applied before the rows and total are refreshed from the same
        // response.
        updateCouponsValidity(response)
        refreshBasketItems()
        // Makes the basket button clickable again after each calculation.
        binding()?.basketButtonSection?.root?.isClickable = true
        updateBasketTotal()
        // After an upsell calculation, EveryPay opens card payment with the stored card, which may
        // be null. Other methods submit with online false, which creates the order through
        // addBasket.
        if (response.isFromUpsell) {
            if (basketHolder.paymentMethod() == PaymentVariations.EVERYPAY.key) {
                paymentLauncher().payWithEveryPay(this, basketHolder, everyPayCard)
            } else {
                submitIfReady(false)
            }
        }
        // Every calculation reports request code 18 with manual_update to the target fragment.
        targetFragment?.onActivityResult(
            18,
            Activity.RESULT_OK,
            Intent().apply { putExtra("manual_update", true) }
        )
    }

    override fun onBasketError(error: String) {
        super.onBasketError(error)
        handleButtonOrder()
    }

    override fun hideInvoices() {
        // Hides the list but keeps the add button available.
        binding()?.invoiceSection?.invoiceCard?.visibility = View.GONE
        binding()?.invoiceSection?.addInvoiceBtnNoList?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        setLoadingVisible(false)
    }

    /**
     * After a card is added the cards are reloaded, so the list matches the server.
     */
    override fun onCardAdded() {
        super.onCardAdded()
        // The view model call runs after the base handling.
        viewModel.requestCards()
    }

    override fun onEveryPayPaymentMethodsResponse(
        response: EveryPayPaymentMethodsResponse
    ) {
        super.onEveryPayPaymentMethodsResponse(response)

        val cards = response.cards
        // An empty or missing card list leaves the cards already in the adapter unchanged.
        if (!cards.isNullOrEmpty()) {
            paymentMethodsAdapter().setCards(cards)
        }
    }

    override fun showCallStoreError(error: String) {
        handleButtonOrder()
        alerts()?.showWarning(error.ifEmpty { getString(2131951874) })
    }

    /**
     * A single invoice is selected automatically and stored in the basket. The edit and select
     * streams are subscribed on every load.
     */
    override fun onInvoicesLoaded(invoices: List<Invoice?>) {
        binding()?.invoiceSection?.addInvoiceBtnNoList?.visibility = View.GONE
        val section = binding()?.invoiceSection ?: return
        section.invoiceCard.visibility = View.VISIBLE
        val adapter = invoicesAdapter()
        if (invoices.size == 1) {
            invoices[0]?.isSelected = true
            basketHolder.setInvoice(invoices[0])
        }
        adapter.submit(invoices)
        adapter.editClicks()
            .doOnNext { invoice -> navigator()?.openInvoiceForm(this, invoice) }
            .subscribe()
        adapter.selectClicks()
            .doOnNext { invoice -> onInvoiceSelected(adapter, invoice) }
            .subscribe()
        binding()?.invoiceSection?.invoicesList?.adapter = invoicesAdapter()
    }

    override fun onMenuLoaded(menu: Menu) {
        // Publishes the new menu under result key "52" with bundle key "Refresh Menu". It then
        // rebuilds the sections that read menu data.
        setFragmentResult("52", bundleOf("Refresh Menu" to menu))
        updateDeliveryTimeLabel()
        setupCommentsSection()
        setupPaymentMethods(buildPaymentMethods(!isPaymentsExpanded()))
        updateTips(tips = basketState.menu.tips)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Request code 21 carries an edited or deleted invoice. A deleted invoice is cleared from
        // the basket if it was selected, and the list is hidden when it was the last row. An
        // edited invoice replaces the row with the same invoiceId. With no invoice at all, the
        // list is reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            val invoice: Invoice? = data?.getParcelableExtra<Invoice>("invoice")
            if (data != null && data.getBooleanExtra("invoice_deleted", false)) {
                if (invoice != null && invoice.isSelected) {
                    basketHolder.setInvoice(null)
                }
                if (invoicesAdapter().itemCount == 1) {
                    hideInvoices()
                }
                invoicesAdapter().remove(invoice)
            } else if (invoice != null) {
                val position = invoicesAdapter().items()
                    .indexOfFirst { invoice.invoiceId == it?.invoiceId }
                if (position > -1) {
                    invoicesAdapter().update(position, invoice)
                }
            } else {
                viewModel.requestInvoices()
            }
        } else if (requestCode == 24) {
            if (resultCode == Activity.RESULT_OK) {
                val response = data?.getParcelableExtra<EveryPayResponse>("everypay_response")
                if (response != null && response.success) {
                    val token = response.token
                    if (token != null) {
                        basketHolder.setEveryPayToken(token)
                        submitIfReady(false)
                    }
                }
            }
        } else if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                val response = data?.getParcelableExtra<EveryPayResponse>("everypay_response")
                if (response != null && response.success) {
                    val token = response.token
                    if (token != null) {
                        viewModel.addEveryPayCard(AddEveryPayCardRequest(token))
                    }
                }
            }
        } else if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                val nonce = data?.getParcelableExtra<PaymentMethodNonce>("paypal_nonce")
                if (nonce != null) {
                    basketHolder.setPayPalNonce(nonce.string)
                    submitIfReady(false)
                } else {
                    alerts()?.showError(getString(2131951874))
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                handleButtonOrder()
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 35) {
            setupCommentsSection()
        }
        // This check stands apart from the chain above, so request code 23 with success always
        // reloads the cards.
        if (resultCode == Activity.RESULT_OK && requestCode == 23) {
            viewModel.requestCards()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A result under key "53" recalculates the current basket as it is, not the prepared copy.
        setFragmentResultListener("53") { _, _ ->
            calculateBasket(basketHolder.currentBasket())
        }
    }
}
