/*
 * Checks that dependency injection fills each screen's injected fields. Every activity is built
 * and resumed with a userId extra of "1", and the fields it exposes must be non-null. The same
 * test then checks the home screen's teardown. The sound meter is marked connected and a connected
 * Bluetooth socket is set on BluetoothConnection. Destroying MainActivity must reset the meter's
 * status, clear the socket field and close the socket. A portal is started before each test and
 * stopped after it.
 */
package br.com.miravo.sigaf

import android.app.Activity
import android.bluetooth.BluetoothSocket
import android.content.Intent
import br.com.miravo.sigaf.connection.BluetoothConnection
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalho2024Activity
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalhoActivity
import br.com.miravo.sigaf.view.activity.PomsActivity
import br.com.miravo.sigaf.view.activity.PsqiActivity
import br.com.miravo.sigaf.view.activity.QueixasSonoActivity
import br.com.miravo.sigaf.view.activity.RadarActivity
import br.com.miravo.sigaf.view.activity.Sf36Activity
import br.com.miravo.sigaf.view.activity.SonometerActivity
import br.com.miravo.sonometro.connection.SonometroConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import portal.PortalStub

@RunWith(RobolectricTestRunner::class)
class InjecaoTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in iniciarPortal before every test and stopped in pararPortal after it, so no test
     * leaves a portal running.
     */
    private lateinit var portal: PortalStub

    @Before
    fun iniciarPortal() {
        portal = iniciarPortal(app)
    }

    @After
    fun pararPortal() {
        portal.parar()
    }

    /**
     * setup() runs create, start and resume, so injection and any use of the userId extra have
     * already happened when the fields are read.
     */
    private fun <T : Activity> abrir(tela: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(tela, Intent(app, tela).putExtra("userId", "1")).setup()

    @Test
    fun cadaTelaRecebeSeusViewModelsDoInjetorDaAplicacao() {
        // The home screen's controller is kept, unlike the others, because the end of the test
        // drives it on to destroy.
        val main = abrir(MainActivity::class.java)
        main.get().run {
            listOf(ajudaViewModel, fragmentAndroidInjector, pvtViewModel, viewModel, jornadaViewModel,
                configViewModel, samplingViewModel, screenViewModel, vozViewModel, versaoViewModel)
                .forEach { assertNotNull(it) }
        }
        abrir(RadarActivity::class.java).get().run {
            listOf(ajudaViewModel, fragmentAndroidInjector, viewModel).forEach { assertNotNull(it) }
        }
        abrir(PomsActivity::class.java).get().run {
            listOf(ajudaViewModel, pomsViewModel).forEach { assertNotNull(it) }
        }
        abrir(PsqiActivity::class.java).get().run {
            listOf(ajudaViewModel, psqiViewModel, context).forEach { assertNotNull(it) }
        }
        abrir(QueixasSonoActivity::class.java).get().run {
            listOf(ajudaViewModel, queixasSonoViewModel).forEach { assertNotNull(it) }
        }
        abrir(Sf36Activity::class.java).get().run {
            listOf(ajudaViewModel, sf36ViewModel).forEach { assertNotNull(it) }
        }
        assertNotNull(abrir(MotivacaoTrabalhoActivity::class.java).get().motivacaoTrabalhoViewModel)
        abrir(MotivacaoTrabalho2024Activity::class.java).get().run {
            listOf(ajudaViewModel, motivacaoTrabalhoViewModel).forEach { assertNotNull(it) }
        }
        abrir(SonometerActivity::class.java).get().run {
            listOf(sonometroMultViewModel, samplingViewModel, connectionViewModel).forEach { assertNotNull(it) }
        }

        // Leaving the home screen resets the sound meter and closes the Bluetooth socket.
        SonometroConnection.setStatus(SonometroConnection.CONECTADO)
        // Shadow.newInstanceOf builds a BluetoothSocket without a real device. It is connected
        // first, so the final isConnected check shows whether destroy closed it.
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        socket.connect()
        BluetoothConnection.socket = socket
        // Destroy must do all three things checked below: set the status back to DESCONECTADO,
        // null the shared socket field and close the socket.
        main.pause().stop().destroy()
        assertEquals(SonometroConnection.DESCONECTADO, SonometroConnection.getStatus())
        assertNull(BluetoothConnection.socket)
        assertFalse(socket.isConnected)
    }
}
