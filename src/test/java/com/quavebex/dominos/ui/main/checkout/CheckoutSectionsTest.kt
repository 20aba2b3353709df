/*
 * Checks four sections of the sheet opened by SheetHarness: the delivery swap, coupons, invoices
 * and order comments. Each test waits for its own first data instead of a shared ready step.
 * Screens started for a result are filled and finished through answer(). Taps on one button are
 * separated by pause().
 */
package com.quavebex.dominos.ui.main.checkout

import adapters.CouponAdapter
import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.children
import com.quavebex.dominos.R
import com.quavebex.dominos.io.repositories.invoices.InvoicesLoadRequest
import com.quavebex.dominos.io.repositories.invoices.InvoicesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resource.ResourceStatus
import holders.BasketHolder
import java.time.Duration

/** Jobs 2, 3, 4 and 12: the swap, coupons, invoices and comments sections of the sheet. */
@RunWith(RobolectricTestRunner::class)
class CheckoutSectionsTest : SheetHarness() {

    /**
     * Returns the views directly inside a screen's content layout, in layout order. The invoice
     * tests type into positions 0 and 1 and tap position 3 to finish.
     */
    private fun Activity.fields() = (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).children.toList()
    private fun View.checked(id: Int) = findViewById<CheckBox>(id).isChecked
    private fun basket() = koin<BasketHolder>()
    /** The user's pause between two taps (the buttons ignore quick repeats). */
    private fun pause() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Waits on the invoices repository's failure() stream for a SUCCESS status carrying an
     * InvoicesLoadRequest. The test takes this as the reload after a save.
     */
    private fun reloaded() = await { koin<InvoicesRepository>().getStatus().failure().value.let { it?.status == ResourceStatus.SUCCESS && it.data is InvoicesLoadRequest } }

    @Test fun swapReloadsMenuAndTotal() {
        val s = b.swapSection
        assertEquals(View.VISIBLE, s.root.visibility)
        // Carryout has no delivery fee, so the total drops. StubServer gives 15 completion minutes
        // for carryout and strips tips from that menu, so the tips section hides.
        assertTrue(recalculated { s.swapSwitch.performClick() }.contains("7.60"))
        assertTrue(s.swapSwitch.isChecked)
        assertEquals(sheet.getString(2131952422), s.swapAnswer.text.toString())
        assertEquals(sheet.getString(2131951782), b.deliveryTimeLabel.text.toString())
        assertEquals("15", b.deliveryTimeText.text.toString())
        assertEquals(View.GONE, b.tipsSection.root.visibility)
    }

    @Test fun couponsApplyAndComeBackValidated() {
        val c = b.couponsSection
        val list = c.couponsList.adapter as CouponAdapter
        c.couponsSwitch.performClick()
        await { list.itemCount == 3 }
        assertEquals(listOf("PIZZA10", "COLAFREE", "UPSELL"), list.items().map { it?.code })
        c.addCouponButton.performClick()
        // Adding with an empty input selects nothing, and the total stays 9.10.
        shadowOf(getMainLooper()).idle()
        assertTrue(basket().selectedCoupons()!!.isEmpty())
        assertTrue(total().contains("9.10"))
        pause()
        c.couponInput.setText("PIZZA10")
        // PIZZA10 takes 2.00 off, from 9.10 to 7.10. Ticking UPSELL below takes another 1.00.
        assertTrue(recalculated { c.addCouponButton.performClick() }.contains("7.10"))
        assertTrue(c.couponsList.row(0).checked(R.id.check))
        assertTrue(recalculated { c.couponsList.row(2).click(R.id.check) }.contains("6.10"))
        pause()
        c.couponInput.setText("NOPE")
        c.addCouponButton.performClick()
        // An unknown code still joins the list as a fourth row, which StubServer marks invalid
        // with the message below.
        await { list.itemCount == 4 }
        val nope = c.couponsList.row(3)
        assertEquals("The coupon NOPE is not valid", nope.text(R.id.error))
        assertFalse(nope.checked(R.id.check))
        // Invalid coupons add no discount to the server's total, so it stays 6.10.
        assertTrue(total().contains("6.10"))
    }

    @Test fun invoicesAddEditDelete() {
        val s = b.invoiceSection
        s.invoiceSwitch.performClick()
        await { s.addInvoiceBtnNoList.visibility == View.VISIBLE }
        s.addInvoiceBtnNoList.performClick()
        answer { f -> f.fields().let { (it[0] as EditText).setText("Acme"); (it[1] as EditText).setText("CY1"); it[3].performClick() } }
        reloaded()
        assertEquals(1, s.invoicesList.adapter!!.itemCount)
        assertEquals(View.GONE, s.addInvoiceBtnNoList.visibility)
        assertEquals("Acme", basket().preparedBasket().invoice?.companyName)
        // The server stores invoices unselected, so this tick comes from the app selecting the one
        // just added.
        assertTrue(s.invoicesList.row(0).checked(R.id.check))
        s.invoicesList.row(0).click(R.id.edit_button)
        answer { f -> f.fields().let { (it[0] as EditText).setText("Acme Ltd"); it[3].performClick() } }
        // The edit screen has been answered, and nothing else is waiting for a result.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals("Acme Ltd, CY1", s.invoicesList.row(0).text(R.id.check))
        s.invoicesList.row(0).click(R.id.edit_button)
        answer { it.findViewById<View>(R.id.invoice_delete).performClick() }
        assertEquals(View.VISIBLE, s.addInvoiceBtnNoList.visibility)
        assertEquals(View.GONE, s.invoiceCard.visibility)
        assertNull(basket().preparedBasket().invoice)
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test fun commentsShowInContactText() {
        val a = b.addressSection
        await { a.contactText.text.isNotEmpty() }
        a.editCommentsButton.performClick()
        answer { it.findViewById<EditText>(R.id.comments_input).setText("Ring twice"); it.findViewById<View>(R.id.comments_save).performClick() }
        // The current text is the assertion message, so a failure shows what was there.
        assertTrue(a.contactText.text.toString(), a.contactText.text.endsWith(", Ring twice"))
    }
}
