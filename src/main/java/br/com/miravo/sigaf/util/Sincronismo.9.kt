package br.com.miravo.sigaf.util

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.Mensagem
import br.com.miravo.sigaf.data.method.Registro
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.FilaViewModel
import br.com.miravo.sigaf.viewmodel.QuantidadeTotalViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

/**
 * Synchronisation helper for the application.
 */
class Sincronismo {

    lateinit var context: Context
    private var base_url = ""
    var TAG = "Sincronizar"

    fun buscarMensagem(activity: MainActivity, user_id: String?) {

        // Must run before exceptionSincronizarM, which reads this lateinit field; calling that
        // first throws UninitializedPropertyAccessException.
        context = activity

        // org.json accepts the unquoted key, so this parses as a one-element array holding an
        // IDUSUARIO object.
        val data = "[{IDUSUARIO:" + user_id + "}]"
        val jsonObj = JSONArray(data)
        val url_api = base_url + "wbs_busca_mensagens.php"
        val jsonObjRequest = CustomJsonArrayRequest(
            Request.Method.POST,
            url_api,
            jsonObj,
            { response ->

                try {

                    // Only the first array element is read; an empty response throws and is
                    // handled as a sync error.
                    val json = JSONObject(response.get(0).toString())

                    // Any other status leaves the stored messages untouched and reports no error.
                    if (json.getString("status") == "ok") {

                        val jsonArrayValor = JSONArray(json.getString("valor"))

                        // The local messages are replaced by the server list. If item i lacks a
                        // field, the catch runs after items 0..i-1 were inserted, so only those
                        // remain.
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

        // Timeout is 500000 ms (about 8.3 minutes) with zero retries, so the POST is sent once and
        // the backoff multiplier has no effect.
        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
            500000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest)

    }

    fun existeRegistro(context: Context): Int {

        val quantidadeTotalViewModel = QuantidadeTotalViewModel(context)

        return quantidadeTotalViewModel.registros

    }

    fun naoSincronizadoRegistro(context: Context): MutableList<Registro> {

        val tamanhoLista = existeRegistro(context)

        // The queue is read only when the count is positive; otherwise a new empty list is
        // returned.
        if (tamanhoLista > 0) {

            val filaViewModel = FilaViewModel(context)

            return filaViewModel.registros

        }

        return mutableListOf()

    }

    fun exceptionSincronizar(activity: MainActivity, error: VolleyError) {

        exceptionSincronizarM(activity, error.message.toString())
    }

    fun exceptionSincronizarM(activity: MainActivity, error: String) {

        LogFile.error(TAG, error.toString())

        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "cache",
            Context.MODE_PRIVATE
        )

        LogFile.error(TAG, "Erro ao sincronizar")

        // The flag is persisted so it outlasts the process. Re-posting existsSincronismo with its
        // current value makes observers fire again.
        sharedPreferences.edit().putBoolean("erroSincronizar", true).apply()

        (activity.viewModel.erroSincronismo).postValue(true)
        (activity.viewModel.existsSincronismo).postValue((activity.viewModel.existsSincronismo.value))
    }

    fun isWifiConnected(context: Context): Boolean {

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // activeNetwork needs API 23, so older devices use the deprecated NetworkInfo type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val network = connectivityManager.activeNetwork
            if (network != null) {

                val activeNetwork = connectivityManager.getNetworkCapabilities(network)
                // Missing capabilities count as not connected.
                activeNetwork?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                    ?: false

            } else {

                false

            }

        } else {
            @Suppress("DEPRECATION") val activeNetworkInfo =
                connectivityManager.activeNetworkInfo
            activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI

        }

    }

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
     * Only Wi-Fi and cellular count, so an active network with another transport, such as
     * ethernet, returns false.
     */
    fun isNetworkConnected(context: Context): Boolean {

        val isWifiConnected = isWifiConnected(context)

        val isMobileDataConnected = isMobileDataConnected(context)

        LogFile.error(TAG, "Conexão wifi => ${isWifiConnected.toString()}")
        LogFile.error(TAG, "Conexão movel => ${isMobileDataConnected.toString()}")

        return isWifiConnected || isMobileDataConnected

    }

}
