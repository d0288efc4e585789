package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A work journey declared by the user, waiting to be sent. */
@Entity(tableName = "jornada")
data class Jornada(
    @PrimaryKey(autoGenerate = true) var ID: Long = 0,
    var IDUSUARIO: String = "",
    var DATA_JORNADA: String = "",
    var APLICAJORNADA: Int = 0,
    var FATORADICAO: Int = 0
)
