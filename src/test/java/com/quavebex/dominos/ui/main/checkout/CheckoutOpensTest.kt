/*
 * Waits for the sheet's contact text and consents to load, then checks what the sheet shows
 * against the fixture. It then writes the activity window and the sheet's dialog window as PNG
 * files under target/.
 */
package com.quavebex.dominos.ui.main.checkout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.quavebex.dominos.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 1, and the app's start: the checkout over the launcher's basket, saved to target/checkout.png
 * (the launcher's toppings list behind it to target/toppings.png). */
@RunWith(RobolectricTestRunner::class)
class CheckoutOpensTest : SheetHarness() {

    @Test fun sheetShowsTheOrder() {
        // Contact text and consents arrive later than the sheet itself, so the assertions wait for
        // both.
        await { b.addressSection.contactText.text.isNotEmpty() && b.consentSection.consentsList.adapter!!.itemCount > 0 }
        assertEquals(sheet.getString(2131951752), b.deliveryTimeLabel.text.toString())
        assertEquals("35", b.deliveryTimeText.text.toString())
        assertEquals(sheet.getString(R.string.delivery_address), b.addressSection.addressText.text.toString())
        assertTrue(b.addressSection.contactText.text.startsWith("Ann Lee, "))
        assertEquals(2, b.productsSection.productsList.adapter!!.itemCount)
        assertEquals(2, b.suggestionsSection.suggestionsList.adapter!!.itemCount)
        assertTrue(b.donationSection.donationOptions.adapter!!.itemCount > 0)
        assertTrue(b.tipsSection.tipsList.adapter!!.itemCount > 0)
        assertEquals(3, b.paymentSection.paymentMethodsList.adapter!!.itemCount)
        // Uses contains, so the total only has to include the text 9.10.
        assertTrue(total().contains("9.10"))
        save(activity.window.decorView, "toppings")
        save(sheet.dialog!!.window!!.decorView, "checkout")
    }

    /**
     * Draws the view at its laid-out size; a view of zero width or height makes createBitmap
     * throw.
     */
    private fun save(root: View, name: String) {
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/$name.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
