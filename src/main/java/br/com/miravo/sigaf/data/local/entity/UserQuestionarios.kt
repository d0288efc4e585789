package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A questionnaire the portal gave a user, by its number and category, and whether it was answered. */
@Entity(tableName = "user_questionarios")
data class UserQuestionarios(
    @PrimaryKey(autoGenerate = true) var ID: Long = 0,
    var IDUSUARIO: String = "",
    var QUESTIONARIO: Int = 0,
    var CATEGORIA: String = "",
    var RESPONDIDO: Boolean = false
)
