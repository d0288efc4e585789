/*
 * Pads each home-menu list row 4 dp at the top and bottom and four times that at the sides; the
 * value is truncated to whole pixels before it is multiplied, so density 2.625 gives 10 px and 40
 * px.
 */
package br.com.miravo.sigaf.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing between the rows of the home menu list. */
class MenuDecorationList : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val espaco = (4 * view.resources.displayMetrics.density).toInt()
        outRect.set(espaco * 4, espaco, espaco * 4, espaco)
    }
}
