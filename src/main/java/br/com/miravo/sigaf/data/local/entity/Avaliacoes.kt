package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of a questionnaire (or of feedback, privacy policy or pain) answered on the device and
 * waiting to be sent to the portal: the id, the user and the date "yyyy-MM-dd HH:mm:ss" of the
 * answer. Each table below is one such row type; Gson sends the three fields as they are named.
 */
open class Avaliacao(
    @PrimaryKey(autoGenerate = true) var ID: Long = 0,
    var IDUSUARIO: String = "",
    var DATA_AVALI: String = ""
)

@Entity(tableName = "enede") class Enede : Avaliacao()
@Entity(tableName = "berlim") class Berlim : Avaliacao()
@Entity(tableName = "brums") class Brums : Avaliacao()
@Entity(tableName = "epworth") class Epworth : Avaliacao()
@Entity(tableName = "asbq") class Asbq : Avaliacao()
@Entity(tableName = "ac") class Ac : Avaliacao()
@Entity(tableName = "kss") class Kss : Avaliacao()
@Entity(tableName = "ho") class Ho : Avaliacao()
@Entity(tableName = "sf36") class Sf36 : Avaliacao()
@Entity(tableName = "idate_estado") class IdateEstado : Avaliacao()
@Entity(tableName = "idate_traco") class IdateTraco : Avaliacao()
@Entity(tableName = "mctq") class Mctq : Avaliacao()
@Entity(tableName = "poms") class Poms : Avaliacao()
@Entity(tableName = "psqi") class Psqi : Avaliacao()
@Entity(tableName = "baecke") class Baecke : Avaliacao()
@Entity(tableName = "ipaq") class Ipaq : Avaliacao()
@Entity(tableName = "gravidade_insonia") class GravidadeInsonia : Avaliacao()
@Entity(tableName = "queixas_sono") class QueixasSono : Avaliacao()
@Entity(tableName = "diario_sono") class DiarioSono : Avaliacao()
@Entity(tableName = "motivacao_trabalho") class MotivacaoTrabalho : Avaliacao()
@Entity(tableName = "motivacao_trabalho2024") class MotivacaoTrabalho2024 : Avaliacao()
@Entity(tableName = "feedback") class FeedBack : Avaliacao()
@Entity(tableName = "politica_privacidade") class Politica : Avaliacao()
@Entity(tableName = "dor") class Dor : Avaliacao()
