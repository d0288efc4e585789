package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.remote.model.SamplingDTO
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.FeedBackViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.KssViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalho2024ViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.SonometroViewModel
import br.com.miravo.sigaf.viewmodel.VozViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Sends each local data type to its own endpoint. Each call sets its *Sincronismo flag and then
 * calls activity.verificaSincronismo, both when there is nothing to send and when a response is
 * handled.
 */
class Sincronismo(context: Context) {

    lateinit var context: Context
    var motivacaoTrabalho2024Sincronismo: Boolean = false
    var feedBackSincronismo: Boolean = false
    var sonometroSincronismo: Boolean = false
    var TAG = "Sincronizar"
    private val gson = Gson()

    private var base_url = ""

    init {
        this.context = context
        base_url = Constants.getBaseUrl(context)
    }

    @Throws(IOException::class, JSONException::class)
    fun sincronizarSonometro(activity: MainActivity){
        var url_api: String
        var resposta: JSONArray
        var params = ""
        val sonometroViewModel = SonometroViewModel(context)
        val kssViewModel = KssViewModel(context)
        val vozViewModel = VozViewModel(context)
        val pvtViewModel = PvtViewModel(context)
        val jornadaViewModel = JornadaViewModel(context)
        val resultado = sonometroViewModel.getAllComCodigo()
        var contador_aux = 0;
        val diretoriosAmostras = HashSet<String>()

        if(resultado.size > 0){
        LogFile.error(TAG, "SONOMETRO ARQUIVOS => " + resultado.size.toString())
            
            resultado.forEach{
                val resultado1 = kssViewModel.getUser(it.userId)
                val resultado2 = vozViewModel.getUser(it.userId)
                val resultado3 = jornadaViewModel.getUser(it.userId)
                val resultado4 = pvtViewModel.getUser(it.userId)
                
                LogFile.error(TAG, "SONOMETRO regra KSS => " + resultado1.size.toString() + " Voz => " + resultado2.size.toString()+
                        " jornada => " + resultado3.size.toString() + " pvt => " + resultado4.size.toString())

                // Only samples of users with no pending KSS, voice, journey or PVT data are sent
                if(resultado1.size == 0 && resultado2.size == 0 && resultado3.size == 0 && resultado4.size == 0) {
                    val conteudo = FileUtils.getSampleAsString(it.getFullPath(context))
                    // Only these canonical parent directories of sent samples are accepted by
                    // estaEmDiretorio when the response lists files to delete.
                    File(it.getFullPath(context).toString()).canonicalFile.parentFile?.let { dir ->
                        diretoriosAmostras.add(dir.path)
                    }
                    LogFile.error(TAG, "IDUSUARIO => " + it.userId + " DATE => " + it.date + " MAC => " + it.mac)
                    val sonometroDTO = SamplingDTO(it.id, it.userId, it.date, it.samplingType, it.fileName, it.filePath, it.mac, conteudo, it.codigo)
                    contador_aux++

                    if (params != "") {
                        params = "$params,"
                    }
                    if (params.isEmpty()) {
                        params = "$params["
                    }

                    params = params + gson.toJson(sonometroDTO)

                    if (contador_aux == resultado.size) {
                        params = "$params]"
                    }
                }
            }
            // contador_aux counts only samples that passed the user filter, so it reaches
            // resultado.size only when none was skipped. Otherwise the array is closed here.
            if (params.isNotEmpty() && !params.endsWith("]")) {
                params = "$params]"
            }
            // If every sample was filtered out, no request is queued and no flag is set.
            if(params != "") {
                resposta = JSONArray(params)

                url_api = base_url + "wbs_receber_sonometro.php"

                val jsonObjRequest1 = CustomJsonArrayRequest(
                    Request.Method.POST,
                    url_api,
                    resposta,
                    Response.Listener { response: JSONArray ->
                        try {
                            LogFile.error(TAG, "Resposta => " + response[0].toString())
                            // The first element of the response must be an object whose "valor" is
                            // a comma-separated list of ids to delete. For example, "4,9" gives
                            // ["4","9"]. "arquivo" lists file paths in the same way. Any parse
                            // failure sets the flag to false.
                            val resposta_json = JSONObject(response[0].toString())
                            val retorno = resposta_json.getString("valor")
                            val resultado_id = retorno.split(",")
                            val arquivo_fisico = resposta_json.getString("arquivo").split(",")
                            sonometroViewModel.deleteByIds(resultado_id)

                            for (i in arquivo_fisico.indices) {
                                // Paths come from the server, so each is made canonical and
                                // deleted only when it falls inside a directory that held a sample
                                // sent in this request. Any other path is left on disk.
                                val file = File(arquivo_fisico[i]).canonicalFile
                                if (estaEmDiretorio(file, diretoriosAmostras)) {
                                    file.delete()
                                }
                            }
                            sonometroSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            sonometroSincronismo = false
                            activity.verificaSincronismo()
                            LogFile.error(context.getString(R.string.erro_title), e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error ->
                        exceptionSincronizar(activity, error)
                    })

                // Timeout of 500000 ms (500 s), zero retries and a backoff multiplier of 1, so
                // Volley never repeats this POST on its own.
                jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1f)
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

            }
        } else{
            // Having no samples to send counts as synced.
            sonometroSincronismo = true
            activity.verificaSincronismo()
        }

    }

    /**
     * Returns true only if the canonical path lies strictly below one of the given directories.
     * The separator is appended so that a directory "/x/a" does not match a file in "/x/ab".
     */
    private fun estaEmDiretorio(file: File, diretorios: Set<String>): Boolean {
        val caminho = file.path
        return diretorios.any { dir ->
            caminho.startsWith(if (dir.endsWith(File.separator)) dir else dir + File.separator)
        }
    }

    fun sincronizarMotivacaoTrabalho2024(activity: MainActivity){

        var url_api: String
        var resposta: JSONArray
        var params = ""
        val motivacaoTrabalho2024ViewModel = MotivacaoTrabalho2024ViewModel(context)

        // Hashes of records already sent, so they are not sent again before the server confirms
        val cache = activity.getSharedPreferences("cache", Context.MODE_PRIVATE)
        val list = cache.getStringSet("hash_motivacao2024", HashSet())
        LogFile.error(TAG, "List => " + list.toString() +" Tamanho => " + list?.size.toString())

        val resultado = motivacaoTrabalho2024ViewModel.getAll()
        var contador_aux = 0;

        if(resultado.isNotEmpty()){


            resultado.forEach {
                contador_aux++
                val hash = it.DATA_AVALI.toString() + "&" + it.IDUSUARIO.toString()
                LogFile.error(TAG, "MOTIVACAO TRABALHO 2024 HASH => $hash")

                // A record whose DATA_AVALI&IDUSUARIO hash is already stored is left out of this
                // request.
                if(list != null && list.contains(hash)){
                    return@forEach
                }

                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }

                params += gson.toJson(it)

                if (contador_aux == resultado.size) {
                    params += "]"
                }
                list?.add(hash)
            }
            // contador_aux also counts skipped records, so the bracket at the last record is never
            // added when that record was skipped. This closes the array in that case.
            if (params.isNotEmpty() && !params.endsWith("]")) {
                params += "]"
            }
            LogFile.error(TAG, "List Hast => " + list.toString() + " Tamanho => " + list?.size.toString())
            // If every record was skipped, an empty array is still posted.
            if(params == ""){
                params = "[]"
            }

            // The set is saved before the request is queued, so the hashes stay stored while the
            // response is pending.
            cache.edit().putString("Testes", "ok").putStringSet("hash_motivacao2024", list).apply()
            resposta = JSONArray(params)

            Log.w(TAG, "BODY => $resposta")

            url_api = base_url + "wbs_receber_motivacao_trabalho2024.php"

            val jsonObjRequest1 = CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                resposta,
                Response.Listener { response: JSONArray ->
                    Log.w(TAG, "RESPOSTA => " + response.toString())
                    try {
                        val resposta_json = JSONObject(response[0].toString())
                        val retorno = resposta_json.getString("valor")
                        val resultado_id = retorno.split(",")
                        motivacaoTrabalho2024ViewModel.deleteByIds(resultado_id)
                        motivacaoTrabalho2024Sincronismo = true
                        activity.verificaSincronismo()
                        // The hashes are cleared only after a parsed response. After an error they
                        // remain stored, and those records keep being left out of later requests.
                        cache.edit().putStringSet("hash_motivacao2024", HashSet()).apply()

                    } catch (e: Exception) {
                        motivacaoTrabalho2024Sincronismo = false
                        activity.verificaSincronismo()
                        Log.d(
                            context.getString(R.string.erro_title),
                            e.toString()
                        )
                        exceptionSincronizarM(activity, e.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                }
            )

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

        } else{
            motivacaoTrabalho2024Sincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarFeedBack(activity: MainActivity) {

        var url_api: String
        var resposta: JSONArray
        var params = ""
        val feedBackViewModel = FeedBackViewModel(context)
        val resultado  = feedBackViewModel.getAll()
        var contador_aux = 0

        if(resultado.isNotEmpty()){
            resultado.forEach {
            contador_aux++;

            if (params != "") {
                params += ","
            }
            if (params.isEmpty()) {
                params += "["
            }

            params += gson.toJson(it)

            // Every record is counted here, so the closing bracket is added at the last one.
            if (contador_aux == resultado.size) {
                params += "]"
            }
        }
            if(params == ""){
                params = "[]"
            }
            resposta = JSONArray(params)

            Log.w(TAG, "BODY => $resposta")

            url_api = base_url + "wbs_receber_dados_feedback.php"

            val jsonObjRequest1 = CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                resposta,
                Response.Listener { response: JSONArray ->
                    Log.w(TAG, "RESPOSTA => " + response.toString())
                    try {
                        val resposta_json = JSONObject(response[0].toString())
                        val retorno = resposta_json.getString("valor")
                        val resultado_id = retorno.split(",")
                        feedBackViewModel.deleteByIds(resultado_id)
                        feedBackSincronismo = true
                        activity.verificaSincronismo()
                    } catch (e: Exception) {
                        LogFile.error(TAG, "EXCEPTION => " + e.toString())
                        feedBackSincronismo = false
                        activity.verificaSincronismo()
                        LogFile.error(TAG, "FEEDBACK 1Erro: " + e.toString())
                        exceptionSincronizarM(activity, e.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
            LogFile.error(TAG, "FEEDBACK FIM")
        }
        else {
            LogFile.error(TAG, "FEEDBACK ELSE")
            feedBackSincronismo = true
            activity.verificaSincronismo()
        }

    }

}
