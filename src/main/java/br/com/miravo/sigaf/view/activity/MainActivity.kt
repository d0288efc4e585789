/*
 * Runs the home screen. onCreate picks the portal base URL from config row 150 and reads the
 * launch extras: orientation, user id, restart flag and fatigue-test results, which it writes into
 * jornada and voz records. It then connects LiveData observers to the menu RecyclerView, the
 * update dialog and the password alert. A background thread runs sincronizarLocal every 30 s while
 * threadStarted is true and testeFadiga is "N". existsSincronismo enables options-menu item 3, and
 * the "erroSincronizar" flag in the "cache" preferences is shared by onStart, the timer and the
 * messages dialog. Each lifecycle callback re-runs verificarQuestionario and updateMenu, so the
 * menu badges follow the current user.
 */
package br.com.miravo.sigaf.view.activity

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.SystemClock
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.connection.BluetoothConnection
import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.data.method.MenuCustom
import br.com.miravo.sigaf.databinding.ActivityMainBinding
import br.com.miravo.sigaf.util.EventObserver
import br.com.miravo.sigaf.util.EventResponse
import br.com.miravo.sigaf.util.Sincronismo
import br.com.miravo.sigaf.view.adapter.ListRegistroAdapter
import br.com.miravo.sigaf.view.adapter.MenuAdapter
import br.com.miravo.sigaf.view.adapter.MenuDecorationGrid
import br.com.miravo.sigaf.view.adapter.MenuDecorationList
import br.com.miravo.sigaf.view.adapter.RegistroDecorationList
import br.com.miravo.sigaf.view.base.BaseActivity
import br.com.miravo.sigaf.viewmodel.AjudaViewModel
import br.com.miravo.sigaf.viewmodel.ConfigViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.MainViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.SamplingViewModel
import br.com.miravo.sigaf.viewmodel.ScreenViewModel
import br.com.miravo.sigaf.viewmodel.VersaoViewModel
import br.com.miravo.sigaf.viewmodel.VozViewModel
import br.com.miravo.sonometro.connection.SonometroConnection

import java.io.IOException

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException

class MainActivity : BaseActivity<ActivityMainBinding>() {


    override val activity: MainActivity = this

    /**
     * Screen key passed to ajudaViewModel.isLinkAjuda. mensagens_sem_view sets it to
     * "screen_mensagens" and voltar sets it back to "screen_home".
     */
    override var screen: String = "screen_home"

    override fun getLayoutRes(): Int = R.layout.activity_main

    /**
     * Update dialog. It stays null until viewModalAppAtualizar first runs on an onDownload or
     * onInstall event, and later calls reuse it.
     */
    var modalAtualizar: AlertDialog? = null

    /**
     * Assigned by timerSincronizar, which onCreate calls. Each call to timerSincronizar replaces
     * this reference with a new thread.
     */
    lateinit var threadSincronismo: Thread
    /**
     * Assigned near the end of onCreate. The lifecycle-bound observers that use it, such as
     * montar_menu's, only dispatch once the activity is started, which is after onCreate returns.
     */
    lateinit var listBtns: RecyclerView

    var TAG = "MAINACTIVITY"

    /**
     * Volatile, as the sync thread of timerSincronizar reads it. onCreate assigns it before
     * timerSincronizar or onDestroy can read it.
     */
    @Volatile var threadStarted = false

    @Inject
    lateinit var pvtViewModel:PvtViewModel

    @Inject
    lateinit var viewModel: MainViewModel

    @Inject
    lateinit var jornadaViewModel: JornadaViewModel

    @Inject
    lateinit var configViewModel: ConfigViewModel

    @Inject
    lateinit var samplingViewModel: SamplingViewModel

    @Inject
    lateinit var screenViewModel: ScreenViewModel

    @Inject
    lateinit var vozViewModel: VozViewModel

    /**
     * "S" while a fatigue test runs and "N" otherwise. The sync thread reads it, so it is
     * volatile. The initial "X" matches neither value, so verificaSincronismo does nothing until
     * onCreate sets it.
     */
    @Volatile var testeFadiga = "X"

    lateinit var database: SQLiteDatabase

    @Inject
    lateinit var versaoViewModel: VersaoViewModel

    /**
     * Holds the sync operations. existeRegistro gives the pending count posted to
     * existsSincronismo, sincronizar sends records, and naoSincronizadoRegistro lists the unsent
     * ones for the messages dialog.
     */
    var sincronismo = Sincronismo()

    /**
     * Takes the "reiniciar" launch extra. When it is "S", onResume reloads the base URL from
     * config row 150's VALUE instead of mapping NAME as onCreate does.
     */
    var reiniciar = "N"
    var orientacao = ""

    var channelId = 585
    val channelName = "canal_sigaf_versao"
    val channelImportance = NotificationManager.IMPORTANCE_DEFAULT

    /**
     * The options menu (menu_ajuda). Its item 3, sincronizar, is enabled while records wait.
     */
    var menuAltera: Menu? = null

    /**
     * Keeps the menu in menuAltera so the existsSincronismo observer can toggle item 3 later. The
     * initial enabled state comes from the current count, and null counts as 0.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuAltera = menu
        menu?.setGroupVisible(R.id.grupoHome, true)
        menu?.getItem(3)?.setEnabled((viewModel.existsSincronismo.value ?: 0) > 0)
        return true
    }

    /**
     * The three home items are handled here and return true. Any other item goes to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_menu_inicial -> voltar(listBtns)
            R.id.item_mensagens -> mensagens_sem_view()
            R.id.item_sincronizar -> sincronizar(null)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so it is already set while the base class's onCreate
        // runs.
        ajudaViewModel = AjudaViewModel(applicationContext)
        super.onCreate(savedInstanceState)

        ajudaViewModel.linkAjuda()

        verificarQuestionario()

        Log.e("Teste de Fadiga", "Iniciando a activity, o teste de fadiga está finalizado")
        // Stays false until timerSincronizar, later in this method, sets it to true and starts the
        // loop.
        threadStarted = false

        // These assignments replace the injected instances of configViewModel and vozViewModel
        // with directly built ones. samplingViewModel is replaced the same way just below.
        configViewModel = ConfigViewModel(applicationContext)
        vozViewModel = VozViewModel(this)



        // The default portal is posted first, so a missing row 150 leaves it in place. With a row,
        // the later postValue wins, because LiveData dispatches only the last value posted before
        // the main thread runs. A NAME outside the four known ones posts an empty string.
        var config: Config? = configViewModel?.getId(150)
        viewModel?.BASE_URL_MIRAVO!!.postValue("https://portal.example/")
        samplingViewModel = SamplingViewModel(applicationContext)
        config?.let {
            var url = when {

                it.NAME == "PROD" -> "https://portal.example/"
                it.NAME == "HOMOLOG_1" -> "http://homolog1.example/"
                it.NAME == "HOMOLOG_2" -> "http://homolog2.example/"
                it.NAME == "HOMOLOG_3" -> "http://203.0.113.10:900/portalweb/"
                else -> ""

            }
            viewModel?.BASE_URL_MIRAVO!!.postValue(url)


            Log.e(TAG, "PORTAL NAME => ${it.NAME} VALUE => ${url}")
        }


        var splash = false


        // Any exception thrown while handling the extras is caught below and shown as an error
        // dialog, and onCreate then continues with the observer setup.
        try {
            var metodo = ""
            if (intent != null) {
                if (intent.getExtras() != null) {

                    intent.getExtras()?.let {
                        metodo = it.getString("function", "")
                        Log.e(TAG, "Metodo => ${metodo}")
                        // An "app_close" function leaves lock-task mode and opens the launcher. It
                        // does not finish this activity, so the remaining extras are still
                        // processed.
                        if (metodo.contains("app_close")) {
                            stopLockTask()
                            var homeIntent = Intent(Intent.ACTION_MAIN)
                            homeIntent.run {
                                addCategory(Intent.CATEGORY_HOME)
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            };
                            startActivity(homeIntent)
                        }


                        val userID = it.getString("userId", "")
                        splash = it.getBoolean("splash", false)
                        orientacao = it.getString("orientacao", "vertical")
                        // Any value other than "horizontal", including the "vertical" default,
                        // locks the screen to portrait.
                        if (orientacao == "horizontal") {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        } else {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }

                        reiniciar = it.getString("reiniciar", "N")
                        if (reiniciar == "S") {
                            verificarQuestionario()
                        }
                        // The user id goes both to the EditText and to givenUserId. A local user
                        // lookup only happens for a non-empty id.
                        userIdEditText.setText(userID)
                        viewModel?.givenUserId?.value = userID
                        dataBinding.notifyChange()

                        Log.e(TAG, "Screen ISMenu => ${viewModel?.isMenuPrincipal()?.value}")

                        if (userID != "") {
                            viewModel?.searchUserLocal()
                            dataBinding.notifyChange()

                        }
                        // Fatigue-test results returned through the extras. A missing jornadaId or
                        // vozId reads as 0, which the checks below treat as no id.
                        testeFadiga = it.getString("testeFadiga", "N")
                        var testeFadigaCancelado = it.getString("testeFadigaCancelado", "N")

                        var jornadaId = it.getLong("jornadaId", 0L)
                        var vozId = it.getLong("vozId", 0L)
                        var pulouVoz = it.getBoolean("pulouVoz", false)
                        var resultado = it.getDouble("resultado", 0.0)

                        // A cancelled test takes precedence. If both flags are "S", only the
                        // cancel notice appears and no record is changed.
                        if (testeFadigaCancelado == "S") {

                            var builder = AlertDialog.Builder(
                                this,
                                R.style.MyAlertDialogTheme
                            )
                            builder.setTitle(R.string.alerta)
                            builder.setMessage(getString(R.string.teste_fadiga_cancelado))
                            builder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }

                            val dialog: AlertDialog = builder.create()
                            dialog.show()
                            val messageText: TextView? = dialog.findViewById(android.R.id.message)

                            messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                        } else if (testeFadiga == "S") {
                            configViewModel?.getTesteDeFadiga()?.postValue(true)

                            if (jornadaId > 0) {
                                val jornada = jornadaViewModel?.getById(jornadaId)
                                if (jornada != null) {
                                    // Each completed test adds one to APLICAJORNADA. FATORADICAO
                                    // comes from resultado: up to 0.15 gives 0, above 0.15 and
                                    // below 0.20 gives 4, and 0.20 or more gives 12. For example,
                                    // 0.18 gives 4 and exactly 0.20 gives 12.
                                    jornada.APLICAJORNADA += 1

                                    if (resultado <= 0.15) {
                                        jornada.FATORADICAO = 0
                                    } else if (resultado > 0.15 && resultado < 0.20) {
                                        jornada.FATORADICAO = 4
                                    } else {
                                        jornada.FATORADICAO = 12
                                    }

                                    jornadaViewModel?.update(jornada)
                                } else {
                                    var builder = AlertDialog.Builder(
                                        this,
                                        R.style.MyAlertDialogTheme
                                    )
                                        .setTitle(getString(R.string.erro_title))
                                        .setMessage(getString(R.string.jornada_nao_localizada))
                                        .setNegativeButton(getString(android.R.string.ok), null)
                                    var dialog: AlertDialog = builder.create()
                                    dialog.show()

                                    var messageText: TextView? = dialog.findViewById(android.R.id.message)
                                    messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                                }
                            } else {
                                var builder = AlertDialog.Builder(
                                    this,
                                    R.style.MyAlertDialogTheme
                                )
                                    .setTitle(getString(R.string.erro_title))
                                    .setMessage(getString(R.string.nao_tem_id_da_jornada))
                                    .setNegativeButton(getString(android.R.string.ok), null)
                                var dialog: AlertDialog = builder.create()
                                dialog.show()

                                var messageText: TextView? = dialog.findViewById(android.R.id.message)
                                messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                            }
                            // The voz record is only touched when the voice step was not skipped.
                            // A skipped step needs no vozId and shows no dialog.
                            if (pulouVoz == false) {
                                if (vozId > 0) {
                                    var voz: Voz? = vozViewModel.getById(vozId)
                                    if (voz != null) {
                                        voz.APLICAVOZ += 1

                                        vozViewModel.update(voz)
                                    } else {
                                        var builder = AlertDialog.Builder(
                                            this,
                                            R.style.MyAlertDialogTheme
                                        )
                                            .setTitle(getString(R.string.erro_title))
                                            .setMessage(getString(R.string.voz_nao_localizada))
                                            .setNegativeButton(getString(android.R.string.ok), null)
                                        var dialog: AlertDialog = builder.create()
                                        dialog.show()
                                        var messageText: TextView? = dialog.findViewById(android.R.id.message)
                                        messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)
                                    }
                                } else {
                                    var builder = AlertDialog.Builder(
                                        this,
                                        R.style.MyAlertDialogTheme
                                    )
                                        .setTitle("INFO")
                                        .setMessage(getString(R.string.nao_tem_id_da_voz))
                                        .setNegativeButton(getString(android.R.string.ok), null)
                                    var dialog: AlertDialog = builder.create()
                                    dialog.show()
                                    var messageText: TextView? = dialog.findViewById(android.R.id.message)
                                    messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)
                                }
                            }

                            // Cleared before the local sync so the flag no longer reads as
                            // in-test. sincronizarLocal itself checks viewModel.estaEmTesteFadiga,
                            // and true here passes testeFatigaLocal on to Sincronismo.
                            testeFadiga = "N"

                            sincronizarLocal(null, true)

                            // The "finished" dialog is created after any jornada or voz error
                            // dialogs, so those dialogs can be stacked under it.
                            var builder = AlertDialog.Builder(
                                this,
                                R.style.MyAlertDialogTheme
                            )
                            builder.setTitle(R.string.alerta)
                            builder.setMessage(getString(R.string.teste_fadiga_finalizado))
                            builder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }

                            val dialog: AlertDialog = builder.create()
                            dialog.show()
                            val messageText: TextView? = dialog.findViewById(android.R.id.message)

                            messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

                            testeFadiga = "N"

                        }
                        Unit
                    }
                }
            }
        } catch (e: Exception) {
            // The dialog below shows the raw exception message, and setup continues after the
            // catch.
            Log.e(TAG, "Erro ao iniciar => ${e.message}")

            var builder = AlertDialog.Builder(
                this,
                R.style.MyAlertDialogTheme
            )
                .setTitle(getString(R.string.erro_title))
                .setMessage("Mensagem de Erro : ${e.message}")
                .setNegativeButton(getString(android.R.string.ok), null)
            var dialog: AlertDialog = builder.create()
            dialog.show()
            var messageText: TextView? = dialog.findViewById(android.R.id.message)
            messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

        }

        // Resets the home view state: the main menu is shown, no questionnaire is active and no
        // PVT is set.
        viewModel?.existsPvtSetted?.postValue(false)
        viewModel?.isMenuPrincipal()?.postValue(true)
        viewModel?.isQuestionario()?.postValue(false)

        // Download and install events both open the same update dialog. viewModalAppAtualizar
        // creates it only once.
        versaoViewModel.onDownload.observe(
            this,
            EventObserver {
                viewModalAppAtualizar()
            }
        )

        versaoViewModel.onInstall.observe(
            this,
            EventObserver {
                viewModalAppAtualizar()
            }
        )

        // If no extras set testeFadiga, it is still "X" here and this call posts nothing. The
        // calls in onStart and onPostResume refresh the count later.
        verificaSincronismo()


        setTitle("${getString(R.string.app_name)} v4.1.1")
        // Hides the soft keyboard as soon as the user id field loses focus.
        userIdEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            public override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (v.getId() == R.id.userIdEditText && !hasFocus) {
                    val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                    }
                }
            }
        })

        dataBinding.viewModel = viewModel
        dataBinding.executePendingBindings()


        // Error and success events both go through showErrorDialog. A success uses an empty title
        // and its message, or an empty string when the message is null.
        viewModel?.onSamplingEvent?.observe(this, object: Observer<EventResponse<Unit>> {
            override fun onChanged(response: EventResponse<Unit>?) {
                response?.let {
                    if (response is EventResponse.Error) {
                        showErrorDialog(response.title, response.errorString)
                    }

                    if (response is EventResponse.Success) {
                        showErrorDialog("", response.message ?: "")
                    }
                }

            }
        })


        // Starts the 30-second sync loop. Stale sampling rows are then deleted only when at least
        // one exists.
        timerSincronizar()
        var oldSampling = samplingViewModel.getOldSampling()

        if (oldSampling != null) {
            if (oldSampling.size > 0) {
                samplingViewModel.deleteOldSampling()
            }
        }


        // viewModal runs on every change, including a null user. For a user, the password alert
        // shows when expiraSenha is below alertaSenha, for example 3 against 5, and the menu
        // badges are refreshed.
        viewModel?.currentUser?.observe(this, Observer {
            viewModal(it, viewModel)
            if (it == null) {
                Log.e(TAG, "não antenticado")

            } else {
                Log.e(TAG, "User Sonometro ${it.sonometroCorte}")
                Log.e(TAG, "User EXPIRA ${it.expiraSenha}")
                Log.e(TAG, "User ALERTA ${it.alertaSenha}")
                if (it.expiraSenha < it.alertaSenha) {
                    layoutAlertPass.visibility = View.VISIBLE
                } else {
                    layoutAlertPass.visibility = View.GONE
                }
                updateMenu(it)

            }

        })


        // The fatigue state is reset after the extras are handled. The earlier postValue(true) is
        // overwritten if both are still pending, and marcaTesteFadiga("0") clears the mark set by
        // testeDeFadiga.
        configViewModel?.getTesteDeFadiga()?.postValue(false)
        testeFadiga = "N"
        viewModel?.marcaTesteFadiga("0")


        // Keep the splash loading only during the first minutes after boot
        if (splash) {
            // Converts the time since boot to whole minutes. For example, 150000 ms gives 2, which
            // is below 3, so the splash loader is shown and hidden 60000 ms later. Four minutes or
            // more after boot, no splash is shown.
            if ((SystemClock.uptimeMillis() / 1000 / 60) < 3) {
                viewModel?.isLoadingSplash()?.postValue(true)
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        viewModel?.isLoadingSplash()?.postValue(false)
                    }
                }, 1000 * 60)
            }
        }


        // Posting true to isMensagem opens the messages dialog without a view click.
        viewModel?.isMensagem()?.observe(this, Observer {
            Log.e(TAG, "MENSAGEM VALUE => $it")

            if (it == true) {
                mensagens_sem_view()
            }

        })

        // Keeps options item 3 (sincronizar) enabled only while records wait. If the menu is not
        // yet created, menuAltera is null and onCreateOptionsMenu applies the state instead.
        viewModel?.existsSincronismo?.observe(this, Observer {

            if (it!! > 0) {
                Log.e(TAG, "solicitou sincronismo")
                this.menuAltera?.getItem(3)?.setEnabled(true)
            } else {
                this.menuAltera?.getItem(3)?.setEnabled(false)
            }

        })

        Log.e(TAG, "NOVODESINGER OK ")

        listBtns = findViewById<RecyclerView>(R.id.rcvBtnHome)

        // Both layout managers are created once and reused, so switching between grid and list
        // reattaches the same instances.
        var layout = GridLayoutManager(this, 3)
        var layoutList = LinearLayoutManager(this)
        layoutList.orientation = RecyclerView.VERTICAL

        // Every new menu list rebuilds the adapter through montar_menu. updateMenu and voltar both
        // post to this LiveData.
        viewModel?.getBtnIconMenus()?.observe(this, androidx.lifecycle.Observer {
            montar_menu(it)
        })

        screenViewModel?.isVersaoNova()?.observe(this, androidx.lifecycle.Observer {


            // Removes the previous decoration at index 0 before adding the new one, so repeated
            // switches keep a single decoration.
            if (listBtns.getItemDecorationCount() > 0) {
                listBtns.removeItemDecorationAt(0);
            }

            Log.e(TAG, "Versao => ${it}")
            // A true value shows a three-column grid with MenuDecorationGrid. A false value shows
            // a vertical list with MenuDecorationList.
            if (it) {
                layout.run {

                    listBtns.layoutManager = layout
                    listBtns.addItemDecoration(MenuDecorationGrid(), 0)

                }
                listBtns.adapter?.notifyDataSetChanged()
            } else {
                layoutList.run {
                    listBtns.layoutManager = layoutList
                    listBtns.addItemDecoration(MenuDecorationList(), 0)

                }
                listBtns.adapter?.notifyDataSetChanged()
            }


        })


    }

    /**
     * Clears the stored sync error before recounting, so a failure from an earlier session does
     * not block verificaSincronismo.
     */
    override fun onStart() {

        versaoViewModel.verificarVersao()

        var cache = getBaseContext()?.getSharedPreferences("cache", Context.MODE_PRIVATE)
        cache!!.edit().putBoolean("erroSincronizar", false).apply()

        verificaSincronismo()
        Log.e(TAG, "onStart")
        verificarQuestionario()


        var userId = userIdEditText.text.toString()


        // With a user already loaded, the id field and the badges are refreshed from it. Otherwise
        // a non-empty id in the field triggers a local lookup.
        if (viewModel?.currentUser?.value != null) {
            btnMensagem(TAG, viewModel) { montar_menu(it) }
            Log.e(TAG, "user não e nulo")
            viewModel?.currentUserSetted?.postValue(true)

            userIdEditText.setText(viewModel?.currentUser!!.value?.id.toString())
            viewModel?.currentUser?.value?.let {
                updateMenu(it)
            }
            dataBinding.notifyChange()


        } else {
            if (userId != "") {
                Log.e(TAG, "Usuario nulo")
                viewModel?.searchUserLocal()
                viewModel?.currentUser?.value?.let {
                    updateMenu(it)
                }
            }
        }

        super.onStart()
    }

    /**
     * Mutates items 2 and 4 of the current menu list in place, then posts the same list so its
     * observer rebuilds the adapter. The list must hold at least five items, because list?.get
     * guards only against null. For example, sonometroCorte "V" turns item 2 red with the
     * sem_corte badge.
     */
    fun updateMenu(it: User) {
        btnMensagem(TAG, viewModel) { montar_menu(it) }

        if (it.sonometroCorte.contains("S") || it.sonometroCorte.contains("V")) {
            var list = viewModel.getBtnIconMenus().value
            list?.get(2)?.color = R.color.red
            list?.get(2)?.isbadge = true
            list?.get(2)?.badge = getString(R.string.sem_corte)
            viewModel.getBtnIconMenus().postValue(list)

            dataBinding.notifyChange()

        } else {
            var list = viewModel.getBtnIconMenus().value
            list?.get(2)?.color = R.color.colorAccent
            list?.get(2)?.isbadge = false
            viewModel.getBtnIconMenus().postValue(list)

        }


        Log.e(TAG, "USer VozCorte ${it.vozCorte}")

        // Applies the same rule to item 4 using vozCorte: a value containing "S" or "V" gives red
        // with a badge, and any other value gives the accent colour with no badge.
        if (it.vozCorte.contains("S") || it.vozCorte.contains("V")) {
            var list = viewModel.getBtnIconMenus().value
            list?.get(4)?.color = R.color.red
            list?.get(4)?.isbadge = true
            list?.get(4)?.badge = getString(R.string.sem_corte)
            viewModel.getBtnIconMenus().postValue(list)

            dataBinding.notifyChange()

        } else {
            var list = viewModel.getBtnIconMenus().value
            list?.get(4)?.color = R.color.colorAccent
            list?.get(4)?.isbadge = false
            viewModel.getBtnIconMenus().postValue(list)

        }


    }

    /**
     * With reiniciar "S", the base URL is config row 150's VALUE used directly. A missing row or
     * an empty VALUE falls back to the default portal.
     */
    override fun onResume() {
        Log.e(TAG, "onResume")
        verificarQuestionario()
        verificarBotaoAjuda()
        viewModel?.currentUser?.value?.let {
            updateMenu(it)
        }
        var config = configViewModel?.getId(150)
        if (reiniciar == "S") {
            if (config != null && config?.VALUE != "") {
                viewModel?.BASE_URL_MIRAVO!!.postValue(config?.VALUE)
                Log.e(TAG, "PORTAL NAME => ${config!!.NAME} VALUE => ${config?.VALUE}")
            } else {
                viewModel?.BASE_URL_MIRAVO!!.postValue("https://portal.example/")
            }
        }


        super.onResume()
    }

    override fun onRestart() {
        Log.e("MainActivity", "onRestart")
        verificarQuestionario()
        verificarBotaoAjuda()

        viewModel?.currentUser?.value?.let {
            updateMenu(it)
        }

        super.onRestart()
    }

    /**
     * Does not call super, so the back button only refreshes the questionnaire and the menu while
     * the activity stays open.
     */
    override fun onBackPressed() {

        verificarQuestionario()

        viewModel?.currentUser?.value?.let {
            updateMenu(it)
        }
    }

    /**
     * A new view is inflated on every call but only used on the first one. The dialog cannot be
     * cancelled by the user and only closes on an error or install event.
     */
    fun viewModalAppAtualizar() {
        Log.e(TAG, "init onDownload")
        var view = LayoutInflater.from(getBaseContext()).inflate(R.layout.modal_atualizar_app, null)


        var builder = AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
        builder.setTitle(R.string.atualiza_app)
        builder.setIcon(R.mipmap.ic_info)
        builder.setView(view)
        builder.setCancelable(false)


        // Only the first call creates the dialog and wires its view and observers. Later calls
        // show that dialog again and return, so no observer is added twice or handed an old event.
        if (this.modalAtualizar == null) {
            this.modalAtualizar = builder.show()
        } else {
            this.modalAtualizar!!.show()
            return
        }


        val btnAtualizarApp = view.findViewById<Button>(R.id.btnAtualizarApp)

        val layoutLoadingApp = view.findViewById<LinearLayout>(R.id.layoutLoadingApp)


        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val progressBar = view.findViewById<ProgressBar>(R.id.pbProgress)

        // The first progress value switches a hidden loading layout to visible and disables the
        // button. Each value, as an Int, then moves the bar.
        versaoViewModel.progress.observe(this, Observer {
            Log.e(TAG, "Progresso => $it")
            if (layoutLoadingApp.visibility == View.GONE) {
                Log.e(TAG, "atualizou tela loading " )
                layoutLoadingApp.visibility = View.VISIBLE
                btnAtualizarApp.text = getString(R.string.cancelar)
                btnAtualizarApp.isEnabled = false
            }
            progressBar.progress = it.toInt()
        })

        ivIcon.setImageDrawable(getDrawable(R.drawable.ic_atualizar))


        // Loading shows the progress layout with a disabled cancel label. Idle hides it and
        // re-enables the update button.
        versaoViewModel.isLoading.observe(this,
            Observer {
                if (it) {
                    layoutLoadingApp.visibility = View.VISIBLE
                    btnAtualizarApp.text = getString(R.string.cancelar)
                    btnAtualizarApp.isEnabled = false
                } else {
                    layoutLoadingApp.visibility = View.GONE
                    btnAtualizarApp.text = getString(R.string.atualizar)
                    btnAtualizarApp.isEnabled = true
                }

            }
        )

        // A download error closes the dialog, restores the button and shows a short toast asking
        // the user to retry.
        versaoViewModel.onError.observe(this, Observer {

            this.modalAtualizar?.dismiss()
            layoutLoadingApp.visibility = View.GONE
            btnAtualizarApp.text = getString(R.string.atualizar)
            btnAtualizarApp.isEnabled = true

            Toast
                .makeText(
                    getBaseContext(),
                    getString(R.string.erro_download) + "\nTente novamente!",
                    Toast.LENGTH_SHORT
                )
                .show()
        })

        versaoViewModel.onInstall.observe(this, Observer {

            this.modalAtualizar?.dismiss()
            layoutLoadingApp.visibility = View.GONE
            btnAtualizarApp.text = getString(R.string.atualizar)
            btnAtualizarApp.isEnabled = true
        })


    }

    /**
     * Recounts pending records only outside a fatigue test and when no sync error is stored. The 0
     * is posted first, but if both posts happen before the main thread runs, observers only see
     * the count.
     */
    fun verificaSincronismo() {
        var erro =
            getBaseContext()?.getSharedPreferences("cache", Context.MODE_PRIVATE)?.getBoolean("erroSincronizar", false)
        if (testeFadiga == "N" && !erro!!) {
            viewModel?.existsSincronismo!!.postValue(0)
            viewModel?.existsSincronismo?.postValue(sincronismo.existeRegistro(this))
        }
    }

    /**
     * Called from every lifecycle step, from onBackPressed and from voltar, so the questionnaire
     * state is queried again each time the home screen returns.
     */
    fun verificarQuestionario() {
        viewModel.getNaoRespondido("")
    }

    /**
     * Clears the config fatigue flag and recounts pending records on every resume.
     */
    override fun onPostResume() {
        configViewModel?.getTesteDeFadiga()?.postValue(false)
        verificaSincronismo()
        verificarQuestionario()
        super.onPostResume()
        getDelegate().onPostResume()

    }


    private fun showPasswordDialog(callback: () -> Unit) {
        var builder = AlertDialog.Builder(
            this,
            R.style.MyAlertDialogTheme
        )
        builder.setTitle("Insira a senha para realizar a operação")

        var input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        builder.setView(input)

        builder.setPositiveButton(getString(android.R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (input.text.toString() == "<PASSWORD>") {
                    dialog.dismiss()
                    callback()
                } else {
                    dialog.dismiss()
                    var builder = AlertDialog.Builder(
                        this@MainActivity,
                        R.style.MyAlertDialogTheme
                    )
                    builder.setTitle("Senha inválida")
                    builder.setNegativeButton(getString(android.R.string.ok), null).show()
                }
            }
        })

        builder.setNegativeButton("Cancelar", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }).show()

    }

    /**
     * Setting threadStarted to false lets the sync loop exit after its current sleep, up to 30 s
     * later. The sonometer and Bluetooth connections are then reset.
     */
    override fun onDestroy() {
        Log.e("Teste de Fadiga", "Tela destroida, finaliza a thread")
        threadStarted = false
        super.onDestroy()
        SonometroConnection.resetStatus()
        BluetoothConnection.disconnect()
    }

    /**
     * Entry point from the options menu or a view click. It always passes testeFatigaLocal as
     * false.
     */
    @Throws(IOException::class, JSONException::class)
    fun sincronizar(view: View?) {
        sincronizarLocal(view, false)
    }


    /**
     * Runs on the main thread or on the timer thread. It does nothing while viewModel reports a
     * fatigue test. A false result from sincronizar triggers a recount, and true posts 0 pending.
     */
    @Throws(IOException::class, JSONException::class)
    fun sincronizarLocal(view: View?, testeFatigaLocal: Boolean) {

        var testeDeFadiga = viewModel?.estaEmTesteFadiga()!!
        Log.e(TAG, "TestedeFadiga => $testeDeFadiga")

        if (!testeDeFadiga) {
            if (!(sincronismo!!.sincronizar(this, this, testeFatigaLocal))) {
                verificaSincronismo()
            } else {
                viewModel?.existsSincronismo?.postValue(0)
            }

        }
    }

    /**
     * The loop sleeps first, so the first sync comes about 30 s after start. The flags are checked
     * after each sleep, so a test started during the sleep skips that round. Each round clears the
     * stored sync error before trying.
     */
    fun timerSincronizar() {
        Log.e(TAG, "Teste de Fadiga Timer iniciado")
        threadStarted = true
        threadSincronismo = Thread {
            while (threadStarted) {
                Log.w("passou", "thread")
                Thread.sleep(30000)

                if (testeFadiga == "N" && threadStarted == true) {
                    var cache = getBaseContext()?.getSharedPreferences("cache", Context.MODE_PRIVATE)
                    cache!!.edit().putBoolean("erroSincronizar", false).apply()
                    sincronizarLocal(null, false)
                }

            }
            threadSincronismo.interrupt()
            Log.e("Teste de Fadiga", "Thread loop de sincronismo finalizado")
        }
        threadSincronismo.start()
    }

    /**
     * Returns to the home menu: it restores the main menu flags, replaces the button list with
     * getMenuNew, reloads the user and resets the screen key.
     */
    fun voltar(view: View) {


        verificarQuestionario()
        viewModel?.run {
            isMenuPrincipal()?.postValue(true)
            isRelatorio()?.postValue(false)
            getBtnIconMenus().postValue(getMenuNew())
            searchUserLocal()

        }
        screen = "screen_home"
        verificarBotaoAjuda()
    }

    /**
     * Stops the sync loop and marks the test as started in both the field and viewModel, then
     * opens KssActivity with the user id and the four calcula flags.
     */
    fun testeDeFadiga(view: View) {

        Log.e("Teste de Fadiga", "Thread de Sincronismo Finalizada")
        Log.e("Teste de Fadiga", "Pedimos para interromper a thread.sleep")
        Thread.interrupted()
        threadStarted = false

        testeFadiga = "S"

        viewModel?.marcaTesteFadiga("1")
        configViewModel?.getTesteDeFadiga()?.postValue(true)

        var intent = Intent(this, KssActivity::class.java)

        intent.putExtra("userId", viewModel.currentUser.value?.id)
        intent.putExtra("testeFadiga", "S")

        var strCalculaKssJornada = "S"
        var strCalculaPvt = "S"
        var strCalculaVoz = "S"
        var strCalculaSonometro = "S"

        // Each flag becomes "N" only when its LiveData holds false. A null value still sends "S".
        if (viewModel!!.getCalculaKssJornada().value == false) strCalculaKssJornada = "N"
        if (viewModel!!.getCalculaPvt().value == false) strCalculaPvt = "N"
        if (viewModel!!.getCalculaVoz().value == false) strCalculaVoz = "N"
        if (viewModel!!.getCalculaSonometro().value == false) strCalculaSonometro = "N"

        intent.putExtra("calculaKssJornada", strCalculaKssJornada)
        intent.putExtra("calculaPvt", strCalculaPvt)
        intent.putExtra("calculaVoz", strCalculaVoz)
        intent.putExtra("calculaSonometro", strCalculaSonometro)

        Log.e("MainActivity", intent!!.extras.toString())


        startActivity(intent)
    }


    /**
     * Sets the help item's visibility for the messages screen, then picks the dialog body. If
     * records wait and an error is flagged, in the preferences or in erroSincronismo, it lists the
     * unsent records. If records wait without an error, it shows a connecting message. Otherwise
     * it says the data was sent.
     */
    fun mensagens_sem_view() {

        screen = "screen_mensagens"
        if (ajudaViewModel.isLinkAjuda(screen)) {
            item?.isVisible = true
        } else {
            item?.isVisible = false
        }

        var builder = AlertDialog.Builder(
            this,
            R.style.MyAlertDialogTheme
        )
        builder.setTitle(R.string.mensagens)
        var cache = getBaseContext().getSharedPreferences("cache", Context.MODE_PRIVATE)
        var erro = cache.getBoolean("erroSincronizar", false)
        Log.e(TAG, "Erro mensagem => $erro")
        if (viewModel!!.existsSincronismo.value!! > 0 && (erro || viewModel!!.erroSincronismo.value == true)) {
            var listRegistro =
                ListRegistroAdapter(getBaseContext(), sincronismo!!.naoSincronizadoRegistro(getBaseContext()))
            var lista = RecyclerView(getBaseContext())
            lista.setLayoutManager(LinearLayoutManager(getBaseContext()))
            var divisor = DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL)
            var color = ContextCompat.getColor(getBaseContext(), android.R.color.black)
            var drawable = ColorDrawable(color)
            divisor.setDrawable(drawable)
            lista.addItemDecoration(RegistroDecorationList())
            lista.setAdapter(listRegistro)
            builder.setView(lista)


        } else {
            if (viewModel!!.existsSincronismo.value!! > 0) {
                builder.setMessage(R.string.em_conexao_sincronismo)
            } else {
                builder.setMessage(R.string.Dados_enviados_ao_sistema)
            }

        }
        builder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }


        var dialog: AlertDialog = builder.create()
        dialog.show()

        var messageText: TextView? = dialog.findViewById(android.R.id.message)

        messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

    }

    /**
     * View-click variant of mensagens_sem_view. The view argument is ignored.
     */
    fun mensagens(view: View) {

        mensagens_sem_view()


    }


    /**
     * Schedules this activity to start again 500 ms later through an AlarmManager RTC alarm.
     * FLAG_CANCEL_CURRENT replaces any pending intent with the same request code. The process is
     * then killed.
     */
    fun reiniciar() {

        var mStartActivity = Intent(this, MainActivity::class.java)
        var mPendingIntent = PendingIntent.getActivity(
            this,
            123456,
            mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        var mgr = getSystemService(ALARM_SERVICE) as AlarmManager

        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /**
     * Builds a new MenuAdapter for each list and attaches it to listBtns, replacing the previous
     * adapter. It then refreshes the adapter and the binding.
     */
    fun montar_menu(it: List<MenuCustom>) {

        var adapter = MenuAdapter(it!!, viewModel!!, screenViewModel!!, this@MainActivity)
        listBtns.apply {

            setAdapter(adapter)

        }

        adapter.notifyDataSetChanged()



        dataBinding.notifyChange()
    }


}
