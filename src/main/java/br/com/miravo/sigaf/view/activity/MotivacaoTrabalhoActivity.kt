/*
 * Work-motivation questionnaire screen, opened from the home menu with a userId extra; it shows
 * its layout.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalhoViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class MotivacaoTrabalhoActivity : AppCompatActivity() {

    @Inject
    lateinit var motivacaoTrabalhoViewModel: MotivacaoTrabalhoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the view model is set before any setup.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motivacao_trabalho)
    }
}
