/*
 * Drives the login form on MainActivity against the portal. Text is typed into the id and password
 * fields, the button is clicked, and esperar drains the main looper until the view model stops
 * loading. Each test then checks the Room database, the view model's LiveData, the menu badges,
 * the visible layouts or the error dialog's text. Every controller built by abrir is recorded in
 * telas, so parar can destroy it after the test and only then stop the portal.
 */
package br.com.miravo.sigaf

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Login on the home screen against the test portal (config 150 = HOMOLOG_1). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var database: AppDatabase
    private lateinit var portal: PortalStub

    @Before
    fun iniciar() {
        portal = iniciarPortal(app)
        // The same database instance the app uses, so rows the login writes are read back here.
        database = AppDatabase.getInstance(app)
    }

    /**
     * Holds every screen opened in a test; parar walks it to end each one.
     */
    private val telas = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun parar() {
        // Ends the screen so that the 30 s sync loop stops with it.
        telas.forEach { it.pause().stop().destroy() }
        portal.parar()
    }

    /**
     * !! makes a wrong id fail right at the lookup instead of at a later use.
     */
    private fun <T : View> MainActivity.vista(id: Int): T = findViewById<T>(id)!!

    private fun abrir(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { telas.add(it) }.setup().get()

    private fun entrar(activity: MainActivity, id: String, senha: String) {
        activity.vista<EditText>(R.id.userIdEditText).setText(id)
        activity.vista<EditText>(R.id.userPwdEditText).setText(senha)
        activity.vista<View>(R.id.btnLogin).performClick()
        // Both flags must read false, not null. A LiveData never set yet reads null, so the wait
        // cannot end before the login has started.
        esperar { activity.viewModel.isLoging().value == false && activity.viewModel.isLoading().value == false }
    }

    /**
     * Returns null while no AlertDialog has been shown, so the error tests use it as the condition
     * to wait for.
     */
    private fun mensagemDoErro(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it as AlertDialog).message?.toString() }

    @Test
    fun loginGravaUsuarioEMostraSelosEAviso() {
        val activity = abrir()
        entrar(activity, "1001", "1234")
        esperar { activity.viewModel.currentUser.value != null }

        val user = database.userDao().getUserById("1001")
        assertNotNull(user)
        // Salted PBKDF2, not the plain hash of the password
        val sal = user!!.senha.substringBefore(":").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        assertEquals(16, sal.size)
        assertEquals(activity.viewModel.hashSenha("1234", sal), user.senha)
        val menus = activity.viewModel.getBtnIconMenus().value!!
        // Entry 1 carries the count the portal gave for this user as text, entry 2 the sem_corte
        // string; both must also be flagged as showing a badge.
        assertEquals("2", menus[1].badge)
        assertTrue(menus[1].isbadge)
        assertEquals(app.getString(R.string.sem_corte), menus[2].badge)
        assertTrue(menus[2].isbadge)
        // After a fresh login, both the password alert and the privacy modal are shown.
        assertEquals(View.VISIBLE, activity.vista<View>(R.id.layoutAlertPass).visibility)
        assertEquals(View.VISIBLE, activity.vista<View>(R.id.layoutModalPrivacidade).visibility)
    }

    @Test
    fun listaVaziaDeNaoRespondidosGravaOUsuario() {
        val activity = abrir()
        entrar(activity, "1002", "abcd") // the portal answers naoResponsido "[]"
        esperar { activity.viewModel.currentUser.value != null }

        assertNotNull(database.userDao().getUserById("1002"))
        // An empty list still writes the user and gives the badge "0", not an empty badge.
        assertEquals("0", activity.viewModel.getBtnIconMenus().value!![1].badge)
    }

    @Test
    fun senhaErradaMostraMensagemENaoGrava() {
        val activity = abrir()
        entrar(activity, "1001", "9999")
        esperar { mensagemDoErro() != null }

        assertEquals("Usuário ou senha inválidos", mensagemDoErro())
        // A rejected password leaves no row and no current user.
        assertNull(database.userDao().getUserById("1001"))
        assertNull(activity.viewModel.currentUser.value)
    }

    @Test
    fun idVazioMostraUsuarioNaoInformado() {
        val activity = abrir()
        entrar(activity, "", "")
        esperar { mensagemDoErro() != null }

        assertEquals("Usuário não informado", mensagemDoErro())
    }

    @Test
    fun usuarioGuardadoPeloExtraEVoltar() {
        // The user is saved before the screen is built, so the userId extra names a user already
        // in the database.
        database.userDao().insert(User("1002", "Bruno Lima", "", "S", "C", true, true, false, false,
            false, true, "", "", 30, 6))
        val activity = abrir(Intent(app, MainActivity::class.java).putExtra("userId", "1002"))
        esperar { activity.viewModel.currentUser.value != null }

        assertEquals("1002", activity.viewModel.currentUser.value?.id)
        assertEquals("1002", activity.vista<EditText>(R.id.userIdEditText).text.toString())
        // This saved user does not get the password alert that a fresh login shows.
        assertEquals(View.GONE, activity.vista<View>(R.id.layoutAlertPass).visibility)

        // Puts the screen into questionnaire state by hand, so voltar has a state to go back from.
        activity.viewModel.isMenuPrincipal().value = false
        activity.viewModel.isQuestionario().value = true
        activity.voltar(activity.vista<View>(R.id.btnVoltar))
        esperar { activity.viewModel.isMenuPrincipal().value == true }

        assertEquals(true, activity.viewModel.isMenuPrincipal().value)
        // Back on the main menu, the list again holds its nine entries and the same user stays
        // current.
        assertEquals(9, activity.viewModel.getBtnIconMenus().value?.size)
        assertEquals("1002", activity.viewModel.currentUser.value?.id)
    }
}
