/*
 * A bottom sheet with one phone field. The save button pushes the field's text into a
 * PublishSubject and then dismisses the sheet. Callers read that text through phoneUpdates. A
 * PublishSubject only passes on values emitted after subscription, so callers must subscribe
 * before the user can press save.
 */
package com.quavebex.dominos.ui.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.databinding.DialogUpdatePhoneBinding
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Asks for a contact phone; save emits it and dismisses. */
class UpdateProfilePhoneDialog : BottomSheetDialogFragment() {
    private val phones = PublishSubject.create<String>()
    fun phoneUpdates(): Observable<String> = phones

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogUpdatePhoneBinding.inflate(inflater, container, false)
        b.saveButton.setOnClickListener {
            phones.onNext(b.phone.text.toString())
            dismiss()
        }
        return b.getRoot()
    }

    companion object {
        const val TAG = "UpdateProfilePhoneDialog"
    }
}
