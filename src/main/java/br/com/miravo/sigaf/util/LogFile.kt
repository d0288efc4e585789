package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logger of the sync flow: every message goes to logcat and, after init, is appended to
 * files/logs/sigaf.log in the app's private storage.
 */
object LogFile {

    private var arquivo: File? = null

    fun init(context: Context) {
        val pasta = File(context.applicationContext.filesDir, "logs")
        pasta.mkdirs()
        arquivo = File(pasta, "sigaf.log")
    }

    fun error(tag: String, mensagem: String) {
        Log.e(tag, mensagem)
        val destino = arquivo ?: return
        try {
            val data = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            synchronized(this) { destino.appendText("$data $tag: $mensagem\n") }
        } catch (e: Exception) {
            Log.e(tag, "LogFile => $e")
        }
    }
}
