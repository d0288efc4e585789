/*
 * Tests MainActivity's home menu with no portal started. Each test builds and resumes the activity
 * and idles the main looper, then reads the title, the menu RecyclerView or the intents its
 * entries start. comUsuario saves a user of a given type before opening the screen with that
 * user's id. clicar creates and binds a holder for one position and clicks its item view, so the
 * list never needs to be laid out. Every controller goes into telas and is destroyed after the
 * test.
 */
package br.com.miravo.sigaf

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Kss
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.view.activity.PVTTimeActivity
import br.com.miravo.sigaf.view.activity.RadarActivity
import br.com.miravo.sigaf.view.activity.SonometerActivity
import br.com.miravo.sigaf.view.activity.VozActivity
import br.com.miravo.sigaf.view.activity.WebViewActivity
import br.com.miravo.sigaf.view.adapter.ListRegistroAdapter
import br.com.miravo.sigaf.viewmodel.KssViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** The home screen as the launcher starts it, and its menu. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val telas = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun fechar() = telas.forEach { it.pause().stop().destroy() }

    private fun abrir(intent: Intent): MainActivity {
        val tela = Robolectric.buildActivity(MainActivity::class.java, intent).also { telas.add(it) }.setup().get()
        // Runs whatever the screen posted while starting, such as loading the user, before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return tela
    }

    private fun comUsuario(tipo: String): MainActivity {
        AppDatabase.getInstance(app).userDao().insert(
            User("1001", "Ana", "", "S", tipo, true, true, true, true, false, true, "", "", 30, 6))
        return abrir(Intent(app, MainActivity::class.java).putExtra("userId", "1001"))
    }

    /** Clicks menu entry [posicao] and returns the class of the screen it started, if any. */
    private fun MainActivity.clicar(posicao: Int): Intent? {
        val lista = findViewById<RecyclerView>(R.id.rcvBtnHome)
        val adapter = lista.adapter!!
        // The holder is made with the view type of that position, so it matches what the list
        // itself would create.
        val holder = adapter.createViewHolder(lista, adapter.getItemViewType(posicao))
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, posicao)
        holder.itemView.performClick()
        // nextStartedActivity removes and returns the oldest started intent not yet read, so each
        // call sees only what this click started, or null if it started nothing.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun lancadorMostraTituloENoveEntradas() {
        val tela = abrir(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java))
        assertEquals("SIGAF v4.1.1", tela.title.toString())
        // The launcher start shows nine menu entries even with no user.
        assertEquals(9, tela.findViewById<RecyclerView>(R.id.rcvBtnHome).adapter!!.itemCount)
    }

    @Test
    fun entradasDoMenuAbremSuasTelas() {
        // A user of type "C" reaches every entry tested below.
        val tela = comUsuario("C")
        assertEquals(SonometerActivity::class.java.name, tela.clicar(2)!!.component!!.className)
        val pvt = tela.clicar(3)!!
        assertEquals(PVTTimeActivity::class.java.name, pvt.component!!.className)
        // The PVT entry passes the current user's id on to its screen.
        assertEquals("1001", pvt.getStringExtra("userId"))
        assertEquals(VozActivity::class.java.name, tela.clicar(4)!!.component!!.className)
        assertEquals(RadarActivity::class.java.name, tela.clicar(6)!!.component!!.className)
        val portal = tela.clicar(7)!!
        assertEquals(WebViewActivity::class.java.name, portal.component!!.className)

        // The portal entry's intent is replayed into WebViewActivity to check the page it loads,
        // its JavaScript and DOM storage settings, and its portrait orientation.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, portal).setup().get()
        val pagina = web.findViewById<WebView>(R.id.wbvConteudo)
        assertEquals("https://portal.example/", shadowOf(pagina).lastLoadedUrl)
        assertTrue(pagina.settings.javaScriptEnabled && pagina.settings.domStorageEnabled)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.requestedOrientation)
    }

    @Test
    fun usuarioDeTesteDeFadigaNaoAbreGraficosNemPortal() {
        val tela = comUsuario("T")
        // For a user of type "T", the chart entry (6) and the portal entry (7) start no screen.
        assertNull(tela.clicar(6))
        assertNull(tela.clicar(7))
    }

    @Test
    fun entradaMensagensMostraOQueAguardaEnvio() {
        val tela = abrir(Intent(app, MainActivity::class.java))
        // Each call clicks entry 8 again and takes the newest dialog, so every check sees a dialog
        // built from the state at that moment.
        fun dialogo(): ShadowAlertDialog {
            tela.clicar(8)
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        }
        assertEquals(app.getString(R.string.Dados_enviados_ao_sistema), dialogo().message.toString())

        // Two KSS rows for one user make data wait; verificaSincronismo refreshes the count the
        // dialog reads, and the idle lets that update arrive.
        repeat(2) { KssViewModel(app).insert(Kss().apply { IDUSUARIO = "1001"; DATA_AVALI = "2026-12-16 07:00:00" }) }
        tela.verificaSincronismo()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.em_conexao_sincronismo), dialogo().message.toString())

        // With erroSincronizar set in the "cache" preferences, the dialog shows a list of the
        // waiting records instead of a message.
        app.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putBoolean("erroSincronizar", true).commit()
        val lista = dialogo().view as RecyclerView
        val registros = lista.adapter as ListRegistroAdapter
        // Both rows are KSS rows, so the list has a single row with the table name and a count of
        // 2.
        val linha = registros.createViewHolder(lista, 0).also { registros.onBindViewHolder(it, 0) }
        assertEquals(1, registros.itemCount)
        assertEquals("KSS 2", "${linha.descricao.text} ${linha.quantidade.text}")
    }
}
