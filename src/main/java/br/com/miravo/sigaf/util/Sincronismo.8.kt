package br.com.miravo.sigaf.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.widget.TextView

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.FilaProcesso
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.FilaViewModel
import br.com.miravo.sigaf.viewmodel.PoliticaViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.SonometroViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * context must be assigned before any method is called, or the lateinit access throws. base_url is
 * joined directly to the endpoint file name, so it must end with its own separator.
 */
class Sincronismo {

    lateinit var context: Context

    var politicaPrivacidadeSincronismo:Boolean = false
    var pvtSincronismo:Boolean = false
    var TAG:String = "Sincronizar"
    val gson = Gson()
    var base_url:String =""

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

                    // Expects the first array element to be an object whose "valor" holds the
                    // accepted ids separated by commas; only those rows are deleted. Any parse
                    // failure marks the sync as failed.
                    var respopsta = JSONObject(response[0].toString())
                    var ids = respopsta.getString("valor").toString().split(",")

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

            // 500000 ms timeout with zero retries, so a slow POST is never resent automatically.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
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
        try {

            val pvtViewModel = PvtViewModel(context)
            val filaViewModel = FilaViewModel(context)
            val resultado = pvtViewModel.getAllValid()

            LogFile.error(TAG, "Pvt size => ${resultado.size}")

            if(resultado.size > 0) {

                var params = ""
                var contador_aux = 0

                for (items in resultado) {
                    contador_aux++

                    if(contador_aux == 1) {
                        // Queue key is "userId&id&PVT", e.g. user 4 and PVT 12 give "4&12&PVT".
                        val nome = "${items.userId}&${items.id}&${"pvt".trim().uppercase()}"
                        val processos = filaViewModel.getProcesso(nome, "pvts")
                        val processo: FilaProcesso

                        LogFile.error(TAG, "Processo PVT => ${processos.size}")

                        // When a queue process already exists under this key, nothing is sent and
                        // neither the flag nor verificaSincronismo is touched on this call.
                        if(processos.isEmpty()){
                            val falhas = filaViewModel.getFalha(nome, "pvts")
                            // A previous failure record is reused instead of inserting a new one:
                            // its status goes back to the first status and its attempt count rises
                            // by one, a null count counting as 1, so it becomes 2.
                            processo = if(falhas.size > 0) {
                                val flhTemp = falhas[0]
                                val tentativa = flhTemp.getTENTATIVA() ?: 1
                                flhTemp.setSTATUS(filaViewModel.getSTATUS()[0])
                                flhTemp.setTENTATIVA(tentativa + 1)
                                filaViewModel.update(flhTemp)
                                flhTemp
                            }else{
                                filaViewModel.inserirNovoProcesso(nome, "pvts")
                            }

                            // Defaults a null deviation to 0.0 so Gson, which skips null fields by
                            // default, still writes the field.
                            if(items.desvioPadrao == null){
                                items.desvioPadrao = 0.0
                            }

                            params += gson.toJson(items)
                            var pvtDetalhes = pvtViewModel.getPvtDetalhados(items.id.toString())
                            LogFile.error(TAG, "DETALHADOS => ${pvtDetalhes.size}")
                            // Drops the closing brace so the details can be appended to the same object
                            params = params.substring(0, params.length - 1)
                            params += ",\"detalhe\":["
                            var pvtD_numero = 0
                            for (item_pvtD in pvtDetalhes) {
                                // Puts a comma before every detail except the first, so zero
                                // details give "detalhe":[] and two give [{a},{b}].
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
                            var pvtObj = JSONObject(params)
                            Log.w(TAG, "BODY => $pvtObj")
                            var url_api: String = base_url+"wbs_receber_pvt.php"
                            val jsonObjRequest1 =
                                CustomJsonObjectRequest(Request.Method.POST, url_api, pvtObj, Response.Listener{ response ->
                                    val pvtResultado = items.resultado
                                    val pvttempo = items.tempo
                                    var mensagemResultado = ""
                                    try {
                                        pvtSincronismo = true
                                        val respopsta = response
                                        // Only a response carrying "valor" marks the queue process
                                        // with the second status and deletes the listed PVT rows;
                                        // otherwise rows and status stay as they were.
                                        if (respopsta.has("valor")) {
                                            processo.setSTATUS(filaViewModel.getSTATUS()[1])
                                            filaViewModel.update(processo)

                                            val delete = respopsta.getString("valor").split(",")
                                            pvtViewModel.deleteByIds(delete)

                                            pvtSincronismo = true
                                            activity.verificaSincronismo()

                                            LogFile.error(TAG, "Sincronizou pvt Ok ")
                                            if(pvtResultado != null){
                                                // Result bands: up to 0.15 normal/rested, above 0.15
                                                // up to 0.2 limit, above 0.2 fatigue, with tempo 3
                                                // using the suggestive-indicators text. A null
                                                // result leaves the message empty.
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
                                            // The result dialog is shown only for PVTs with a
                                            // journey date.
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
                                        // A failure while handling the response sets the third
                                        // status, so the record can be picked up as a failure on a
                                        // later call.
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

                                            val decorView = activity.window.decorView
                                            val screenWidth = decorView.width
                                            // Dialog spans the activity's current decor width with
                                            // a fixed height of 600 pixels.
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

                            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(500000, 0, 1.0f)
                            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

                        }
                    }

                }

            }else{
                pvtSincronismo = true
                activity.verificaSincronismo()
            }
        }catch(e:Exception){
            LogFile.error(TAG, "Erro ${e.message}")

            exceptionSincronizarM(activity, e.message.toString())
        }

    }

    /**
     * Removes the audio file and then the row for every sound meter record returned by
     * getAllSemCodigo.
     */
    fun apagarSonometro(activity: MainActivity){

        val sonometroViewModel = SonometroViewModel(activity)
        var ids = ""

        val resultado = sonometroViewModel.getAllSemCodigo()

        if(resultado.size > 0){
            for (items in resultado) {

                var arquivo = items.filePath + "/" + items.fileName
                val file = File(arquivo)
                // delete() returns false instead of throwing when the file is missing, so the row
                // is still removed.
                file.delete()

                if(ids != ""){ ids += "," }

                ids += items.id
                LogFile.error("teste", "${items.filePath}")
            }

            // Ids are joined with commas then split back, e.g. 3 and 7 give ["3","7"]. Nothing is
            // deleted when the query is empty.
            val id = ids.split(",")
            sonometroViewModel.deleteByIds(id)
        }
    }
}
