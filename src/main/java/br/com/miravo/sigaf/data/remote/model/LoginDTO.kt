package br.com.miravo.sigaf.data.remote.model

/** The id typed on the login screen. */
data class LoginDTO(val id: String?)
