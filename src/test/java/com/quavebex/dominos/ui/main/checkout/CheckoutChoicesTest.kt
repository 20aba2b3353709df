/*
 * Robolectric tests that drive the checkout sheet from SheetHarness. They assert on the basket
 * holder taken from Koin and on the sheet's lists. Rows are picked by index, so the tests depend
 * on the fixture's order: payment rows 0, 1 and 2 are cash, PayPal and EveryPay.
 * EveryPayActivity.pay is reset after each test so one test's setting does not carry into the
 * next.
 */
package com.quavebex.dominos.ui.main.checkout

import adapters.PaymentMethodsAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.isVisible
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.PaymentVariations.*
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payments.EveryPayActivity
import holders.BasketHolder

/** Jobs 5, 6, 8, 9, 10: payment method and cards, tips and donation, suggestions, contactless, consents. */
@RunWith(RobolectricTestRunner::class)
class CheckoutChoicesTest : SheetHarness() {
    private val methods get() = b.paymentSection.paymentMethodsList
    private fun pick(i: Int) = methods.row(i).click(R.id.method)
    private fun tip(i: Int) = b.tipsSection.tipsList.row(i)
    /**
     * The payment method enum of each row the adapter currently holds, in order.
     */
    private fun shown() = (methods.adapter as PaymentMethodsAdapter).items().map { it!!.paymentMethod }
    private fun View.checked(id: Int) = findViewById<CompoundButton>(id).isChecked
    private fun confirm(button: Int) = dialog(GenericBottomDialog.TAG).requireView().click(button)

    @After fun unpay() { EveryPayActivity.pay = false }

    /**
     * Tips are enabled for PayPal and EveryPay and disabled for cash.
     */
    @Test fun paymentMethodSetsBasketTipsAndEveryPayCard() {
        val holder = koin<BasketHolder>()
        pick(1)
        assertEquals("paypal", holder.paymentMethod()); assertTrue(tip(0).isEnabled)
        pick(0)
        assertEquals("cash", holder.paymentMethod()); assertFalse(tip(0).isEnabled)
        pick(2)
        assertEquals("everypay", holder.paymentMethod()); assertTrue(tip(0).isEnabled)
        val cards = { methods.row(2).findViewById<ViewGroup>(R.id.cards) }
        val before = cards().childCount
        // Set before the add-card tap; the test then expects exactly one more card row.
        EveryPayActivity.pay = true
        methods.row(2).click(R.id.add_card_button)
        answer()
        await { cards().childCount == before + 1 }
        cards().getChildAt(before).performClick()
        assertTrue((cards().getChildAt(before) as CompoundButton).isChecked)
        // After a recalculation, EveryPay must still be the only selected method.
        recalculated { b.swapSection.swapSwitch.performClick() }
        assertEquals(listOf(EVERYPAY), (methods.adapter as PaymentMethodsAdapter).items().filter { it!!.isSelected.value == true }.map { it!!.paymentMethod })
    }

    @Test fun tipsAndDonationChangeTheTotal() {
        assertFalse(tip(0).isEnabled)
        pick(1)
        // PayPal is picked first because tips start disabled; the donation total is then checked
        // on top of the tip.
        assertTrue(recalculated { tip(0).performClick() }.contains("10.10"))
        assertTrue(recalculated { b.donationSection.donationOptions.row(0).performClick() }.contains("10.60"))
    }

    @Test fun suggestedProductIsAdded() {
        assertTrue(recalculated { b.suggestionsSection.suggestionsList.row(0).performClick() }.contains("12.10"))
        // The tapped suggestion is appended as the basket's last product, and the products list
        // grows to three rows.
        assertEquals("Garlic Bread", koin<BasketHolder>().currentBasket().basketProducts!!.last().name)
        assertEquals(3, b.productsSection.productsList.adapter!!.itemCount)
    }

    @Test fun contactlessOffersOnlineMethodsOnly() {
        val switch = b.contactlessSection.contactlessSwitch
        assertTrue(b.contactlessSection.root.isVisible)
        switch.performClick()
        // Switching contactless on hides cash and shows a dialog. Confirming keeps the switch on,
        // and switching it off brings cash back.
        assertEquals(listOf(PAYPAL, EVERYPAY), shown())
        assertTrue(dialog(GenericBottomDialog.TAG).requireView().text(R.id.message).contains("paid online"))
        confirm(R.id.confirm_button)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals(listOf(CASH, PAYPAL, EVERYPAY), shown())
        pick(2)
        methods.row(2).click(R.id.add_card_button)
        // Pops one started-for-result entry, then expects none after it.
        shadowOf(activity).nextStartedActivityForResult
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    /**
     * Row 0 starts unticked with its error shown. The basket button then neither shows the loading
     * layout nor sets a payment method.
     */
    @Test fun consentsGateOrderingAndAskBeforeUnticking() {
        val list = b.consentSection.consentsList
        await { list.adapter!!.itemCount == 2 }
        assertFalse(list.row(0).checked(R.id.check)); assertTrue(list.row(0).findViewById<View>(R.id.error).isVisible)
        assertTrue(b.consentSection.root.isVisible)
        b.basketButtonSection.basketButton.performClick()
        assertFalse(b.loadingLayout.root.isVisible)
        assertNull(koin<BasketHolder>().paymentMethod())
        list.row(1).click(R.id.check)
        // Cancelling the dialog that unticking asks for leaves row 1 ticked.
        confirm(R.id.cancel_button)
        assertTrue(list.row(1).checked(R.id.check))
    }
}
