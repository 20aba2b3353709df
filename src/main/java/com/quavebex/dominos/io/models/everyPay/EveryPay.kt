/*
 * Declares a profile answer that adds one nullable token string to ProfileResponse.
 */
package com.quavebex.dominos.io.models.everyPay

import com.quavebex.dominos.io.models.profile.ProfileResponse

class EveryPayPayPalResponse(var token: String? = null) : ProfileResponse()
