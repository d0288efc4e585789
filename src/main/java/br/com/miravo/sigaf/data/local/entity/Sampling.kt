package br.com.miravo.sigaf.data.local.entity

import android.content.Context
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File

/**
 * A sound-meter sample file. codigo is set when the measurement it belongs to was completed;
 * samples without it are left from an interrupted measurement.
 */
@Entity(tableName = "sampling")
data class Sampling(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var userId: String = "",
    var date: String = "",
    var samplingType: String = "",
    var fileName: String = "",
    var filePath: String = "",
    var mac: String = "",
    var codigo: String? = null
) {
    /** The sample file: filePath when absolute, otherwise relative to the app's files directory. */
    fun getFullPath(context: Context): File {
        val dir = File(filePath)
        return File(if (dir.isAbsolute) dir else File(context.filesDir, filePath), fileName)
    }
}
