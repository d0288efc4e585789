/*
 * Logs in through UsuarioRepositoryImpl, built on MIRAVOApi, and checks the resulting
 * ChamadaRemota for accepted and refused credentials. A PortalStub is started before each test and
 * stopped after it, and a new API for a fixed base address is created each time. login blocks on
 * the Deferred returned by getUserAsync, so the assertions run on the finished call.
 */
package br.com.miravo.sigaf.data.remote

import android.app.Application
import br.com.miravo.sigaf.data.remote.ChamadaRemota.RemoteStatus
import br.com.miravo.sigaf.data.remote.model.Usuario
import br.com.miravo.sigaf.data.remote.repository.UsuarioRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import portal.PortalStub

/** Login through the app's user API (Retrofit) against the portal stand-in, reached as HOMOLOG_1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsuarioRepositoryTest {

    private lateinit var portal: PortalStub
    private lateinit var repositorio: UsuarioRepositoryImpl

    @Before
    fun iniciar() {
        portal = PortalStub.iniciar()
        repositorio = UsuarioRepositoryImpl(MIRAVOApi.criar("http://homolog1.example/"))
    }

    @After
    fun parar() = portal.parar()

    private fun login(id: String, senha: String): ChamadaRemota<Usuario> =
        runBlocking { repositorio.getUserAsync(id, senha).await() }

    @Test
    fun senhaCertaDevolveOUsuario() {
        val r = login("1001", "1234")

        assertEquals(RemoteStatus.DONE, r.status)
        assertEquals("1001", r.dados?.idUsuario)
        assertEquals("Ana Souza", r.dados?.nome)
        // naoResponsido arrives as the text of a JSON array, not as a list.
        assertEquals("[1,2]", r.dados?.naoResponsido)
        assertEquals("S", r.dados?.calculaSonometro)
        // The first body recorded for login.php carries the entered id, so the request is checked
        // as well as the answer.
        assertEquals("1001", portal.recebidos("login.php")[0].asJsonObject.get("id").asString)
    }

    @Test
    fun loginRecusadoDaAMensagemDoCaso() {
        val casos = mapOf(
            ("1001" to "4321") to "Usuário ou senha inválidos",
            ("9999" to "1234") to "Usuário não encontrado",
            ("" to "1234") to "Usuário não informado",
            ("1002" to "") to "Senha não informada",
            ("1003" to "0000") to "Acesso bloqueado: procure o administrador do sistema"
        )
        // Every refusal ends as ERROR with code 500, whether from a wrong password, an unknown or
        // blank user, a blank password or blocked access. Its mensagem must equal the text given
        // for that case.
        for ((credenciais, mensagem) in casos) {
            val r = login(credenciais.first, credenciais.second)
            assertEquals(RemoteStatus.ERROR, r.status)
            assertEquals(500, r.codigo)
            assertEquals(mensagem, r.mensagem)
        }
    }
}
