package br.com.miravo.sigaf.util

/** A value posted through LiveData that is handled once. */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /** The content the first time it is asked for, null afterwards. */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else { hasBeenHandled = true; content }

    fun peekContent(): T = content
}
