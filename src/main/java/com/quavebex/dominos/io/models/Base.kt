// Shared model bases: response flags, Gson-in-parcel Parcelable, on-demand selection LiveData.
package com.quavebex.dominos.io.models

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson

class ResponseError(var visible: String? = null)

/**
 * All flags default to false and error to null, so a response lacking those keys reads as
 * error-free.
 */
open class ApiResponse(
    var needsManualLogin: Boolean = false, var needsAutoLogin: Boolean = false,
    var containsError: Boolean = false, var error: ResponseError? = null
)

interface GsonParcelable : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(p: Parcel, flags: Int) = p.writeString(Gson().toJson(this))
}

inline fun <reified T> gsonCreator() = object : Parcelable.Creator<T> {
    // Reads the JSON back into the reified class, pairing with GsonParcelable's writer.
    override fun createFromParcel(p: Parcel): T = Gson().fromJson(p.readString(), T::class.java)
    override fun newArray(n: Int) = arrayOfNulls<T>(n)
}

abstract class Selectable {
    @Transient private var sel: MutableLiveData<Boolean>? = null
    /**
     * The LiveData is made on first access and starts false; an object built by Gson or from a
     * parcel has none yet, so its selection reads false.
     */
    val _isSelected: MutableLiveData<Boolean> get() = sel ?: MutableLiveData(false).also { sel = it }
    val isSelected: LiveData<Boolean> get() = _isSelected
}
