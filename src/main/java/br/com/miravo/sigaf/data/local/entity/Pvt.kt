package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A PVT (psychomotor vigilance test) taken on the device. tempo is the length in minutes (1, 3, 5
 * or 10); the error counts are the kinds of wrong answer the result screen lists; dataFim stays
 * empty while the test has not ended, and only ended tests are sent.
 */
@Entity(tableName = "pvt")
data class Pvt(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var userId: String = "",
    var tempo: Int? = null,
    var dataInicio: String = "",
    var dataFim: String? = null,
    var hand: String = "",
    var quantidadeAcoes: Int = 0,
    var quantidadeAcertos: Int = 0,
    var quantidadeErro1: Int = 0,
    var quantidadeErro2: Int = 0,
    var quantidadeErro3: Int = 0,
    var quantidadeErro4: Int = 0,
    var quantidadeErro5: Int = 0,
    var quantidadeErro6: Int = 0,
    var quantidadeErro7: Int = 0,
    var mediaReacao: Double = 0.0,
    var desvioPadrao: Double? = null,
    var mediana: Double = 0.0,
    var resultado: Double? = null,
    var dataJornada: String? = null
)

/**
 * One stimulus of a PVT (IDPVT): when it was shown, the reaction time in milliseconds and what the
 * answer was (0 right, 1 to 7 the kind of error counted in quantidadeErro1..7).
 */
@Entity(tableName = "pvt_detalhe")
data class PvtDetalhe(
    @PrimaryKey(autoGenerate = true) var ID: Long = 0,
    var IDPVT: Int = 0,
    var DATA_ESTIMULO: String = "",
    var TEMPO_REACAO: Long = 0,
    var TIPO_RESPOSTA: Int = 0
)
