package br.com.miravo.sigaf.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even spacing around the cells of the home menu grid. */
class MenuDecorationGrid : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val espaco = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(espaco, espaco, espaco, espaco)
    }
}
