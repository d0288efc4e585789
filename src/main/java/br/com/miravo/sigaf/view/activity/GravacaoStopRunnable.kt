/*
 * Posted by GravacaoRunnable, this stops the activity's recording and logs how long it ran,
 * counted from the start time taken there.
 */
package br.com.miravo.sigaf.view.activity

import br.com.miravo.sigaf.util.LogFile

class GravacaoStopRunnable(private val gravacao: GravacaoRunnable, private val startTime: Long): Runnable {
    override fun run() {
        gravacao.activity.stopRecording()
        val endTime = System.currentTimeMillis()
        val elapsedTime = endTime - startTime
        LogFile.error(gravacao.activity.TAG, "Tempo decorrido: $elapsedTime ms")
    }
}
