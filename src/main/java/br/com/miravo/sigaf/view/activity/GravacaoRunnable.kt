/*
 * Switches VozActivity into recording mode on screen and starts recording. It then posts a
 * GravacaoStopRunnable on the activity's handler, which stops the recording after 12000 ms.
 */
package br.com.miravo.sigaf.view.activity

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.util.LogFile

class GravacaoRunnable(val activity: VozActivity) : Runnable {
    override fun run() {
        activity.contador.textSize = 50f
        activity.contador.text = activity.getString(R.string.pode_falar_gravando)
        // Only the record button stays enabled, now labelled as stop; play, audio cancel, save and
        // cancel are locked while recording.
        activity.btnGravacao.isEnabled = true
        activity.btnReproduzir.isEnabled = false
        activity.btnCancelarAudio.isEnabled = false
        activity.btnSalvar.isEnabled = false
        activity.btnCancelar.isEnabled = false
        activity.btnGravacao.setText(R.string.parar_gravacao)
        activity.startRecord = true
        activity.startRecording()
        LogFile.error(activity.TAG, "Gravação iniciada")
        val startTime = System.currentTimeMillis()
        // encerra a gravação automaticamente após 12 segundos
        activity.handler.postDelayed(GravacaoStopRunnable(this, startTime), 12000)
    }
}
