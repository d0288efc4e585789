/*
 * Builds the screen from a data-binding layout that the subclass names, after Dagger injection,
 * and hides the keyboard when the user id field loses focus if auth is set. The two dialog helpers
 * show an OK-only alert, then restyle its message view once the dialog exists. viewModal reads two
 * User flags to pick between the privacy-policy panel and the feedback panel, and hands the
 * display of that panel to MainViewModel.
 */
package br.com.miravo.sigaf.view.base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.viewmodel.MainViewModel
import com.google.android.material.textfield.TextInputEditText
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

/**
 * Fragments attached here get their injector from fragmentAndroidInjector through
 * supportFragmentInjector.
 */
abstract class BaseActivity<D: ViewDataBinding> : DefaultActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: D

    /**
     * While true, the layout must contain a userIdEditText, because onCreate uses it with no null
     * check; subclasses whose layout lacks it override this to false.
     */
    open var auth: Boolean = true

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so @Inject fields, ajudaViewModel included, are set
        // before restored fragments ask for their injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, getLayoutRes())
        // Lets LiveData bound in the layout update the views while this activity is active.
        dataBinding.setLifecycleOwner(this)
        if(auth){
            findViewById<TextInputEditText>(R.id.userIdEditText).setOnFocusChangeListener  { v, hasFocus ->
                if(v.id == R.id.userIdEditText && !hasFocus ){
                    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment>? = fragmentAndroidInjector

    protected fun showErrorDialog(title: String?, message: String) {
        // While the activity is finishing, no dialog is shown.
        if (!isFinishing) {
            val dlg  = AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getString(android.R.string.ok), null)
                    .show()
            // The message view is only found after show(), so the style is applied afterwards, and
            // a missing view is skipped.
            val messageText: TextView? = dlg.findViewById(android.R.id.message)
            messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)
        }
    }

    /**
     * Same dialog as showErrorDialog but with an empty title and no finishing check.
     */
    protected fun showMessage(msg: String ) {
            val dlg  = AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                    .setTitle("")
                    .setMessage(msg)
                    .setPositiveButton(getString(android.R.string.ok), null)
                    .show()
            val messageText: TextView? = dlg.findViewById(android.R.id.message)
            messageText?.setTextAppearance(R.style.MyAlertDialogMessageTextStyle)
    }


    //Modal de politica de privacidade
    fun viewModal(user: User?, viewModel: MainViewModel ){
        // A null user leaves both panels as they are.
        if (user != null) {
            Log.e("Base","AceiraPoliticaPrivacidade => ${user.aceitaPoliticaPrivacidade}" )
            Log.e("Base","AvaliacaoFeedBack => ${user.avaliacaoFeedback}" )
            // Policy not accepted: the feedback panel is hidden and the privacy flow is shown,
            // whatever avaliacaoFeedback holds.
            if (!user.aceitaPoliticaPrivacidade) {
                findViewById<LinearLayout>(R.id.modalFeedback).visibility = View.GONE
                viewModel.viewPoliticaPrivacidade(this)
            } else {
                // Example: accepted=true, feedback=true hides the privacy panel and shows
                // feedback; accepted=true, feedback=false hides both panels.
                if (user.avaliacaoFeedback && user.aceitaPoliticaPrivacidade) {
                    findViewById<LinearLayout>(R.id.layoutModalPrivacidade).visibility = View.GONE
                    viewModel.viewFeedBack(this)
                }else{
                    findViewById<LinearLayout>(R.id.layoutModalPrivacidade).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.modalFeedback).visibility = View.GONE
                }
            }
        }
    }

}
