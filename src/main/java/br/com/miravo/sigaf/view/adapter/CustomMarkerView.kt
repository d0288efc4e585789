package br.com.miravo.sigaf.view.adapter

import android.content.Context
import android.widget.TextView
import br.com.miravo.sigaf.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/**
 * Balloon of the journey chart: shows the touched point. The point's data is "<hora>,<rótulo>"
 * (GraficoViewModel.gerar_dados), so the text reads "<rótulo> <hora>: <valor>".
 */
class CustomMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            val partes = e.data?.toString()?.split(",") ?: listOf("")
            tvContent.text = (partes.getOrElse(1) { "" } + " " + partes[0]).trim() + ": " + e.y
        }
        super.refreshContent(e, highlight)
    }
}
