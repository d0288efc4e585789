package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A voice recording (file NOME_ARQUIVO in the app's "vozs" directory) waiting to be sent. */
@Entity(tableName = "voz")
data class Voz(
    @PrimaryKey(autoGenerate = true) var ID: Long = 0,
    var IDUSUARIO: String = "",
    var NOME_ARQUIVO: String = "",
    var DATA_VOZ: String = "",
    var DATA_JORNADA: String = "",
    var APLICAVOZ: Int = 0
)
