/*
 * Before each test, launches MainActivity against StubServer, taps the checkout once it is
 * enabled, and waits for a total. After each test, it clears the server's hooks and memory and
 * stops Koin. total() also re-finds the sheet, so b is only valid after total() has run, which
 * open() ensures. The helpers poll the main looper, lay out lists so their rows exist, and play
 * screens started for a result.
 */
package com.quavebex.dominos.ui.main.checkout

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Starts the launcher against the stand-in server and opens the checkout over its first product. */
abstract class SheetHarness {
    /**
     * start() creates the server only once, so later calls do nothing.
     */
    companion object { @BeforeClass @JvmStatic fun server() = StubServer.start() }

    lateinit var activity: MainActivity
    lateinit var sheet: CheckoutDialogFragment
    val b get() = sheet.binding()!!
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Before fun open() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { activity.checkout.isEnabled }
        activity.checkout.performClick()
        await { total().isNotEmpty() }
    }

    @After fun close() { StubServer.reset(); stopKoin() }

    fun total(): String {
        // Stores the fragment in sheet as a side effect, and returns "" while the fragment or its
        // binding is missing.
        sheet = activity.supportFragmentManager.findFragmentByTag("checkout") as? CheckoutDialogFragment ?: return ""
        return sheet.binding()?.basketButtonSection?.totalText?.text?.toString() ?: ""
    }

    fun await(condition: () -> Boolean) {
        // Waits about six seconds in all: 300 rounds of running main-looper work, checking, and
        // sleeping 20 ms.
        repeat(300) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met")
    }

    /** Waits for the total to change after [action]. */
    fun recalculated(action: () -> Unit): String {
        val before = total()
        action()
        // Fails after the timeout if the action leaves the total unchanged.
        await { total() != before }
        return total()
    }

    fun RecyclerView.row(position: Int): View {
        // Nothing lays the list out here, so it is measured into a 1000 by 5000 area. A row
        // outside that area has no holder, and the !! throws.
        measure(0, 0); layout(0, 0, 1000, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun View.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(getMainLooper()).idle() }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The dialog the sheet shows under [tag], once shown. */
    fun dialog(tag: String): Fragment {
        shadowOf(getMainLooper()).idle()
        // The dialog may sit in the sheet's own fragment manager or its parent's; the child one is
        // searched first.
        return (sheet.childFragmentManager.findFragmentByTag(tag) ?: sheet.parentFragmentManager.findFragmentByTag(tag))!!
    }

    /** Runs the screen the sheet started for a result and hands its answer back. */
    fun answer(prepare: (Activity) -> Unit = {}) {
        // Unlike peek, this takes the intent off the queue.
        val started = shadowOf(activity).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        prepare(screen)
        // The screen must finish by itself or through prepare, or await fails.
        await { screen.isFinishing }
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        shadowOf(getMainLooper()).idle()
    }
}
