/*
 * Takes every text and the cancelable flag from arguments, so instances must come from newInstance
 * or requireArguments throws. Subscribers must attach before the sheet is shown, since the
 * subjects are PublishSubjects and keep no past events.
 */
package com.quavebex.dominos.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.databinding.DialogGenericBinding
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Title, message, confirm and cancel button. A button emits, then dismisses; other closes emit dismissEvents. */
class GenericBottomDialog : BottomSheetDialogFragment() {
    private val positive = PublishSubject.create<Unit>()
    private val negative = PublishSubject.create<Unit>()
    private val dismissed = PublishSubject.create<Unit>()
    /**
     * Set by either button so the dismissal that follows is not also reported as a plain dismiss.
     */
    private var clicked = false
    fun positiveClicks(): Observable<Unit> = positive
    fun negativeClicks(): Observable<Unit> = negative
    fun dismissEvents(): Observable<Unit> = dismissed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When false, back presses and outside taps do not close the sheet, leaving only the
        // buttons.
        isCancelable = requireArguments().getBoolean("cancelable")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val a = requireArguments()
        val b = DialogGenericBinding.inflate(inflater, container, false)
        b.title.text = a.getString("title")
        b.message.text = a.getString("message")
        b.cancelButton.text = a.getString("cancel")
        b.confirmButton.text = a.getString("confirm")
        b.cancelButton.setOnClickListener { close(negative) }
        b.confirmButton.setOnClickListener { close(positive) }
        return b.getRoot()
    }

    private fun close(subject: PublishSubject<Unit>) {
        clicked = true
        // Emits before dismiss, so the button's event always comes ahead of the dismissal.
        subject.onNext(Unit)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including one after a button click, which the flag filters
        // out.
        if (!clicked) dismissed.onNext(Unit)
    }

    companion object {
        const val TAG = "GenericBottomDialog"
        fun newInstance(title: String, message: String, cancelText: String, confirmText: String, cancelable: Boolean = true) =
            GenericBottomDialog().apply {
                // cancelable defaults to true, so a sheet made with four texts alone closes on
                // back or an outside tap.
                arguments = bundleOf("title" to title, "message" to message, "cancel" to cancelText, "confirm" to confirmText, "cancelable" to cancelable)
            }
    }
}
