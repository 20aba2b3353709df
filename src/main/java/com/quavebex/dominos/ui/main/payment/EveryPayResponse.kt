/*
 * A payment result that can travel in an Intent: a success flag and an optional token.
 */
package com.quavebex.dominos.ui.main.payment

import android.os.Parcel
import android.os.Parcelable

/** The EveryPay screen's answer. */
class EveryPayResponse(val success: Boolean, val token: String?) : Parcelable {
    override fun describeContents() = 0
    /**
     * The flag is written as 1 or 0 before the token; createFromParcel must read them back in this
     * same order.
     */
    override fun writeToParcel(p: Parcel, flags: Int) { p.writeInt(if (success) 1 else 0); p.writeString(token) }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<EveryPayResponse> {
            override fun createFromParcel(p: Parcel) = EveryPayResponse(p.readInt() == 1, p.readString())
            override fun newArray(size: Int) = arrayOfNulls<EveryPayResponse>(size)
        }
    }
}
