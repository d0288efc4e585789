/*
 * Robolectric tests of RadarActivity against the portal stub's fixed data. They check the radar's
 * slice colours and score, the last journey's four message lines and id, and the three-line chart
 * of recent journeys. A user with no journeys shows the error layout. When the radar or journey
 * endpoint fails, isError is set and the spinner is hidden. A jornada answer that cannot be read
 * is not reused: the next click asks the portal again. Each test starts the stub before it and
 * stops it after.
 */
package br.com.miravo.sigaf

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import br.com.miravo.sigaf.view.activity.RadarActivity

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import portal.PortalStub

/**
 * The charts screen against the test portal (stubs/portal/dados.json): user 1001 has a radar and
 * journeys, 1002 only a radar.
 */
@RunWith(RobolectricTestRunner::class)
class GraficoTest {

    private lateinit var portal: PortalStub
    /**
     * A getter, so the application is looked up on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun iniciar() {
        portal = iniciarPortal(app)
    }

    @After
    fun parar() {
        portal.parar()
    }

    /**
     * The user to chart goes in the "userId" extra.
     */
    private fun abrir(userId: String): RadarActivity =
        Robolectric.buildActivity(RadarActivity::class.java,
            Intent(app, RadarActivity::class.java).putExtra("userId", userId)).setup().get()

    @Test
    fun radarEJornadasDoUsuario1001() {
        val tela = abrir("1001")
        val radar = tela.findViewById<PieChart>(R.id.chartRadar)
        val jornada = tela.findViewById<LineChart>(R.id.chartJornada)
        val linhas = listOf(R.id.tvMensagem1, R.id.tvMensagem2, R.id.tvMensagem3, R.id.tvMensagem4)
            .map { tela.findViewById<TextView>(it) }
        // The fourth message line is filled last, so waiting for it means the first load has
        // finished.
        assertTrue(esperar(20000) { radar.data != null && linhas[3].text.isNotEmpty() })

        // voz green, kss yellow, jornada red, cpvt green, sonometro grey; score 68
        val cores = listOf(R.color.categoria_saude, R.color.categoria_fisico, R.color.red,
            R.color.categoria_saude, R.color.btn_disabled).map { app.getColor(it) }
        // Compares the whole list, so both the order and the number of slices must match.
        assertEquals(cores, radar.data.dataSet.colors)
        assertEquals("68", radar.centerText.toString())

        // Last journey: fatigue 3, 5, 7, 9, 6 with maximum 8, passed at 15:00
        assertEquals(app.getString(R.string.score_maximo_permitido_pelo_cliente) + " 8.0", linhas[0].text.toString())
        assertEquals(app.getString(R.string.score_fadiga_inicio_jornada) + " 3.0", linhas[1].text.toString())
        assertEquals(app.getString(R.string.score_fadiga_final_jornada) + " 6.0", linhas[2].text.toString())
        assertEquals(app.getString(R.string.score_maximo_alcancado_a) + " 15:00", linhas[3].text.toString())
        assertEquals(View.VISIBLE, tela.findViewById<LinearLayout>(R.id.layoutMensagem).visibility)
        assertEquals(app.getString(R.string.jornada) + " 501", tela.findViewById<TextView>(R.id.tvIdJornada).text.toString())

        // Last journeys: start, end and maximum lines of the 7 journeys, without the messages
        tela.findViewById<Button>(R.id.btnJornadas).performClick()
        // Start, end and maximum lines, each with one point per journey.
        assertTrue(esperar(20000) { jornada.data.dataSets.size == 3 })
        assertEquals(listOf(7, 7, 7), jornada.data.dataSets.map { it.entries.size })
        // In the multi-journey view the message block is hidden.
        assertEquals(View.GONE, tela.findViewById<LinearLayout>(R.id.layoutMensagem).visibility)
    }

    @Test
    fun usuario1002SemJornada() {
        val tela = abrir("1002")
        val radar = tela.findViewById<PieChart>(R.id.chartRadar)
        val erro = tela.findViewById<LinearLayout>(R.id.layoutErro)
        assertTrue(esperar(20000) { radar.data != null && erro.visibility == View.VISIBLE })

        // Five slices even without a journey, just as for 1001.
        assertEquals(5, radar.data.dataSet.colors.size)
        assertEquals("91", radar.centerText.toString())
        // The error layout explains the missing journeys with sem_jornada.
        assertEquals(app.getString(R.string.sem_jornada), tela.findViewById<TextView>(R.id.tvDesc).text.toString())
    }

    @Test
    fun erroDoPortalDesligaOCarregando() {
        val tela = abrir("1001")
        val vm = tela.graficoViewModel
        val carregando = tela.findViewById<ProgressBar>(R.id.pbGraficos)
        // Waits for the first load to finish, so that the errors below cannot be confused with it.
        assertTrue(esperar(20000) {
            tela.findViewById<TextView>(R.id.tvMensagem4).text.isNotEmpty() && carregando.visibility == View.GONE })

        // From here the stub fails the radar endpoint, so a new radar request must raise isError.
        portal.falhar("wbs_grafico_radar.php")
        vm.getRadar("1001")
        esperar(0)
        // Both the error flag and the hidden spinner must hold together.
        assertTrue(esperar(20000) { vm.isError.value == true && carregando.visibility == View.GONE })

        // The journey endpoint now fails as well, and the button asks for it again.
        portal.falhar("wbs_grafico_jornada.php")
        tela.findViewById<Button>(R.id.btnJornadas).performClick()
        esperar(0)
        assertTrue(esperar(20000) { vm.isError.value == true && carregando.visibility == View.GONE })
    }

    @Test
    fun respostaQueNaoSeLeNaoFicaGuardada() {
        val tela = abrir("9999") // an unknown user: the portal answers []
        assertTrue(esperar(20000) {
            // Waits for the jornada request and the error that follows its answer.
            portal.recebidos("wbs_grafico_jornada.php").isNotEmpty() && tela.graficoViewModel.isError.value == true })
        // Gives any pending work 500 more to settle before the click.
        esperar(500) { false }

        tela.findViewById<Button>(R.id.btnUltimaJornada).performClick()
        // A second request proves the unreadable answer was not kept and reused.
        assertTrue(esperar(20000) { portal.recebidos("wbs_grafico_jornada.php").size == 2 })
    }
}
