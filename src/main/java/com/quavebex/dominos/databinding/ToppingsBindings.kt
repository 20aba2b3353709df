/*
 * Bindings for the material selection content and the topping row. The selection binding finds
 * seven views under its root, while the topping row is a bare TextView that serves as both root
 * and name.
 */
package com.quavebex.dominos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R

/** Hand-written view bindings of content_material_selection and item_topping. */
class ContentMaterialSelectionBinding(r: View) : UiBinding(r) {
    val title: TextView = r.v(R.id.title)
    /**
     * Typed as plain View, so any view class may carry this id.
     */
    val button: View = r.v(R.id.button)
    val hint: TextView = r.v(R.id.hint)
    val materialRecycler: RecyclerView = r.v(R.id.materialRecycler)
    val selections: TextView = r.v(R.id.selections)
    val arrow: ImageView = r.v(R.id.arrow)
    val price: TextView = r.v(R.id.price)
    companion object {
        @JvmStatic fun bind(v: View) = ContentMaterialSelectionBinding(v)
        @JvmStatic fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.content_material_selection, p, a))
    }
}

/**
 * name and root are the same view.
 */
class ItemToppingBinding(val name: TextView) : UiBinding(name) {
    companion object {
        @JvmStatic fun bind(v: View) = ItemToppingBinding(v as TextView)
        /**
         * bind casts the whole view to TextView, so this works only with a = false; with true,
         * inflate returns the parent ViewGroup.
         */
        @JvmStatic fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_topping, p, a))
    }
}
