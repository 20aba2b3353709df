/*
 * Drives the checkout sheet opened by SheetHarness through whole orders against StubServer: basket
 * lines and coupons, the minimum-order warning, the phone prompt, the upsell dialog, cash,
 * EveryPay and PayPal payments, server errors and a second sign-in. Each test first calls ready(),
 * so the first requests have landed before anything is tapped. Order taps go through order(),
 * which gets past the button's debounce. Payment screens are answered by payOn(), and their result
 * depends on the static pay flag of EveryPayActivity or PayPalActivity.
 */
package com.quavebex.dominos.ui.main.checkout

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.LiveData
import com.quavebex.dominos.R
import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import com.quavebex.dominos.ui.main.dialog.UpSellCheckoutDialog
import com.quavebex.dominos.ui.main.dialog.UpdateProfilePhoneDialog
import com.quavebex.dominos.ui.main.payment.OrderTracker
import holders.ProfileHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payments.EveryPayActivity
import payments.PayPalActivity
import server.StubServer
import signin.SignInActivity
import holders.BasketHolder
import holders.BasketState
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** Jobs 7, 11 and 13: basket lines, ordering and payments, signing in again. */
@RunWith(RobolectricTestRunner::class)
class CheckoutOrderTest : SheetHarness() {
    /**
     * The pay flags live in companion objects and outlast a test. Setting them back to false makes
     * a later test's payment screen answer unpaid again.
     */
    @After fun unpay() { EveryPayActivity.pay = false; PayPalActivity.pay = false }

    /**
     * This is a getter, so each use reads the list through the binding of the sheet that total()
     * last found.
     */
    private val list get() = b.productsSection.productsList
    private fun basket() = koin<BasketHolder>().currentBasket().basketProducts!!
    private fun generic() = dialog(GenericBottomDialog.TAG).requireView()
    private fun upsell(): View {
        // The upsell dialog appears only after a server round trip, and dialog() throws on a
        // missing fragment. So this waits until the child fragment manager holds the dialog with a
        // view.
        await { sheet.childFragmentManager.findFragmentByTag(UpSellCheckoutDialog.TAG)?.view != null }
        return dialog(UpSellCheckoutDialog.TAG).requireView()
    }
    /**
     * Gives an empty string while no toast has been shown, so the await conditions can compare it
     * directly.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString().orEmpty()
    private fun closed() = activity.supportFragmentManager.findFragmentByTag("checkout") == null

    /** Consents, profile and every other first request have arrived. */
    private fun ready() = await {
        // All three must hold: the consents list has rows, the contact text is filled, and no
        // executor thread is still running a call. The cast fails if the client's executor is not
        // a ThreadPoolExecutor.
        b.consentSection.consentsList.adapter!!.itemCount > 0 && b.addressSection.contactText.text.isNotEmpty() &&
            (koin<ApiClient>().executor as ThreadPoolExecutor).activeCount == 0
    }

    private fun tickTerms() = b.consentSection.consentsList.row(0).click(R.id.check)

    /** Taps the basket button (past its click debounce). */
    private fun order() {
        // Advances the main looper's clock by one second so the tap is not dropped as a quick
        // repeat. The idle afterwards runs the work the click posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        b.basketButtonSection.basketButton.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /** The payment screen started is [screen]; it answers. */
    private fun payOn(screen: Class<*>) {
        // peek leaves the started intent queued, so answer() can still take it after the class
        // check.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(screen.name, shadowOf(activity).peekNextStartedActivityForResult().intent.component!!.className)
        answer()
    }

    @Test fun job7BasketLines() {
        ready()
        assertTrue(recalculated { list.row(0).click(R.id.plus_button) }.contains("16.60"))
        // Tapping a suggestion adds it as a second basket line.
        assertTrue(recalculated { b.suggestionsSection.suggestionsList.row(0).click(R.id.name) }.contains("19.60"))
        list.row(1).click(R.id.remove_button)
        assertEquals(sheet.getString(2131951780), generic().text(R.id.title))
        // The dialog only asks: until it is confirmed, both lines are still in the basket.
        assertEquals(2, basket().size)
        assertTrue(recalculated { generic().click(R.id.confirm_button) }.contains("16.60"))
        b.couponsSection.couponsSwitch.performClick()
        await { b.couponsSection.couponsList.adapter!!.itemCount == 3 }
        // Row 1 is the second coupon, COLAFREE in the order the sections test sees.
        b.couponsSection.couponsList.row(1).click(R.id.check)
        await { list.adapter!!.itemCount == 3 }
        assertEquals("Free Cola 0.5L", list.row(2).text(R.id.name))
        list.row(2).click(R.id.remove_button)
        await { list.adapter!!.itemCount == 2 }
        // Removing the free item's row also clears the coupon selection.
        assertTrue(koin<BasketHolder>().selectedCoupons()!!.isEmpty())
        list.row(0).click(R.id.remove_button)
        // Removing the last product asks under another title, and confirming it closes the sheet
        // with an empty basket.
        assertEquals(sheet.getString(2131951768), generic().text(R.id.title))
        generic().click(R.id.confirm_button)
        await { closed() }
        assertTrue(basket().isEmpty())
    }

    @Test fun job11UnderTheMinimumWarns() {
        ready()
        // Carryout drops the delivery fee, leaving 7.60, which is under the 8.00 minimum named in
        // the server's message in job11OrderErrorsAreShown.
        assertTrue(recalculated { b.swapSection.swapSwitch.performClick() }.contains("7.60"))
        order()
        assertEquals(sheet.getString(2131951745), generic().text(R.id.title))
        assertTrue(generic().text(R.id.message).contains("8.0"))
    }

    @Test fun job11SignedInUserWithoutPhoneGivesOne() {
        ready()
        koin<BasketState>().apply { authenticated = true; address!!.phone = "" }
        tickTerms(); order()
        val phone = dialog(UpdateProfilePhoneDialog.TAG).requireView()
        phone.findViewById<EditText>(R.id.phone).setText("5550199")
        phone.click(R.id.save_button)
        // Waits until the update's answer reaches the repository's success stream. The holder then
        // has the new number, and checkout goes on to the upsell.
        await { (koin<ProfileDetailRepository>().getStatus().success() as LiveData<*>).value is ProfileDetailUpdateResponse }
        assertEquals("5550199", koin<ProfileHolder>().profileDetail!!.contactPhone)
        upsell()
    }

    @Test fun job11UpsellThenCashOrders() {
        ready()
        val before = OrderTracker.lastOrderId
        tickTerms(); order()
        (upsell().findViewById<ViewGroup>(R.id.products).getChildAt(0) as View).performClick()
        // StubServer offers the first menu product with no spec in the basket, so marg-m is joined
        // by pep-m. Tapping the offer also places the cash order.
        assertEquals(listOf("marg-m", "pep-m"), basket().flatMap { it.specIds!! })
        await { closed() }
        assertNotEquals(before, OrderTracker.lastOrderId)
        assertTrue(basket().isEmpty())
    }

    @Test fun job11EveryPayPaysFirst() {
        ready()
        val before = OrderTracker.lastOrderId
        b.paymentSection.paymentMethodsList.row(2).click(R.id.method); tickTerms()
        order(); upsell().click(R.id.close_button); payOn(EveryPayActivity::class.java)
        // With pay false the screen answers RESULT_CANCELED and no order is placed.
        assertEquals(before, OrderTracker.lastOrderId)
        EveryPayActivity.pay = true
        order(); upsell().click(R.id.close_button); payOn(EveryPayActivity::class.java)
        await { closed() }
        assertNotEquals(before, OrderTracker.lastOrderId)
        assertTrue(koin<BasketHolder>().preparedBasket().everyPayToken!!.startsWith("ep-"))
    }

    @Test fun job11PayPalPaysFirst() {
        ready()
        val before = OrderTracker.lastOrderId
        b.paymentSection.paymentMethodsList.row(1).click(R.id.method); tickTerms()
        // PayPal opens straight away, with no upsell dialog to close first.
        order(); payOn(PayPalActivity::class.java)
        assertTrue(b.orderLayout.orderButton.isEnabled)
        assertEquals(before, OrderTracker.lastOrderId)
        PayPalActivity.pay = true
        order(); payOn(PayPalActivity::class.java)
        await { closed() }
        assertNotEquals(before, OrderTracker.lastOrderId)
        assertTrue(koin<BasketHolder>().preparedBasket().payPalNonce!!.startsWith("pp-"))
    }

    /** The carryout switch's menu fails, so the last (delivery) total lets the order through: the server refuses it. */
    @Test fun job11OrderErrorsAreShown() {
        ready(); tickTerms()
        // failNext is spent on the next request that is not a sign-in, here the menu the swap asks
        // for.
        StubServer.failNext(503, "Store busy"); b.swapSection.swapSwitch.performClick()
        await { toast() == "Store busy" }
        order(); upsell().click(R.id.close_button)
        await { toast().startsWith("The minimum order is 8.00") }
        assertTrue(b.orderLayout.orderButton.isEnabled)
        // Each tap waits for its own new total before the next one, so the seven recalculations
        // never overlap.
        repeat(7) { recalculated { list.row(0).click(R.id.plus_button) } }
        assertTrue(total().contains("60.10"))
        order(); upsell().click(R.id.close_button)
        await { toast().contains("call the store") }
        assertTrue(b.orderLayout.orderButton.isEnabled)
    }

    @Test fun job13SignsInAgain() {
        ready()
        StubServer.expireSession()
        // The automatic sign-in heals the first expiry: the recalculation is resent and the tap
        // still lands.
        assertTrue(recalculated { list.row(0).click(R.id.plus_button) }.contains("16.60"))
        // This time sign-in answers needsManualLogin, so the app opens SignInActivity instead of
        // resending.
        StubServer.expireSession(); StubServer.manualLoginNext()
        list.row(0).click(R.id.plus_button)
        await { shadowOf(activity).peekNextStartedActivity()?.component?.className == SignInActivity::class.java.name }
    }
}
