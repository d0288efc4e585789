/*
 * Pass-through to the message DAO of the shared database, returning the DAO's results on the
 * caller's thread.
 */
package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Mensagem

/** The messages the portal sent to the user. */
class MensagemViewModel(context: Context) {
    private val dao = AppDatabase.getInstance(context).mensagemDao()

    fun getAll(): List<Mensagem> = dao.getAll()
    fun insert(mensagem: Mensagem) = dao.insert(mensagem)
    fun deleteAll() = dao.deleteAll()
}
