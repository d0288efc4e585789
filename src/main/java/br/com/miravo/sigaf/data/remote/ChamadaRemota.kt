package br.com.miravo.sigaf.data.remote

/**
 * Result of a portal call: DONE with its data, or ERROR with a code and a message.
 */
class ChamadaRemota<T> private constructor(
    val status: RemoteStatus,
    val dados: T?,
    val codigo: Int,
    val mensagem: String?
) {
    constructor(status: RemoteStatus, dados: T) : this(status, dados, 200, null)

    constructor(status: RemoteStatus, codigo: Int, mensagem: String) : this(status, null, codigo, mensagem)

    enum class RemoteStatus { DONE, ERROR }
}
