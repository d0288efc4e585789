package br.com.miravo.sigaf.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.AcViewModel
import br.com.miravo.sigaf.viewmodel.HoViewModel
import br.com.miravo.sigaf.viewmodel.IdateEstadoViewModel
import br.com.miravo.sigaf.viewmodel.KssViewModel
import br.com.miravo.sigaf.viewmodel.Sf36ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

// Sends the local AC, KSS, HO, SF36 and IDATE estado records to the server
// and deletes the ones whose ids the server returns.
class Sincronismo {
    /**
     * Must be assigned before any sincronizar call, because each one builds its view model and the
     * Volley queue from it.
     */
    lateinit var context: Context
    var TAG: String = "Sincronizar"
    private var base_url: String = ""
    private val gson: Gson = Gson()
    /**
     * Each flag records whether the last run for its table ended in success. verificaSincronismo
     * on the activity is called after the flag changes.
     */
    var acSincronismo: Boolean = false
    var kssSincronismo: Boolean = false
    var hoSincronismo: Boolean = false
    var sf36Sincronismo: Boolean = false
    var idateEstadoSincronismo: Boolean = false

    /**
     * Posts every stored AC record as one JSON array to wbs_receber_ac.php. The response is
     * handled asynchronously on the Volley queue, so this method returns before the result is
     * known.
     */
    @SuppressLint("LogNotTimber")
    fun sincronizarAc(activity: MainActivity) {
        val acViewModel = AcViewModel(context)
        val resultado = acViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            // Builds the array text by hand. With records a and b the result is "[" + a + "," + b
            // + "]". One record gives "[a]". The "]" only appears when the counter reaches
            // resultado.size, so the list must not change during the loop.
            for (ac in resultado) {
                contador_aux++
                if (json != "") json += ","
                // This check must stay after the comma check. If "[" were added first, json would
                // no longer be empty and a comma would follow it, giving "[,{...}".
                if (json.isEmpty()) json += "["
                json += gson.toJson(ac)
                if (contador_aux == resultado.size) json += "]"
            }

            LogFile.error(TAG, "AC params => $json")

            // JSONArray parses the text built above, so any malformed piece throws here before a
            // request is queued.
            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_ac.php"

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            // The server reply is read as an array whose first element holds
                            // "valor". That value lists the accepted ids separated by commas, so
                            // "3,7" becomes ["3", "7"].
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val ids = string.split(",")
                            // Only the ids the server returns are deleted. Records it leaves out
                            // stay in the local table and are sent again on the next call.
                            acViewModel.deleteByIds(ids)
                            // The flag is set before verificaSincronismo runs, so the activity
                            // reads the outcome of this request.
                            acSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            // A reply that cannot be parsed still calls verificaSincronismo, with
                            // the flag false. No records are deleted in that case.
                            acSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        LogFile.error(TAG, "AC Error => $error")
                        exceptionSincronizar(activity, error!!) })

            // Each attempt waits up to 500000 ms (500 s). With 0 retries, Volley sends the POST
            // only once.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // With nothing stored locally, no request is made. The table counts as synchronized
            // right away.
            acSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarAc for KSS records, posted to wbs_receber_kss.php. It updates
     * kssSincronismo.
     */
    @SuppressLint("LogNotTimber")
    fun sincronizarKss(activity: MainActivity) {
        val kssViewModel = KssViewModel(context)
        val resultado = kssViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            for (kss in resultado) {
                contador_aux++
                if (json != "") json += ","
                if (json.isEmpty()) json += "["
                json += gson.toJson(kss)
                if (contador_aux == resultado.size) json += "]"
            }

            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_kss.php"

            Log.d("JSON KSS", jsonObj.toString())

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val IDS = string.split(",")
                            kssViewModel.deleteByIds(IDS)
                            kssSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            kssSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        exceptionSincronizar(activity, error!!) })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            kssSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarAc for HO records, posted to wbs_receber_ho.php. It updates
     * hoSincronismo.
     */
    @SuppressLint("LogNotTimber")
    fun sincronizarHo(activity: MainActivity) {
        val hoViewModel = HoViewModel(context)
        val resultado = hoViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            for (kss in resultado) {
                contador_aux++
                if (json != "") json += ","
                if (json.isEmpty()) json += "["
                json += gson.toJson(kss)
                if (contador_aux == resultado.size) json += "]"
            }

            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_ho.php"

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val IDS = string.split(",")

                            hoViewModel.deleteByIds(IDS)
                            hoSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            hoSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        exceptionSincronizar(activity, error!!) })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            hoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarAc for SF36 records, posted to wbs_receber_sf36.php. It updates
     * sf36Sincronismo.
     */
    @SuppressLint("LogNotTimber")
    fun sincronizarSf36(activity: MainActivity) {

        val sf36ViewModel = Sf36ViewModel(context)
        val resultado = sf36ViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            for (kss in resultado) {
                contador_aux++
                if (json != "") json += ","
                if (json.isEmpty()) json += "["
                json += gson.toJson(kss)
                if (contador_aux == resultado.size) json += "]"
            }

            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_sf36.php"

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val IDS = string.split(",")

                            sf36ViewModel.deleteByIds(IDS)
                            sf36Sincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            sf36Sincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        exceptionSincronizar(activity, error!!) })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            sf36Sincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarAc for IDATE estado records, posted to wbs_receber_idate_estado.php.
     * It updates idateEstadoSincronismo.
     */
    @SuppressLint("LogNotTimber")
    fun sincronizarIdateEstado(activity: MainActivity) {
        val idateEstadoViewModel = IdateEstadoViewModel(context)
        val resultado = idateEstadoViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            for (kss in resultado) {
                contador_aux++
                if (json != "") json += ","
                if (json.isEmpty()) json += "["
                json += gson.toJson(kss)
                if (contador_aux == resultado.size) json += "]"
            }

            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_idate_estado.php"

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val IDS = string.split(",")
                            idateEstadoViewModel.deleteByIds(IDS)
                            idateEstadoSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            idateEstadoSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        exceptionSincronizar(activity, error!!) })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            idateEstadoSincronismo = true
            activity.verificaSincronismo()
        }
    }

}
