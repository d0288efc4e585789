package br.com.miravo.sigaf.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ScreenViewModel(val context: Context) {

    // true: the home screen's menu in a 3-column grid; false: in a vertical list.
    private val versaoNova = MutableLiveData(true)

    fun isVersaoNova(): LiveData<Boolean> = versaoNova
}
