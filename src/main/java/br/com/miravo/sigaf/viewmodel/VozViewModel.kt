package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.data.local.paraIds

class VozViewModel(context: Context) {
    private val dao = AppDatabase.getInstance(context).vozDao()

    fun getById(id: Long): Voz? = dao.getById(id)
    /** The oldest recordings waiting to be sent, at most [quantidade]; empty when none is left. */
    fun getPag(quantidade: Int): List<Voz> = dao.getPag(quantidade)
    fun getUser(userId: String): List<Voz> = dao.getUser(userId)
    fun insert(voz: Voz): Long = dao.insert(voz)
    fun update(voz: Voz) = dao.update(voz)
    fun deleteById(id: String) = dao.deleteByIds(listOf(id).paraIds())
    fun deleteById(voz: Voz) = dao.delete(voz)
}
