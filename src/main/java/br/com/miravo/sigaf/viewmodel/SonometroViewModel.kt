package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Sampling
import br.com.miravo.sigaf.data.local.paraIds

/** Sound-meter samples: those of a completed measurement (with codigo) are the ones sent. */
class SonometroViewModel(context: Context) {
    private val dao = AppDatabase.getInstance(context).samplingDao()

    fun getAllComCodigo(): List<Sampling> = dao.getAllComCodigo()
    fun getAllSemCodigo(): List<Sampling> = dao.getAllSemCodigo()
    fun insert(sampling: Sampling): Long = dao.insert(sampling)
    fun deleteByIds(ids: List<String>) = dao.deleteByIds(ids.paraIds())
}
