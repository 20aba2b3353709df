package status

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import resource.Resource

/** LiveData that never hands a cleared (null) value to its observers; an observer added twice is still added once. */
class Live<T> : MutableLiveData<T>() {
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()
    private fun wrap(observer: Observer<in T>) = wrappers.getOrPut(observer) { Observer { it?.let(observer::onChanged) } }
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = super.observe(owner, wrap(observer))
    override fun observeForever(observer: Observer<in T>) = super.observeForever(wrap(observer))
}

/** A repository's outputs: responses ([success]; typed Nothing so that any Observer fits) and every [Resource] state ([failure]). */
class LiveStatus(private val responses: Live<Any>, private val states: Live<Resource<Any>>) {
    @Suppress("UNCHECKED_CAST")
    fun success(): LiveData<Nothing> = responses as LiveData<Nothing>
    fun failure(): LiveData<Resource<Any>> = states
    fun clearAction(): () -> Unit = { responses.value = null; states.value = null }
}
