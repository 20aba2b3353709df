package com.quavebex.dominos.ui.base

import androidx.lifecycle.ViewModel

/** A ViewModel that talks to the one view attached to it. */
abstract class BaseViewModel<V> : ViewModel() {
    private var view: V? = null
    fun getView(): V? = view
    fun attachView(v: V) { view = v }
    fun detachView() { view = null }
    override fun onCleared() = detachView()
}
