package br.com.miravo.sigaf.util

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that starts with [initial]. */
fun <T> mutableLiveData(initial: T): MutableLiveData<T> = MutableLiveData<T>(initial)
