package com.quavebex.dominos.io.repositories.main

import com.quavebex.dominos.io.api.ApiClient
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.repositories.ApiRequest
import com.quavebex.dominos.io.repositories.Repository

/** Signs in again with the stored session; [function] runs after a plain success. */
class AuthRequest(val function: () -> Unit) : ApiRequest("auth/auto", AutoSignInResponse::class.java)

class AuthRepository(api: ApiClient) : Repository(api) {
    override fun store(request: ApiRequest, response: Any) {
        (response as AutoSignInResponse).function = (request as AuthRequest).function
    }
}
