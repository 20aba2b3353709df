package errors

import android.content.Context

/** RETRY: sign in again and resend (HTTP 401); DISMISS: the server asks to close the screen. */
enum class ErrorState { RETRY, DISMISS, PLAIN }

class ApiError(val code: Int, val serverMessage: String?, val state: ErrorState) : Exception(serverMessage)

fun ApiError.getMessage(context: Context): String? = serverMessage?.takeIf { it.isNotBlank() }

fun ApiError.handleRetryState(action: () -> Unit): Boolean = handle(ErrorState.RETRY, action)

fun ApiError.handleDismissState(action: () -> Unit): Boolean = handle(ErrorState.DISMISS, action)

private fun ApiError.handle(s: ErrorState, action: () -> Unit) = (state == s).also { if (it) action() }
