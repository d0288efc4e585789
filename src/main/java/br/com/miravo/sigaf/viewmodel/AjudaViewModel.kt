package br.com.miravo.sigaf.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.util.CustomJsonArrayRequest
import br.com.miravo.sigaf.util.VolleySingleton
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONArray

/**
 * Help links (PDF/video) per screen. The portal delivers them as [{"tela":..,"link":..}] and they
 * are kept in the config table: NAME = screen key, VALUE = link, ids from 1000 on.
 */
class AjudaViewModel(val context: Context) {

    val TAG = "AJUDAVIEWMODEL"
    private val configViewModel = ConfigViewModel(context)
    private var atividade: Activity? = null
    private var tela = ""

    fun setActivity(activity: Activity) {
        atividade = activity
    }

    fun setScreen(screen: String) {
        tela = screen
    }

    fun linkAjuda() {
        val url = portal(context) + "sistema/webservices/wbs_links_ajuda.php"
        val request = CustomJsonArrayRequest(Request.Method.GET, url, JSONArray(),
            Response.Listener { links ->
                for (i in 0 until links.length()) {
                    val link = links.getJSONObject(i)
                    val config = Config(ID_LINKS + i, link.optString("link"))
                    config.NAME = link.optString("tela")
                    configViewModel.insert(config)
                }
            },
            Response.ErrorListener { Log.e(TAG, "Links de ajuda => ${it.message}") })
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getLinkAjuda(screen: String): Config? = configViewModel.getByName(screen)

    fun isLinkAjuda(screen: String): Boolean = getLinkAjuda(screen)?.VALUE?.isNotEmpty() == true

    fun linkPdf(url: String) = abrir(url)

    fun linkVideo(url: String) = abrir(url)

    private fun abrir(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val origem = atividade
        if (origem != null) {
            origem.startActivity(intent)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        const val ID_LINKS = 1000L

        // The portal chosen by config 150 (NAME), as in MainActivity; without it (or HOMOLOG_3, with a
        // fixed address that this code does not repeat), the production one.
        fun portal(context: Context): String =
            when (ConfigViewModel(context).getId(150L)?.NAME) {
                "HOMOLOG_1" -> "http://homolog1.example/"
                "HOMOLOG_2" -> "http://homolog2.example/"
                else -> "https://portal.example/"
            }
    }
}
