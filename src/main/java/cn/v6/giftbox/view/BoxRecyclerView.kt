/*
 * A RecyclerView whose own layout manager places every item in a fixed grid cell. Item n goes on
 * page n / (rows x columns) and fills that page row by row, left to right. rows and columns are
 * taken from a PageGridDecoration when it is added, so it must be added before layout; otherwise
 * each page holds one item. Flings and idle stops snap to whole pages, and the listener hears the
 * page index only when it changes.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.v6.giftbox.view.pagegrid.PageGridDecoration
import kotlin.math.roundToInt

/**
 * Horizontally paged grid of one gift category: pages of rows x columns taken from its
 * PageGridDecoration, filled row by row, snapping to whole pages.
 */
class BoxRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface PageListener {
        fun pageIndex(currentIndex: Int, total: Int)
    }

    private var rows = 1
    private var columns = 1
    private var pageListener: PageListener? = null
    /**
     * Starts at 0, so staying on the first page is never reported.
     */
    private var reportedPage = 0
    private var downX = 0f
    private val pageLayoutManager = PageLayoutManager()

    init {
        layoutManager = pageLayoutManager
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun addItemDecoration(decor: ItemDecoration, index: Int) {
        if (decor is PageGridDecoration) {
            rows = decor.rows
            columns = decor.columns
        }
        super.addItemDecoration(decor, index)
    }

    /** Gifts per page. */
    fun getPageCount(): Int = rows * columns

    fun getPageIndex(): Int = pageLayoutManager.currentPage()

    fun setPageListener(l: PageListener) {
        pageListener = l
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The pager around this grid takes a drag only when the grid cannot scroll that way.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // A finger left of the down point asks about scrolling forward (1), otherwise backward
            // (-1); while the grid can scroll that way, the parent may not intercept.
            MotionEvent.ACTION_MOVE ->
                parent?.requestDisallowInterceptTouchEvent(canScrollHorizontally(if (ev.x < downX) 1 else -1))
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Moves one page per fling in its direction, whatever the speed, and returning true
        // replaces RecyclerView's own fling. For example, on page 2 a positive velocity targets
        // page 3, clamped by offsetToPage.
        val page = pageLayoutManager.currentPage() + if (velocityX > 0) 1 else if (velocityX < 0) -1 else 0
        smoothScrollBy(pageLayoutManager.offsetToPage(page), 0)
        return true
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        // A drag that ends between pages snaps to the nearest one. With width 1000 and scrollX
        // 1400, the page rounds to 1, so dx is -400; the snap's own idle then sees dx 0 and
        // reports.
        val dx = pageLayoutManager.offsetToPage(pageLayoutManager.currentPage())
        if (dx != 0) {
            smoothScrollBy(dx, 0)
        } else {
            reportPage()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // A jump by scrollToPosition changes the page without a scroll; reported after this pass.
        post { reportPage() }
    }

    private fun reportPage() {
        val page = pageLayoutManager.currentPage()
        if (reportedPage != page) {
            reportedPage = page
            pageListener?.pageIndex(page, pageLayoutManager.pageTotal())
        }
    }

    /**
     * Lays every item out, page after page; scrolled horizontally by [scrollX] px.
     */
    private inner class PageLayoutManager : LayoutManager() {
        private var scrollX = 0
        private var pendingPage = -1
        private val insets = Rect()

        private fun pageWidth() = width - paddingLeft - paddingRight

        /**
         * Ceiling division: 13 items at 8 per page give (13 + 7) / 8 = 2 pages.
         */
        fun pageTotal() = (itemCount + getPageCount() - 1) / getPageCount()

        /**
         * Rounds, so more than half a page scrolled counts as the next page; returns 0 before the
         * view has a width.
         */
        fun currentPage() = if (pageWidth() <= 0) 0 else (scrollX.toFloat() / pageWidth()).roundToInt()

        /** Pixels to scroll to reach [page], clamped to the existing pages. */
        fun offsetToPage(page: Int) = page.coerceIn(0, maxOf(pageTotal() - 1, 0)) * pageWidth() - scrollX

        override fun generateDefaultLayoutParams() =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        override fun canScrollHorizontally() = true

        override fun onLayoutChildren(recycler: Recycler, state: State) {
            detachAndScrapAttachedViews(recycler)
            val pageWidth = pageWidth()
            // With no items or no width, nothing is laid out, and a pending page waits for a later
            // pass.
            if (state.itemCount == 0 || pageWidth <= 0) return
            if (pendingPage >= 0) scrollX = pendingPage * pageWidth
            pendingPage = -1
            scrollX = scrollX.coerceIn(0, maxOf(pageTotal() - 1, 0) * pageWidth)
            val cellWidth = pageWidth / columns
            val cellHeight = (height - paddingTop - paddingBottom) / rows
            // Every item is attached and placed, not only the visible ones, so scrolling just
            // shifts children.
            for (position in 0 until state.itemCount) {
                val view = recycler.getViewForPosition(position)
                addView(view)
                calculateItemDecorationsForChild(view, insets)
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(cellWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY)
                )
                val indexInPage = position % getPageCount()
                // With 2 rows x 4 columns and page width 1000, position 13 is page 1, index 5. So
                // left = paddingLeft + 1000 + 250 - scrollX, and top = paddingTop + one cell
                // height.
                val left = paddingLeft + position / getPageCount() * pageWidth +
                        indexInPage % columns * cellWidth - scrollX
                val top = paddingTop + indexInPage / columns * cellHeight
                layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
            }
        }

        override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: State): Int {
            val max = maxOf(pageTotal() - 1, 0) * pageWidth()
            // Only the part of dx that stays between 0 and the last page's start is consumed and
            // returned.
            val consumed = (scrollX + dx).coerceIn(0, max) - scrollX
            scrollX += consumed
            offsetChildrenHorizontal(-consumed)
            return consumed
        }

        override fun scrollToPosition(position: Int) {
            // Only the page is stored; the jump happens at the next layout, and onLayout reports
            // it afterwards.
            pendingPage = position / getPageCount()
            requestLayout()
        }

        override fun computeHorizontalScrollOffset(state: State) = scrollX

        override fun computeHorizontalScrollRange(state: State) = pageTotal() * pageWidth()

        override fun computeHorizontalScrollExtent(state: State) = pageWidth()
    }
}
