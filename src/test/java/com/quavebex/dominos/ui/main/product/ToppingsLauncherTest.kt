/*
 * Checks the toppings list MainActivity builds from StubServer's menu: group titles, expanding and
 * collapsing, and the selections and price after picks. launch() starts the server, builds the
 * activity and polls until the list has rows. Rows are read by on-screen child index.
 */
package com.quavebex.dominos.ui.main.product

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.databinding.ContentMaterialSelectionBinding
import com.quavebex.dominos.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

/** The launcher's toppings list against the stand-in server's menu (first product Margherita, topping price 0.80). */
@RunWith(RobolectricTestRunner::class)
class ToppingsLauncherTest {
    @After fun end() = stopKoin()

    /**
     * Gives each tap 600 ms of main-looper time, so delayed work it posts has run before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun tap(v: View) { v.performClick(); idle() }
    private fun launch(): RecyclerView {
        StubServer.start()
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().toppings
        // Stops after 250 rounds without failing; a list that is still empty then fails in row().
        repeat(250) { if (list.childCount == 0) { Thread.sleep(20); idle() } }
        return list
    }
    private fun RecyclerView.row(i: Int) = (getChildViewHolder(getChildAt(i)) as ToppingsAdapter.ToppingsViewHolder).binding as ContentMaterialSelectionBinding

    @Test fun groupsShowWithTheirTitles() {
        val list = launch()
        assertEquals(listOf("Choose Sauce", "Choose Cheese", "Choose Meat", "Choose Veggies"), (0..3).map { list.row(it).title.text.toString() })
    }

    @Test fun tapExpandsAndCollapses() {
        val list = launch()
        // Records the adapter's scrollSubject emissions. The three taps below give two.
        val scrolls = (list.adapter as ToppingsAdapter).scrollSubject.test()
        val row = list.row(1)
        tap(row.button)
        assertEquals(View.VISIBLE, row.materialRecycler.visibility)
        assertEquals(180f, row.arrow.rotation)
        tap(row.materialRecycler.getChildAt(0))
        assertEquals(View.GONE, row.selections.visibility)
        tap(row.button)
        assertEquals(View.GONE, row.materialRecycler.visibility)
        // The arrow turns another 180 degrees on each tap, so it reaches 360 rather than returning
        // to 0.
        assertEquals(360f, row.arrow.rotation)
        assertEquals(View.VISIBLE, row.selections.visibility)
        scrolls.assertValueCount(2)
    }

    @Test fun pickingFillsSelectionsAndPrice() {
        val row = launch().row(3)
        tap(row.button)
        row.materialRecycler.run { tap(getChildAt(0)); tap(getChildAt(1)); tap(getChildAt(1)) }
        tap(row.button)
        assertEquals(" Mushrooms, Extra Olives", row.selections.text.toString())
        // One Mushrooms plus Extra Olives counted twice makes three units at 0.80, which is +2.40.
        assertEquals("+2.40", row.price.text.toString())
    }
}
