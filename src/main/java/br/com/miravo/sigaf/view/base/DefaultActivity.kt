/*
 * Runs the help menu for the activities built on it: the settings item starts hidden and is shown
 * only when AjudaViewModel reports a help link for the subclass's screen. That check runs again on
 * menu preparation, on resume and on restart. The PDF and video entries look up the same screen's
 * link config and pass its VALUE to the view model. btnMensagem recolors entries of
 * MainViewModel's button list from a pending count and a sync-error flag, read from both the view
 * model and the "cache" preferences, and hands the list to a callback the caller supplies.
 */
package br.com.miravo.sigaf.view.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.method.MenuCustom
import br.com.miravo.sigaf.viewmodel.AjudaViewModel
import br.com.miravo.sigaf.viewmodel.MainViewModel
import javax.inject.Inject

abstract class DefaultActivity : AppCompatActivity() {

    @Inject
    lateinit var ajudaViewModel: AjudaViewModel

    /**
     * Passed to ajudaViewModel.setActivity before each menu callback uses the view model.
     */
    protected abstract val activity: Activity

    /**
     * Key used by isLinkAjuda and getLinkAjuda to find this screen's help link.
     */
    protected abstract val screen: String

    /**
     * Null until the menu is created, so before then verificarBotaoAjuda changes nothing.
     */
    var item: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        ajudaViewModel.setActivity(activity)
        menuInflater.inflate(R.menu.menu_ajuda, menu)
        item = menu?.findItem(R.id.menuSettints)
        // Hidden at first; onPrepareOptionsMenu decides its real visibility each time the menu is
        // prepared.
        item?.isVisible = false
        val btnPdf = menu?.findItem(R.id.item_pdf)
        val btnVideo = menu?.findItem(R.id.item_video)
        btnPdf?.setOnMenuItemClickListener {
            pdf()
            true
        }
        btnVideo?.setOnMenuItemClickListener {
            video()
            true
        }
        // Returning true makes the inflated menu display.
        return true
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        ajudaViewModel.setActivity(activity)
        item = menu?.findItem(R.id.menuSettints)
        // Re-read on every prepare, so a later invalidateOptionsMenu shows the current link state.
        if(ajudaViewModel.isLinkAjuda(screen)) {
            item?.isVisible = true
        }else{
            item?.isVisible = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        // Works on the stored item, so visibility is refreshed without rebuilding the menu.
        verificarBotaoAjuda()
        super.onResume()
    }

    fun verificarBotaoAjuda() {
        if(ajudaViewModel.isLinkAjuda(screen)) {
            item?.isVisible = true
        }else{
            item?.isVisible = false
        }
    }

    override fun onRestart() {
        verificarBotaoAjuda()
        super.onRestart()
    }


    fun pdf(){
        val config = ajudaViewModel.getLinkAjuda(screen)
        // With no link config for the screen, the tap does nothing but is still consumed by the
        // listener.
        if(config != null)
            ajudaViewModel.linkPdf(config.VALUE.toString())
    }

    fun video(){
        val config = ajudaViewModel.getLinkAjuda(screen)
        if(config != null)
            ajudaViewModel.linkVideo(config.VALUE.toString())
    }


            //função alert info
    protected fun btnInfo(mensagem: String){
        // Info variant that adds an icon and a localized title, with the same message styling
        // after show.
        val alert = AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
        alert.setIcon(R.mipmap.ic_info)
        alert.setTitle(getString(R.string.informacao))
        alert.setMessage(mensagem)
        alert.setPositiveButton(getString(android.R.string.ok), null)
        val dlg = alert.show()
        val messageText: TextView? = dlg.findViewById(android.R.id.message)
        messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)

    }


    /**
     * The button list must hold at least nine entries, since index 8 is read directly. Example:
     * fila=3 with a sync error gives entry 8 a red icon, badge "3" and no spinner; fila=3 without
     * an error gives red with loading=true and no badge; fila=0 gives green.
     */
    fun btnMensagem(TAG: String, viewModel: MainViewModel, montar_menu:(menusList:List<MenuCustom>) -> Unit) {

        val fila = viewModel.getFila()

        Log.e(TAG, "IT => $fila")
        val sharedPref = baseContext.getSharedPreferences("cache", Context.MODE_PRIVATE)
        // Defaults to false when the key has never been written.
        val erroSincronizar = sharedPref.getBoolean("erroSincronizar",false)

        Log.e(TAG, "Erro SINCRONISMO => ${viewModel.erroSincronismo.value}")
        val menus = viewModel.btnIconMenus.value
        // Either source of the error flag is enough to show the error badge.
        if (fila > 0 && (viewModel.erroSincronismo.value == true || erroSincronizar)) {
            if (menus != null) {
                //MENU RELATORIO ERRO
                menus?.get(8)?.icon = menus?.get(8)?.icon_vermelho ?: 0
                menus?.get(8)?.color = R.color.red
                Log.e(TAG, "Resultado => $fila")
                menus?.get(8)?.badge = fila.toString()
                menus?.get(8)?.loading = false
                menus?.get(8)?.isbadge = true

                montar_menu(menus)
            }

        }else if(fila > 0){
            if (menus != null) {
                //MENU RELATORIO NAO ENVIADO
                menus?.get(8)?.icon = menus?.get(8)?.icon_vermelho ?: 0
                menus?.get(8)?.color = R.color.red
                menus?.get(8)?.loading = true
                menus?.get(8)?.isbadge = false
                Log.e(TAG, "Resultado => $fila")

                montar_menu(menus)
            }

        } else if (menus != null) {
            //MENU RELATORIO ENCONTRA SE OK
            Log.e(TAG, "Menu relatoario ok2")
            menus?.get(8)?.icon = menus?.get(8)?.icon_verde  ?: 0
            menus?.get(8)?.color = R.color.green
            menus?.get(8)?.loading = false
            Log.e(TAG, "Menu relatoario ok1")

            // Entries 7 and 6 are reset to blue only when a user is loaded and nothing is pending.
            val user =  viewModel.getCurrentUser().value
            Log.e(TAG, "USER tipo =>  ${user?.tipoUsuario}")
            if(user != null) {
                menus?.get(8 - 1)?.icon = menus?.get(8 - 1)?.icon_azul  ?: 0
                menus?.get(8 - 1)?.color = R.color.colorAccent
                menus?.get(8 - 1)?.loading = false
                menus?.get(8 - 1)?.isbadge = false

                menus?.get(8 - 2)?.icon = menus?.get(8 - 2)?.icon_azul  ?: 0
                menus?.get(8 - 2)?.color = R.color.colorAccent
                menus?.get(8 - 2)?.loading = false
                menus?.get(8 - 2)?.isbadge = false
            }

            montar_menu(menus)

        }

        // Entries 6 and 7 are recolored after the branch above, so these settings override
        // whatever it gave them.
        val btnsDisabled = ArrayList<Int>()
        btnsDisabled.add(6)
        btnsDisabled.add(7)
        // Greyed out for that user type; otherwise blue if any user is loaded, else left as they
        // are.
        if(viewModel.isUserTesteFadiga()) {
            for (i in btnsDisabled) {
                menus?.get(i)?.icon = menus?.get(i)!!.icon_cinza
                menus?.get(i)?.color = R.color.btn_disabled
                menus?.get(i)?.loading = false
            }
        } else if(viewModel.getCurrentUser().value != null) {
            for (i in btnsDisabled) {
                menus?.get(i)?.icon = menus?.get(i)!!.icon_azul
                menus?.get(i)?.color = R.color.colorAccent
                menus?.get(i)?.loading = false
            }

        }

        // The callback can run twice in one call, once inside a branch and again here with the
        // final colors of 6 and 7.
        if(menus != null)
            montar_menu(menus)
    }

}
