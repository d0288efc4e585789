/*
 * PSQI questionnaire screen, opened from the home menu with a userId extra. Injection sets both
 * its view model and a Context before the base onCreate runs, and then it shows its layout.
 */
package br.com.miravo.sigaf.view.activity

import android.content.Context
import android.os.Bundle
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.PsqiViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class PsqiActivity : DefaultActivity() {

    @Inject
    lateinit var psqiViewModel: PsqiViewModel

    @Inject
    lateinit var context: Context

    override val activity: PsqiActivity = this

    override val screen: String = "screen_psqi"

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psqi)
    }
}
