/*
 * Connects the checkout screen to repositories for the basket, sign-in, profile details, coupons,
 * cards, invoices, consent and menu. Public request methods build a request object and pass it,
 * with the context, to a repository's execute. Getters hand out the Observer fields and each
 * repository's LiveStatus so the caller can wire them to results. Each observer routes its value
 * to a private handler that picks a CheckoutView callback, and the state handlers show loading on
 * LOADING and hide it otherwise. A retry goes through requestSignIn, and handleAuthResponse
 * invokes the function carried by a successful auto sign-in response.
 */
package com.quavebex.dominos.ui.main.checkout

import android.content.Context

import androidx.lifecycle.Observer

import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.BasketResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileAddCardResponse
import com.quavebex.dominos.io.models.profile.ProfileCouponResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.models.profile.ProfileResponse
import com.quavebex.dominos.io.repositories.adyen.cards.AdyenCardsRepository
import com.quavebex.dominos.io.repositories.basket.AddBasketRequest
import com.quavebex.dominos.io.repositories.basket.BasketRepository
import com.quavebex.dominos.io.repositories.basket.BasketResetRequest
import com.quavebex.dominos.io.repositories.basket.CalculateBasketRequest
import com.quavebex.dominos.io.repositories.basket.UpdateBasketRequest
import com.quavebex.dominos.io.repositories.dsk.DskRepository
import com.quavebex.dominos.io.repositories.invoices.InvoicesLoadRequest
import com.quavebex.dominos.io.repositories.invoices.InvoicesRepository
import com.quavebex.dominos.io.repositories.jcc.JccRepository
import com.quavebex.dominos.io.repositories.libra.LibraRepository
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.AuthRequest
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.io.repositories.menu.MenuRequest
import com.quavebex.dominos.io.repositories.mypos.MyPosRepository
import com.quavebex.dominos.io.repositories.profile.card.AddEveryPayCardCommand
import com.quavebex.dominos.io.repositories.profile.card.CardsLoadRequest
import com.quavebex.dominos.io.repositories.profile.card.DeleteCardRequest
import com.quavebex.dominos.io.repositories.profile.card.EveryPayCardsRepository
import com.quavebex.dominos.io.repositories.profile.card.PayPalLoadRequest
import com.quavebex.dominos.io.repositories.profile.consent.ConsentRepository
import com.quavebex.dominos.io.repositories.profile.consent.ConsentUpdateRequest
import com.quavebex.dominos.io.repositories.profile.coupon.CouponLoadRequest
import com.quavebex.dominos.io.repositories.profile.coupon.CouponRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailLoadRequest
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailState
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailUpdateCommand
import com.quavebex.dominos.io.repositories.sbis.SbisRepository
import com.quavebex.dominos.io.repositories.tracker.TrackerRepository
import com.quavebex.dominos.ui.base.BaseViewModel

import resource.Resource
import resource.ResourceStatus
import status.LiveStatus
import errors.getMessage
import errors.handleDismissState
import errors.handleRetryState

/**
 * Every view call goes through getView() with a safe call, so nothing is called on the view while
 * getView() returns null. context serves two purposes: it is passed to each repository execute
 * call, and it resolves error strings, including the R.string.error_unknown fallback.
 */
class CheckoutViewModel(
    private val context: Context,
    private val basketRepo: BasketRepository,
    private val authRepo: AuthRepository,
    private val profileDetailRepo: ProfileDetailRepository,
    private val couponRepo: CouponRepository,
    private val adyenCardsRepo: AdyenCardsRepository,
    private val everyPayCardsRepo: EveryPayCardsRepository,
    private val sbisRepo: SbisRepository,
    private val invoicesRepo: InvoicesRepository,
    private val profileConsentRepo: ConsentRepository,
    private val libra: LibraRepository,
    private val jccRepo: JccRepository,
    private val myPosRepo: MyPosRepository,
    private val dskRepo: DskRepository,
    private val menuRepo: MenuRepository,
    private val trackerRepo: TrackerRepository
) : BaseViewModel<CheckoutView>() {

    /**
     * Only AutoSignInResponse values reach handleAuthResponse and any other AuthResponse is
     * ignored, which is why the cast at the top of that handler cannot fail.
     */
    private val authResponse: Observer<AuthResponse> =
        Observer { if (it is AutoSignInResponse) handleAuthResponse(it) }

    private val basketResponse: Observer<BasketResponse> = Observer { handleBasketResponse(it) }

    private val paymentMethodsResponse: Observer<ProfileResponse> =
        Observer { handlePaymentMethods(it) }

    private val payPalResponse: Observer<ProfileResponse> = Observer { handlePayPalResponse(it) }

    private val cardsState: Observer<Resource<Any>> = Observer { handleCardState(it) }

    private val upSellState: Observer<BasketResponse> = Observer { handleUpSellResponse(it) }

    /**
     * The observers typed Resource<Any> read the status to drive the loading indicator and
     * interaction. They read the data to find out which request failed, and that request decides
     * what is retried or reported.
     */
    private val basketState: Observer<Resource<Any>> = Observer { handleBasketState(it) }
    private val profileDetailResponse: Observer<ProfileResponse> =
        Observer { handleProfileDetailResponse(it) }

    private val profileDetailState: Observer<Resource<Any>> = Observer { handleProfileDetailState(it) }
    private val couponResponse: Observer<ProfileResponse> = Observer { handleCouponResponse(it) }

    private val couponState: Observer<Resource<Any>> = Observer { handleCouponState(it) }

    private val invoicesResponse: Observer<InvoiceResponse> = Observer { handleInvoicesResponse(it) }

    private val invoicesState: Observer<Resource<Any>> = Observer { handleInvoicesState(it) }
    private val consentResponse: Observer<ConsentResponse> = Observer { handleConsentResponse(it) }

    private val menuResponse: Observer<Menu> = Observer { handleMenuResponse(it) }

    private val menuState: Observer<Resource<Any>> = Observer { handleMenuState(it) }

    /**
     * Manual login takes precedence, and an error response invokes nothing, so a pending retry is
     * dropped. Only a response that needs no manual login and has no error runs its function,
     * which is how retry lambdas handed to requestSignIn finally execute.
     */
    private fun handleAuthResponse(response: AuthResponse) {
        response as AutoSignInResponse
        if (response.needsManualLogin) {
            getView()?.openLogin()
        } else if (response.containsError) {
        } else {
            response.function.invoke()
        }
    }

    /**
     * One handler covers calculate, add and reset failures, and the failed request in
     * resource.data picks the retry target and dismiss action. Each error is first offered to
     * handleRetryState, then to handleDismissState, and only if neither claims it does
     * onBasketError show getMessage or the unknown-error string. For example, a failed
     * AddBasketRequest in retry state triggers sign-in and then addBasket with the same basket.
     */
    private fun handleBasketState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            // Loading is hidden and interaction re-enabled before any branch, so even a failure
            // that shows no message leaves the screen usable.
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    // The early returns after each known request type skip the trailing hide and
                    // enable. A failed UpdateBasketRequest, or one with null data, falls through
                    // without any message to the view.
                    val request = resource.data
                    if (request is CalculateBasketRequest) {
                        // A null error means none of retry, dismiss or message happens for this
                        // request.
                        resource.error?.let { error ->
                            if (!error.handleRetryState { retryBasketLoad(resource) }) {
                                if (!error.handleDismissState { dismissErrorDialog(this) }) {
                                    getView()?.onBasketError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                }
                            }
                        }
                        return
                    }
                    if (request is AddBasketRequest) {
                        resource.error?.let { error ->
                            if (!error.handleRetryState { retryAddBasket(resource) }) {
                                if (!error.handleDismissState { dismissRetryDialog(this) }) {
                                    getView()?.onBasketError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                } else {
                                    // When the dismiss state took the error, the view also gets
                                    // onOrderError, with a blank message.
                                    getView()?.onOrderError("")
                                }
                            }
                        }
                        return
                    }
                    if (request is BasketResetRequest) {
                        // A reset failure in retry state runs doNothing, so it counts as handled
                        // without a new request or message.
                        resource.error?.let { error ->
                            if (!error.handleRetryState { doNothing() }) {
                                if (!error.handleDismissState { dismissCouponDialog(this) }) {
                                    getView()?.onBasketError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                }
                            }
                        }
                        return
                    }
                    // These repeat the calls made at the top of the FAILED branch for requests of
                    // any other type.
                    hideLoading()
                    enableInteraction()
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    /**
     * The calculation is resent only after a sign-in response that neither needs manual login nor
     * carries an error.
     */
    private fun retryBasketLoad(resource: Resource<Any>) {
        requestSignIn { reloadBasket(resource) }
    }

    private fun reloadBasket(resource: Resource<Any>) {
        // The cast holds because this is reached only from the CalculateBasketRequest branch. The
        // retried calculation keeps the first call's addingToFavorites.
        val payload = resource.data as CalculateBasketRequest
        submitBasket(payload.basket, payload.addingToFavorites)
    }

    private fun dismissErrorDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Like the calculate retry, the add is resent only once sign-in has succeeded.
     */
    private fun retryAddBasket(resource: Resource<Any>) {
        requestSignIn { addBasketItem(resource) }
    }

    /**
     * The cast relies on being reached only from the AddBasketRequest branch, and the same basket
     * is sent again.
     */
    private fun addBasketItem(resource: Resource<Any>) {
        val payload = resource.data as AddBasketRequest
        addBasket(payload.basket)
    }

    private fun dismissRetryDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Passed as the retry action for reset failures so that handleRetryState can still report the
     * error as handled.
     */
    private fun doNothing() {
    }

    private fun dismissCouponDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * For a CalculatedResponse, manual login opens the login screen, auto login passes nothing to
     * the view, and otherwise the response reaches onBasketCalculated. For a CreatedOrder with an
     * error, mustCall picks showCallStoreError over onOrderError, and either is skipped when error
     * or its visible text is null. Other BasketResponse types are ignored.
     */
    private fun handleBasketResponse(response: BasketResponse) {
        if (response is CalculatedResponse) {
            if (response.needsManualLogin) {
                getView()?.openLogin()
            } else if (response.needsAutoLogin) {
            } else {
                getView()?.onBasketCalculated(response)
            }
        } else if (response is CreatedOrder) {
            if (response.containsError) {
                if (response.mustCall) {
                    response.error?.visible?.let { message -> getView()?.showCallStoreError(message) }
                } else {
                    response.error?.visible?.let { message -> getView()?.onOrderError(message) }
                }
                // Returning here keeps a failed order from also reaching onOrderCreated.
                return
            }
            getView()?.onOrderCreated(response)
        }
    }

    /**
     * Only a CouponLoadRequest failure gets retry, dismiss or a message, and its retry re-requests
     * coupons after sign-in. Failures with other data only hide loading and re-enable interaction.
     */
    private fun handleCouponState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    val request = resource.data
                    // showError is used here rather than onBasketError, so coupon failures reach
                    // the view through the generic error callback.
                    if (request is CouponLoadRequest) {
                        resource.error?.let { error ->
                            if (!error.handleRetryState { retryCouponLoad() }) {
                                if (!error.handleDismissState { dismissCouponErrorDialog(this) }) {
                                    getView()?.showError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                }
                            }
                        }
                        return
                    }
                    hideLoading()
                    enableInteraction()
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    /**
     * No data from the failed resource is needed because CouponLoadRequest takes no arguments, so
     * a fresh request is built.
     */
    private fun retryCouponLoad() {
        requestSignIn { reloadCoupons() }
    }

    private fun reloadCoupons() {
        requestCoupons()
    }

    private fun dismissCouponErrorDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Only a ProfileCouponResponse without an error notifies the view. onCouponsLoaded takes no
     * argument, so the coupons themselves are not passed on here.
     */
    private fun handleCouponResponse(response: ProfileResponse) {
        if (response is ProfileCouponResponse) {
            if (response.containsError) {
            } else {
                getView()?.onCouponsLoaded()
            }
        }
    }

    /**
     * favorite defaults to false and travels in the request as addingToFavorites, which
     * reloadBasket reuses on retry. The outcome arrives through the basket observers, not as a
     * return value.
     */
    fun submitBasket(basket: Basket, favorite: Boolean = false) {
        basketRepo.execute(
            context,
            CalculateBasketRequest(
                basket = basket,
                addingToFavorites = favorite
            )

        )
    }

    /**
     * Unlike the other state handlers, this one never retries. Dismiss is tried first, and only an
     * AddEveryPayCardCommand failure that dismiss does not claim gets a showError message.
     */
    private fun handleCardState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    // With a null error nothing below runs, and the hide and enable above are all
                    // that happens.
                    resource.error?.let { error ->
                        if (!error.handleDismissState { dismissCardDialog(this) }) {
                            val request = resource.data
                            if (request is AddEveryPayCardCommand) {
                                getView()?.showError(
                                    error.getMessage(context)
                                        ?: context.resources.getString(R.string.error_unknown)
                                )
                                return
                            }
                            // Reached for failures of other card request types that the dismiss
                            // state did not claim.
                            hideLoading()
                            enableInteraction()
                        }
                    }
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    private fun dismissCardDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Two response types arrive here: a payment-methods response goes to
     * onEveryPayPaymentMethodsResponse and a ProfileAddCardResponse to onCardAdded. Auto login is
     * checked before manual login, so a response flagged for both opens no login screen.
     */
    private fun handlePaymentMethods(response: ProfileResponse) {
        if (response is EveryPayPaymentMethodsResponse) {
            if (response.needsAutoLogin) {

            } else if (response.needsManualLogin) {
                getView()?.openLogin()
            } else {
                getView()?.onEveryPayPaymentMethodsResponse(response)
            }
        } else if (response is ProfileAddCardResponse) {
            if (response.needsAutoLogin) {

            } else if (response.needsManualLogin) {
                getView()?.openLogin()
            } else {
                getView()?.onCardAdded()
            }
        }
    }

    /**
     * Login flags are checked in the same order as in handlePaymentMethods, and any other
     * ProfileResponse type is ignored.
     */
    private fun handlePayPalResponse(response: ProfileResponse) {
        if (response is EveryPayPayPalResponse) {
            if (response.needsAutoLogin) {
            } else if (response.needsManualLogin) {
                getView()?.openLogin()
            } else {
                getView()?.onEveryPayPayPalResponse(response)
            }
        }
    }

    /**
     * Handles failures the same way as the coupon handler, but for InvoicesLoadRequest: retry
     * reloads invoices after sign-in, then dismiss, then a showError message.
     */
    private fun handleInvoicesState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    val request = resource.data
                    if (request is InvoicesLoadRequest) {
                        resource.error?.let { error ->
                            if (!error.handleRetryState { retryInvoicesLoad() }) {
                                if (!error.handleDismissState { dismissInvoicesDialog(this) }) {
                                    getView()?.showError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                }
                            }
                        }
                        return
                    }
                    hideLoading()
                    enableInteraction()
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    /**
     * InvoicesLoadRequest takes no arguments, so the retry builds a new request rather than
     * reading the failed one.
     */
    private fun retryInvoicesLoad() {
        requestSignIn { reloadInvoices() }
    }

    private fun reloadInvoices() {
        requestInvoices()
    }

    private fun dismissInvoicesDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Manual login is checked first here, unlike the card handlers, so a response needing both
     * logins opens the login screen.
     */
    private fun handleInvoicesResponse(response: InvoiceResponse) {
        when {
            // needsAutoLogin returns before the invoice list is read, so neither hideInvoices nor
            // onInvoicesLoaded runs for it.
            response.needsManualLogin -> {
                getView()?.openLogin()
            }
            response.needsAutoLogin -> return
            // Both a null and an empty list go to hideInvoices, so the else branch reads invoices
            // only after null has been ruled out.
            response.invoices.isNullOrEmpty() -> {
                getView()?.hideInvoices()
            }
            else -> {
                getView()?.onInvoicesLoaded(response.invoices!!)
            }
        }
    }

    /**
     * Unlike the basket, coupon and invoice handlers, a failure whose data is not a MenuRequest
     * adds nothing after the hide and enable at the top.
     */
    private fun handleMenuState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    val request = resource.data
                    if (request is MenuRequest) {
                        resource.error?.let { error ->
                            if (!error.handleRetryState { retryMenuLoad(resource) }) {
                                if (!error.handleDismissState { dismissMenuDialog(this) }) {
                                    getView()?.showError(
                                        error.getMessage(context)
                                            ?: context.resources.getString(R.string.error_unknown)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    /**
     * The failed resource is passed along so the retry can rebuild the same menu request.
     */
    private fun retryMenuLoad(resource: Resource<Any>) {
        requestSignIn { reloadMenu(resource) }
    }

    /**
     * The cast relies on being reached only from the MenuRequest branch, and storeId,
     * deliveryMethod and time are resent unchanged.
     */
    private fun reloadMenu(resource: Resource<Any>) {
        val request = resource.data as MenuRequest
        requestMenu(request.storeId, request.deliveryMethod, request.time)
    }

    private fun dismissMenuDialog(view: CheckoutView) {
        view.dismissDialog()
    }

    /**
     * Only needsManualLogin is checked, so every other menu response, whatever its other fields,
     * reaches onMenuLoaded.
     */
    private fun handleMenuResponse(response: Menu) {
        if (response.needsManualLogin) {
            getView()?.openLogin()
        } else {
            getView()?.onMenuLoaded(response)
        }
    }

    /**
     * A response is dropped only when it has an error and hasOptions() is false. An error response
     * that still has options reaches onConsentResponse, as does any response without an error.
     */
    private fun handleConsentResponse(response: ConsentResponse) {
        if (response.containsError && response.hasOptions() == false) {
        } else {
            getView()?.onConsentResponse(response)
        }
    }

    private fun handleProfileDetailState(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                getView()?.apply {
                    showLoading()
                    disableInteraction()
                }
            }
            ResourceStatus.FAILED -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                    // The nullable cast lets missing data through as null, which falls to the last
                    // branch. Data of any other type throws ClassCastException. Load and update
                    // failures show the error message.
                    val request = resource.data as ProfileDetailState?
                    if (request is ProfileDetailLoadRequest) {
                        resource.error?.let { showError(it.getMessage(context) ?: context.resources.getString(R.string.error_unknown)) }
                    } else if (request is ProfileDetailUpdateCommand) {
                        resource.error?.let { showError(it.getMessage(context) ?: context.resources.getString(R.string.error_unknown)) }
                    } else {
                        hideLoading()
                        enableInteraction()
                    }
                }
            }
            else -> {
                getView()?.apply {
                    hideLoading()
                    enableInteraction()
                }
            }
        }
    }

    /**
     * Loads and updates share this observer. A ProfileDetailResponse without an error goes to
     * onProfileLoaded, and a ProfileDetailUpdateResponse without an error goes to
     * onContactDetailsUpdated.
     */
    private fun handleProfileDetailResponse(response: ProfileResponse) {
        if (response is ProfileDetailResponse) {
            if (response.containsError) {

            } else {
                getView()?.onProfileLoaded(response)
            }
        } else if (response is ProfileDetailUpdateResponse) {
            if (response.containsError) {
            } else {
                getView()?.onContactDetailsUpdated()
            }
        }
    }

    /**
     * Only UpSellCheckOutResponse is handled. Manual login opens the login screen, auto login
     * passes nothing on, and anything else goes to onUpSellResponse.
     */
    private fun handleUpSellResponse(response: BasketResponse) {
        if (response is UpSellCheckOutResponse) {
            if (response.needsManualLogin) {
                getView()?.openLogin()
            } else if (response.needsAutoLogin) {
            } else {
                getView()?.onUpSellResponse(response)
            }
        }
    }

    /**
     * Each getter returns the single Observer built at construction, so every caller shares the
     * same handler and the same view routing.
     */
    fun getInvoicesResponse(): Observer<InvoiceResponse> {
        return invoicesResponse
    }

    fun getMenuState(): Observer<Resource<Any>> {
        return menuState
    }

    fun getMenuResponse(): Observer<Menu> {
        return menuResponse
    }

    fun getConsentResponse(): Observer<ConsentResponse> {
        return consentResponse
    }

    fun getProfileDetailState(): Observer<Resource<Any>> {
        return profileDetailState
    }

    fun getProfileDetailResponse(): Observer<ProfileResponse> {
        return profileDetailResponse
    }

    fun getUpSellState(): Observer<BasketResponse> {
        return upSellState
    }

    /**
     * The three values are kept in the MenuRequest so that reloadMenu can resend them after a
     * failed load.
     */
    fun requestMenu(storeId: String, deliveryMethod: String, time: String) {
        menuRepo.execute(context, MenuRequest(storeId, deliveryMethod, time))
    }

    fun getMenuStatus(): LiveStatus {
        return menuRepo.getStatus()
    }

    fun requestProfileDetail() {
        profileDetailRepo.execute(context, ProfileDetailLoadRequest())
    }

    fun getProfileDetailStatus(): LiveStatus {
        return profileDetailRepo.getStatus()
    }

    fun getBasketStatus(): LiveStatus {
        return basketRepo.getStatus()
    }

    fun addEveryPayCard(addEveryPayCardRequest: AddEveryPayCardRequest) {
        everyPayCardsRepo.execute(context, AddEveryPayCardCommand(addEveryPayCardRequest))
    }

    /**
     * The function is wrapped in an AuthRequest, and handleAuthResponse later invokes the function
     * carried by an AutoSignInResponse only when no manual login is needed and no error is
     * present.
     */
    fun requestSignIn(function: () -> Unit) {
        authRepo.execute(context, AuthRequest(function))
    }

    fun addBasket(basket: Basket) {
        basketRepo.execute(context, AddBasketRequest(basket))
    }

    fun updateBasket(basket: Basket) {
        basketRepo.execute(
            context, UpdateBasketRequest(basket)
        )
    }

    /**
     * Each status's clear action is fetched and invoked before super.onCleared().
     */
    override fun onCleared() {
        getProfileDetailStatus().clearAction().invoke()
        // getBasketCreateStatus and getBasketStatus both read basketRepo, so its clear action is
        // invoked twice here.
        getBasketCreateStatus().clearAction().invoke()
        getBasketStatus().clearAction().invoke()
        getAuthStatus().clearAction().invoke()
        getCouponStatus().clearAction().invoke()
        getCardsStatus().clearAction().invoke()
        getInvoicesStatus().clearAction().invoke()
        getConsentStatus().clearAction().invoke()
        getMenuStatus().clearAction().invoke()
        super.onCleared()
    }


    /**
     * CouponLoadRequest takes no arguments, so each call asks the coupon repository for the same
     * load.
     */
    fun requestCoupons() {
        couponRepo.execute(context, CouponLoadRequest())
    }

    fun requestCards() {
        everyPayCardsRepo.execute(context, CardsLoadRequest())
    }

    /**
     * Sends a PayPalLoadRequest through everyPayCardsRepo. requestCards, requestDeleteCard and
     * addEveryPayCard use the same repository with other request types.
     */
    fun loadPaymentMethods() {
        everyPayCardsRepo.execute(context, PayPalLoadRequest())
    }

    fun getAuthStatus(): LiveStatus {
        return authRepo.getStatus()
    }

    /**
     * Returns the same basketRepo status as getBasketStatus.
     */
    fun getBasketCreateStatus(): LiveStatus {
        return basketRepo.getStatus()
    }

    fun getConsentStatus(): LiveStatus {
        return profileConsentRepo.getStatus()
    }

    /**
     * The case string is passed unchanged into ConsentUpdateRequest.
     */
    fun updateConsent(case: String) {
        profileConsentRepo.execute(context, ConsentUpdateRequest(case))
    }

    fun getCouponStatus(): LiveStatus {
        return couponRepo.getStatus()

    }

    /**
     * DeleteCardRequest is built with no arguments, so nothing here selects which card it targets.
     */
    fun requestDeleteCard() {
        everyPayCardsRepo.execute(context, DeleteCardRequest())
    }

    fun getCardsStatus(): LiveStatus {
        return everyPayCardsRepo.getStatus()
    }

    /**
     * Returns the same everyPayCardsRepo status as getCardsStatus.
     */
    fun getCardsLoadStatus(): LiveStatus {
        return everyPayCardsRepo.getStatus()
    }

    fun requestInvoices() {
        invoicesRepo.execute(context, InvoicesLoadRequest())
    }

    fun getInvoicesStatus(): LiveStatus {
        return invoicesRepo.getStatus()
    }

    fun getAuthResponse(): Observer<AuthResponse> {
        return authResponse
    }

    fun getBasketState(): Observer<Resource<Any>> {
        return basketState
    }

    fun getBasketResponse(): Observer<BasketResponse> {
        return basketResponse
    }

    fun getCouponState(): Observer<Resource<Any>> {
        return couponState
    }

    /**
     * Wraps the update in a ProfileDetailUpdateCommand, the type that handleProfileDetailState
     * matches to show an update failure message.
     */
    fun updateProfileDetail(profileDetailUpdateRequest: ProfileDetailUpdateRequest) {
        profileDetailRepo.execute(
            context, ProfileDetailUpdateCommand(
                profileDetailUpdateRequest
            )
        )
    }

    fun getCouponResponse(): Observer<ProfileResponse> {
        return couponResponse
    }

    fun getCardsState(): Observer<Resource<Any>> {
        return cardsState
    }

    fun getPaymentMethodsResponse(): Observer<ProfileResponse> {
        return paymentMethodsResponse
    }

    fun getPayPalResponse(): Observer<ProfileResponse> {
        return payPalResponse
    }

    fun getInvoicesState(): Observer<Resource<Any>> {
        return invoicesState
    }
}
