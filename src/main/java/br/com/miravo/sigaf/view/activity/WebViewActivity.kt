/*
 * Shows a web page in a WebView. It reads the orientation, user id, URL and calling activity from
 * the launching intent and fixes the screen orientation. It then enables JavaScript, DOM storage
 * and zoom, and loads the URL.
 */
package br.com.miravo.sigaf.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebView

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.AjudaViewModel

class WebViewActivity : DefaultActivity()  {

    lateinit var webView: WebView
    var idUser: String= ""
    override var activity: WebViewActivity = this
    override val screen: String = "screen_web"
    var url: String = ""
    var orientacao: String = ""
    var metodo: String = ""//atividade que o chama

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it already exists while DefaultActivity's onCreate runs.
        ajudaViewModel = AjudaViewModel(applicationContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // Throws if the activity is started without any extras.
        val params: Bundle = intent.extras!!
        orientacao = params.getString("orientacao","vertical") ?: "vertical"
        // Any other value, including the "vertical" default used when the key is missing, gives
        // portrait.
        if (orientacao == "horizontal")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        title = getString(R.string.app_name) + " v4.1.1"

        webView = findViewById(R.id.wbvConteudo)

        //recupera o id do usuário
        if (intent.hasExtra("userId")) {
            idUser = intent.getStringExtra("userId") ?: ""
        }
        //recupera a url para acessar o conteudo
        if (intent.hasExtra("url")) {
            // If the key is present but holds no string, !! throws.
            url = intent.getStringExtra("url")!!
        }

        //recupera a atividade de onde foi chamada
        if (intent.hasExtra("activity")) {
            metodo = intent.getStringExtra("activity")!!
        }

        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)

        webView.getSettings().setDomStorageEnabled(true)

        //habilita o webview to have support zooming
        webView.getSettings().setSupportZoom(true)

        //habilita o zoom
        webView.getSettings().setBuiltInZoomControls(true)

        webView.loadUrl(url);
    }

}
