/*
 * Uploads locally stored questionnaire, workday, pain, noise-sample, voice, PVT, feedback and
 * privacy-policy rows to the server's web services, and deletes each row once the server returns
 * its id. sincronizar picks the portal address, checks connectivity, clears the error state and
 * calls one sincronizarX per table. Each call either flags its table at once when the table is
 * empty, or enqueues a request whose callback deletes the acknowledged ids, sets the flag and
 * calls activity.verificaSincronismo. Failures go through exceptionSincronizarM. Methods read the
 * lateinit context and base_url, so a setter must run first.
 */
package br.com.miravo.sigaf.util

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import android.widget.TextView
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.data.local.entity.Dor
import br.com.miravo.sigaf.data.local.entity.FilaProcesso
import br.com.miravo.sigaf.data.local.entity.Jornada
import br.com.miravo.sigaf.data.local.entity.Mensagem
import br.com.miravo.sigaf.data.local.entity.Pvt
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.data.method.Registro
import br.com.miravo.sigaf.data.remote.model.SamplingDTO
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.AcViewModel
import br.com.miravo.sigaf.viewmodel.AsbqViewModel
import br.com.miravo.sigaf.viewmodel.BaeckeViewModel
import br.com.miravo.sigaf.viewmodel.BerlimViewModel
import br.com.miravo.sigaf.viewmodel.BrumsViewModel
import br.com.miravo.sigaf.viewmodel.ConfigViewModel
import br.com.miravo.sigaf.viewmodel.DiarioSonoViewModel
import br.com.miravo.sigaf.viewmodel.DorViewModel
import br.com.miravo.sigaf.viewmodel.EnedeViewModel
import br.com.miravo.sigaf.viewmodel.EpworthViewModel
import br.com.miravo.sigaf.viewmodel.FeedBackViewModel
import br.com.miravo.sigaf.viewmodel.FilaViewModel
import br.com.miravo.sigaf.viewmodel.GravidadeInsoniaViewModel
import br.com.miravo.sigaf.viewmodel.HoViewModel
import br.com.miravo.sigaf.viewmodel.IdateEstadoViewModel
import br.com.miravo.sigaf.viewmodel.IdateTracoViewModel
import br.com.miravo.sigaf.viewmodel.IpaqViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.KssViewModel
import br.com.miravo.sigaf.viewmodel.MctqViewModel
import br.com.miravo.sigaf.viewmodel.MensagemViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalho2024ViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalhoViewModel
import br.com.miravo.sigaf.viewmodel.PoliticaViewModel
import br.com.miravo.sigaf.viewmodel.PomsViewModel
import br.com.miravo.sigaf.viewmodel.PsqiViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.QuantidadeTotalViewModel
import br.com.miravo.sigaf.viewmodel.QueixasSonoViewModel
import br.com.miravo.sigaf.viewmodel.Sf36ViewModel
import br.com.miravo.sigaf.viewmodel.SonometroViewModel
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
import javax.inject.Inject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance keeps the per-table flags between calls. sincronizar resets only vozSincronismo,
 * and jornadaSincronismo only when workday rows exist. Every other flag set true by an earlier run
 * stays true on later runs of the same instance until a response that fails to parse sets it back
 * to false.
 */
class Sincronismo{

    /**
     * Assigned by sincronizar, sincronizarWork and buscarMensagem. Every sincronizarX,
     * verificarVersao and exceptionSincronizarM reads it. Reading it before one of those setters
     * has run throws UninitializedPropertyAccessException, because the property is lateinit.
     */
    lateinit var context: Context
    lateinit var activity: MainActivity

    /**
     * Portal address followed by the webservices path. Each endpoint script name, such as
     * wbs_receber_enede.php, is appended to it directly. It stays empty until sincronizar or
     * sincronizarWork assigns it, and requests built before that would go to the bare script name.
     */
    var base_url:String = ""
    var TAG = "Sincronizar"
    /**
     * A single Gson shared by every method. It turns each local row into the JSON object text that
     * is spliced into the hand-built request arrays. With its default settings Gson leaves out
     * fields whose value is null.
     */
    val gson = Gson()
    /**
     * Copied from sincronizar's testeFadigaLocal argument. When true, voice and PVT are not
     * started by sincronizar itself. sincronizarJornada starts them from its response callback,
     * after the acknowledged workday ids have been deleted.
     */
    var testeFadiga = false
    /**
     * One flag per table. It becomes true when the table was empty or its last reply was parsed
     * and its ids deleted. It becomes false when that parsing or deleting threw. A Volley error
     * leaves it as it was. sincronizar returns true only when every flag in its final condition is
     * true.
     */
    var enedeSincronismo = false
    var berlimSincronismo = false
    var brumsSincronismo = false
    var epworthSincronismo = false
    var asbqSincronismo = false
    var acSincronismo = false
    var kssSincronismo = false
    var hoSincronismo = false
    var sf36Sincronismo = false
    var idateEstadoSincronismo = false
    var idateTracoSincronismo = false
    var mctqSincronismo = false
    var pomsSincronismo = false
    var psqiSincronismo = false
    var baeckeSincronismo = false
    var ipaqSincronismo = false
    var gravidadeInsoniaSincronismo = false
    var queixasSonoSincronismo = false
    var diarioSonoSincronismo = false
    var motivacaoTrabalhoSincronismo = false
    /**
     * Set to false just before workday rows are sent, and again when their reply arrives before
     * parsing. It therefore turns true only after the acknowledged ids are deleted, or when there
     * were no rows at all.
     */
    var jornadaSincronismo = false
    /**
     * True from the moment workday rows are enqueued until their reply or error arrives.
     * sincronizar reads it right after calling sincronizarJornada to hold back voice and PVT.
     */
    var sincronizandoJornada = false
    var dorSincronismo = false
    var sonometroSincronismo = false
    /**
     * Has two roles. sincronizarVoz does nothing while it is true. It is set true when an upload
     * starts and back to false in the OkHttp callbacks. It is also set true when the voice page
     * comes back empty, which is the value sincronizar's final condition requires.
     */
    var vozSincronismo = false
    var motivacaoTrabalho2024Sincronismo = false
    var feedBackSincronismo = false
    /**
     * Set true as soon as any object reply to the PVT request arrives, before its content is
     * checked, and also when no valid PVT remains.
     */
    var pvtSincronismo = false
    /**
     * Maintained like the other flags, but it is not part of the condition that decides
     * sincronizar's return value.
     */
    var politicaPrivacidadeSincronismo = false

    /**
     * buscarMensagem assigns a new MensagemViewModel built on the activity before using it, so
     * that method does not depend on this field having been injected.
     */
    @Inject
    lateinit var mensagemViewModel: MensagemViewModel

    @Inject
    lateinit var configViewModel: ConfigViewModel


    /**
     * Entry point for a full run. Its return is computed right after every request has been
     * enqueued, and those requests complete later. At that point a flag is true only if its table
     * was empty or the flag stayed true from an earlier run. Each table's completion is reported
     * later through activity.verificaSincronismo. With neither Wi-Fi nor cellular transport the
     * method records an error and returns false.
     */
    @Throws(IOException::class, JSONException::class)
    fun sincronizar(contextMain:Context,activity: MainActivity,testeFadigaLocal:Boolean) : Boolean{
        LogFile.init(contextMain)
        var retorno = false
        LogFile.error(TAG,"Testefadiga => "+testeFadigaLocal)
        testeFadiga = testeFadigaLocal
        var BASE_URL_MIRAVO = ""
        // This local takes the activity's ConfigViewModel and shadows the injected field of the
        // same name, so the field is not consulted here.
        val configViewModel = activity.configViewModel
        configViewModel.all
        // Default portal address. It is kept when config 150 is missing, has an empty VALUE, or
        // carries a NAME that none of the branches below matches. VALUE only gates the check here;
        // the address itself comes from NAME.
        BASE_URL_MIRAVO = "https://portal.example/"
        // Config 150 selects the portal environment by its NAME
        val config: Config? = configViewModel.getId(150)
        if(config != null && config.VALUE != "") {
            if (config.NAME.equals("PROD")) {
                BASE_URL_MIRAVO = "https://portal.example/"
            } else if (config.NAME.equals("HOMOLOG_1")) {
                BASE_URL_MIRAVO = "http://homolog1.example/"
            } else if (config.NAME.equals("HOMOLOG_2")) {
                BASE_URL_MIRAVO = "http://homolog2.example/"
            } else if (config.NAME.equals("HOMOLOG_3")) {
                BASE_URL_MIRAVO = "http://203.0.113.41:900/portalweb/"
            }
        }
        LogFile.error(TAG, "PORTAL => "+BASE_URL_MIRAVO)
        // Every endpoint below is this base plus a script name. For example, the Enede upload
        // posts to base_url followed by wbs_receber_enede.php.
        base_url  = BASE_URL_MIRAVO+"sistema/webservices/"
        // Must be assigned before the sincronizarX calls below, because they all build their view
        // models from this field. exceptionSincronizarM, reached on the offline path, reads it as
        // well.
        this.context = contextMain
        // Only Wi-Fi or cellular transports count as connected; other transports take the offline
        // branch.
        if(isNetworkConnected(this.context) == true) {
            // Clears the pending count and the error state the activity observes before this run
            // starts. exceptionSincronizarM posts both again if any step fails.
            activity.viewModel.existsSincronismo.postValue(0)
            activity.viewModel.erroSincronismo.postValue(false)
            val cache = activity.baseContext.getSharedPreferences(
                "cache",
                Context.MODE_PRIVATE
            )
            // Clears the persisted error flag for this run. exceptionSincronizarM writes true
            // under the same cache key on failure, so the key ends true if any table fails.
            cache.edit().putBoolean("erroSincronizar",false).apply()

            // Each call below returns at once. An empty table sets its flag synchronously;
            // otherwise one Volley request is enqueued. The tables therefore upload concurrently,
            // and their callbacks arrive in no fixed order.
            sincronizarEnede(activity)
            sincronizarBerlim(activity)
            sincronizarBrums(activity)
            sincronizarEpworth(activity)
            sincronizarAsbq(activity)
            sincronizarAc(activity)
            sincronizarKss(activity)
            sincronizarHo(activity)
            sincronizarSf36(activity)
            sincronizarIdateEstado(activity)
            sincronizarIdateTraco(activity)
            sincronizarMctq(activity)
            sincronizarPoms(activity)
            sincronizarPsqi(activity)
            sincronizarBaecke(activity)
            sincronizarIpaq(activity)
            sincronizarGravidadeInsonia(activity)
            sincronizarQueixasSono(activity)
            sincronizarDiarioSono(activity)
            sincronizarMotivacaoTrabalho(activity)
            sincronizarMotivacaoTrabalho2024(activity)
            // When workday rows exist, this sets sincronizandoJornada to true before returning.
            // The condition a few lines below reads that value immediately.
            sincronizarJornada(activity)
            sincronizarDor(activity)
            sincronizarSonometro(activity)
            sincronizarFeedBack(activity)
            sincronizarPoliticaPrivacidade(activity)
            LogFile.error(TAG,"SincronizandoJornada => "+sincronizandoJornada)
            // Voice and PVT only sync when no workday is pending
            if(testeFadiga == false && sincronizandoJornada == false && existeJornadaASincronizar(activity).size == 0){
                // A flag left true by the last run must not block this one; a voice already being
                // sent has its queue entry (FilaProcesso) in process and is not sent twice.
                vozSincronismo = false
                sincronizarVoz(activity)
                sincronizarPvt(activity)
            }

            // Evaluated right after enqueueing, so a table still uploading counts with whatever
            // value its flag already had. politicaPrivacidadeSincronismo is not part of this
            // condition.
            if (enedeSincronismo && berlimSincronismo && brumsSincronismo && epworthSincronismo
                    && asbqSincronismo && acSincronismo && kssSincronismo && hoSincronismo
                    && sf36Sincronismo && idateEstadoSincronismo && idateTracoSincronismo
                    && mctqSincronismo && pomsSincronismo && psqiSincronismo && baeckeSincronismo
                    && ipaqSincronismo && gravidadeInsoniaSincronismo && queixasSonoSincronismo
                    && diarioSonoSincronismo && motivacaoTrabalhoSincronismo && jornadaSincronismo
                && dorSincronismo && sonometroSincronismo && vozSincronismo && motivacaoTrabalho2024Sincronismo && feedBackSincronismo
                && pvtSincronismo){
                retorno = true
            }

            return retorno

        }else{
            // No request is made. The error flag and the pending count are recorded exactly as for
            // a failed request.
            exceptionSincronizarM(activity,"conexão desativada")
            return false
        }
    }


    /**
     * Fetches the app version from the server only when no Config row 23 exists. It stores the
     * text of the VERSAO object under id 23 and then lets the activity re-check the sync state.
     * context and base_url must already be set by sincronizar or sincronizarWork.
     */
    fun verificarVersao(activity: MainActivity){

        val  database = AppDatabase.getInstance(context)
        // Once row 23 exists, later calls skip the request entirely.
        var config:Config? = database.configDao().getConfigById(23)
        if(config == null) {
            LogFile.error(TAG, "Procurar novar versao sigaf")
            var url_api = base_url + "wbs_verificar_versao_app.php"
            var jsonObj= JSONObject()
            var jsonObjRequest1 = CustomJsonObjectRequest(
                Request.Method.GET,
                url_api,
                jsonObj,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            var retorno = JSONObject(response.toString())
                            // getJSONObject requires VERSAO to be a JSON object. Any other type
                            // throws, and the catch below still calls verificaSincronismo before
                            // reporting the error.
                            var numero = retorno.getJSONObject("VERSAO").toString()
                            var config = Config(
                                    23,
                                    numero
                            )
                            database.configDao().update(config)
                            activity.verificaSincronismo()
                        } catch (e: java.lang.Exception) {
                            activity.verificaSincronismo()
                            LogFile.error(TAG, "Erro => " + e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        exceptionSincronizar(activity,error!!)
                    }
                }
            )
            // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a
            // backoff multiplier. 500000 ms is 500 seconds per attempt, and 0 retries means a
            // single attempt. Every Volley request in this class uses the same values.
            jsonObjRequest1.setRetryPolicy(DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1);

        }
    }

    /**
     * Sets base_url and context from a plain Context, without an activity, so other methods can
     * run afterwards. It sends nothing, and its result is always false. Unlike sincronizar, it
     * uses config 150's VALUE itself as the portal address and appends the webservices path to it,
     * so that VALUE must end with a slash.
     */
    fun sincronizarWork(contextMain:Context) : Boolean{
        var retorno = false
        var BASE_URL_MIRAVO = ""
        // Built from the given context, since this method receives no activity to borrow a view
        // model from.
        val configViewModel = ConfigViewModel(contextMain)
        configViewModel.all
        BASE_URL_MIRAVO = "https://portal.example/"
        val config: Config? = configViewModel.getId(150)
        if(config != null && config.VALUE != "") {
            BASE_URL_MIRAVO = config.VALUE.toString()
        }
        LogFile.error(TAG, "PORTAL => "+BASE_URL_MIRAVO)
        base_url  = BASE_URL_MIRAVO+"sistema/webservices/"
        this.context = contextMain
        return retorno
    }

    // Sync routines for the Enede, Berlim, Brums, Epworth and Asbq tables. Each one
    // reads the local rows and posts them as a JSON array to the server; on reply it
    // deletes the ids the server acknowledged and flags the table as synced. With no
    // local rows it only sets the flag.

    fun sincronizarEnede(activity: MainActivity) {
        context.getSharedPreferences("cache", Context.MODE_PRIVATE)
        val enedeViewModel = EnedeViewModel(context)
        // getAll returns every local Enede row. All of them go into one request, however many
        // there are.
        val resultado = enedeViewModel.getAll()
        if (resultado.size > 0) {
            // The body is built as JSON text by hand. With two rows, the first pass adds "[" and
            // row1. The second adds "," and row2, then "]" once contador_aux equals the list size,
            // giving [{row1},{row2}]. One row gives [{row1}]. The bracket closes only because no
            // row is skipped here.
            var params = ""
            var contador_aux = 0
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
            // Parsing the text back into a JSONArray produces the array that
            // CustomJsonArrayRequest posts as the body.
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_enede.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                Response.Listener { response ->
                    try {
                        // The reply is an array whose first object holds valor, a comma-separated
                        // list of received ids. For example, valor 3,7 splits into 3 and 7, and
                        // only those two rows are deleted; rows left out stay for the next run. An
                        // empty reply array makes get(0) throw and takes the catch path.
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        enedeViewModel.deleteByIds(aux)
                        enedeSincronismo = true
                        // Called on success and failure alike, so the activity hears from every
                        // table once its reply has been handled.
                        activity.verificaSincronismo()
                    } catch (exception: Exception) {
                        // Reached when the reply lacks the expected shape or the delete throws.
                        // The flag goes false, the activity is notified first, and then the error
                        // is persisted and posted through exceptionSincronizarM.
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
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            // Enqueued without waiting. Volley delivers the reply to the listener above on the
            // main thread later.
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // With nothing stored, no request is made and the table counts as synced immediately.
            enedeSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarEnede for the Berlim table, posting to wbs_receber_berlim.php. The
     * same [{row1},{row2}] build and valor-driven delete apply.
     */
    fun sincronizarBerlim(activity: MainActivity) {
        val berlimViewModel = BerlimViewModel(context)
        val resultado = berlimViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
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
                        val message = JSONObject(response.get(0).toString()).getString("valor")
                        val aux = message.split(",")
                        // deleteByIds receives exactly the split valor list, so the rows removed
                        // are the ones the server names, not the ones that were sent.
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
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            berlimSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarEnede for the Brums table and wbs_receber_brums.php. The catch here
     * writes to Logcat and then hands the message to exceptionSincronizarM.
     */
    fun sincronizarBrums(activity: MainActivity) {
        val brumsViewModel = BrumsViewModel(context)
        val resultado = brumsViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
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
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // An empty Brums table flags as synced without contacting the server.
            brumsSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarEnede for the Epworth table and wbs_receber_epworth.php. A Volley
     * error goes straight to exceptionSincronizar and leaves epworthSincronismo unchanged.
     */
    fun sincronizarEpworth(activity: MainActivity) {
        val epworthViewModel = EpworthViewModel(context)
        val resultado = epworthViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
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
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            epworthSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow as sincronizarEnede for the Asbq table and wbs_receber_asbq.php. A reply with an
     * empty first object, missing valor, makes getString throw and leaves every local row in
     * place.
     */
    fun sincronizarAsbq(activity: MainActivity) {
        val asbqViewModel = AsbqViewModel(context)
        val resultado = asbqViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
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
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            asbqSincronismo = true
            activity.verificaSincronismo()
        }
    }

    // Sends the local AC, KSS, HO, SF36 and IDATE estado records to the server
    // and deletes the ones whose ids the server returns.

    @SuppressLint("LogNotTimber")
    fun sincronizarAc(activity: MainActivity) {
        // Reads every AC row. isNotEmpty is the same test as the size > 0 check used by the tables
        // above.
        val acViewModel = AcViewModel(context)
        val resultado = acViewModel.getAll()

        if (resultado.isNotEmpty()) {
            var json = ""
            var contador_aux = 0
            for (ac in resultado) {
                contador_aux++
                if (json != "") json += ","
                if (json.isEmpty()) json += "["
                json += gson.toJson(ac)
                if (contador_aux == resultado.size) json += "]"
            }

            // The complete body text is written to the log file before sending, so a body that
            // fails to parse can be inspected afterwards.
            LogFile.error(TAG, "AC params => $json")

            val jsonObj = JSONArray(json)
            val url_api = base_url + "wbs_receber_ac.php"

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            // For example, valor 10,11 gives the list 10 and 11, which deleteByIds
                            // removes from the AC table.
                            val ids = string.split(",")
                            acViewModel.deleteByIds(ids)
                            acSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            acSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    }, Response.ErrorListener { error: VolleyError? ->
                        LogFile.error(TAG, "AC Error => $error")
                        exceptionSincronizar(activity, error!!) })

            // Uses the same single attempt with a 500-second timeout as the other tables.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // No AC rows means no request, and the flag is set true at once.
            acSincronismo = true
            activity.verificaSincronismo()
        }
    }

    @SuppressLint("LogNotTimber")
    fun sincronizarKss(activity: MainActivity) {
        // Same build-and-delete flow for KSS rows, posting to wbs_receber_kss.php.
        // sincronizarSonometro also reads KSS rows per user to decide which noise samples may be
        // sent.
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

            // Logcat copy of the parsed body, separate from the LogFile records.
            Log.d("JSON KSS", jsonObj.toString())

            val jsonObjRequest1: CustomJsonArrayRequest =
                CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val jsonObject = JSONObject(response.get(0).toString())
                            val string = jsonObject.getString("valor")
                            val IDS = string.split(",")
                            // Deleting acknowledged KSS rows is what later lets a user's noise
                            // samples pass the pending-data check in sincronizarSonometro.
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

    @SuppressLint("LogNotTimber")
    fun sincronizarHo(activity: MainActivity) {
        // Same flow for HO rows and wbs_receber_ho.php. The loop variable keeps the name kss but
        // holds HO rows.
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

                            // Only the ids named in valor are deleted, so HO rows the server did
                            // not acknowledge are resent on the next run.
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

    @SuppressLint("LogNotTimber")
    fun sincronizarSf36(activity: MainActivity) {

        // Same flow for SF36 rows and wbs_receber_sf36.php. The whole table is sent in one
        // request.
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
                            // A reply that throws sets the flag false. It stays false until a
                            // later run parses a reply or finds the table empty.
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

    @SuppressLint("LogNotTimber")
    fun sincronizarIdateEstado(activity: MainActivity) {
        // Same flow for IDATE estado rows, posting to wbs_receber_idate_estado.php.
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
            // With no IDATE estado rows the flag is set without any network traffic.
            idateEstadoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    // Sends each stored questionnaire table to the server and deletes the rows whose ids
    // the server returns as received.

    fun sincronizarIdateTraco(activity: MainActivity) {
        // Same flow for IDATE traco rows and wbs_receber_idate_traco.php. contador_aux is declared
        // outside the if but used only in the loop. response[0] below is the same call as
        // response.get(0) elsewhere.
        val idateTracoViewModel = IdateTracoViewModel(context)
        val resultado = idateTracoViewModel.getAll()
        var contador_aux = 0
        if (resultado.isNotEmpty()) {
            var params = ""
            for (kss in resultado.iterator()) {
                contador_aux += 1
                if (params != "") params += ","
                if (params.length == 0) params += "["
                val json = gson.toJson(kss)
                params += json
                // Closes the array after the last row. With three rows the third pass appends "]",
                // giving [{r1},{r2},{r3}].
                if (contador_aux == resultado.size) params += "]"
            }
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_idate_traco.php"
            val jsonObjRequest = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj,
                    Response.Listener { response ->
                        try {
                            val json_resultado = JSONObject(response[0].toString()).getString("valor")
                            val arr_resultado = json_resultado.split(",")
                            idateTracoViewModel.deleteByIds(arr_resultado)
                            idateTracoSincronismo = true
                            activity.verificaSincronismo()
                        } catch (e: Exception) {
                            idateTracoSincronismo = false
                            activity.verificaSincronismo()
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            exceptionSincronizarM(activity, e.message.toString())
                        }
                    },
                    Response.ErrorListener { error -> exceptionSincronizar(activity, error) })
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            idateTracoSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow for MCTQ rows and wbs_receber_mctq.php.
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
            // The parsed body is written to the log file before the request is built.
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
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            mctqSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow for POMS rows and wbs_receber_poms.php.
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
                            // Deletes only the acknowledged POMS ids. The flag is then set, and
                            // the activity is told this table is done.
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

            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            pomsSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow for PSQI rows, posting to wbs_receber_psqi.php.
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
            // Both the raw body text and the target address are written to the log file before
            // sending.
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
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            psqiSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same flow for Baecke rows and wbs_receber_baecke.php. Both the sent body and the server's
     * first reply object are logged.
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
                            val jsonResultado = JSONObject(response[0].toString())
                            // Logging the reply object before valor is read keeps a record even
                            // when valor is missing and the catch runs.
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
            jsonObjRequest.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)
        } else {
            baeckeSincronismo = true
            activity.verificaSincronismo()
        }
    }


    // SINCRONISMO

    fun sincronizarIpaq(activity: MainActivity) {

        // Same flow for IPAQ rows. Here the listeners are plain Kotlin lambdas, which Kotlin
        // converts to Volley's Listener and ErrorListener interfaces; the behaviour matches the
        // explicit Response.Listener form used above.
        val ipaqViewModel = IpaqViewModel(context)
        val resultado = ipaqViewModel.getAll()
        if (resultado.size > 0) {
            var params = ""
            var contador_aux = 0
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
            val jsonObj = JSONArray(params)
            val url_api = base_url + "wbs_receber_ipaq.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(Request
                .Method.POST, url_api, jsonObj, { response ->
                try {

                    val jsonObject = JSONObject(response.get(0).toString())
                    val resposta = jsonObject.getString("valor")
                    // valor split on commas, for example 5,6,9 into three ids, each removed from
                    // the IPAQ table.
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

    fun sincronizarGravidadeInsonia(activity: MainActivity) {

        // Same flow for the insomnia-severity rows and wbs_receber_gravidade_insonia.php.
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
            // Empty table: flag true without a request.
            gravidadeInsoniaSincronismo = true
            activity.verificaSincronismo()
        }
    }

    fun sincronizarQueixasSono(activity: MainActivity) {

        // Same flow for sleep-complaint rows and wbs_receber_queixas_sono.php.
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
            // This body goes only to Logcat, not to the log file.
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

    fun sincronizarDiarioSono(activity: MainActivity) {

        // Same flow for sleep-diary rows and wbs_receber_diario_sono.php.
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

    fun sincronizarMotivacaoTrabalho(activity: MainActivity) {

        // Same flow for the original work-motivation rows and wbs_receber_motivacao_trabalho.php.
        // The 2024 version is handled separately by sincronizarMotivacaoTrabalho2024, which adds
        // duplicate-send protection.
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
     * Returns every stored workday row, including rows with an empty IDUSUARIO that
     * sincronizarJornada would delete rather than send. sincronizar only checks whether the list
     * is empty.
     */
    fun existeJornadaASincronizar(activity: MainActivity): List<Jornada> {

        val jornadaViewModel = JornadaViewModel(context)
        val resultado = jornadaViewModel.getAll()

        return resultado
    }


    /**
     * Uploads workday rows. Rows without a user are deleted locally first. While the request is in
     * flight, sincronizandoJornada stays true. With testeFadiga on, a successful reply starts the
     * PVT and voice uploads.
     */
    fun sincronizarJornada(activity: MainActivity) {
        val jornadaViewModel = JornadaViewModel(context)
        val resultado: List<Jornada> = jornadaViewModel.getAll()
        if (resultado.size > 0) {
            // Cleared before sending, so a true value left from an earlier run cannot count while
            // this upload is pending.
            jornadaSincronismo = false
            // sincronizar reads this right after this method returns and skips voice and PVT while
            // it is true.
            sincronizandoJornada = true
            var params = ""
            var contador_aux = 0
            for (re: Jornada in resultado) {
                // Only rows with a user are counted. Three rows with one lacking a user leave
                // contador_aux at 2, so the in-loop close never fires and the check after the loop
                // supplies the bracket.
                if (re.IDUSUARIO != "") {
                    contador_aux += 1
                    if (params != "") params += ","
                    if (params.isEmpty()) params += "["
                    params += gson.toJson(re)
                    if (contador_aux == resultado.size) params += "]"
                } else {
                    LogFile.error(TAG, "Deletar id da jornada => " + re.ID)
                    // The row without a user is removed from the database immediately, before any
                    // reply, and is never sent.
                    jornadaViewModel.deleteById(re)
                }
            }
            // Close the array when skipped entries kept the counter from reaching the list size;
            // when every row was skipped, an empty array is sent
            if (params.isNotEmpty() && !params.endsWith("]")) params += "]"
            val jsonObj = JSONArray(params.ifEmpty { "[]" })
            Log.d(TAG, "JORNADA => " + jsonObj.toString())
            val url_api = base_url + "wbs_receber_jornada.php"
            val jsonObjRequest1 = CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                jsonObj,
                Response.Listener { response ->
                    sincronizandoJornada = false
                    // Reset on every reply before parsing, so a reply that throws leaves
                    // jornadaSincronismo false.
                    jornadaSincronismo = false
                    try {
                        val jsonObjRT = JSONObject(response.get(0).toString())
                        val IDs: String = jsonObjRT.getString("valor")
                        val ids: List<String> = IDs.split(",")
                        jornadaViewModel.deleteByIds(ids)
                        jornadaSincronismo = true
                        LogFile.error(TAG, "Sincronizou Jornada Teste de Fadiga => " + testeFadiga)
                        // With testeFadiga, PVT and then voice are enqueued only after the workday
                        // ids are deleted. sincronizarVoz still does nothing if vozSincronismo is
                        // already true.
                        if (testeFadiga) {
                            LogFile.error(TAG, "Sincronizou pvt init")
                            sincronizarPvt(activity)
                            LogFile.error(TAG, "Sincronizou voz init")
                            sincronizarVoz(activity)
                            LogFile.error(TAG, "Sincronizou voz fim")
                        }
                        // Called after PVT and voice have been enqueued, so the activity sees the
                        // workday flag before those uploads finish.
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
                    sincronizandoJornada = false
                    // On a network error the in-flight marker is cleared, but jornadaSincronismo
                    // stays false as set before sending.
                    this.exceptionSincronizar(
                        activity,
                        error
                    )
                }
            )
            jsonObjRequest1.setRetryPolicy(
                DefaultRetryPolicy(
                    500000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            jornadaSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same build-and-delete flow for pain rows and wbs_receber_dor.php. Every row is sent, and the
     * acknowledged ids are removed.
     */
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
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        } else {
            // No pain rows: no request, and the flag is set true.
            dorSincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Uploads voice recordings one multipart request at a time through OkHttp, guarded by
     * vozSincronismo and by a per-voice queue entry. A voice waits while its user still has valid
     * PVT rows. Rows without a user, and rows whose audio file is missing, are deleted instead of
     * sent.
     */
    fun sincronizarVoz(activity: MainActivity) {
        LogFile.error(TAG, "sincronizar voz init 1 sincronismo => ${vozSincronismo.toString()}")
        // While an upload started earlier has left the flag true, the whole method is skipped.
        if (!vozSincronismo) {
            val vozViewModel = VozViewModel(context)
            // Only the rows returned by getPag(2) are considered in this call.
            val resultado: List<Voz> = vozViewModel.getPag(2)
            val pvtViewModel = PvtViewModel(context)
            if (resultado.size > 0) {
                for (re: Voz in resultado) {
                    // A voice is held while its user has valid PVT rows, so that user's PVT goes
                    // to the server before the voice.
                    val pvts: List<Pvt> = pvtViewModel.getAllValidUser(re.IDUSUARIO)
                    if (pvts.size == 0 && re.IDUSUARIO != "") {
                        val filaViewModel = FilaViewModel(context)
                        var processo: FilaProcesso? = null
                        try {
                            // Set before the request is built. The OkHttp callbacks and the catch
                            // below set it back to false. The loop continues regardless, so one
                            // call can enqueue several voices.
                            vozSincronismo = true

                            // A fresh OkHttp client is built for each voice, with five-minute
                            // connect, read and write timeouts.
                            val builder =
                                OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
                                    .readTimeout(5, TimeUnit.MINUTES)
                                    .writeTimeout(5, TimeUnit.MINUTES)
                            val client = builder.build()

                            // Audio files live in the app-private vozs directory. A row whose file
                            // is missing is deleted in the else branch below without any upload.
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
                                // Built from the device locale; for example, language pt and
                                // country BR give pt-BR.
                                val strAcceptLanguage =
                                    strCurrentLanguage.getLanguage() + "-" + strCurrentLanguage.getCountry();
                                val request = okhttp3.Request.Builder()
                                    .url(base_url + "wbs_receber_voz.php")
                                    .addHeader("X-App-Version", "4.1.1")
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("Accept-Language", strAcceptLanguage)
                                    .post(requestBody)
                                    .build()

                                // User "12" with ID 34 gives "12&34&VOZ", which keys this voice's
                                // queue entry.
                                val nome: String =
                                    (re.IDUSUARIO + "&" + re.ID + "&VOZ")
                                // Entries for this key that getProcesso returns mean an earlier
                                // upload of the same voice is still under way. In that case this
                                // voice is skipped and only logged.
                                val processos: List<FilaProcesso>? =
                                    filaViewModel.getProcesso(nome, "vozs")
                                LogFile.error(
                                    TAG,
                                    "Voz Processo voz1 fila => ${processos?.size.toString()}"
                                )
                                if (processos.isNullOrEmpty()) {
                                    // With no such entry, the first failed entry is reused:
                                    // TENTATIVA goes up by one, with null counting as 1 so it
                                    // becomes 2, and STATUS becomes Em Processo. With no failed
                                    // entry, a new one is inserted.
                                    var processos: List<FilaProcesso>? =
                                        filaViewModel.getFalha(nome, "vozs")
                                    LogFile.error(
                                        TAG,
                                        "Voz Processo voz2 fila => ${processos?.size.toString()}"
                                    )
                                    if (processos?.size!! > 0) {
                                        processo = processos[0]
                                        processo!!.TENTATIVA = (processo!!.TENTATIVA ?: 1) + 1
                                        processo!!.STATUS = "Em Processo"
                                        filaViewModel.update(processo!!)
                                    } else {
                                        processo = filaViewModel.inserirNovoProcesso(nome, "vozs")
                                    }
                                    LogFile.error(TAG, "Voz Processando => ${processo!!.toString()}")
                                    // enqueue returns at once. OkHttp runs onResponse and
                                    // onFailure on its own background thread, not the main thread.
                                    client.newCall(request).enqueue(object : Callback {
                                        override fun onResponse(call: Call, response: okhttp3.Response) {
                                            // isSuccessful means a 2xx status. The entry gets
                                            // STATUS[1], and then the row and its audio file are
                                            // removed. A delete that throws is only logged, and
                                            // the entry keeps STATUS[1].
                                            if (response.isSuccessful) {
                                                processo!!.STATUS =
                                                    filaViewModel.STATUS.get(1).toString()
                                                filaViewModel.update(processo!!)
                                                val responseBody = response.body()?.string()
                                                LogFile.error(TAG, "Voz Sincronizou voz ok")
                                                LogFile.error(TAG, "Voz Retorno => $responseBody")
                                                try {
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
                                                // A non-2xx reply writes STATUS[2], the same value
                                                // written on network failure. The row and file are
                                                // kept for a later call.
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

                                        // On network failure the same STATUS[2] is written and the
                                        // error is reported. exceptionSincronizarM uses postValue,
                                        // which may be called from this background thread.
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
                                vozViewModel.deleteById(re.ID.toString())
                            }
                        } catch (e: Exception) {
                            // Covers errors thrown while building or enqueueing. If an entry was
                            // already taken, it is marked with STATUS[2] so it does not stay in
                            // process.
                            Log.d(context.getString(R.string.erro_title), e.toString())
                            LogFile.error(TAG, e.toString())
                            processo?.let {
                                processo!!.STATUS = filaViewModel.STATUS.get(2).toString()
                                filaViewModel.update(processo!!)
                            }
                            exceptionSincronizarM(activity, e.message.toString())
                            vozSincronismo = false
                        }
                    } else {
                        // Rows without a user are deleted. Rows whose user still has valid PVTs
                        // are kept for a later call.
                        if (re.IDUSUARIO == "" || re.IDUSUARIO == null) {
                            vozViewModel.deleteById(re)
                        }
                        LogFile.error(TAG, "Experar o pvt sincronizar para a voz sincronizar")
                    }
                }
            } else {

                // Only an empty page sets the flag true here. When every voice waited for its PVT,
                // the flag stays false.
                vozSincronismo = true
                activity.verificaSincronismo()
            }
        }
    }


    /**
     * Sends noise samples together with their file contents, but only for users with no pending
     * KSS, voice, workday or PVT rows. After the reply, it deletes the acknowledged rows and any
     * returned file path that lies inside a directory of the samples sent.
     */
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
        // Candidates come from getAllComCodigo. apagarSonometro handles the getAllSemCodigo rows
        // separately.
        val resultado = sonometroViewModel.getAllComCodigo()
        var contador_aux = 0;
        // Parent directories of the files included in this request. Paths in the reply that fall
        // outside them are never deleted.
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
                    // The sample file is read into the DTO, so the body carries the sample data
                    // itself alongside its path fields.
                    val conteudo = FileUtils.getSampleAsString(it.getFullPath(context))
                    // The canonical form resolves relative segments and links, so the recorded
                    // directory matches the canonical paths compared later.
                    File(it.getFullPath(context).toString()).canonicalFile.parentFile?.let { dir ->
                        diretoriosAmostras.add(dir.path)
                    }
                    LogFile.error(TAG, "IDUSUARIO => " + it.userId + " DATE => " + it.date + " MAC => " + it.mac)
                    val sonometroDTO = SamplingDTO(it.id, it.userId, it.date, it.samplingType, it.fileName, it.filePath, it.mac, conteudo, it.codigo)
                    // Counts only included samples. When any sample is skipped the counter never
                    // reaches resultado.size, and the check after the loop closes the array.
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
            if (params.isNotEmpty() && !params.endsWith("]")) {
                params = "$params]"
            }
            // When every sample is held back, nothing is sent, sonometroSincronismo keeps its
            // previous value, and verificaSincronismo is not called.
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
                            val resposta_json = JSONObject(response[0].toString())
                            val retorno = resposta_json.getString("valor")
                            val resultado_id = retorno.split(",")
                            // The reply also lists file paths under arquivo, comma-separated.
                            // Because this is read before deleteByIds, a missing arquivo key
                            // throws and no row is deleted.
                            val arquivo_fisico = resposta_json.getString("arquivo").split(",")
                            sonometroViewModel.deleteByIds(resultado_id)

                            for (i in arquivo_fisico.indices) {
                                val file = File(arquivo_fisico[i]).canonicalFile
                                // Each returned path is made canonical before the check, so a path
                                // containing relative segments cannot reach outside the recorded
                                // directories.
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

                jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

            }
        } else{
            sonometroSincronismo = true
            activity.verificaSincronismo()
        }

    }

    /**
     * True when the file's path starts with one of the directories plus a separator. With
     * directory /a/amostras, /a/amostras/x.wav matches but /a/amostras2/x.wav does not, because
     * the separator is added unless the directory already ends with one. An empty set gives false.
     */
    private fun estaEmDiretorio(file: File, diretorios: Set<String>): Boolean {
        val caminho = file.path
        return diretorios.any { dir ->
            caminho.startsWith(if (dir.endsWith(File.separator)) dir else dir + File.separator)
        }
    }

    /**
     * Sends 2024 work-motivation records, skipping any whose hash was already stored in the cache
     * preferences. The new hashes are saved before the request leaves, and the set is emptied
     * after a reply whose acknowledged ids were deleted.
     */
    fun sincronizarMotivacaoTrabalho2024(activity: MainActivity){

        var url_api: String
        var resposta: JSONArray
        var params = ""
        val motivacaoTrabalho2024ViewModel = MotivacaoTrabalho2024ViewModel(context)

        // Hashes of records already sent, so they are not sent again before the server confirms
        val cache = activity.getSharedPreferences("cache", Context.MODE_PRIVATE)
        // Returns the stored set, or the empty HashSet default on first use.
        val list = cache.getStringSet("hash_motivacao2024", HashSet())
        LogFile.error(TAG, "List => " + list.toString() +" Tamanho => " + list?.size.toString())

        val resultado = motivacaoTrabalho2024ViewModel.getAll()
        var contador_aux = 0;

        if(resultado.isNotEmpty()){


            resultado.forEach {
                // Counted before the skip test, so skipped records count too. If the last record
                // is skipped, the bracket comes from the check after the loop; for example, three
                // records with the third already sent give [{r1},{r2}].
                contador_aux++
                val hash = it.DATA_AVALI.toString() + "&" + it.IDUSUARIO.toString()
                LogFile.error(TAG, "MOTIVACAO TRABALHO 2024 HASH => $hash")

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
            if (params.isNotEmpty() && !params.endsWith("]")) {
                params += "]"
            }
            LogFile.error(TAG, "List Hast => " + list.toString() + " Tamanho => " + list?.size.toString())
            // When every record was already sent, an empty array is still posted.
            if(params == ""){
                params = "[]"
            }

            // Saved before the request leaves, so a second call made while this one is in flight
            // skips the same records.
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
                        // Emptied only here, after the acknowledged rows are deleted. After a
                        // failed reply or a Volley error the hashes remain, and those records keep
                        // being skipped.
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

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

        } else{
            motivacaoTrabalho2024Sincronismo = true
            activity.verificaSincronismo()
        }
    }

    /**
     * Same build-and-delete flow for feedback rows, posting to wbs_receber_dados_feedback.php. The
     * catch logs the exception twice under different prefixes before reporting it.
     */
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
                        // Removes only the feedback ids listed in valor, then marks the table as
                        // synced.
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

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
            LogFile.error(TAG, "FEEDBACK FIM")
        }
        else {
            LogFile.error(TAG, "FEEDBACK ELSE")
            feedBackSincronismo = true
            activity.verificaSincronismo()
        }

    }

    /**
     * Same flow for the users' privacy-policy rows and wbs_receber_politica_privacidade.php. Its
     * flag is maintained but does not feed sincronizar's return value.
     */
    fun sincronizarPoliticaPrivacidade(activity: MainActivity){

        val userPoliticaPrivacidadeViewModel = PoliticaViewModel(context)
        val resultado = userPoliticaPrivacidadeViewModel.getAll()

        if(resultado.size > 0) {

            var params = ""
            var contador_aux = 0

            for (items in resultado) {
                contador_aux++

                if(params != ""){ params += "," }
                if(params.isEmpty()){ params += "[" }
                params += gson.toJson(items)
                if(contador_aux == resultado.size){ params += "]" }

            }

            if(params == ""){ params = "[]" }
            var jsonObj =  JSONArray(params)

            Log.w(TAG, "BODY => $jsonObj")
            var url_api: String = base_url+"wbs_receber_politica_privacidade.php"

            val jsonObjRequest1 = CustomJsonArrayRequest(Request.Method.POST, url_api, jsonObj, Response.Listener { response ->

                Log.w(TAG, "RESPOSTA => $response")
                try {

                    var resposta = JSONObject(response[0].toString())
                    // valor holds the acknowledged ids separated by commas; for example, 2,8
                    // deletes those two rows.
                    var ids = resposta.getString("valor").toString().split(",")

                    userPoliticaPrivacidadeViewModel.deleteByIds(ids)

                    politicaPrivacidadeSincronismo = true
                    activity.verificaSincronismo()
                } catch (e: Exception) {
                    LogFile.error(TAG, "EXCEPTION => $e")
                    politicaPrivacidadeSincronismo = false
                    activity.verificaSincronismo()
                    LogFile.error(TAG, "Politica 1Erro: $e")

                    exceptionSincronizarM(activity, e.message.toString())
                }
            }, Response.ErrorListener { error ->
                    exceptionSincronizar(activity, error)
            })

            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

            LogFile.error(TAG, "FEEDBACK FIM")
        }else{
            LogFile.error(TAG, "FEEDBACK ELSE")

            politicaPrivacidadeSincronismo = true
            activity.verificaSincronismo()
        }

    }

    // Only the first valid PVT is sent per call.
    fun sincronizarPvt(activity: MainActivity){
        // Sends at most one valid PVT per call, together with its detail rows, as a single JSON
        // object. A per-PVT queue entry in the pvts queue tracks the send, and failures are reused
        // with a higher attempt count. For PVTs with a dataJornada, a dialog shows the result or
        // the error.
        try {

            val pvtViewModel = PvtViewModel(context)
            val filaViewModel = FilaViewModel(context)
            // getAllValid returns the candidates. Only the first one is handled below, so each
            // further valid PVT waits for another call.
            val resultado = pvtViewModel.getAllValid()

            LogFile.error(TAG, "Pvt size => ${resultado.size}")

            if(resultado.size > 0) {

                var params = ""
                var contador_aux = 0

                for (items in resultado) {
                    contador_aux++

                    if(contador_aux == 1) {
                        // The queue key joins user id, PVT id and PVT; for example, user 12 and id
                        // 34 give 12&34&PVT, stored in the pvts queue apart from the voices.
                        val nome = "${items.userId}&${items.id}&PVT"
                        val processos = filaViewModel.getProcesso(nome, "pvts")
                        val processo: FilaProcesso

                        LogFile.error(TAG, "Processo PVT => ${processos.size}")

                        // A PVT whose entry is still in process is not resent, and pvtSincronismo
                        // is left unchanged.
                        if(processos.isEmpty()){
                            val falhas = filaViewModel.getFalha(nome, "pvts")
                            processo = if(falhas.size > 0) {
                                val falha = falhas[0]
                                // A reused failure gets STATUS[0] and its TENTATIVA plus one, with
                                // null counting as 1.
                                val tentativa = falha.getTENTATIVA() ?: 1
                                falha.setSTATUS(filaViewModel.getSTATUS()[0])
                                falha.setTENTATIVA(tentativa + 1)
                                filaViewModel.update(falha)
                                falha
                            }else{
                                filaViewModel.inserirNovoProcesso(nome, "pvts")
                            }

                            // Gson drops null fields, so a missing desvioPadrao is sent as 0.0 to
                            // keep the field present in the body.
                            if(items.desvioPadrao == null){
                                items.desvioPadrao = 0.0
                            }

                            params += gson.toJson(items)
                            var pvtDetalhes = pvtViewModel.getPvtDetalhados(items.id.toString())
                            LogFile.error(TAG, "DETALHADOS => ${pvtDetalhes.size}")
                            // Drops the closing brace so the details can be appended to the same object
                            params = params.substring(0, params.length - 1)
                            // For example, {"id":5} becomes {"id":5 and then
                            // {"id":5,"detalhe":[{d1},{d2}]}. The test inside the loop puts a
                            // comma before every detail except the first.
                            params += ",\"detalhe\":["
                            var pvtD_numero = 0
                            for (item_pvtD in pvtDetalhes) {
                                if (pvtD_numero > 0 && pvtD_numero < pvtDetalhes.size) {
                                    params += ","
                                }
                                pvtD_numero++
                                params += gson.toJson(item_pvtD)
                            }
                            params += "]}"

                            if (params.isEmpty()) {
                                params = "[]"
                            }

                            LogFile.error(TAG, "PVT PARAMETROS => $params")
                            // The body is a single JSON object, so CustomJsonObjectRequest is used
                            // and the reply is read as an object, not an array.
                            var pvtObj = JSONObject(params)
                            Log.w(TAG, "BODY => $pvtObj")
                            var url_api: String = base_url+"wbs_receber_pvt.php"
                            val jsonObjRequest1 =
                                CustomJsonObjectRequest(Request.Method.POST, url_api, pvtObj, Response.Listener{ response ->
                                    val pvtResultado = items.resultado
                                    val pvttempo = items.tempo
                                    var mensagemResultado = ""
                                    try {
                                        // Set before anything is checked, so any object reply
                                        // marks PVT as synced. Only the catch below sets it back
                                        // to false.
                                        pvtSincronismo = true
                                        // Without valor, nothing is deleted, the queue entry is
                                        // not updated and no dialog is shown.
                                        if (response.has("valor")) {
                                            processo.setSTATUS(filaViewModel.getSTATUS()[1])
                                            filaViewModel.update(processo)

                                            val delete = response.getString("valor").split(",")
                                            pvtViewModel.deleteByIds(delete)

                                            pvtSincronismo = true
                                            activity.verificaSincronismo()

                                            LogFile.error(TAG, "Sincronizou pvt Ok ")
                                            // resultado up to 0.15 gives normal/descansado; above
                                            // 0.15 up to 0.2 gives limite; above 0.2 gives fadiga,
                                            // or the indicadores_sugestivos_fadiga text when tempo
                                            // is 3. For example, 0.18 gives limite, and 0.25 with
                                            // tempo 3 gives the indicadores text. A null resultado
                                            // leaves the message empty.
                                            if(pvtResultado != null){
                                                mensagemResultado =
                                                    if(pvtResultado <= 0.15){
                                                        context.getString(R.string.normal) + "/" + context.getString(R.string.descansado)
                                                    }else if(pvtResultado > 0.15 && pvtResultado <= 0.2){
                                                        context.getString(R.string.limite)
                                                    }else if(pvtResultado > 0.2){
                                                        if(pvttempo != null && pvttempo == 3){
                                                            context.getString(R.string.indicadores_sugestivos_fadiga)
                                                        }else{
                                                            context.getString(R.string.fadiga)
                                                        }
                                                    }else{
                                                        ""
                                                    }
                                            }
                                            // The result dialog appears only for PVTs that have a
                                            // dataJornada, and it is built on the context field.
                                            if(items.dataJornada != null) {
                                                val mensagemDialog: AlertDialog.Builder =
                                                    AlertDialog.Builder(
                                                        context,
                                                        R.style.MyAlertDialogTheme
                                                    )
                                                        .setTitle(context.getString(R.string.finalizado_sucesso))
                                                        .setMessage(context.getString(R.string.resultado) + " : "+ mensagemResultado)
                                                        .setNegativeButton(
                                                            context.getString(android.R.string.ok),
                                                            null
                                                        )
                                                val dialog: AlertDialog = mensagemDialog.create()
                                                dialog.show()
                                                val message = dialog.findViewById<TextView>(android.R.id.message)
                                                message?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A reply that throws marks the entry with STATUS[2],
                                        // clears the flag, shows the error dialog for PVTs with a
                                        // dataJornada, and then reports the error.
                                        processo.setSTATUS(filaViewModel.getSTATUS()[2])
                                        filaViewModel.update(processo)
                                        pvtSincronismo = false
                                        LogFile.error(TAG, "Erro PVT => $e")

                                        if(items.dataJornada != null) {
                                            val mensagemDialog: AlertDialog.Builder =
                                                AlertDialog.Builder(
                                                    context,
                                                    R.style.MyAlertDialogTheme
                                                )
                                            mensagemDialog.setTitle(R.string.alerta)
                                            mensagemDialog.setMessage(
                                                context.getString(R.string.erro_sincronizar) +
                                                        ". " + context.getString(R.string.Tente_novamente_mais_tarde_quando_houver_acesso_a_internet)
                                            )
                                            mensagemDialog.setPositiveButton(
                                                context.getString(android.R.string.ok),
                                                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
                                            )
                                            val dialog: AlertDialog = mensagemDialog.create()
                                            dialog.show()
                                            val message = dialog.findViewById<TextView>(android.R.id.message)
                                            message?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                                            // The dialog takes the activity window's decor width
                                            // and a fixed height of 600 pixels.
                                            val decorView = activity.window.decorView
                                            val screenWidth = decorView.width
                                            val dialogHeight = 600
                                            dialog.window?.setLayout(
                                                screenWidth,
                                                dialogHeight
                                            )
                                        }

                                        exceptionSincronizarM(activity, e.message.toString())
                                    }
                                }, Response.ErrorListener { error ->
                                    processo.setSTATUS(filaViewModel.getSTATUS()[2])
                                    filaViewModel.update(processo)
                                    // On a Volley error the entry gets STATUS[2] and the error is
                                    // reported. pvtSincronismo keeps its earlier value.
                                    exceptionSincronizar(activity, error)

                                    if(items.dataJornada != null) {
                                        LogFile.error(TAG, "Erro => ${error.message}")

                                        val mensagemDialog: AlertDialog.Builder =
                                            AlertDialog.Builder(
                                                context,
                                                R.style.MyAlertDialogTheme
                                            )
                                        mensagemDialog.setTitle(R.string.alerta)
                                        mensagemDialog.setMessage(
                                            context.getString(R.string.erro_sincronizar) + "." +
                                                    context.getString(R.string.Tente_novamente_mais_tarde_quando_houver_acesso_a_internet)
                                        )
                                        mensagemDialog.setPositiveButton(
                                            context.getString(android.R.string.ok),
                                            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
                                        )
                                        val dialog: AlertDialog = mensagemDialog.create()
                                        dialog.show()
                                        val message =
                                            dialog.findViewById<TextView>(android.R.id.message)
                                        message?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                                        val decorView = activity.window.decorView
                                        val screenWidth = decorView.width
                                        val dialogHeight = 600
                                        dialog.window!!.setLayout(
                                            screenWidth,
                                            dialogHeight
                                        )
                                    }
                                })

                            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
                            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

                        }
                    }

                }

            }else{
                // No valid PVT: the flag is set true and the activity is told.
                pvtSincronismo = true
                activity.verificaSincronismo()
            }
        }catch(e:Exception){
            // Catches failures while preparing the request, such as the hand-built body failing to
            // parse. pvtSincronismo is not changed here.
            LogFile.error(TAG, "Erro ${e.message}")

            exceptionSincronizarM(activity, e.message.toString())
        }

    }

    /**
     * Removes every getAllSemCodigo sample, deleting each file at filePath/fileName and then the
     * rows in one deleteByIds call. Nothing is sent to the server.
     */
    fun apagarSonometro(activity: MainActivity){

        val sonometroViewModel = SonometroViewModel(activity)
        var ids = ""

        val resultado = sonometroViewModel.getAllSemCodigo()

        if(resultado.size > 0){
            for (items in resultado) {

                // The path is filePath and fileName joined by a slash. A missing file is simply
                // not deleted, because File.delete returns false.
                var arquivo = items.filePath + "/" + items.fileName
                val file = File(arquivo)
                file.delete()

                // The ids are joined with commas and split again below; for example, ids 4 and 9
                // give 4,9, then the list 4 and 9.
                if(ids != ""){ ids += "," }

                ids += items.id
                LogFile.error("teste", "${items.filePath}")
            }

            val id = ids.split(",")
            sonometroViewModel.deleteByIds(id)
        }
    }

    /**
     * Fetches the user's messages and replaces the local message table with them. It sets context
     * itself, but base_url must come from an earlier sincronizar or sincronizarWork.
     */
    fun buscarMensagem(activity: MainActivity, user_id: String?) {

        context = activity
        mensagemViewModel = MensagemViewModel(context)

        // org.json accepts the unquoted key. For example, user 12 gives [{IDUSUARIO:12}], and a
        // null user_id becomes the text null.
        val data = "[{IDUSUARIO:" + user_id + "}]"
        val jsonObj = JSONArray(data)
        val url_api = base_url + "wbs_busca_mensagens.php"
        val jsonObjRequest = CustomJsonArrayRequest(
            Request.Method.POST,
            url_api,
            jsonObj,
            { response ->

                try {

                    val json = JSONObject(response.get(0).toString())

                    // Any status other than ok leaves the local messages untouched.
                    if (json.getString("status") == "ok") {

                        // valor arrives as text holding a JSON array, so it is parsed a second
                        // time.
                        val jsonArrayValor = JSONArray(json.getString("valor"))

                        // Every local message is deleted before the server's list is inserted, so
                        // the server's list replaces the local one.
                        mensagemViewModel.deleteAll()

                        for (i in 0 until jsonArrayValor.length()) {

                            val mensagem = Mensagem(
                                jsonArrayValor.getJSONObject(i).getInt("ID"),
                                jsonArrayValor.getJSONObject(i).getString("DATA_ENVIO"),
                                jsonArrayValor.getJSONObject(i).getString("IDUSUARIO"),
                                jsonArrayValor.getJSONObject(i).getString("NOME"),
                                jsonArrayValor.getJSONObject(i).getInt("MENSAGEM_ID"),
                                jsonArrayValor.getJSONObject(i).getString("MENSAGEM"),
                                jsonArrayValor.getJSONObject(i).getString("DESCRICAO")
                            )

                            mensagemViewModel.insert(mensagem)

                        }

                    }

                } catch (e: Exception) {

                    exceptionSincronizarM(activity, e.message.toString())
                    Log.d(context.getString(R.string.erro_title), e.toString())
                    LogFile.error(TAG, e.toString())
                }

            },
            { error ->

                exceptionSincronizar(activity, error)

            })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
            500000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)

    }

    /**
     * Returns the count of records still pending, as reported by QuantidadeTotalViewModel.
     * exceptionSincronizarM posts this value to the activity.
     */
    fun existeRegistro(context: Context): Int {

        val quantidadeTotalViewModel = QuantidadeTotalViewModel(context)

        return quantidadeTotalViewModel.registros

    }

    /**
     * Returns the queue's records only when the pending count is above zero; otherwise it returns
     * a new empty list without building a FilaViewModel.
     */
    fun naoSincronizadoRegistro(context: Context): MutableList<Registro> {

        val tamanhoLista = existeRegistro(context)

        if (tamanhoLista > 0) {

            val filaViewModel = FilaViewModel(context)

            return filaViewModel.registros

        }

        return mutableListOf()

    }

    /**
     * A Volley error with a null message reaches exceptionSincronizarM as the text null.
     */
    fun exceptionSincronizar(activity: MainActivity, error: VolleyError) {

        exceptionSincronizarM(activity, error.message.toString())
    }

    /**
     * Shared failure path. It logs the message, persists the error flag in the cache preferences,
     * and posts the error state and pending count to the activity's view model. It reads the
     * context field, so that field must already be set.
     */
    fun exceptionSincronizarM(activity: MainActivity, error: String) {

        LogFile.error(TAG, error.toString())

        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "cache",
            Context.MODE_PRIVATE
        )

        LogFile.error(TAG, "Erro ao sincronizar")

        // The flag is persisted so it outlasts the process. existsSincronismo is posted with the
        // records still waiting, since a run may have already posted 0 before this failure.
        sharedPreferences.edit().putBoolean("erroSincronizar", true).apply()

        activity.viewModel.erroSincronismo.postValue(true)
        activity.viewModel.existsSincronismo.postValue(existeRegistro(activity))
    }

    fun isWifiConnected(context: Context): Boolean {

        // The same ConnectivityManager lookup is repeated in isMobileDataConnected.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 (M), the active network's capabilities are checked for the Wi-Fi transport.
        // A null network or null capabilities gives false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val network = connectivityManager.activeNetwork
            if (network != null) {

                val activeNetwork = connectivityManager.getNetworkCapabilities(network)
                activeNetwork?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                    ?: false

            } else {

                false

            }

        } else {
            // Before API 23, the deprecated activeNetworkInfo type is compared. A null info gives
            // false.
            @Suppress("DEPRECATION") val activeNetworkInfo =
                connectivityManager.activeNetworkInfo
            activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI

        }

    }

    /**
     * Same structure as isWifiConnected, testing the cellular transport on API 23 and later and
     * TYPE_MOBILE before it.
     */
    fun isMobileDataConnected(context: Context): Boolean {

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val network = connectivityManager.activeNetwork
            if (network != null) {

                val activeNetwork = connectivityManager.getNetworkCapabilities(network)
                activeNetwork?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
                    ?: false

            } else {

                false

            }

        } else {
            @Suppress("DEPRECATION") val activeNetworkInfo =
                connectivityManager.activeNetworkInfo
            activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE

        }

    }

    /**
     * Both checks always run and are logged, even when Wi-Fi alone would decide. A network
     * reachable only through another transport, such as Ethernet, counts as not connected.
     */
    fun isNetworkConnected(context: Context): Boolean {

        val isWifiConnected = isWifiConnected(context)

        val isMobileDataConnected = isMobileDataConnected(context)

        LogFile.error(TAG, "Conexão wifi => ${isWifiConnected.toString()}")
        LogFile.error(TAG, "Conexão movel => ${isMobileDataConnected.toString()}")

        return isWifiConnected || isMobileDataConnected

    }

}
