package br.com.miravo.sigaf.util

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.ConfigViewModel
import br.com.miravo.sigaf.viewmodel.MensagemViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import java.io.IOException
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class Sincronismo{

    lateinit var context: Context
    lateinit var activity: MainActivity

    var base_url:String = ""
    var TAG = "Sincronizar"
    val gson = Gson()
    var testeFadiga = false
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
    var jornadaSincronismo = false
    var sincronizandoJornada = false
    var dorSincronismo = false
    var sonometroSincronismo = false
    var vozSincronismo = false
    var motivacaoTrabalho2024Sincronismo = false
    var feedBackSincronismo = false
    var pvtSincronismo = false
    var politicaPrivacidadeSincronismo = false

    @Inject
    lateinit var mensagemViewModel: MensagemViewModel

    @Inject
    lateinit var configViewModel: ConfigViewModel


    @Throws(IOException::class, JSONException::class)
    fun sincronizar(contextMain:Context,activity: MainActivity,testeFadigaLocal:Boolean) : Boolean{
        LogFile.init(contextMain)
        var retorno = false
        LogFile.error(TAG,"Testefadiga => "+testeFadigaLocal)
        testeFadiga = testeFadigaLocal
        var BASE_URL_MIRAVO = ""
        val configViewModel = activity.configViewModel
        configViewModel.all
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
        base_url  = BASE_URL_MIRAVO+"sistema/webservices/"
        this.context = contextMain
        if(isNetworkConnected(this.context) == true) {
            activity.viewModel.existsSincronismo.postValue(0)
            activity.viewModel.erroSincronismo.postValue(false)
            val cache = activity.baseContext.getSharedPreferences(
                "cache",
                Context.MODE_PRIVATE
            )
            cache.edit().putBoolean("erroSincronizar",false).apply()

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
            sincronizarJornada(activity)
            sincronizarDor(activity)
            sincronizarSonometro(activity)
            sincronizarFeedBack(activity)
            sincronizarPoliticaPrivacidade(activity)
            LogFile.error(TAG,"SincronizandoJornada => "+sincronizandoJornada)
            // Voice and PVT only sync when no workday is pending
            if(testeFadiga == false && sincronizandoJornada == false && existeJornadaASincronizar(activity).size == 0){
                sincronizarVoz(activity)
                sincronizarPvt(activity)
            }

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
            exceptionSincronizarM(activity,"conexão desativada")
            return false
        }
    }


    fun verificarVersao(activity: MainActivity){

        val  database = AppDatabase.getInstance(context)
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
            jsonObjRequest1.setRetryPolicy(DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1);

        }
    }

    fun sincronizarWork(contextMain:Context) : Boolean{
        var retorno = false
        var BASE_URL_MIRAVO = ""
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

}
