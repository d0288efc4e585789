package br.com.miravo.sigaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A setting kept by number (150: the portal, NAME says which; 23: the app version found). */
@Entity(tableName = "config")
class Config(@PrimaryKey var ID: Long, var VALUE: String?) {
    var NAME: String? = null
}
