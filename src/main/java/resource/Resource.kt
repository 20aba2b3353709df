package resource

import errors.ApiError

enum class ResourceStatus { LOADING, SUCCESS, FAILED }

/** A request's progress: [data] is the request, [error] is set when FAILED. */
data class Resource<T>(val status: ResourceStatus, val data: T? = null, val error: ApiError? = null)
