/*
 * Tests the PVT screens using rows written through PvtViewModel. PVTTimeActivity is opened with a
 * userId and an optional orientacao extra. Its result button starts PVTDetalhesActivity, and the
 * details screen's OK button goes back to MainActivity with the result. The pvt helper builds a
 * row whose numbers can be checked on the details screen. umaNotaPorFaixa builds the details
 * screen straight from extras to check the grade text for pairs of result and duration.
 */
package br.com.miravo.sigaf

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import br.com.miravo.sigaf.data.local.entity.Pvt
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.view.activity.PVTActivity
import br.com.miravo.sigaf.view.activity.PVTDetalhesActivity
import br.com.miravo.sigaf.view.activity.PVTTimeActivity
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PvtTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * orientacao defaults to "vertical"; passing null puts a null extra, which the first test uses
     * to check the fallback.
     */
    private fun seletor(userId: String, orientacao: String? = "vertical"): PVTTimeActivity = Robolectric.buildActivity(PVTTimeActivity::class.java,
        Intent(app, PVTTimeActivity::class.java).putExtra("userId", userId).putExtra("orientacao", orientacao)).setup().get()

    private fun detalhes(it: Intent): PVTDetalhesActivity =
        Robolectric.buildActivity(PVTDetalhesActivity::class.java, it).setup().get()

    private fun texto(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Derives hits as acoes − lapsos − 1, with quantidadeErro1 fixed at 1 and the lapses in
     * quantidadeErro3. For 42 actions and 4 lapses that gives 42 − 4 − 1 = 37 hits.
     */
    private fun pvt(userId: String, tempo: Int, inicio: String, hand: String, acoes: Int, lapsos: Int, resultado: Double) =
        Pvt(userId = userId, tempo = tempo, dataInicio = inicio, dataFim = inicio, hand = hand,
            quantidadeAcoes = acoes, quantidadeAcertos = acoes - lapsos - 1, quantidadeErro1 = 1, quantidadeErro2 = 0,
            quantidadeErro3 = lapsos, quantidadeErro4 = 0, quantidadeErro5 = 0, quantidadeErro6 = 0, quantidadeErro7 = 0,
            mediaReacao = 0.31, desvioPadrao = 0.05, mediana = 0.29, resultado = resultado)

    @Test
    fun semOrientacaoAsTelasFicamEmRetrato() {
        PvtViewModel(app).insert(pvt("pvt4", 3, "2024-05-03 08:00:00", "E", 20, 1, 0.10))
        // With no orientation given, the selector and the details screen it starts must both
        // request portrait.
        val tela = seletor("pvt4", orientacao = null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tela.requestedOrientation)

        tela.findViewById<Button>(R.id.btnResultado).performClick()
        val det = detalhes(shadowOf(tela).nextStartedActivity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, det.requestedOrientation)
    }

    @Test
    fun resultadoDoPvtMaisRecente() {
        val vm = PvtViewModel(app)
        vm.insert(pvt("pvt1", 10, "2024-05-01 08:00:00", "E", 90, 2, 0.10))
        // Two rows for the same user. The details below match the later start date: the 5-minute,
        // right-hand run with 42 actions, 37 hits, 1 in adivinhar_sem_estimulo and 4 lapses.
        vm.insert(pvt("pvt1", 5, "2024-05-02 08:00:00", "D", 42, 4, 0.18))
        val tela = seletor("pvt1")
        val botao = tela.findViewById<Button>(R.id.btnResultado)
        assertEquals(View.VISIBLE, botao.visibility)
        botao.performClick()
        val it = shadowOf(tela).nextStartedActivity
        assertEquals(PVTDetalhesActivity::class.java.name, it.component!!.className)

        val det = detalhes(it)
        assertEquals("pvt1", texto(det, R.id.usuario_id_value))
        assertEquals("5 " + det.getString(R.string.minuto), texto(det, R.id.tempo_selecionado_value))
        assertEquals(det.getString(R.string.direita), texto(det, R.id.mao_escolhida_value))
        assertEquals("42", texto(det, R.id.quantidade_acoes_value))
        assertEquals("37", texto(det, R.id.quantidade_acertos_value))
        assertEquals("1", texto(det, R.id.adivinhar_sem_estimulo_value))
        assertEquals("4", texto(det, R.id.lapses500ms_value))
        assertEquals(det.getString(R.string.lapses500ms), texto(det, R.id.lapses500ms))
        // A result of 0.18 in a 5-minute test is graded limite.
        assertEquals(det.getString(R.string.limite), texto(det, R.id.badge_text))

        det.findViewById<Button>(R.id.ok).performClick()
        val volta = shadowOf(det).nextStartedActivity
        assertEquals(MainActivity::class.java.name, volta.component!!.className)
        // The result comes back to MainActivity as a double extra.
        assertEquals(0.18, volta.getDoubleExtra("resultado", 0.0), 1e-9)
    }

    @Test
    fun semPvtOBotaoDeResultadoSome() {
        // This user has no PVT rows, so the result button is gone while the duration buttons stay
        // visible.
        val tela = seletor("pvt2")
        assertEquals(View.GONE, tela.findViewById<Button>(R.id.btnResultado).visibility)
        assertEquals(View.VISIBLE, tela.findViewById<Button>(R.id.umMinuto).visibility)
        tela.findViewById<Button>(R.id.dezMinutos).performClick()
        val it = shadowOf(tela).nextStartedActivity
        assertEquals(PVTActivity::class.java.name, it.component!!.className)
        // The ten-minute button starts the test screen with tempo 10 and the same user.
        assertEquals(10, it.getIntExtra("tempo", 0))
        assertEquals("pvt2", it.getStringExtra("userId"))
    }

    @Test
    fun umaNotaPorFaixa() {
        val normal = app.getString(R.string.normal) + "/" + app.getString(R.string.descansado)
        // The same result grades differently by duration. 0.15 in 5 min is normal/descansado and
        // 0.2 in 5 min is limite. 0.21 in 10 min is fadiga, while 0.21 in 3 min is
        // indicadores_sugestivos_fadiga.
        val casos = listOf(Triple(0.15, 5, normal), Triple(0.2, 5, app.getString(R.string.limite)),
            Triple(0.21, 10, app.getString(R.string.fadiga)), Triple(0.21, 3, app.getString(R.string.indicadores_sugestivos_fadiga)))
        for ((resultado, tempo, nota) in casos) {
            val det = detalhes(Intent(app, PVTDetalhesActivity::class.java).putExtra("userId", "pvt3")
                .putExtra("orientacao", "vertical").putExtra("hand", "E").putExtra("tempo", tempo).putExtra("resultado", resultado))
            // Lets anything the screen posted while starting run before the badge is read.
            shadowOf(Looper.getMainLooper()).idle()
            // The assertion message "result/duration" names the case that failed.
            assertEquals("$resultado/$tempo", nota, texto(det, R.id.badge_text))
            // Robolectric's screen is under 500 px wide: the compact layout narrows every label.
            assertEquals(100, det.findViewById<TextView>(R.id.usuario_id).layoutParams.width)
        }
    }
}
