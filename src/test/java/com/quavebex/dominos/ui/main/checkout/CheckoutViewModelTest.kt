/*
 * Tests CheckoutViewModel with no screen. The model comes from Koin and talks to StubServer, and
 * its view is a proxy that records each call's method name and first argument. setUp wires the
 * status streams to the model's own observers. Each test then makes one request and awaits the
 * view call the answer should produce.
 */
package com.quavebex.dominos.ui.main.checkout

import android.os.Looper.getMainLooper
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.menu.BasketProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.lang.reflect.Proxy

/** The VM from the app's Koin module against the stand-in server; the view records its calls. */
@RunWith(RobolectricTestRunner::class)
class CheckoutViewModelTest {
    companion object { @BeforeClass @JvmStatic fun server() = StubServer.start() }

    private val calls = mutableListOf<Pair<String, Any?>>()
    private lateinit var vm: CheckoutViewModel

    @Before fun setUp() {
        vm = GlobalContext.get().get()
        // Every CheckoutView method lands here and returns null. Calls without arguments are
        // recorded with null.
        vm.attachView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CheckoutView::class.java)) { _, m, a ->
            calls += m.name to a?.firstOrNull(); null } as CheckoutView)
        with(vm) {
            // Without these observers no answer would reach the model's handlers, and no view call
            // would be recorded.
            getBasketStatus().success().observeForever(getBasketResponse())
            getBasketStatus().failure().observeForever(getBasketState())
            getAuthStatus().success().observeForever(getAuthResponse())
            getInvoicesStatus().success().observeForever(getInvoicesResponse())
            getConsentStatus().success().observeForever(getConsentResponse())
        }
    }

    @After fun tearDown() { StubServer.reset(); stopKoin() }

    /**
     * Makes up to 200 rounds of idling and 25 ms sleeps. It returns the argument of the first
     * matching call, so a name called twice reports its first value.
     */
    private fun await(name: String): Any? {
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            calls.firstOrNull { it.first == name }?.let { return it.second }
            Thread.sleep(25)
        }
        // The return after fail() is never reached; it only gives the function its result type.
        fail("no $name in $calls"); return null
    }

    private fun basket(quantity: String, spec: String = "marg-m", pay: String = "cash") =
        Basket(mutableListOf(BasketProduct(quantity, listOf(spec))), paymentMethod = pay)

    @Test fun unauthorizedSignsInAndResendsCalculation() {
        StubServer.expireSession()
        vm.submitBasket(basket("2"))
        // The first request gets 401. The model signs in through auth/auto, resends, and the
        // calculation arrives.
        assertEquals("16.60", (await("onBasketCalculated") as CalculatedResponse).basketTotal)
    }

    @Test fun manualLoginAnswerOpensLogin() {
        StubServer.expireSession(); StubServer.manualLoginNext()
        vm.submitBasket(basket("1"))
        await("openLogin")
    }

    @Test fun dismissStateDismisses() {
        StubServer.failNext(500, "Store closed", dismiss = true)
        vm.submitBasket(basket("1"))
        await("dismissDialog")
    }

    @Test fun errorWithoutMessageShowsUnknown() {
        StubServer.failNext(500, null)
        vm.submitBasket(basket("1"))
        // An error with no message becomes the app's error_unknown text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_unknown), await("onBasketError"))
    }

    @Test fun refusedPaymentIsAnOrderError() {
        vm.addBasket(basket("1", pay = "jcc"))
        // StubServer accepts only the payment methods in the menu rules, plus "pos" when mpos is
        // set, so "jcc" is refused.
        assertEquals("This store does not accept payment by jcc", await("onOrderError"))
    }

    @Test fun orderAboveMaximumMustCall() {
        vm.addBasket(basket("10", "marg-l"))
        // Ten large items exceed the server's maximum, and its answer sets mustCall.
        assertTrue((await("showCallStoreError") as String).contains("call the store"))
    }

    @Test fun loadedMenuEndsLoading() {
        vm.getMenuStatus().failure().observeForever(vm.getMenuState())
        vm.requestMenu("1", "delivery", "NOW")
        await("enableInteraction")
    }

    @Test fun noInvoicesHidesThem() {
        vm.requestInvoices()
        await("hideInvoices")
    }

    @Test fun consentErrorWithOptionsIsForwarded() {
        vm.updateConsent("unknown")
        val r = await("onConsentResponse") as ConsentResponse
        assertTrue(r.containsError && r.hasOptions())
    }
}
