/*
 * Auth and consent response models over ApiResponse, with Consent helpers that match entries by
 * their checkbox key.
 */
package com.quavebex.dominos.io.models.auth

import com.quavebex.dominos.io.models.ApiResponse

open class AuthResponse : ApiResponse()

class AutoSignInResponse : AuthResponse() {
    @Transient var function: () -> Unit = {}
}

class Consent(
    var checkbox: String = "", var text: String? = null, var confirmation: String? = null,
    var ticked: Boolean = false, var required: Boolean = false, var showError: Boolean = false
) {
    /**
     * Falls back to this consent's own confirmation if the list is null, has no match, or the
     * match's confirmation is null.
     */
    fun getConfirmationMessage(list: List<Consent?>?): String? =
        list?.firstOrNull { it?.checkbox == checkbox }?.confirmation ?: confirmation
    fun replaceOptions(list: List<Consent?>?, consent: Consent): List<Consent?>? =
        list?.map { if (it?.checkbox == consent.checkbox) consent else it }
}

class ConsentResponse(var title: String? = null, var options: MutableList<Consent?>? = null) : ApiResponse() {
    fun hasOptions() = !options.isNullOrEmpty()
}
