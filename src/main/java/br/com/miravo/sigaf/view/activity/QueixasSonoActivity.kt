/*
 * Sleep-complaints assessment screen: it injects its view model and inflates its layout, nothing
 * more. AndroidInjection.inject runs before super.onCreate, so the injected fields are already set
 * while the DefaultActivity setup runs.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.QueixasSonoViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class QueixasSonoActivity : DefaultActivity() {

    @Inject
    lateinit var queixasSonoViewModel: QueixasSonoViewModel

    override val activity: QueixasSonoActivity = this

    override val screen: String = "screen_queixas_sono"

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queixas_sono)
    }
}
