package br.com.miravo.sigaf.util

import androidx.lifecycle.Observer

/** Observer of an [Event] that runs [block] only for content not handled yet. */
class EventObserver<T>(private val block: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { block(it) }
    }
}
