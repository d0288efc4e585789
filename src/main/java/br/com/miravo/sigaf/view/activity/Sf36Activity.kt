/*
 * Sf36 assessment screen, built like the other assessment screens: injection first, then
 * super.onCreate, then the layout. The injected Sf36ViewModel reads and writes the Sf36 table
 * through its DAO.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.view.base.DefaultActivity
import br.com.miravo.sigaf.viewmodel.Sf36ViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class Sf36Activity : DefaultActivity() {

    @Inject
    lateinit var sf36ViewModel: Sf36ViewModel

    override val activity: Sf36Activity = this

    override val screen: String = "screen_sf36"

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sf36)
    }
}
