package cn.v6.giftbox.view.pagegrid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid of [rows] x [columns] gifts per page (BoxRecyclerView lays its pages out by it), with
 * [horizontalSpacing] between columns and [verticalSpacing] between rows, in px.
 */
class PageGridDecoration(
    val rows: Int,
    val columns: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2)
    }
}
