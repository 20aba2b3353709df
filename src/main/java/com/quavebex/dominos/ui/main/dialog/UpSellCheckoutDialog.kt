/*
 * Carries the offer through arguments as Gson JSON and parses it again in each onCreateView, so
 * the emitted offer is that fresh copy with selectedProduct set. A null offer serializes to JSON
 * null and parses back to null, giving an empty title and no buttons.
 */
package com.quavebex.dominos.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.quavebex.dominos.databinding.DialogUpsellBinding
import com.quavebex.dominos.io.models.basket.UpSellCheckOut
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The upsell offer's products as buttons; a pick sets selectedProduct and emits the offer. Other closes emit dismissEvents. */
class UpSellCheckoutDialog : BottomSheetDialogFragment() {
    private val picks = PublishSubject.create<UpSellCheckOut>()
    private val dismissed = PublishSubject.create<Unit>()
    /**
     * Set by a product pick so the dismissal that follows does not also emit dismissEvents.
     */
    private var picked = false
    fun productSelections(): Observable<UpSellCheckOut> = picks
    fun dismissEvents(): Observable<Unit> = dismissed

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val out = Gson().fromJson(requireArguments().getString("out"), UpSellCheckOut::class.java)
        val b = DialogUpsellBinding.inflate(inflater, container, false)
        b.title.text = out?.title
        out?.products?.forEach { p ->
            b.products.addView(Button(requireContext()).apply {
                // Name and price joined by two spaces, skipping missing parts, so a product with
                // no price shows just its name.
                text = listOfNotNull(p.name, p.price).joinToString("  ")
                setOnClickListener {
                    picked = true
                    out.selectedProduct = p
                    // Emitted before dismiss, so the pick comes ahead of the dismissal.
                    picks.onNext(out)
                    dismiss()
                }
            })
        }
        // Closing leaves picked false, so onDismiss emits dismissEvents.
        b.closeButton.setOnClickListener { dismiss() }
        return b.getRoot()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!picked) dismissed.onNext(Unit)
    }

    companion object {
        const val TAG = "UpSellCheckoutDialog"
        fun newInstance(out: UpSellCheckOut?) = UpSellCheckoutDialog().apply { arguments = bundleOf("out" to Gson().toJson(out)) }
    }
}
