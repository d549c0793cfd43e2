/*
 * Draws the given drawable as a horizontal line between rows (under every row but the last),
 * as tall as the drawable's intrinsic height.
 */
package app.belrirel.new_app.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context, @DrawableRes divider: Int) : RecyclerView.ItemDecoration() {

    /**
     * The drawable is resolved once at construction; the !! makes construction throw when the
     * resource gives no drawable.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, divider)!!

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last adapter position gets no offset: with 5 items, positions 0 to 3 get bottom
        // space equal to the drawable's height.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1)
            outRect.bottom = divider.intrinsicHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Skips the child holding the last item, matching getItemOffsets so no line is drawn
            // where no space was reserved.
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1)
                continue
            // The line starts below the child's bottom margin and spans the padded width, filling
            // the gap getItemOffsets added.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
