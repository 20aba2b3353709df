/*
 * Gives bottom sheets one lifecycle for binding and view model: the binding is made in
 * onCreateView, the sheet attaches itself as the view in onViewCreated before setupViews runs, and
 * both links are released in onDestroyView.
 */
package com.quavebex.dominos.ui.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.ui.base.Alerts
import com.quavebex.dominos.ui.base.BaseViewModel
import com.quavebex.dominos.ui.base.Navigator

/** Bottom sheet that inflates its binding, attaches itself to its view model as the view and sets up its views. */
abstract class BaseBottomSheetDialogFragment<B : ViewBinding, V, VM : BaseViewModel<V>> : BottomSheetDialogFragment() {

    abstract val viewModel: VM

    /**
     * Set only between onCreateView and onDestroyView; null outside that span, as binding() then
     * shows.
     */
    protected var dataBinding: B? = null

    abstract fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): B

    open fun setupViews() {}

    fun binding(): B? = dataBinding

    fun navigator(): Navigator = Navigator(requireActivity())

    /**
     * Null once the fragment has no context, so showError then shows nothing.
     */
    fun alerts(): Alerts? = context?.let { Alerts(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container).also { dataBinding = it }.root

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unchecked: a subclass must itself be a V, and attaching before setupViews lets setup
        // code already reach the view model's view.
        viewModel.attachView(this as V)
        setupViews()
    }

    override fun onDestroyView() {
        // Detaching first means later view model calls find no view instead of a destroyed one.
        viewModel.detachView()
        dataBinding = null
        super.onDestroyView()
    }

    /** While in progress the sheet can't be swiped away. */
    protected fun showProgress(show: Boolean) {
        isCancelable = !show
    }

    open fun showLoading() = showProgress(true)

    open fun hideLoading() = showProgress(false)

    open fun disableInteraction() {
        // The dialog window then takes no touches until enableInteraction clears the flag; without
        // a dialog both do nothing.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    open fun enableInteraction() {
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    open fun showError(message: String) {
        alerts()?.showError(message)
    }

    open fun dismissDialog() = dismiss()

    open fun openLogin() = navigator().openLogin()
}
