package br.com.miravo.sigaf.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ScreenViewModel(val context: Context) {

    // true: o menu da tela inicial em grade de 3 colunas; false: em lista vertical.
    private val versaoNova = MutableLiveData(true)

    fun isVersaoNova(): LiveData<Boolean> = versaoNova
}
