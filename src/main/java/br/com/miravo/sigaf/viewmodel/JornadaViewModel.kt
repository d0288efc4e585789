/*
 * Thin wrapper over the Jornada DAO of the shared AppDatabase: each method forwards to the DAO and
 * returns its result on the caller's thread, with no caching.
 */
package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Jornada
import br.com.miravo.sigaf.data.local.paraIds

class JornadaViewModel(context: Context) {
    private val dao = AppDatabase.getInstance(context).jornadaDao()

    fun getById(id: Long): Jornada? = dao.getById(id)
    fun getAll(): List<Jornada> = dao.getAll()
    fun getUser(userId: String): List<Jornada> = dao.getUser(userId)
    fun insert(jornada: Jornada): Long = dao.insert(jornada)
    fun update(jornada: Jornada) = dao.update(jornada)
    /**
     * Takes the whole entity rather than an id, and the DAO deletes that row.
     */
    fun deleteById(jornada: Jornada) = dao.delete(jornada)
    fun deleteByIds(ids: List<String>) = dao.deleteByIds(ids.paraIds())
}
