/*
 * Robolectric tests of MainActivity against a portal stub: the help item appears only on screens
 * with a help link, a newer portal version opens the update modal and starts the package
 * installer, the modal can reopen after a failed download, an equal version does nothing, and a
 * sync saves the portal's version in config 23. Each test starts the stub before it, and after it
 * destroys every opened screen and then stops the stub.
 */
package br.com.miravo.sigaf

import android.app.AlertDialog
import android.content.Intent
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.util.Event
import br.com.miravo.sigaf.util.Sincronismo
import br.com.miravo.sigaf.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import portal.PortalStub
import java.io.File

/** Help menu per screen and app update, against the test portal (config 150 = HOMOLOG_1). */
@RunWith(RobolectricTestRunner::class)
class AjudaVersaoTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var portal: PortalStub

    @Before
    fun iniciar() {
        portal = iniciarPortal(app)
    }

    /**
     * Keeps every controller so that parar can pause, stop and destroy each opened screen.
     */
    private val telas = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun parar() {
        // Ends the screen so that the 30 s sync loop stops with it.
        telas.forEach { it.pause().stop().destroy() }
        portal.parar()
    }

    /**
     * setup() drives the activity through create, start and resume.
     */
    private fun abrir(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { telas.add(it) }.setup().get()

    /**
     * JUnit makes a new instance for each test, so this starts as null in every test.
     */
    private var instalador: Intent? = null

    /**
     * Pulls started activities from the queue until one has the package-archive type. Intents
     * drained before it are lost, and once one is found, later calls read nothing more.
     */
    private fun procurarInstalador(): Boolean {
        var intent = shadowOf(app).nextStartedActivity
        while (intent != null && instalador == null) {
            if (intent.type == "application/vnd.android.package-archive") instalador = intent
            intent = shadowOf(app).nextStartedActivity
        }
        return instalador != null
    }

    /**
     * Null when no dialog was shown or the latest one has a different title.
     */
    private fun modalAtualizar(): AlertDialog? = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)
        ?.takeIf { shadowOf(it).title?.toString() == app.getString(R.string.atualiza_app) }

    @Test
    fun itemDeAjudaSoNaTelaComLink() {
        val activity = abrir()
        // Waits for the "screen_home" config row, which verificarBotaoAjuda needs.
        esperar { AppDatabase.getInstance(app).configDao().getByName("screen_home") != null }

        activity.verificarBotaoAjuda()
        assertNotNull(activity.item)
        assertTrue(activity.item!!.isVisible)
        activity.pdf()
        // The help PDF opens as a started activity with this exact URL.
        assertEquals("http://homolog1.example/sistema/ajuda/inicio.pdf",
            shadowOf(activity).nextStartedActivity?.data?.toString())

        // This screen has no help link, so the item is hidden.
        activity.mensagens_sem_view()
        assertFalse(activity.item!!.isVisible)
    }

    @Test
    fun versaoNovaMostraModalEChamaInstalador() {
        // 4.2.0 is newer than VERSAO_APP 4.1.1, so the download and the install both run.
        portal.versao("4.2.0")
        abrir()
        esperar { procurarInstalador() }

        assertNotNull(modalAtualizar())
        assertNotNull(instalador)
        assertEquals(Intent.ACTION_VIEW, instalador!!.action)
        // The download really wrote the file the installer receives.
        assertTrue(File(app.filesDir, "sigaf.apk").length() > 0)
    }

    @Test
    fun modalAbertoDeNovoDepoisDeUmErroFicaAberto() {
        val activity = abrir()
        activity.viewModalAppAtualizar()
        // Setting onError directly fakes a failed download with no network.
        activity.versaoViewModel.onError.value = Event("falhou") // the download failed: the modal closes
        assertFalse(modalAtualizar()!!.isShowing)

        activity.viewModalAppAtualizar() // the next download
        assertTrue(modalAtualizar()!!.isShowing)
    }

    @Test
    fun mesmaVersaoNadaAcontece() {
        abrir()
        // Waits for the version request, then 500 more so that a late answer could still act.
        esperar { portal.recebidos("wbs_verificar_versao_app.php").isNotEmpty() }
        esperar(500) { false }

        assertNull(modalAtualizar())
        // With equal versions maisNova returns false, so neither the modal nor the installer
        // appears.
        assertFalse(procurarInstalador())
    }

    @Test
    fun sincronismoGuardaAVersaoDoPortalNaConfig23() {
        val activity = abrir()
        // apply runs sincronizarWork(app) first, then verificarVersao uses that same object.
        Sincronismo().apply { sincronizarWork(app) }.verificarVersao(activity)
        val configs = AppDatabase.getInstance(app).configDao()
        esperar { configs.getConfigById(23) != null }

        assertTrue(configs.getConfigById(23)!!.VALUE!!.contains("4.1.1"))
    }
}
