package br.com.miravo.sigaf.viewmodel

import android.content.Context

/**
 * View model of the sound meter's multiple sampling (SonometerActivity).
 */
class SonometroMultViewModel(val context: Context)
