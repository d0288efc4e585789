/*
 * verificarVersao queues a Volley GET, and its listener runs on the main thread, compares the
 * portal's version with VERSAO_APP and, when the portal's is newer, emits onDownload and starts
 * baixar. baixar streams the file on a plain thread and posts progress; the end of the download
 * and any failure are both handed back to the main thread through a Handler. On success it emits
 * onInstall and opens the installer through FileProvider. The baixando flag stops a second check
 * while a download is running, and a failed check is only logged.
 */
package br.com.miravo.sigaf.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import br.com.miravo.sigaf.util.CustomJsonObjectRequest
import br.com.miravo.sigaf.util.Event
import br.com.miravo.sigaf.util.VolleySingleton
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * App update: asks the portal for the current version; when it is newer than the installed one, it
 * downloads the package to the app's files (progress 0..100) and hands it to the package installer.
 */
class VersaoViewModel(val context: Context) {

    val TAG = "VERSAOVIEWMODEL"
    val onDownload = MutableLiveData<Event<Unit>>()
    val onInstall = MutableLiveData<Event<Unit>>()
    val onError = MutableLiveData<Event<String>>()
    val progress = MutableLiveData<Int>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Read and written on the main thread only: set in baixar, which the listener calls, and
     * cleared inside main.post.
     */
    private var baixando = false

    fun verificarVersao() {
        // While a download runs, no new check is queued.
        if (baixando) return
        val url = AjudaViewModel.portal(context) + "sistema/webservices/wbs_verificar_versao_app.php"
        val request = CustomJsonObjectRequest(Request.Method.GET, url, JSONObject(),
            Response.Listener { resposta ->
                val versao = resposta.optJSONObject("VERSAO")
                val link = versao?.optString("url") ?: ""
                // A download needs a VERSAO object, a non-empty url and a strictly newer version:
                // "4.2.0" against "4.1.1" passes, "4.1.1" does not.
                if (versao != null && link != "" && maisNova(versao.optString("versao"), VERSAO_APP)) {
                    // Emitted before the download starts, so observers can react before progress
                    // arrives.
                    onDownload.value = Event(Unit)
                    baixar(link)
                }
            },
            Response.ErrorListener { Log.e(TAG, "Verificar versão => ${it.message}") })
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    private fun baixar(link: String) {
        baixando = true
        isLoading.value = true
        progress.value = 0
        Thread {
            val main = Handler(Looper.getMainLooper())
            try {
                val arquivo = File(context.filesDir, "sigaf.apk")
                val conexao = URL(link).openConnection() as HttpURLConnection
                // contentLength is -1 when the server gives no length; progress then stays at 0
                // until the final 100.
                val total = conexao.contentLength
                conexao.inputStream.use { entrada ->
                    arquivo.outputStream().use { saida ->
                        val buffer = ByteArray(8192)
                        var lidos = 0L
                        var n = entrada.read(buffer)
                        while (n >= 0) {
                            saida.write(buffer, 0, n)
                            lidos += n
                            // Long arithmetic keeps lidos * 100 from overflowing. With total
                            // 100000, the first 8192 bytes give 819200 / 100000 = 8.
                            if (total > 0) progress.postValue((lidos * 100 / total).toInt())
                            n = entrada.read(buffer)
                        }
                    }
                }
                // State is reset and the events are emitted on the main thread, because they use
                // .value.
                main.post {
                    baixando = false
                    // Set to 100 whatever was posted before, covering an unknown length.
                    progress.value = 100
                    isLoading.value = false
                    onInstall.value = Event(Unit)
                    instalar(arquivo)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Download => ${e.message}")
                main.post {
                    baixando = false
                    isLoading.value = false
                    onError.value = Event(e.message ?: "")
                }
            }
        }.start()
    }

    private fun instalar(arquivo: File) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", arquivo)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    companion object {
        /**
         * The installed version that the portal's answer is compared with.
         */
        const val VERSAO_APP = "4.1.1"

        // Compares "x.y.z" part by part, as numbers.
        fun maisNova(versao: String, atual: String): Boolean {
            // A part that is not a number becomes 0, as does a missing part: "4.1" against "4.1.0"
            // compares as equal and gives false.
            val a = versao.split(".").map { it.trim().toIntOrNull() ?: 0 }
            val b = atual.split(".").map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                // The first differing part decides: "4.2.0" against "4.1.1" stops at 2 > 1 and
                // gives true.
                if (x != y) return x > y
            }
            return false
        }
    }
}
