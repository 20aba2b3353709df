/*
 * Defines the base request and the repository that runs it on the client's executor. execute marks
 * the request LOADING, runs the post off the main thread, then on the main looper either marks
 * FAILED with the ApiError or files, publishes and marks SUCCESS.
 */
package com.quavebex.dominos.io.repositories

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quavebex.dominos.io.api.ApiClient
import errors.ApiError
import resource.Resource
import resource.ResourceStatus
import status.Live
import status.LiveStatus

/** A server call: its path, answer type and JSON body. */
abstract class ApiRequest(@Transient val path: String, @Transient val type: Class<*>) {
    open fun body(): Any? = null
}

/** Runs requests on the server and reports through [getStatus]; [store] files an answer in its holder first. */
open class Repository(private val api: ApiClient) {
    private val responses = Live<Any>()
    private val states = Live<Resource<Any>>()
    private val status = LiveStatus(responses, states)
    /**
     * Answers are handled through this main-looper handler so store and both values change on the
     * UI thread.
     */
    private val main = Handler(Looper.getMainLooper())

    fun getStatus() = status

    protected open fun store(request: ApiRequest, response: Any) {}

    fun execute(context: Context, request: ApiRequest) {
        states.value = Resource(ResourceStatus.LOADING, request)
        api.executor.execute {
            val result = try { api.post(request.path, request.body(), request.type) } catch (e: ApiError) { e }
            main.post {
                if (result is ApiError) states.value = Resource(ResourceStatus.FAILED, request, result)
                else {
                    store(request, result!!)
                    // The answer is published before SUCCESS, so a success observer can already
                    // read it from responses.
                    responses.value = result
                    states.value = Resource(ResourceStatus.SUCCESS, request)
                }
            }
        }
    }
}
