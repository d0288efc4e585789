package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.Dor
import br.com.miravo.sigaf.data.local.entity.FilaProcesso
import br.com.miravo.sigaf.data.local.entity.Jornada
import br.com.miravo.sigaf.data.local.entity.Pvt
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.DorViewModel
import br.com.miravo.sigaf.viewmodel.FilaViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.VozViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads locally stored Jornada, Dor and Voz rows and reports progress through the flags read by
 * MainActivity.verificaSincronismo. context is lateinit and must be assigned before any method
 * runs, or the view models cannot be built. Every endpoint URL is base_url plus a script name.
 */
class Sincronismo {
    lateinit var context: Context
    var jornadaSincronismo: Boolean = false
    private var pvtSincronismo: Boolean = false
    var dorSincronismo: Boolean = false
    var vozSincronismo: Boolean = false
    var sincronizandoJornada: Boolean = false
    var TAG: String = "Sincronizar"
    private val gson = Gson()
    private var base_url = ""

    fun sincronizarJornada(activity: MainActivity) {
        val jornadaViewModel = JornadaViewModel(context)
        val resultado: List<Jornada> = jornadaViewModel.getAll()
        if (resultado.size > 0) {
            jornadaSincronismo = false
            sincronizandoJornada = true
            var params = ""
            var contador_aux = 0
            for (re: Jornada in resultado) {
                // Rows without a user are deleted locally instead of being sent. This is why the
                // counter can end below resultado.size.
                if (re.IDUSUARIO != "") {
                    contador_aux += 1
                    // The comma goes only after an existing entry, and the opening bracket only
                    // before the first one. For two rows this gives "[{..},{..}]".
                    if (params != "") params += ","
                    if (params.isEmpty()) params += "["
                    params += gson.toJson(re)
                    if (contador_aux == resultado.size) params += "]"
                } else {
                    LogFile.error(TAG, "Deletar id da jornada => " + re.ID)
                    jornadaViewModel.deleteById(re)
                }
            }
            // Close the array when skipped entries kept the counter from reaching the list size
            if (params.isNotEmpty() && !params.endsWith("]")) params += "]"
            val jsonObj = JSONArray(params)
            Log.d(TAG, "JORNADA => " + jsonObj.toString())
            val url_api = base_url + "wbs_receber_jornada.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                jsonObj,
                Response.Listener { response ->
                    sincronizandoJornada = false
                    // Both flags are cleared before the reply is parsed. A malformed reply
                    // therefore leaves the journey unsynchronised.
                    jornadaSincronismo = false
                    try {
                        // The server answers with an array whose first object holds "valor", a
                        // comma-separated list of IDs it accepted. Only those rows are deleted,
                        // and the rest are sent again next time.
                        val jsonObjRT = JSONObject(response.get(0).toString())
                        val IDs: String = jsonObjRT.getString("valor")
                        val ids: List<String> = IDs.split(",")
                        jornadaViewModel.deleteByIds(ids)
                        jornadaSincronismo = true
                        LogFile.error(TAG, "Sincronizou Jornada Teste de Fadiga => " + testeFadiga)
                        // Pvt and Voz uploads are chained here only after the journeys were
                        // accepted.
                        if (testeFadiga) {
                            LogFile.error(TAG, "Sincronizou pvt init")
                            sincronizarPvt(activity)
                            LogFile.error(TAG, "Sincronizou voz init")
                            sincronizarVoz(activity)
                            LogFile.error(TAG, "Sincronizou voz fim")
                        }
                        activity.verificaSincronismo()
                    } catch (e: Exception) {
                        jornadaSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), e.toString())
                        LogFile.error(TAG, "Erro:" + e.toString())
                        exceptionSincronizarM(activity, e.message.toString())

                    }
                },
                Response.ErrorListener { error ->
                    this.exceptionSincronizar(
                        activity,
                        error
                    )
                }
            )
            // 500000 ms is a 500-second timeout with zero retries, so Volley never re-sends the
            // POST by itself.
            jsonObjRequest1.setRetryPolicy(
                DefaultRetryPolicy(
                    500000,
                    0,
                    1f
                )
            )
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // Nothing to send still counts as synchronised, so the activity is notified and can
            // move on.
            jornadaSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarDor(activity: MainActivity) {
        val dorViewModel = DorViewModel(context)
        val resultado: List<Dor> = dorViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            for (re: Dor in resultado) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.isEmpty()) params += "["
                params += gson.toJson(re)
                // There is no filter here, so the counter always reaches the list size and the
                // closing bracket is always added.
                if (contador_aux == resultado.size) params += "]"
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_dor.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                jsonObj,
                Response.Listener { response ->
                    try {
                        val jsonObjRT = JSONObject(response.get(0).toString())
                        val IDs: String = jsonObjRT.getString("valor")
                        val ids: List<String> = IDs.split(",")
                        // As with journeys, only the IDs the server lists in "valor" are removed
                        // locally.
                        dorViewModel.deleteByIds(ids)
                        dorSincronismo = true
                        activity.verificaSincronismo()
                    } catch (e: Exception) {
                        dorSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), e.toString())
                        LogFile.error(TAG, e.toString())
                        exceptionSincronizarM(activity, e.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    this.exceptionSincronizar(activity, error)
                }
            )
            jsonObjRequest1.setRetryPolicy(
                DefaultRetryPolicy(
                    500000,
                    0,
                    1f
                )
            )
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            dorSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarVoz(activity: MainActivity) {
        LogFile.error(TAG, "sincronizar voz init 1 sincronismo => ${vozSincronismo.toString()}")
        // The flag is checked only here, on entry. Once inside, every eligible voice in the page
        // is enqueued in this one call, even after the flag is set true further down.
        if (!vozSincronismo) {
            val vozViewModel = VozViewModel(context)
            val resultado: List<Voz> = vozViewModel.getPag(2)
            val pvtViewModel = PvtViewModel(context)
            if (resultado.size > 0) {
                for (re: Voz in resultado) {
                    val pvts: List<Pvt> = pvtViewModel.getAllValidUser(re.IDUSUARIO)
                    // A voice is uploaded only when its user has no Pvt rows left to send, so Pvt
                    // data reaches the server first. Rows with an empty user are handled in the
                    // else branch.
                    if (pvts.size == 0 && re.IDUSUARIO != "") {
                        val filaViewModel = FilaViewModel(context)
                        var processo: FilaProcesso? = null
                        try {
                            vozSincronismo = true

                            val builder =
                                OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
                                    .readTimeout(5, TimeUnit.MINUTES)
                                    .writeTimeout(5, TimeUnit.MINUTES)
                            val client = builder.build()

                            // Audio files live in the app-private "vozs" directory under their
                            // NOME_ARQUIVO.
                            val directory = context.getDir("vozs", Context.MODE_PRIVATE)
                            val file = File(directory, re.NOME_ARQUIVO)
                            if (file.exists()) {


                                val url = file.toURL()
                                val conn: URLConnection = url.openConnection()
                                val mimetype = conn.getContentType()

                                Log.e(TAG, "Arquivo caminho voz => " + file.getAbsolutePath())
                                val requestBody = MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart(
                                        "audio",
                                        re.NOME_ARQUIVO,
                                        RequestBody.create(
                                            MediaType.parse("audio/*"),
                                            file
                                        )
                                    )
                                    .addFormDataPart("DATA_VOZ", re.DATA_VOZ)
                                    .addFormDataPart("IDUSUARIO", re.IDUSUARIO)
                                    .addFormDataPart("ID", re.ID.toString())
                                    .addFormDataPart("NOME_ARQUIVO", re.NOME_ARQUIVO)
                                    .addFormDataPart("APLICAVOZ", re.APLICAVOZ.toString())
                                    .addFormDataPart("DATA_JORNADA", re.DATA_JORNADA)
                                    .build()


                                LogFile.error(TAG, "URL => " + base_url + "wbs_receber_voz.php")
                                LogFile.error(TAG, "Body => audio => " + re.NOME_ARQUIVO)
                                LogFile.error(TAG, "Body => DATA_VOZ=> " + re.DATA_VOZ)
                                LogFile.error(TAG, "Body => IDUSUARIO=> " + re.IDUSUARIO)
                                LogFile.error(TAG, "Body => ID=> " + re.ID)
                                LogFile.error(TAG, "Body => NOME_ARQUIVO=> " + re.NOME_ARQUIVO)
                                LogFile.error(
                                    TAG,
                                    "Body => APLICAVOZ=> " + re.APLICAVOZ.toString()
                                )
                                LogFile.error(TAG, "Body => DATA_JORNADA=> " + re.DATA_JORNADA)
                                val strCurrentLanguage = Locale.getDefault()
                                // Built from the default locale, for example "pt-BR". A locale
                                // without a country gives "pt-".
                                val strAcceptLanguage =
                                    strCurrentLanguage.getLanguage() + "-" + strCurrentLanguage.getCountry();
                                val request = okhttp3.Request.Builder()
                                    .url(base_url + "wbs_receber_voz.php")
                                    .addHeader("X-App-Version", "4.1.1")
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("Accept-Language", strAcceptLanguage)
                                    .post(requestBody)
                                    .build()

                                // trim() and uppercase() apply only to the literal "&voz". User
                                // "12" with ID 34 gives "12&34&VOZ", which keys this voice's queue
                                // entry.
                                val nome: String =
                                    (re.IDUSUARIO + "&" + re.ID + "&voz".trim().uppercase())
                                val processos: List<FilaProcesso>? =
                                    filaViewModel.getProcesso(nome, "vozs")
                                LogFile.error(
                                    TAG,
                                    "Voz Processo voz1 fila => ${processos?.size.toString()}"
                                )
                                // Any entry returned by getProcesso means this voice is already
                                // being uploaded, so no second request is sent for it.
                                if (processos.isNullOrEmpty()) {
                                    var processos: List<FilaProcesso>? =
                                        filaViewModel.getFalha(nome, "vozs")
                                    LogFile.error(
                                        TAG,
                                        "Voz Processo voz2 fila => ${processos?.size.toString()}"
                                    )
                                    // A failed entry is reused instead of adding a new one. A null
                                    // TENTATIVA counts as 1, so the first retry stores 2.
                                    if (processos?.size!! > 0) {
                                        processo = processos[0]
                                        // The entry is marked as in progress again so that a
                                        // concurrent pass sees it through getProcesso.
                                        processo!!.TENTATIVA = (processo!!.TENTATIVA ?: 1) + 1
                                        processo!!.STATUS = "Em Processo"
                                        filaViewModel.update(processo!!)
                                    } else {
                                        processo = filaViewModel.inserirNovoProcesso(nome, "vozs")
                                    }
                                    LogFile.error(TAG, "Voz Processando => ${processo!!.toString()}")
                                    // The request is asynchronous and its callbacks run on an
                                    // OkHttp thread after this loop has moved on. They update the
                                    // queue entry and clear vozSincronismo themselves.
                                    client.newCall(request).enqueue(object : Callback {
                                        override fun onResponse(call: Call, response: okhttp3.Response) {
                                            if (response.isSuccessful) {
                                                processo!!.STATUS =
                                                    filaViewModel.STATUS.get(1).toString()
                                                filaViewModel.update(processo!!)
                                                val responseBody = response.body()?.string()
                                                LogFile.error(TAG, "Voz Sincronizou voz ok")
                                                LogFile.error(TAG, "Voz Retorno => $responseBody")
                                                try {
                                                    // The row and the audio file are removed only after
                                                    // a successful response. A delete error is only
                                                    // logged, so the flag below is still cleared.
                                                    vozViewModel.deleteById(re.ID.toString())
                                                    file.delete()
                                                } catch (e: java.lang.Exception) {
                                                    LogFile.error(
                                                        TAG,
                                                        "Voz Erro ao delete :" + e.message
                                                    )
                                                }
                                                vozSincronismo = false
                                            } else {
                                                processo!!.STATUS =
                                                    filaViewModel.STATUS.get(2).toString()
                                                filaViewModel.update(processo!!)
                                                LogFile.error(
                                                    TAG,
                                                    "Voz Sincronizou voz falha ao sincronizar"
                                                )
                                                LogFile.error(TAG, "Voz init ok 8 Resposta")
                                                vozSincronismo = false
                                            }
                                        }

                                        override fun onFailure(call: Call, e: IOException) {
                                            LogFile.error(TAG, "Voz Erro solicitar => " + e.message)
                                            LogFile.error(
                                                TAG,
                                                "Voz ok 9 Resposta => " + e.message
                                            )
                                            vozSincronismo = false
                                            processo!!.STATUS =
                                                filaViewModel.STATUS.get(2).toString()
                                            filaViewModel.update(processo!!)
                                            exceptionSincronizarM(activity, e.message.toString())
                                        }
                                    })
                                } else {
                                    LogFile.error(TAG, "Voz em processamento")
                                }
                            } else {
                                // With no audio file on disk there is nothing to upload, so the
                                // row is dropped rather than retried forever.
                                vozViewModel.deleteById(re.ID.toString())
                            }
                        } catch (e: Exception) {
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            // processo is null if the error happened before a queue entry was
                            // found or created. In that case there is no status to mark as failed.
                            processo?.let {
                                processo!!.STATUS = filaViewModel.STATUS.get(2).toString()
                                filaViewModel.update(processo!!)
                            }
                            exceptionSincronizarM(activity, e.message.toString())
                            vozSincronismo = false
                        }
                    } else {
                        // Voices without a user can never be uploaded, so they are deleted. Voices
                        // that do have a user stay until their Pvt rows are gone.
                        if (re.IDUSUARIO == "" || re.IDUSUARIO == null) {
                            vozViewModel.deleteById(re)
                        }
                        LogFile.error(TAG, "Experar o pvt sincronizar para a voz sincronizar")
                    }
                }
            } else {

                // An empty page means all voices are done.
                vozSincronismo = true
                activity.verificaSincronismo()
            }
        }
    }
}
