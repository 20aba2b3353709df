/*
 * Defines the profile answers, requests and coupon model; answer types extend ProfileResponse, an
 * ApiResponse, and ProfileDetailResponse inherits its name and phone fields from the open
 * ProfileDetail.
 */
package com.quavebex.dominos.io.models.profile

import com.quavebex.dominos.io.models.ApiResponse
import com.quavebex.dominos.io.models.Selectable

open class ProfileResponse : ApiResponse()
class ProfileCouponResponse(var coupons: MutableList<Coupon?>? = null) : ProfileResponse()
class EveryPayCard(var id: String? = null, var number: String? = null)
class EveryPayPaymentMethodsResponse(var cards: List<EveryPayCard>? = null) : ProfileResponse()
class ProfileAddCardResponse : ProfileResponse()
open class ProfileDetail(
    var firstName: String? = null, var lastName: String? = null,
    var contactPhone: String? = null, var countryCode: String? = null
) : ProfileResponse()
class ProfileDetailResponse : ProfileDetail()
class ProfileDetailUpdateResponse : ProfileResponse()
/**
 * Fields default to empty strings, not null, so an update always carries all four values.
 */
class ProfileDetailUpdateRequest(
    var firstName: String = "", var lastName: String = "", var contactPhone: String = "", var countryCode: String = ""
)
class AddEveryPayCardRequest(var token: String? = null)

/** Equal by code, so a basket coupon matches the same code in the available list. */
class Coupon(
    var code: String? = null, var couponError: String? = null, var warning: String? = null, var isValid: Boolean = false
) : Selectable() {
    override fun equals(other: Any?) = other is Coupon && other.code == code
    /**
     * A null code hashes to 0, and equal coupons share a code, so hashing agrees with equals;
     * isValid and the messages take no part in either.
     */
    override fun hashCode() = code.hashCode()
}

/**
 * Drops both messages but keeps code and isValid.
 */
fun Coupon.clearErrors() {
    couponError = null
    warning = null
}
