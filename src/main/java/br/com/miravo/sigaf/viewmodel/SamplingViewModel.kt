package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Sampling
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Samples of the sound meter; those without codigo from before today were left by an interrupted measurement. */
class SamplingViewModel(context: Context) {
    private val context = context.applicationContext ?: context
    private val dao = AppDatabase.getInstance(context).samplingDao()

    fun insert(sampling: Sampling): Long = dao.insert(sampling)

    fun getOldSampling(): List<Sampling>? =
        dao.getSemCodigoAntesDe(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + " 00:00:00")

    /** Deletes the old samples' files and rows. */
    fun deleteOldSampling() {
        val antigos = getOldSampling() ?: return
        antigos.forEach { it.getFullPath(context).delete() }
        dao.deleteByIds(antigos.map { it.id })
    }
}
