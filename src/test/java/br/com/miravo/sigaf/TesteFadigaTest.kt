/*
 * Drives MainActivity under Robolectric to check both ends of a fatigue test. Starting a test from
 * a stored user should launch KssActivity with that user's id and flags. Reopening the screen with
 * result extras should update the stored Jornada and Voz rows and show a dialog. Each case opens
 * the activity through abrir, which runs queued main-thread work before the test acts, and reads
 * dialog texts through mensagens. Rows are written and read back through JornadaViewModel and
 * VozViewModel, so a second opening in the same test sees the changes made by the first.
 */
package br.com.miravo.sigaf

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Jornada
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.view.activity.KssActivity
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.VozViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Start and end of a fatigue test, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class TesteFadigaTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Setup takes the activity through create, start and resume, and idling the main looper runs
     * whatever those steps posted. Resetting threadStarted afterwards means a later assertFalse
     * reflects only what happened after opening.
     */
    private fun abrir(extras: Intent.() -> Unit): MainActivity {
        val intent = Intent(app, MainActivity::class.java).apply(extras)
        val tela = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tela.threadStarted = false
        return tela
    }

    /**
     * Collects the message of every dialog shown so far in the test; a shown dialog that is not an
     * android.app.AlertDialog makes the cast throw.
     */
    private fun mensagens() = ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).message.toString() }

    @Test
    fun inicioAbreOKssComUsuarioECalculos() {
        AppDatabase.getInstance(app).userDao().insert(
            User("1001", "Ana", "", "S", "C", true, false, true, true, false, true, "", "", 30, 6))
        val tela = abrir { putExtra("userId", "1001") }

        tela.testeDeFadiga(View(tela))

        val kss = shadowOf(tela).nextStartedActivity
        assertEquals(KssActivity::class.java.name, kss.component?.className)
        assertEquals("1001", kss.getStringExtra("userId"))
        assertEquals("S", kss.getStringExtra("testeFadiga"))
        assertEquals("S", kss.getStringExtra("calculaKssJornada"))
        assertEquals("N", kss.getStringExtra("calculaPvt"))
        assertEquals("S", kss.getStringExtra("calculaVoz"))
        assertEquals("S", kss.getStringExtra("calculaSonometro"))
        // threadStarted was reset in abrir, so this shows that starting the fatigue test leaves it
        // false.
        assertFalse(tela.threadStarted)
        assertTrue(tela.viewModel.estaEmTesteFadiga())
    }

    @Test
    fun fimContaAJornadaEAVozPeloResultado() {
        val jornadas = JornadaViewModel(app)
        val vozes = VozViewModel(app)
        val jornadaId = jornadas.insert(Jornada(IDUSUARIO = "1001", APLICAJORNADA = 2))
        val vozId = vozes.insert(Voz(IDUSUARIO = "1001"))
        // Each call reopens MainActivity as the end of a fatigue test for the same two rows, so
        // the effects add up: the first finish, at result 0.18, moves APLICAJORNADA from 2 to 3
        // and FATORADICAO from 0 to 4; the second, at 0.20, moves them to 4 and 12, which is 8
        // more.
        fun fim(resultado: Double, pulouVoz: Boolean) = abrir {
            putExtra("testeFadiga", "S"); putExtra("jornadaId", jornadaId); putExtra("vozId", vozId)
            putExtra("pulouVoz", pulouVoz); putExtra("resultado", resultado)
        }

        fim(0.18, false)
        assertEquals(3, jornadas.getById(jornadaId)!!.APLICAJORNADA)
        assertEquals(4, jornadas.getById(jornadaId)!!.FATORADICAO)
        assertEquals(1, vozes.getById(vozId)!!.APLICAVOZ)
        assertTrue(mensagens().contains(app.getString(R.string.teste_fadiga_finalizado)))

        // With pulouVoz true the voice row keeps the APLICAVOZ of 1 from the first finish, while
        // the journey counters still advance.
        fim(0.20, true)
        assertEquals(4, jornadas.getById(jornadaId)!!.APLICAJORNADA)
        assertEquals(12, jornadas.getById(jornadaId)!!.FATORADICAO)
        assertEquals(1, vozes.getById(vozId)!!.APLICAVOZ)
    }

    @Test
    fun jornadaDesconhecidaMostraSeuAviso() {
        // Id 999 was never inserted, so no journey is found; no vozId or resultado is sent.
        abrir { putExtra("testeFadiga", "S"); putExtra("jornadaId", 999L); putExtra("pulouVoz", true) }
        assertTrue(mensagens().contains(app.getString(R.string.jornada_nao_localizada)))
    }

    @Test
    fun testeCanceladoNaoMudaNada() {
        val jornadas = JornadaViewModel(app)
        val jornadaId = jornadas.insert(Jornada(IDUSUARIO = "1001", APLICAJORNADA = 2))
        abrir {
            // The cancel flag wins over the 0.5 result: the journey keeps APLICAJORNADA 2 and
            // FATORADICAO 0, and the cancel notice is the only dialog shown.
            putExtra("testeFadiga", "S"); putExtra("testeFadigaCancelado", "S")
            putExtra("jornadaId", jornadaId); putExtra("resultado", 0.5)
        }
        assertEquals(2, jornadas.getById(jornadaId)!!.APLICAJORNADA)
        assertEquals(0, jornadas.getById(jornadaId)!!.FATORADICAO)
        assertEquals(listOf(app.getString(R.string.teste_fadiga_cancelado)), mensagens())
    }
}
