/*
 * Holds the home screen's state as LiveData: login flags, the nine-entry menu with its icons and
 * badges, the current user and that user's per-test flags. login reads the typed credentials,
 * queries the portal on an IO coroutine, then hands success to saveUserLogin or posts an error
 * event. searchUserLocal instead loads the user from the local database and fills the flags and
 * the unanswered-questionnaire badge. Menu entries are changed in place; within this class only
 * getNaoRespondido republishes the list. Methods that assign .value must run on the main thread,
 * and the DAO calls here block their caller.
 */
package br.com.miravo.sigaf.viewmodel

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.MutableLiveData
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.FeedBack
import br.com.miravo.sigaf.data.local.entity.Politica
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.data.local.entity.UserQuestionarios
import br.com.miravo.sigaf.data.method.MenuCustom
import br.com.miravo.sigaf.data.remote.ChamadaRemota
import br.com.miravo.sigaf.data.remote.MIRAVOApi
import br.com.miravo.sigaf.data.remote.model.LoginDTO
import br.com.miravo.sigaf.data.remote.repository.UsuarioRepositoryImpl
import br.com.miravo.sigaf.util.EventResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class MainViewModel(val context: Context) {

    val TAG = "MAINVIEWMODEL"
    val database: AppDatabase = AppDatabase.getInstance(context)
    /**
     * Private preferences file "cache"; here it holds the "testeFadiga" key, read by
     * estaEmTesteFadiga and written by marcaTesteFadiga.
     */
    val cache: SharedPreferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE)

    /**
     * Portal base address; login reads it at call time, and a null value becomes an empty base
     * URL.
     */
    val BASE_URL_MIRAVO = MutableLiveData<String>()
    @JvmField val givenUserId = MutableLiveData("")
    @JvmField val givenUserPwd = MutableLiveData("")
    val givenUserProfile = MutableLiveData("")

    /**
     * Private, yet the isX() accessors below return these same mutable objects, so callers can
     * still set them.
     */
    private val menuPrincipal = MutableLiveData(true)
    private val questionario = MutableLiveData(false)
    private val relatorio = MutableLiveData(false)
    private val carregando = MutableLiveData(false)
    private val logando = MutableLiveData(false)
    private val carregandoSplash = MutableLiveData(false)
    private val mensagem = MutableLiveData(false)

    val existsPvtSetted = MutableLiveData(false)
    val existsSincronismo = MutableLiveData(0)
    val erroSincronismo = MutableLiveData(false)
    val onSamplingEvent = MutableLiveData<EventResponse<Unit>>()

    @JvmField val currentUser = MutableLiveData<User?>()
    val currentUserSetted = MutableLiveData(false)
    /**
     * Built at construction time: getMenuNew resolves titles through context, which is already set
     * because it is a constructor property.
     */
    @JvmField val btnIconMenus = MutableLiveData(getMenuNew())

    /**
     * Filled by searchUserLocal from the user row; they stay unset until a user is found.
     */
    @JvmField val calculaKssJornada = MutableLiveData<Boolean>()
    @JvmField val calculaPvt = MutableLiveData<Boolean>()
    @JvmField val calculaVoz = MutableLiveData<Boolean>()
    @JvmField val calculaSonometro = MutableLiveData<Boolean>()

    val itemNaoRespondido = MutableLiveData("")
    val itemCategoriaSono = MutableLiveData("")
    val itemCategoriaSaude = MutableLiveData("")
    val itemCategoriaFisica = MutableLiveData("")

    fun getCurrentUser() = currentUser
    fun getBtnIconMenus() = btnIconMenus
    fun getCalculaKssJornada() = calculaKssJornada
    fun getCalculaPvt() = calculaPvt
    fun getCalculaVoz() = calculaVoz
    fun getCalculaSonometro() = calculaSonometro

    fun isMenuPrincipal() = menuPrincipal
    fun isQuestionario() = questionario
    fun isRelatorio() = relatorio
    fun isLoading() = carregando
    fun isLoging() = logando
    fun isLoadingSplash() = carregandoSplash
    fun isMensagem() = mensagem

    /**
     * Logs in with givenUserId/givenUserPwd at the portal of BASE_URL_MIRAVO. On success the user is
     * saved by saveUserLogin; on error, onSamplingEvent carries the repository's message and nothing
     * is saved.
     */
    fun login() {
        // A null field becomes "", so the request still goes out with empty credentials.
        val id = givenUserId.value ?: ""
        val senha = givenUserPwd.value ?: ""
        // Set with .value, so login must be called on the main thread; inside the coroutine the
        // same flags are cleared with postValue.
        logando.value = true
        carregando.value = true
        // A new scope for each call; nothing here cancels it, so the request outlives the caller.
        CoroutineScope(Dispatchers.IO).launch {
            // The repository is built for each call from the base URL as it is at that moment.
            val repositorio = UsuarioRepositoryImpl(MIRAVOApi.criar(BASE_URL_MIRAVO.value ?: ""))
            val chamada = repositorio.getUserAsync(id, senha).await()
            if (chamada.status == ChamadaRemota.RemoteStatus.DONE) {
                // Only the id goes into LoginDTO; the password is not passed on to saveUserLogin.
                saveUserLogin(LoginDTO(id), chamada)
            } else {
                // Only this error branch clears the two flags.
                carregando.postValue(false)
                logando.postValue(false)
                onSamplingEvent.postValue(
                    EventResponse.Error(context.getString(R.string.erro_title), chamada.mensagem ?: ""))
            }
        }
    }

    // The password as stored locally: "<salt>:<PBKDF2 hash>" in hex, with a new random salt.
    fun hashSenha(texto: String, sal: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String =
        toHex(sal) + ":" + toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(texto.toCharArray(), sal, 10000, 256)).encoded)

    /**
     * Each byte gives two lowercase hex digits, a negative byte included (-1 gives "ff"), so
     * hashSenha's 16-byte salt gives 32 characters and the 256-bit hash gives 64, for 97 in all
     * with the colon.
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    // The nine entries of the home screen's menu; the position decides the action (MenuAdapter).
    fun getMenuNew(): List<MenuCustom> = listOf(
        entrada(R.string.menu_home_fadiga, R.drawable.ic_menu_fadiga_azul, R.drawable.ic_menu_fadiga_vermelho,
            R.drawable.ic_menu_fadiga_verde, R.drawable.ic_menu_fadiga_cinza),
        entrada(R.string.menu_home_questionarios, R.drawable.ic_menu_questionarios_azul, R.drawable.ic_menu_questionarios_vermelho,
            R.drawable.ic_menu_questionarios_verde, R.drawable.ic_menu_questionarios_cinza),
        entrada(R.string.menu_home_sonometro, R.drawable.ic_menu_sonometro_azul, R.drawable.ic_menu_sonometro_vermelho,
            R.drawable.ic_menu_sonometro_verde, R.drawable.ic_menu_sonometro_cinza),
        entrada(R.string.menu_home_pvt, R.drawable.ic_menu_pvt_azul, R.drawable.ic_menu_pvt_vermelho,
            R.drawable.ic_menu_pvt_verde, R.drawable.ic_menu_pvt_cinza),
        entrada(R.string.menu_home_voz, R.drawable.ic_menu_voz_azul, R.drawable.ic_menu_voz_vermelho,
            R.drawable.ic_menu_voz_verde, R.drawable.ic_menu_voz_cinza),
        entrada(R.string.menu_home_sincronizar, R.drawable.ic_menu_sincronizar_azul, R.drawable.ic_menu_sincronizar_vermelho,
            R.drawable.ic_menu_sincronizar_verde, R.drawable.ic_menu_sincronizar_cinza),
        entrada(R.string.menu_home_graficos, R.drawable.ic_menu_graficos_azul, R.drawable.ic_menu_graficos_vermelho,
            R.drawable.ic_menu_graficos_verde, R.drawable.ic_menu_graficos_cinza),
        entrada(R.string.menu_home_portal, R.drawable.ic_menu_portal_azul, R.drawable.ic_menu_portal_vermelho,
            R.drawable.ic_menu_portal_verde, R.drawable.ic_menu_portal_cinza),
        entrada(R.string.menu_home_mensagens, R.drawable.ic_menu_mensagens_azul, R.drawable.ic_menu_mensagens_vermelho,
            R.drawable.ic_menu_mensagens_verde, R.drawable.ic_menu_mensagens_cinza)
    )

    /**
     * The title is resolved to text at build time, and every entry starts with colorAccent.
     */
    private fun entrada(titulo: Int, azul: Int, vermelho: Int, verde: Int, cinza: Int) =
        MenuCustom(context.getString(titulo), azul, vermelho, verde, azul, cinza, R.color.colorAccent)

    // Returns every entry to the blue icon, with no badge (before a login's data is applied).
    fun iniciarCorAzul() {
        // Changes the entries in place without setValue or postValue, so observers see it only
        // when the list is next published.
        btnIconMenus.value?.forEach {
            it.icon = it.icon_azul
            it.color = R.color.colorAccent
            it.badge = ""
            it.isbadge = false
            it.loading = false
        }
    }

    // Sound meter (2) and voice (4) get "sem corte" when the user's cut contains "S" or "V".
    fun updateBadge(sonometroCorte: String, vozCorte: String) {
        // Does nothing while the list is null.
        val menus = btnIconMenus.value ?: return
        // Pairs each menu position with its cut. For example, sonometroCorte "XS" gives entry 2
        // the sem_corte badge in red, and an empty vozCorte leaves entry 4 with no badge in
        // colorAccent; the match is case-sensitive, so "s" does not count.
        for ((posicao, corte) in listOf(2 to sonometroCorte, 4 to vozCorte)) {
            val semCorte = corte.contains("S") || corte.contains("V")
            menus[posicao].badge = if (semCorte) context.getString(R.string.sem_corte) else ""
            menus[posicao].color = if (semCorte) R.color.red else R.color.colorAccent
        }
    }

    fun searchUserLocal() {
        // Blocking lookup by the typed id, with "" when none is set.
        val user = database.userDao().getUserById(givenUserId.value ?: "")
        currentUser.value = user
        // Stays false when no local row matches, and the flags below are then left as they were.
        currentUserSetted.value = user != null
        if (user != null) {
            calculaKssJornada.value = user.calculaKss
            calculaPvt.value = user.calculaPvt
            calculaVoz.value = user.calculaVoz
            calculaSonometro.value = user.calculaSonometro
            getNaoRespondido(user.id)
        }
    }

    // Badge of entry 1: how many questionnaires the user ("" = the current user) has not answered.
    fun getNaoRespondido(userId: String) {
        // The elvis operator belongs to the else branch: a non-empty userId is used as is;
        // otherwise the current user's id is used, and with no current user the method returns.
        val id = if (userId != "") userId else currentUser.value?.id ?: return
        val menus = btnIconMenus.value ?: return
        val quantidade = database.userQuestionariosDao().getNaoRespondidos(id).size
        // The badge text is the count even when it is "0"; isbadge decides whether it shows.
        menus[1].badge = quantidade.toString()
        menus[1].isbadge = quantidade > 0
        // postValue, so this can run off the main thread, unlike searchUserLocal, which calls it.
        btnIconMenus.postValue(menus)
    }

    /**
     * Inserts one row for each element of categorias, duplicates included. RESPONDIDO is true
     * unless the id is in naoRespondidos: categorias [1, 2, 3] with naoRespondidos [2] gives rows
     * marked true, false and true.
     */
    fun gerar_questionario(categorias: MutableList<Int>, categoria: String, userId: String, naoRespondidos: MutableList<Int>) {
        for (questionario in categorias) {
            database.userQuestionariosDao().insert(
                UserQuestionarios(IDUSUARIO = userId, QUESTIONARIO = questionario, CATEGORIA = categoria,
                    RESPONDIDO = questionario !in naoRespondidos))
        }
    }

    /**
     * A new counter on each call, summing the pending rows over every synced table.
     */
    fun getFila(): Int = QuantidadeTotalViewModel(context).registros

    /**
     * Only the exact string "1" counts; a missing key defaults to "0".
     */
    fun estaEmTesteFadiga(): Boolean = cache.getString("testeFadiga", "0") == "1"

    fun marcaTesteFadiga(valor: String) {
        // apply updates the in-memory value at once and writes to disk in the background.
        cache.edit().putString("testeFadiga", valor).apply()
    }

    // A user of type "T" only takes the fatigue test: charts and portal (entries 6 and 7) turn grey.
    fun isUserTesteFadiga(): Boolean = currentUser.value?.tipoUsuario == "T"

    /**
     * Each call replaces the button's listener. A click with no current user does nothing and
     * leaves the modal open.
     */
    fun viewPoliticaPrivacidade(activity: Activity) {
        val modal = activity.findViewById<View>(R.id.layoutModalPrivacidade)
        modal.visibility = View.VISIBLE
        activity.findViewById<View>(R.id.btnAceitarPolitica).setOnClickListener {
            val user = currentUser.value ?: return@setOnClickListener
            // The acceptance row is written before the user's flag, then the user row is updated.
            PoliticaViewModel(context).insert(Politica().apply { IDUSUARIO = user.id; DATA_AVALI = agora() })
            user.aceitaPoliticaPrivacidade = true
            modal.visibility = View.GONE
            atualizarUsuario(user)
        }
    }

    fun viewFeedBack(activity: Activity) {
        val modal = activity.findViewById<View>(R.id.modalFeedback)
        modal.visibility = View.VISIBLE
        activity.findViewById<View>(R.id.btnEnviarFeedback).setOnClickListener {
            val user = currentUser.value ?: return@setOnClickListener
            // Records the feedback row with the current time; the user's avaliacaoFeedback is then
            // cleared so the flag is saved as false.
            FeedBackViewModel(context).insert(FeedBack().apply { IDUSUARIO = user.id; DATA_AVALI = agora() })
            user.avaliacaoFeedback = false
            modal.visibility = View.GONE
            atualizarUsuario(user)
        }
    }

    /**
     * Runs on the click's thread. Reassigning the same object still notifies the observers of
     * currentUser.
     */
    private fun atualizarUsuario(user: User) {
        database.userDao().update(user)
        currentUser.value = user
    }

    /**
     * Locale.US keeps Latin digits whatever the device locale; the time is in the default time
     * zone.
     */
    private fun agora() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}
