/*
 * Defines the coupon load request and a repository that hands every loaded list to CouponsHolder.
 */
package com.quavebex.dominos.io.repositories.profile.coupon

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.profile.ProfileCouponResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository
import holders.CouponsHolder

class CouponLoadRequest : ApiRequest("coupons", ProfileCouponResponse::class.java)

class CouponRepository(api: ApiClient, private val couponsHolder: CouponsHolder) : Repository(api) {
    /**
     * The list may be null; the cast assumes only coupon requests run through this repository.
     */
    override fun store(request: ApiRequest, response: Any) { couponsHolder.setCoupons((response as ProfileCouponResponse).coupons) }
}
