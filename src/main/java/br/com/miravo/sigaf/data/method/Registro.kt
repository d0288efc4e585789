package br.com.miravo.sigaf.data.method

/** A synced table with rows still waiting to be sent: its readable name and how many rows. */
data class Registro(var descricao: String, var quantidade: Int)
