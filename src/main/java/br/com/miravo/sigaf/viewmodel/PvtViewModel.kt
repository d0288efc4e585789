package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Pvt
import br.com.miravo.sigaf.data.local.entity.PvtDetalhe

/** PVTs taken on the device; a valid one has ended (dataFim set) and is the one sent to the portal. */
class PvtViewModel(context: Context) {
    private val database = AppDatabase.getInstance(context)
    private val dao = database.pvtDao()

    /** The user's PVTs, newest first. */
    fun getUser(userId: String): List<Pvt> = dao.getUser(userId)
    fun getAllValidUser(userId: String): List<Pvt> = dao.getAllValidUser(userId)
    fun getAllValid(): List<Pvt> = dao.getAllValid()
    fun getPvtDetalhados(idPvt: String): List<PvtDetalhe> =
        idPvt.trim().toIntOrNull()?.let { dao.getPvtDetalhados(it) } ?: emptyList()
    fun insert(pvt: Pvt): Long = dao.insert(pvt)
    fun insertDetalhe(detalhe: PvtDetalhe): Long = dao.insertDetalhe(detalhe)

    /** Deletes the listed PVTs and their detail rows. */
    fun deleteByIds(ids: List<String>) {
        val lista = ids.mapNotNull { it.trim().toIntOrNull() }
        database.runInTransaction {
            dao.deleteDetalhes(lista)
            dao.deletePvts(lista)
        }
    }
}
