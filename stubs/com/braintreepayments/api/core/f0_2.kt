// Stand-in for the PayPal SDK's payment nonce (not served here): a Parcelable holding the nonce string.
package com.braintreepayments.api.core

import android.os.Parcel
import android.os.Parcelable

class f0_2(private val nonce: String) : Parcelable {
    fun a(): String = nonce

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(nonce)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<f0_2> {
        override fun createFromParcel(source: Parcel) = f0_2(source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<f0_2>(size)
    }
}
