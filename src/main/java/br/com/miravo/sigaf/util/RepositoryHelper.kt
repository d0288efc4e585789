package br.com.miravo.sigaf.util

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/** Turns a failure of a portal call into the message the repositories return. */
object RepositoryHelper {

    fun parseError(t: Throwable): String = when (t) {
        is UnknownHostException, is ConnectException -> "error_connect"
        is SocketTimeoutException -> "timeout"
        is HttpException -> t.message()
        else -> t.message ?: "erro_host"
    }
}
