package br.com.miravo.sigaf.viewmodel

import android.content.Context

/**
 * View model of the sound meter's device connection (SonometerActivity).
 */
class ConnectionViewModel(val context: Context)
