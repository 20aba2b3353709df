/*
 * Defines the profile load and update requests on a shared ProfileDetailState base and files their
 * answers in ProfileHolder.
 */
package com.quavebex.dominos.io.repositories.profile.detail

import holders.ProfileHolder
import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.ProfileDetailResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository

abstract class ProfileDetailState(path: String, type: Class<*>) : ApiRequest(path, type)
class ProfileDetailLoadRequest : ProfileDetailState("profile", ProfileDetailResponse::class.java)
class ProfileDetailUpdateCommand(val request: ProfileDetailUpdateRequest) :
    ProfileDetailState("profile/update", ProfileDetailUpdateResponse::class.java) { override fun body() = request }

/** Keeps the profile in [ProfileHolder]: the loaded one, or the loaded one with an accepted update applied. */
class ProfileDetailRepository(api: ApiClient, private val profileHolder: ProfileHolder) : Repository(api) {
    override fun store(request: ApiRequest, response: Any) {
        // A load answer replaces the held profile outright; an update answer is a different type,
        // so only one branch applies.
        if (response is ProfileDetailResponse) profileHolder.profileDetail = response
        if (request is ProfileDetailUpdateCommand && response is ProfileDetailUpdateResponse && !response.containsError)
            // Applied only when containsError is false: the four sent fields are copied onto the
            // held profile, or onto a new one when none is held, e.g. a held lastName "A" and a
            // sent "B" leaves "B".
            profileHolder.profileDetail = (profileHolder.profileDetail ?: ProfileDetail()).apply {
                request.request.let { firstName = it.firstName; lastName = it.lastName; contactPhone = it.contactPhone; countryCode = it.countryCode }
            }
    }
}
