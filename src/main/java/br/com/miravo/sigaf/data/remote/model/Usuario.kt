package br.com.miravo.sigaf.data.remote.model

/** A user as the portal's user API answers it (every field a string, as the portal sends). */
data class Usuario(
    val status: String = "",
    val valor: String? = null,
    val idUsuario: String? = null,
    val nome: String? = null,
    val exigeSenha: String? = null,
    val tipoUsuario: String? = null,
    val item: String? = null,
    val naoResponsido: String? = null,
    val categoriaSono: String? = null,
    val categoriaFisica: String? = null,
    val categoriaSaude: String? = null,
    val calculaKssJornada: String? = null,
    val calculaPvt: String? = null,
    val calculaVoz: String? = null,
    val calculaSonometro: String? = null,
    val sonometroCorte: String? = null,
    val vozCorte: String? = null,
    val expiraSenha: String? = null,
    val alertaSenha: String? = null,
    val aceitePoliticaPrivacidade: String? = null,
    val avaliacaoUsuario: String? = null
)
