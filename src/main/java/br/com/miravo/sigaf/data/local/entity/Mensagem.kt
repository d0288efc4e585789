package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A message the portal sent to the user (ID is the portal's). */
@Entity(tableName = "mensagem")
data class Mensagem(
    @PrimaryKey var ID: Int,
    var DATA_ENVIO: String,
    var IDUSUARIO: String,
    var NOME: String,
    var MENSAGEM_ID: Int,
    var MENSAGEM: String,
    var DESCRICAO: String
)
