package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The user last logged in on the device, as the portal described it. */
@Entity(tableName = "user")
data class User(
    @PrimaryKey var id: String,
    var nome: String,
    var senha: String,
    var exigeSenha: String,
    var tipoUsuario: String,
    var calculaKss: Boolean,
    var calculaPvt: Boolean,
    var calculaVoz: Boolean,
    var calculaSonometro: Boolean,
    var avaliacaoFeedback: Boolean,
    var aceitaPoliticaPrivacidade: Boolean,
    var sonometroCorte: String,
    var vozCorte: String,
    var expiraSenha: Int,
    var alertaSenha: Int
)
