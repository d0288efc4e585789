/*
 * Toggles recording: it passes mStartRecording to onRecord, labels the button with the opposite
 * action, then flips the flag.
 */
package br.com.miravo.sigaf.view.activity

import android.view.View

import br.com.miravo.sigaf.R

class RecordButtonClickListener(val button: VozActivity.RecordButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        button.activity.onRecord(button.mStartRecording)
        // textoGravacao gets the stop label on every click, whether recording is starting or
        // stopping.
        button.activity.textoGravacao = button.context.getString(R.string.parar_gravacao)
        button.text = when (button.mStartRecording) {
            true -> "Stop recording"
            false -> "Start recording"
        }
        button.mStartRecording = !button.mStartRecording
    }
}
