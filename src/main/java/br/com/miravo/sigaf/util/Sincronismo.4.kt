package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.BaeckeViewModel
import br.com.miravo.sigaf.viewmodel.IdateTracoViewModel
import br.com.miravo.sigaf.viewmodel.MctqViewModel
import br.com.miravo.sigaf.viewmodel.PomsViewModel
import br.com.miravo.sigaf.viewmodel.PsqiViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

// Sends each stored questionnaire table to the server and deletes the rows whose ids
// the server returns as received.
class Sincronismo {

    /**
     * Must be assigned before any sincronizar call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val gson = Gson()
    private var base_url: String = ""
    /**
     * One flag per table. It is set to true when the table was empty or its upload was accepted,
     * and to false when the reply could not be processed, always before
     * activity.verificaSincronismo() is called.
     */
    var pomsSincronismo = false
    var mctqSincronismo = false
    var psqiSincronismo = false
    var baeckeSincronismo = false
    var idateTracoSincronismo = false
    var TAG = "Sincronizar"

    /**
     * Posts every IDATE traço row as one JSON array, then deletes the rows whose ids the server
     * returns. Rows the server does not list stay stored and are sent again on the next run.
     */
    fun sincronizarIdateTraco(activity: MainActivity) {
        val idateTracoViewModel = IdateTracoViewModel(context)
        val resultado = idateTracoViewModel.getAll()
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                // This check runs before "[" is added, so the first row gets no leading comma.
                // Swapping these two lines would produce "[," at the start.
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                // Closes the array after the last row. For two rows, params becomes
                // "[{...},{...}]".
                if (contador_aux == resultado.size) params += "]"
            }
            // The text is parsed into a JSONArray here, so malformed Gson output throws before any
            // request is queued.
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_idate_traco.php"
            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            // The reply is expected to be an array whose first object has a
                            // "valor" string of comma-separated ids, such as "3,7,9". An empty
                            // array or a missing key throws and lands in the catch.
                            val json_resultado = JSONObject(response[0].toString()).getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            // Only the ids returned by the server are removed, never the whole
                            // table.
                            idateTracoViewModel.deleteByIds(arr_resultado)
                            idateTracoSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            // The flag is cleared before verificaSincronismo() runs, so the
                            // activity sees this failure during the same check.
                            idateTracoSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })
            // Sets a 500000 ms (500 s) timeout with 0 retries, so a slow reply is never posted a
            // second time. The backoff multiplier has no effect with zero retries.
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, 1F)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            // An empty table counts as synchronized, and no request is sent.
            idateTracoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIdateTraco, for the MCTQ table.
     */
    fun sincronizarMctq(activity: MainActivity) {
        val mctqViewModel = MctqViewModel(context)
        val resultado = mctqViewModel.getAll()
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                if (contador_aux == resultado.size) params += "]"
            }
            val jsonObj = JSONArray(params)
            // Writes the full payload to the log file before sending.
            LogFile.error(TAG,"MCTQ => ${jsonObj.toString()}")
            val url_api = base_url + "wbs_receber_mctq.php"
            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val json_resultado = JSONObject(response[0].toString()).getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            mctqViewModel.deleteByIds(arr_resultado)
                            mctqSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            mctqSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, 1F)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            mctqSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIdateTraco, for the POMS table.
     */
    fun sincronizarPoms(activity: MainActivity) {
        val pomsViewModel = PomsViewModel(context)
        val resultado = pomsViewModel.getAll() // buscando o poms gravado no sqlite
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                if (contador_aux == resultado.size) params += "]"
            }

            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_poms.php"

            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST,
                    url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val json_resultado = JSONObject(response[0].toString()).getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            pomsViewModel.deleteByIds(arr_resultado)
                            pomsSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            pomsSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })

            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, 1F)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            pomsSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIdateTraco, for the PSQI table.
     */
    fun sincronizarPsqi(activity: MainActivity) {
        val psqiViewModel = PsqiViewModel(context)
        val resultado = psqiViewModel.getAll()
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                if (contador_aux == resultado.size) params += "]"
            }
            // The raw string is logged before parsing, so it is kept even when JSONArray rejects
            // it.
            LogFile.error(TAG, "PSQI params => $params")
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_psqi.php"
            LogFile.error(TAG, "Url => $url_api")
            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val json_resultado = JSONObject(response[0].toString()).getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            psqiViewModel.deleteByIds(arr_resultado)
                            psqiSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            psqiSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, 1F)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            psqiSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarIdateTraco, for the Baecke table.
     */
    fun sincronizarBaecke(activity: MainActivity) {
        val baeckeViewModel = BaeckeViewModel(context)
        val resultado = baeckeViewModel.getAll()
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                if (contador_aux == resultado.size) params += "]"
            }

            val jsonObj = JSONArray(params)
            LogFile.error(TAG, "PARAMETROS => $jsonObj")
            val url_api = base_url + "wbs_receber_baecke.php"
            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            // The parsed reply is logged before "valor" is read, so a reply
                            // without that key is still recorded.
                            val jsonResultado = JSONObject(response[0].toString())
                            LogFile.error(TAG, "Resultado => $jsonResultado")
                            val json_resultado = jsonResultado.getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            baeckeViewModel.deleteByIds(arr_resultado)
                            baeckeSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            baeckeSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, 1F)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            baeckeSincronismo = true
            activity.verificaSincronismo()
        }
    }

}
