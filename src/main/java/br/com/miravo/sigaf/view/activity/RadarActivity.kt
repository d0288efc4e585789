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

// Quantas jornadas o botão "Últimas jornadas" mostra.
private const val LIMITE_JORNADAS = 7

/**
 * Tela de gráficos do usuário do extra "userId": o radar de fadiga e o gráfico da última jornada
 * (ou das últimas jornadas, pelo botão). GraficoViewModel busca os dados no portal e escreve
 * direto nas views desta tela.
 */
class RadarActivity : BaseActivity<ActivityRadarBinding>() {

    override val activity: RadarActivity = this

    override val screen: String = "screen_radar"

    // A tela não tem o campo userIdEditText.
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
        // Os erros de rede só preenchem os textos (ou nem isso): a tela mostra layoutErro.
        graficoViewModel.isError.observe(this, Observer {
            if (it == true) findViewById<LinearLayout>(R.id.layoutErro).visibility = View.VISIBLE
        })

        // Com o limite 100 a última jornada desenha todas as suas linhas.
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
