package br.com.miravo.sigaf.util

/** Outcome of an operation posted to a screen: an error with title and text, or a success. */
sealed class EventResponse<out T> {
    data class Success(val message: String? = null) : EventResponse<Nothing>()
    data class Error(val title: String?, val errorString: String) : EventResponse<Nothing>()
}
