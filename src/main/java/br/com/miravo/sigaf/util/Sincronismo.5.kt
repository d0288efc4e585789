package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.Jornada
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.DiarioSonoViewModel
import br.com.miravo.sigaf.viewmodel.GravidadeInsoniaViewModel
import br.com.miravo.sigaf.viewmodel.IpaqViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalhoViewModel
import br.com.miravo.sigaf.viewmodel.QueixasSonoViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends each locally stored questionnaire table to the server as one JSON array and deletes the
 * rows the server acknowledges. Each sincronizar method works alone and reports back through
 * activity.verificaSincronismo().
 */
class Sincronismo {
    /**
     * Must be assigned before any sincronizar method runs. Every method builds its view model and
     * Volley queue from it, so an unset context throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var TAG = "Sincronizar"
    private val gson = Gson()

    /**
     * One flag per table. It is set true when the table was empty or the server reply was
     * processed, and false when the reply could not be processed.
     */
    var diarioSonoSincronismo = false
    var gravidadeInsoniaSincronismo = false
    var queixasSonoSincronismo = false
    var ipaqSincronismo = false
    var motivacaoTrabalhoSincronismo = false

    private var base_url = ""

    // SINCRONISMO

    fun sincronizarIpaq(activity: MainActivity) {

        val ipaqViewModel = IpaqViewModel(context)
        val resultado = ipaqViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // Builds a JSON array by hand. The comma check runs before "[" is added, so the first
            // record gets no leading comma. Two records give "[{...},{...}]". The closing "]" is
            // added only after the last one, when contador_aux equals resultado.size.
            for (ipaq in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(ipaq)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            // Parsing the string back into a JSONArray means a malformed result throws here,
            // before any request is queued.
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_ipaq.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    // The reply is an array whose first element holds "valor", a comma-separated
                    // list of ids. An empty reply array makes get(0) throw, which lands in the
                    // catch below.
                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    // "3,7" becomes ["3", "7"]. Only those rows are deleted, so any row the server
                    // did not list stays stored and is sent again next time.
                    val desarray = resposta.split(",")
                    ipaqViewModel.deleteByIds(desarray)
                    ipaqSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    ipaqSincronismo = false
                    activity.verificaSincronismo()

                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, { error ->
                exceptionSincronizar(activity, error)
            })
            // 500000 ms is a 500 s timeout, and 0 retries means Volley never resends this POST
            // after a timeout.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            VolleySingleton
                .getInstance(context)
                .addToRequestQueue(jsonObjRequest1)

        } else {
            ipaqSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIpaq for the gravidade insônia table, posted to its own endpoint.
     */
    fun sincronizarGravidadeInsonia(activity: MainActivity) {

        val gravidadeInsoniaViewModel = GravidadeInsoniaViewModel(context)
        val resultado = gravidadeInsoniaViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            for (gravidadeInsonia in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(gravidadeInsonia)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_gravidade_insonia.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    val desarray = resposta.split(",")
                    gravidadeInsoniaViewModel.deleteByIds(desarray)
                    gravidadeInsoniaSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    gravidadeInsoniaSincronismo = false
                    activity.verificaSincronismo()

                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, { error ->
                exceptionSincronizar(activity, error)
            })
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            VolleySingleton
                .getInstance(context)
                .addToRequestQueue(jsonObjRequest1)

        } else {
            gravidadeInsoniaSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIpaq for the queixas sono table. It also logs the full payload
     * before sending.
     */
    fun sincronizarQueixasSono(activity: MainActivity) {

        val queixasSonoViewModel = QueixasSonoViewModel(context)
        val resultado = queixasSonoViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            for (queixasSono in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(queixasSono)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            Log.d(TAG, "Queixas Sono Params => $params")
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_queixas_sono.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    val desarray = resposta.split(",")
                    queixasSonoViewModel.deleteByIds(desarray)
                    queixasSonoSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    queixasSonoSincronismo = false
                    activity.verificaSincronismo()

                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, { error ->
                exceptionSincronizar(activity, error)
            })
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            VolleySingleton
                .getInstance(context)
                .addToRequestQueue(jsonObjRequest1)

        } else {
            queixasSonoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIpaq for the diário sono table.
     */
    fun sincronizarDiarioSono(activity: MainActivity) {

        val diarioSonoViewModel = DiarioSonoViewModel(context)
        val resultado = diarioSonoViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            for (diarioSono in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(diarioSono)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_diario_sono.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    val desarray = resposta.split(",")
                    diarioSonoViewModel.deleteByIds(desarray)
                    diarioSonoSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    diarioSonoSincronismo = false
                    activity.verificaSincronismo()

                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, { error ->
                exceptionSincronizar(activity, error)
            })
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            VolleySingleton
                .getInstance(context)
                .addToRequestQueue(jsonObjRequest1)

        } else {
            diarioSonoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIpaq for the motivação trabalho table.
     */
    fun sincronizarMotivacaoTrabalho(activity: MainActivity) {

        val motivacaoTrabalhoViewModel = MotivacaoTrabalhoViewModel(context)
        val resultado = motivacaoTrabalhoViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            for (motivacaoTrabalho in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(motivacaoTrabalho)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_motivacao_trabalho.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    val desarray = resposta.split(",")
                    motivacaoTrabalhoViewModel.deleteByIds(desarray)
                    motivacaoTrabalhoSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    motivacaoTrabalhoSincronismo = false
                    activity.verificaSincronismo()

                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, { error ->
                exceptionSincronizar(activity, error)
            })
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            VolleySingleton
                .getInstance(context)
                .addToRequestQueue(jsonObjRequest1)

        } else {
            motivacaoTrabalhoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Returns every stored Jornada row without sending anything. An empty list means no Jornada is
     * stored.
     */
    fun existeJornadaASincronizar(activity: MainActivity): List<Jornada> {

        val jornadaViewModel = JornadaViewModel(context)
        val resultado = jornadaViewModel.getAll()

        return resultado
    }
}
