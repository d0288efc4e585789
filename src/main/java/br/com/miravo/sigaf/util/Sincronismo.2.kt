package br.com.miravo.sigaf.util

import android.content.Context
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.AsbqViewModel
import br.com.miravo.sigaf.viewmodel.BerlimViewModel
import br.com.miravo.sigaf.viewmodel.BrumsViewModel
import br.com.miravo.sigaf.viewmodel.EnedeViewModel
import br.com.miravo.sigaf.viewmodel.EpworthViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

// Sync routines for the Enede, Berlim, Brums, Epworth and Asbq tables. Each one
// reads the local rows and posts them as a JSON array to the server; on reply it
// deletes the ids the server acknowledged and flags the table as synced. With no
// local rows it only sets the flag.
// Members used here but declared in other parts of the class:
//   val TAG: String
//   fun exceptionSincronizar(activity: MainActivity, error: VolleyError)
//   fun exceptionSincronizarM(activity: MainActivity, error: String)
class Sincronismo {

    /**
     * Each flag becomes true after an acknowledged reply or an empty table, and false when the
     * reply cannot be handled.
     */
    var asbqSincronismo: Boolean = false
    var berlimSincronismo: Boolean = false
    var brumsSincronismo: Boolean = false
    /**
     * Must be assigned before any sincronizar call. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var enedeSincronismo: Boolean = false
    var epworthSincronismo: Boolean = false
    private val gson = Gson()
    private var base_url: String = ""

    fun sincronizarEnede(activity: MainActivity) {
        context.getSharedPreferences("cache", Context.MODE_PRIVATE)
        val enedeViewModel = EnedeViewModel(context)
        val resultado = enedeViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // The first pass sees an empty string, so it gets "[" but no comma, and the last pass
            // appends "]". For two rows this gives "[{...},{...}]". Checking for a comma before
            // adding "[" keeps a comma from ever following the bracket.
            for (enede in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(enede)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            // The hand-built string is parsed back into a JSONArray because the request body takes
            // a JSONArray.
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_enede.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // Only the first element of the reply is read. Its "valor" field must hold
                        // the acknowledged ids separated by commas. An empty reply or a missing
                        // key throws and lands in the catch below.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        // "3,7,9" becomes ["3","7","9"]. An empty "valor" yields a single empty
                        // id.
                        val aux = message.split(",")
                        // Only the ids the server returned are removed. Rows it did not list, or
                        // rows written after getAll(), stay for the next run.
                        enedeViewModel.deleteByIds(aux)
                        // The flag is set before verificaSincronismo so the activity sees this
                        // table's result.
                        enedeSincronismo = true
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        // A reply that cannot be handled marks the table as not synced, but the
                        // activity is still told so it can re-evaluate.
                        enedeSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), exception.toString())
                        LogFile.error(TAG, exception.toString())
                        exceptionSincronizarM(activity, exception.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })
            // Timeout is 500000 ms (500 s) with zero retries, so a timeout goes straight to the
            // ErrorListener and the POST is never re-sent. The 1.0f backoff has no effect without
            // retries.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // An empty table counts as synced without any request.
            enedeSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarBerlim(activity: MainActivity) {
        val berlimViewModel = BerlimViewModel(context)
        val resultado = berlimViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // Builds the array the same way as the Enede loop: "[" first, a comma between rows,
            // "]" after the last.
            for (berlim in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(berlim)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_berlim.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // Same reply contract as Enede: the first element's "valor" holds
                        // comma-separated ids to delete.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        berlimViewModel.deleteByIds(aux)
                        berlimSincronismo = true
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        berlimSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), exception.toString())
                        LogFile.error(TAG, exception.toString())
                        exceptionSincronizarM(activity, exception.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })
            // Same 500 s timeout with no retries as the Enede request.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            berlimSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarBrums(activity: MainActivity) {
        val brumsViewModel = BrumsViewModel(context)
        val resultado = brumsViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // Builds the array the same way as the Enede loop.
            for (brums in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(brums)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_brums.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // Same reply contract as Enede. Ids in "valor" are deleted locally.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        brumsViewModel.deleteByIds(aux)
                        brumsSincronismo = true
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        brumsSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), exception.toString())
                        exceptionSincronizarM(activity, exception.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })
            // Same 500 s timeout with no retries as the Enede request.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            brumsSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarEpworth(activity: MainActivity) {
        val epworthViewModel = EpworthViewModel(context)
        val resultado = epworthViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // Builds the array the same way as the Enede loop.
            for (epworth in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(epworth)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_epworth.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // Same reply contract as Enede. Ids in "valor" are deleted locally.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        epworthViewModel.deleteByIds(aux)
                        epworthSincronismo = true
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        epworthSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), exception.toString())
                        LogFile.error(TAG, exception.toString())
                        exceptionSincronizarM(activity, exception.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })
            // Same 500 s timeout with no retries as the Enede request.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            epworthSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarAsbq(activity: MainActivity) {
        val asbqViewModel = AsbqViewModel(context)
        val resultado = asbqViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
            // Builds the array the same way as the Enede loop.
            for (asbq in resultado) {
                contador_aux++
                if (params != "") {
                    params += ","
                }
                if (params.isEmpty()) {
                    params += "["
                }
                params += gson.toJson(asbq)
                if (contador_aux == resultado.size) {
                    params += "]"
                }
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_asbq.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // Same reply contract as Enede. Ids in "valor" are deleted locally.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        asbqViewModel.deleteByIds(aux)
                        asbqSincronismo = true
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        asbqSincronismo = false
                        activity.verificaSincronismo()
                        Log.d(context.getString(R.string.erro_title), exception.toString())
                        LogFile.error(TAG, exception.toString())
                        exceptionSincronizarM(activity, exception.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
                })
            // Same 500 s timeout with no retries as the Enede request.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            asbqSincronismo = true
            activity.verificaSincronismo()
        }
    }

}
