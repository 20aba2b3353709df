/*
 * Hand-written bindings for the list rows, all built on UiBinding. Each constructor resolves its
 * views with v on the row root as it runs. Each companion offers bind for an existing view and
 * inflate for a new one, so an adapter gets a ready binding from inflate.
 */
package com.quavebex.dominos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quavebex.dominos.R

/** Root of the hand-written bindings. */
abstract class UiBinding(private val r: View) : ViewBinding {
    /**
     * The root is the view passed in, which after an attached inflate is the parent.
     */
    override fun getRoot() = r
}

/**
 * Looks the id up anywhere under the receiver; !! throws a NullPointerException if it is absent. V
 * is taken from where the result goes, so a view of another class fails with a ClassCastException
 * there.
 */
internal fun <V : View> View.v(id: Int): V = findViewById(id)!!

class ItemPaymentMethodBinding(r: View) : UiBinding(r) {
    val method: RadioButton = r.v(R.id.method)
    val cards: LinearLayout = r.v(R.id.cards)
    val addCardButton: Button = r.v(R.id.add_card_button)
    companion object {
        fun bind(v: View) = ItemPaymentMethodBinding(v)
        // The adapters here pass false, so the row comes back detached for RecyclerView to add.
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_payment_method, p, a))
    }
}

/** Tips and donation options. */
class ItemOptionBinding(r: View) : UiBinding(r) {
    val option: CheckBox = r.v(R.id.option)
    companion object {
        fun bind(v: View) = ItemOptionBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_option, p, a))
    }
}

/** Consents and coupons: a check box and its error. */
class ItemCheckBinding(r: View) : UiBinding(r) {
    val check: CheckBox = r.v(R.id.check)
    val error: TextView = r.v(R.id.error)
    companion object {
        fun bind(v: View) = ItemCheckBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_check, p, a))
    }
}

class ItemInvoiceBinding(r: View) : UiBinding(r) {
    val check: CheckBox = r.v(R.id.check)
    val editButton: Button = r.v(R.id.edit_button)
    companion object {
        fun bind(v: View) = ItemInvoiceBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_invoice, p, a))
    }
}

/**
 * Five views: minus, plus and remove are Buttons, and quantity is a TextView.
 */
class ItemBasketBinding(r: View) : UiBinding(r) {
    val name: TextView = r.v(R.id.name)
    val minusButton: Button = r.v(R.id.minus_button)
    val quantity: TextView = r.v(R.id.quantity)
    val plusButton: Button = r.v(R.id.plus_button)
    val removeButton: Button = r.v(R.id.remove_button)
    companion object {
        fun bind(v: View) = ItemBasketBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_basket, p, a))
    }
}

class ItemSuggestionBinding(r: View) : UiBinding(r) {
    val name: TextView = r.v(R.id.name)
    companion object {
        fun bind(v: View) = ItemSuggestionBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_suggestion, p, a))
    }
}
