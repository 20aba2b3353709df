/*
 * View bindings for three dialog layouts. Each constructor resolves its views with v as soon as it
 * runs, so a missing id throws when bind is called.
 */
package com.quavebex.dominos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R

/** Hand-written view bindings of the dialog layouts. */
class DialogGenericBinding(r: View) : UiBinding(r) {
    val title: TextView = r.v(R.id.title)
    val message: TextView = r.v(R.id.message)
    val confirmButton: Button = r.v(R.id.confirm_button)
    val cancelButton: Button = r.v(R.id.cancel_button)
    companion object {
        fun bind(v: View) = DialogGenericBinding(v)
        // The attach flag goes straight to LayoutInflater: with a true and a non-null parent,
        // inflate returns the parent, so views are looked up under it and getRoot is the parent.
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.dialog_generic, p, a))
    }
}

class DialogUpsellBinding(r: View) : UiBinding(r) {
    val title: TextView = r.v(R.id.title)
    val products: LinearLayout = r.v(R.id.products)
    val closeButton: Button = r.v(R.id.close_button)
    companion object {
        fun bind(v: View) = DialogUpsellBinding(v)
        // Follows the same attach rule as DialogGenericBinding.inflate.
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.dialog_upsell, p, a))
    }
}

/**
 * Holds only the phone field and its save button.
 */
class DialogUpdatePhoneBinding(r: View) : UiBinding(r) {
    val phone: EditText = r.v(R.id.phone)
    val saveButton: Button = r.v(R.id.save_button)
    companion object {
        fun bind(v: View) = DialogUpdatePhoneBinding(v)
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.dialog_update_phone, p, a))
    }
}
