/*
 * Records a voice sample in VozActivity under Robolectric and checks both ways out of the screen.
 * gravar grants the microphone permission and starts recording with a click. It then advances the
 * main looper's clock to show that recording runs past 11 s, stops by itself at 12 s, and enables
 * save and playback. Each test then either saves, which should leave one Voz row and the file, or
 * cancels, which should leave neither.
 */
package br.com.miravo.sigaf

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import br.com.miravo.sigaf.view.activity.VozActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VozTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the screen for the user, records and lets 12 s pass. */
    private fun gravar(userId: String): VozActivity {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(app, VozActivity::class.java).putExtra("userId", userId)
        val activity = Robolectric.buildActivity(VozActivity::class.java, intent).setup().get()
        val looper = shadowOf(Looper.getMainLooper())

        activity.btnGravacao.performClick()
        looper.idle()
        assertTrue("gravando", activity.startRecord)
        assertFalse(activity.btnSalvar.isEnabled)
        // The device's recorder would have written the sample by now.
        activity.arquivo!!.writeBytes(byteArrayOf(1, 2, 3))

        // The clock moves in two steps to pin the stop between 11 and 12 s after the click: an
        // earlier stop fails the first check and a later one fails the second.
        looper.idleFor(Duration.ofSeconds(11))
        assertTrue("ainda gravando aos 11 s", activity.startRecord)
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse("a gravação parou sozinha aos 12 s", activity.startRecord)
        assertTrue(activity.btnSalvar.isEnabled)
        assertTrue(activity.btnReproduzir.isEnabled)
        return activity
    }

    @Test
    fun gravaDozeSegundosESalvaAVozDoUsuario() {
        // Each test uses its own user id, so the row counts for 777 and 778 do not depend on the
        // other test.
        val activity = gravar("777")
        val arquivo = activity.arquivo!!

        activity.btnSalvar.performClick()

        assertTrue(activity.isFinishing)
        val vozes = VozViewModel(app).getUser("777")
        assertEquals(1, vozes.size)
        val voz = vozes.first()
        assertEquals("777", voz.IDUSUARIO)
        assertEquals(0, voz.APLICAVOZ)
        // The row stores only the file name; the file itself is expected in the app's private vozs
        // directory.
        assertEquals(arquivo.name, voz.NOME_ARQUIVO)
        assertEquals(app.getDir("vozs", Context.MODE_PRIVATE), arquivo.parentFile)
        assertTrue(arquivo.exists())
    }

    @Test
    fun cancelarNaoDeixaVozNemArquivo() {
        val activity = gravar("778")
        val arquivo = activity.arquivo!!

        activity.btnCancelar.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(0, VozViewModel(app).getUser("778").size)
        assertFalse(arquivo.exists())
    }
}
