package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer

import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.databinding.ActivityRadarBinding
import br.com.miravo.sigaf.view.base.BaseActivity
import br.com.miravo.sigaf.viewmodel.GraficoViewModel
import br.com.miravo.sigaf.viewmodel.MainViewModel

import javax.inject.Inject

// How many journeys the "Últimas jornadas" button shows.
private const val LIMITE_JORNADAS = 7

/**
 * Charts screen of the user in the "userId" extra: the fatigue radar and the chart of the last
 * journey (or of the last journeys, by the button). GraficoViewModel fetches the data from the
 * portal and writes straight into this screen's views.
 */
class RadarActivity : BaseActivity<ActivityRadarBinding>() {

    override val activity: RadarActivity = this

    override val screen: String = "screen_radar"

    // The screen has no userIdEditText field.
    override var auth: Boolean = false

    override fun getLayoutRes(): Int = R.layout.activity_radar

    @Inject
    lateinit var viewModel: MainViewModel

    lateinit var graficoViewModel: GraficoViewModel

    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("${getString(R.string.app_name)} v4.1.1")

        userId = intent.getStringExtra("userId") ?: ""

        graficoViewModel = GraficoViewModel(applicationContext, this)

        graficoViewModel.isLoading.observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbGraficos).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        // Network errors only fill in the texts (or not even that): the screen shows layoutErro.
        graficoViewModel.isError.observe(this, Observer {
            if (it == true) findViewById<LinearLayout>(R.id.layoutErro).visibility = View.VISIBLE
        })

        // With the limit 100 the last journey draws all its lines.
        findViewById<Button>(R.id.btnUltimaJornada).setOnClickListener {
            graficoViewModel.getJornadas(userId, "ULTIMA_JORNADA", 100)
        }
        findViewById<Button>(R.id.btnJornadas).setOnClickListener {
            graficoViewModel.getJornadas(userId, "JORNADAS", LIMITE_JORNADAS)
        }

        graficoViewModel.getRadar(userId)
        graficoViewModel.getJornadas(userId, "ULTIMA_JORNADA", 100)
    }
}
