package com.quavebex.dominos.io.api

import android.content.Context
import com.google.gson.Gson
import com.quavebex.dominos.R
import errors.ApiError
import errors.ErrorState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.Executors

/** The ordering server's client: every call POSTs JSON to base URL + path and reads JSON back. */
class ApiClient(context: Context) {
    private val baseUrl = context.getString(R.string.api_base_url)
    private val gson = Gson()
    private val http = OkHttpClient()
    val executor = Executors.newCachedThreadPool()

    /** An error answer's body: the server's message, and whether it asks to close the screen. */
    class ErrorBody(val message: String? = null, val dismiss: Boolean = false)

    fun <T> post(path: String, body: Any?, type: Class<T>): T {
        val request = Request.Builder().url(baseUrl + path)
            .post(gson.toJson(body ?: emptyMap<String, Any>()).toRequestBody("application/json".toMediaType())).build()
        val response = try { http.newCall(request).execute() } catch (e: IOException) { throw ApiError(0, null, ErrorState.PLAIN) }
        response.use {
            val text = it.body?.string().orEmpty()
            if (it.isSuccessful) return gson.fromJson(text, type)
            val e = runCatching { gson.fromJson(text, ErrorBody::class.java) }.getOrNull()
            throw ApiError(it.code, e?.message, if (it.code == 401) ErrorState.RETRY else if (e?.dismiss == true) ErrorState.DISMISS else ErrorState.PLAIN)
        }
    }
}
