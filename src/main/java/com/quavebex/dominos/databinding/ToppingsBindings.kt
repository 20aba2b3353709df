package com.quavebex.dominos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quavebex.dominos.R

/** Hand-written view bindings of content_material_selection and item_topping. */
class ContentMaterialSelectionBinding(private val r: View) : ViewBinding {
    val title: TextView = r.findViewById(R.id.title)!!
    val button: View = r.findViewById(R.id.button)!!
    val hint: TextView = r.findViewById(R.id.hint)!!
    val materialRecycler: RecyclerView = r.findViewById(R.id.materialRecycler)!!
    val selections: TextView = r.findViewById(R.id.selections)!!
    val arrow: ImageView = r.findViewById(R.id.arrow)!!
    val price: TextView = r.findViewById(R.id.price)!!
    override fun getRoot() = r
    companion object {
        @JvmStatic fun bind(v: View) = ContentMaterialSelectionBinding(v)
        @JvmStatic fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.content_material_selection, p, a))
    }
}

class ItemToppingBinding(private val r: TextView) : ViewBinding {
    val name: TextView = r
    override fun getRoot() = r
    companion object {
        @JvmStatic fun bind(v: View) = ItemToppingBinding(v as TextView)
        @JvmStatic fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = bind(i.inflate(R.layout.item_topping, p, a))
    }
}
