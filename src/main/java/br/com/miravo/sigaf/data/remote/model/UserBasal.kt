package br.com.miravo.sigaf.data.remote.model

/** One baseline value of a user, as the user API answers it. */
data class UserBasal(val tipo: String? = null, val valor: String? = null, val data: String? = null)
