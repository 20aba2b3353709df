/*
 * Defines the consent request, which posts itself so its JSON holds case, and a repository that
 * adds no store of its own.
 */
package com.quavebex.dominos.io.repositories.profile.consent

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository

/** Loads the consents shown for [case] (e.g. "checkout"). */
class ConsentUpdateRequest(val case: String) : ApiRequest("consents", ConsentResponse::class.java) { override fun body() = this }

class ConsentRepository(api: ApiClient) : Repository(api)
