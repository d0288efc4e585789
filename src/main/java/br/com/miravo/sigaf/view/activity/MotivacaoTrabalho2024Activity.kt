/*
 * Screen for the 2024 work-motivation questionnaire, opened from the home menu with a userId
 * extra. It injects its view model and then shows its layout.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalho2024ViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class MotivacaoTrabalho2024Activity : DefaultActivity() {

    @Inject
    lateinit var motivacaoTrabalhoViewModel: MotivacaoTrabalho2024ViewModel

    override val activity: MotivacaoTrabalho2024Activity = this

    override val screen: String = "screen_motivacao_trabalho_2024"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so injected fields, the base class's included, are set when
        // the base class sets up.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motivacao_trabalho2024)
    }
}
