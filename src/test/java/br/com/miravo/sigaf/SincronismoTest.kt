/*
 * Tests the sync job that MainActivity exposes through sincronizar and its sincronismo field,
 * against the portal started in iniciar. Each test writes rows, and for voice and samples also
 * files, through the view models. It then runs the job once or several times and waits with
 * esperar for the database or the files to settle. Finally it reads what the portal recorded with
 * recebidos and arquivos. The portal can be told to ignore ids, to fail an endpoint or to name an
 * extra file, which covers what the job deletes and what it keeps.
 */
package br.com.miravo.sigaf

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.*
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.viewmodel.*
import java.io.File
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import portal.PortalStub

/** The sync job (Sincronismo.sincronizar) as the home screen runs it, against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class SincronismoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls getInstance instead of holding a reference.
     */
    private val db get() = AppDatabase.getInstance(app)
    private lateinit var portal: PortalStub
    private lateinit var activity: MainActivity

    @Before
    fun iniciar() {
        portal = iniciarPortal(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.threadStarted = false // the 30 s loop stops at its next check: the tests run the job
    }

    @After
    fun parar() = portal.parar()

    /** Presses "Sincronizar" once. */
    private fun sincronizar(feito: () -> Boolean) {
        // null takes the place of the clicked view. The assert makes a wait that runs out after 10
        // s fail the test.
        activity.sincronizar(null)
        assertTrue(esperar(10000, feito))
    }

    /**
     * id defaults to 0; idsQueOPortalNaoDevolveFicam passes fixed ids so the rows can be told
     * apart.
     */
    private fun <T : Avaliacao> linha(l: T, usuario: String, id: Long = 0) =
        l.apply { ID = id; IDUSUARIO = usuario; DATA_AVALI = "2026-12-16 07:00:00" }

    private fun voz(usuario: String): File {
        // The file lives in the app's "vozs" directory, and its name is stored in the row, which
        // ties the file to the row.
        val arquivo = File(app.getDir("vozs", Context.MODE_PRIVATE), "voz_$usuario.3gp").apply { writeText("audio $usuario") }
        VozViewModel(app).insert(Voz(IDUSUARIO = usuario, NOME_ARQUIVO = arquivo.name, DATA_VOZ = "2026-12-16 07:10:00",
            DATA_JORNADA = "2026-12-16", APLICAVOZ = 1))
        return arquivo
    }

    private fun pvt(usuario: String, dataJornada: String? = null): Int {
        val vm = PvtViewModel(app)
        val id = vm.insert(Pvt(userId = usuario, tempo = 3, dataInicio = "2026-12-16 07:20:00", dataFim = "2026-12-16 07:23:00",
            hand = "D", quantidadeAcoes = 2, resultado = 0.1, dataJornada = dataJornada)).toInt()
        // Two detail rows tied to the new PVT id, with stimulus minutes 20 and 21 and reaction
        // times 300 and 301.
        repeat(2) { vm.insertDetalhe(PvtDetalhe(IDPVT = id, DATA_ESTIMULO = "2026-12-16 07:2$it:00", TEMPO_REACAO = 300L + it)) }
        return id
    }

    private fun amostra(usuario: String, codigo: String? = "C1"): File {
        val pasta = File(app.filesDir, "amostras").apply { mkdirs() }
        // The sample file goes in filesDir/amostras and the row stores its name and folder. codigo
        // defaults to "C1", which marks the sample as one with a code.
        val arquivo = File(pasta, "amostra_$usuario.txt").apply { writeText("62.5;63.1") }
        SonometroViewModel(app).insert(Sampling(userId = usuario, date = "2026-12-16 08:00:00", samplingType = "A",
            fileName = arquivo.name, filePath = pasta.path, mac = "00:11:22:33:44:55", codigo = codigo))
        return arquivo
    }

    /**
     * The number of records still waiting to be sent, as the job counts them.
     */
    private fun pendentes() = activity.sincronismo.existeRegistro(app)

    @Test
    fun sincronizarEnviaCadaTabelaAoPortalEApagaOQueEleRecebeu() {
        EnedeViewModel(app).insert(linha(Enede(), "1001"))
        KssViewModel(app).insert(linha(Kss(), "1002"))
        PsqiViewModel(app).insert(linha(Psqi(), "1001"))
        MotivacaoTrabalho2024ViewModel(app).insert(linha(MotivacaoTrabalho2024(), "1001"))
        FeedBackViewModel(app).insert(linha(FeedBack(), "1001"))
        PoliticaViewModel(app).insert(linha(Politica(), "1001"))
        DorViewModel(app).insert(linha(Dor(), "1001"))
        JornadaViewModel(app).insert(Jornada(IDUSUARIO = "1001", DATA_JORNADA = "2026-12-16"))
        val arquivoVoz = voz("1001")
        pvt("1001", "2026-12-16")
        val arquivoAmostra = amostra("1003")
        // Eleven records: seven forms, the journey, the voice, the PVT and the sample.
        assertEquals(11, pendentes())

        // As the 30 s loop does: runs until nothing waits (journey first, then PVT, then voice, then sample).
        for (i in 1..6) {
            activity.sincronizar(null)
            // Up to six runs of at most 3 s each. The loop stops once nothing is pending and the
            // voice file is gone.
            if (esperar(3000) { pendentes() == 0 && !arquivoVoz.exists() }) break
        }
        assertEquals(0, pendentes())
        // One more run with nothing to send brings the menu's count down to 0.
        sincronizar { activity.viewModel.existsSincronismo.value == 0 } // the count the menu shows
        for (s in listOf("enede", "kss", "psqi", "motivacao_trabalho2024", "dados_feedback", "politica_privacidade", "dor", "jornada")) {
            // Each form endpoint must have received a JSON body whose IDUSUARIO starts with "100",
            // which 1001 and 1002 match.
            assertTrue(s, portal.recebidos("wbs_receber_$s.php").any { it.toString().contains("\"IDUSUARIO\":\"100") })
        }
        val enviado = portal.recebidos("wbs_receber_pvt.php").last().asJsonObject
        // The PVT is sent as one JSON object whose detalhe array carries both of its detail rows.
        assertEquals(2, enviado.getAsJsonArray("detalhe").size())
        val resultado = shadowOf(ShadowAlertDialog.getLatestAlertDialog()) // shown: the PVT has a journey date
        assertEquals(app.getString(R.string.finalizado_sucesso), resultado.title.toString())
        // The portal got the voice file's bytes under the file's own name, and the local file was
        // deleted afterwards.
        assertArrayEquals("audio 1001".toByteArray(), portal.arquivos()[arquivoVoz.name])
        assertFalse(arquivoVoz.exists())
        assertTrue(portal.recebidos("wbs_receber_sonometro.php").last().toString().contains("62.5;63.1"))
        assertFalse(arquivoAmostra.exists())
    }

    // ---- the rules the job rests on -------------------------------------------------------------

    @Test
    fun idsQueOPortalNaoDevolveFicam() {
        KssViewModel(app).insert(linha(Kss(), "1001", 50))
        KssViewModel(app).insert(linha(Kss(), "1001", 51))
        portal.ignorarIds("51")
        // Rows 50 and 51 go in one request of two. The portal's answer leaves out 51, so only row
        // 50 is deleted.
        sincronizar { KssViewModel(app).getAll().size == 1 }
        assertEquals(2, portal.recebidos("wbs_receber_kss.php")[0].asJsonArray.size())
        assertEquals(51L, KssViewModel(app).getAll()[0].ID)
    }

    @Test
    fun erroDoPortalMarcaOErroEGuardaOsRegistros() {
        sincronizar { true } // an earlier run with nothing to send
        // With the default condition, which is always false, esperar just drains the looper for
        // half a second so the first run can finish.
        esperar(500)
        portal.falhar("wbs_receber_kss.php")
        KssViewModel(app).insert(linha(Kss(), "1001"))
        // The job records the portal's failure in the "cache" preferences as erroSincronizar.
        sincronizar { app.getSharedPreferences("cache", Context.MODE_PRIVATE).getBoolean("erroSincronizar", false) }
        assertEquals(true, activity.viewModel.erroSincronismo.value)
        assertEquals(1, KssViewModel(app).getAll().size)
        assertEquals(1, activity.viewModel.existsSincronismo.value) // still shown as waiting
    }

    @Test
    fun jornadaSemUsuarioEApagadaSemEnviar() {
        // A journey with an empty user id is deleted locally. The portal still gets a request, but
        // it carries an empty array.
        JornadaViewModel(app).insert(Jornada(IDUSUARIO = "", DATA_JORNADA = "2026-12-16"))
        sincronizar { JornadaViewModel(app).getAll().isEmpty() }
        assertTrue(esperar { portal.recebidos("wbs_receber_jornada.php").isNotEmpty() })
        assertEquals(0, portal.recebidos("wbs_receber_jornada.php")[0].asJsonArray.size())
    }

    @Test
    fun vozEsperaOPvtDoSeuUsuario() {
        sincronizar { true } // nothing to send: a run that finds no voice does not block the next ones
        val arquivo = voz("1001")
        pvt("1001")
        // The first run sends this PVT but holds back the voice of the same user.
        sincronizar { PvtViewModel(app).getAllValid().isEmpty() }
        esperar(500)
        // After half a second the voice endpoint has still received nothing, and the voice row is
        // kept.
        assertTrue(portal.recebidos("wbs_receber_voz.php").isEmpty())
        assertEquals(1, VozViewModel(app).getUser("1001").size)
        sincronizar { !arquivo.exists() } // after its row
        assertEquals("1001", portal.recebidos("wbs_receber_voz.php")[0].asJsonObject["IDUSUARIO"].asString)
        assertTrue(VozViewModel(app).getUser("1001").isEmpty())
    }

    @Test
    fun arquivoForaDasPastasDasAmostrasNaoEApagado() {
        // The portal is told to name a file outside the sample folders. The sample's own file is
        // deleted, but that outside file must stay.
        val fora = File(app.filesDir, "outros/nao_apagar.txt").apply { parentFile!!.mkdirs(); writeText("x") }
        portal.arquivoExtra(fora.path)
        val arquivo = amostra("1001")
        sincronizar { SonometroViewModel(app).getAllComCodigo().isEmpty() }
        assertFalse(arquivo.exists())
        assertTrue(fora.exists())
    }

    @Test
    fun filaReaproveitaUmaEntradaQueFalhou() {
        val id = pvt("1001")
        // Queue entries are named user&pvtId&PVT, so this entry belongs to the PVT just written.
        val nome = "1001&$id&PVT"
        val fila = FilaViewModel(app)
        // A failed entry (STATUS[2], one try) already exists for this PVT. The run must reuse it
        // and mark it STATUS[1] with TENTATIVA 2, not add a new row.
        val falha = fila.insert(FilaProcesso().apply { NOME = nome; TIPO = "pvts"; STATUS = fila.STATUS[2]; TENTATIVA = 1 })
        sincronizar { PvtViewModel(app).getAllValid().isEmpty() }
        val feitos = db.filaProcessoDao().getByStatus(nome, "pvts", fila.STATUS[1])
        assertEquals(listOf(falha to 2), feitos.map { it.ID to it.TENTATIVA })
        assertTrue(fila.getFalha(nome, "pvts").isEmpty())
    }

    @Test
    fun buscarMensagemTrocaAsMensagensLocaisPelasDoUsuario() {
        val mensagens = MensagemViewModel(app)
        mensagens.insert(Mensagem(99, "2026-12-01 08:00:00", "1001", "Ana Souza", 9, "Antiga", "Já lida"))
        activity.sincronismo.sincronizarWork(app) // the portal's address, as the background setup sets it
        // The user's messages replace the local row 99, leaving only ids 1 and 2, all for that
        // user.
        activity.sincronismo.buscarMensagem(activity, "1001")
        assertTrue(esperar { mensagens.getAll().map { it.ID }.sorted() == listOf(1, 2) })
        assertTrue(mensagens.getAll().all { it.IDUSUARIO == "1001" })
        activity.sincronismo.buscarMensagem(activity, "1002") // a user with no messages
        assertTrue(esperar { mensagens.getAll().isEmpty() })
    }

    @Test
    fun apagarSonometroApagaSoAsAmostrasSemCodigo() {
        val completa = amostra("1001")
        val interrompida = amostra("1002", codigo = null)
        // Deletes only samples with no codigo, both file and row. The sample with a code keeps its
        // file and row.
        activity.sincronismo.apagarSonometro(activity)
        assertFalse(interrompida.exists())
        assertTrue(SonometroViewModel(app).getAllSemCodigo().isEmpty())
        assertTrue(completa.exists())
        assertEquals(listOf("1001"), SonometroViewModel(app).getAllComCodigo().map { it.userId })
    }
}
