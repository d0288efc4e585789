package br.com.miravo.sigaf.data.remote.model

/** Plain answer of the user API ("ok" on success). */
data class ResponseBase(val status: String = "")
