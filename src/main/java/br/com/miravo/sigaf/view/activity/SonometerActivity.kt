/*
 * Sound-meter screen that receives three injected view models and inflates its layout. It extends
 * AppCompatActivity directly rather than DefaultActivity, so it has no screen key and no help view
 * model; injection still comes before super.onCreate.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.viewmodel.ConnectionViewModel
import br.com.miravo.sigaf.viewmodel.SamplingViewModel
import br.com.miravo.sigaf.viewmodel.SonometroMultViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class SonometerActivity : AppCompatActivity() {

    @Inject
    lateinit var sonometroMultViewModel: SonometroMultViewModel

    @Inject
    lateinit var samplingViewModel: SamplingViewModel

    @Inject
    lateinit var connectionViewModel: ConnectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sonometer)
    }
}
