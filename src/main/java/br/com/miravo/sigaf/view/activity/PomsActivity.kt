/*
 * POMS questionnaire screen, opened from the home menu with a userId extra. It injects its view
 * model, then shows its layout; activity and screen give the base class this instance and a screen
 * name.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.PomsViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class PomsActivity : DefaultActivity() {

    @Inject
    lateinit var pomsViewModel: PomsViewModel

    override val activity: PomsActivity = this

    override val screen: String = "screen_poms"

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poms)
    }
}
