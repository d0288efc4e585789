package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase

/** How many rows wait to be sent to the portal, over every synced table. */
class QuantidadeTotalViewModel(context: Context) {
    private val database = AppDatabase.getInstance(context)

    val registros: Int
        get() = database.registrosPendentes().sumOf { it.quantidade }
}
