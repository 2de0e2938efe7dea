// Replacement for MagicIndicator 1.7.0 (net.lucode.hackware.magicindicator), which no registry here
// serves: a working tab strip with only the members the gift box calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A row of titles from its adapter: spread over the width in adjust mode, else scrollable, with the
 * selected title scrolled to [scrollPivotX] of the width.
 */
class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {

    var scrollPivotX = 0.5f
    var adjustMode = false

    private var adapter: CommonNavigatorAdapter? = null
    private val scrollView = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
    private val titleContainer = LinearLayout(context)
    private var selectedIndex = 0

    /**
     * Only stores the adapter in this stub, so titles appear only on attach; the library's
     * CommonNavigator also rebuilds the titles of an already attached navigator.
     */
    fun setAdapter(adapter: CommonNavigatorAdapter?) {
        this.adapter = adapter
    }

    override fun onAttachToMagicIndicator() {
        removeAllViews()
        scrollView.removeAllViews()
        titleContainer.removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i) as? View ?: View(context)
            titleContainer.addView(
                title,
                if (adjustMode) LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
                else LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            )
        }
        if (adjustMode) {
            addView(titleContainer, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        } else {
            scrollView.addView(titleContainer, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
            addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        (adapter.getIndicator(context) as? View)?.let { addView(it, LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
        onPageSelected(selectedIndex)
    }

    override fun onPageSelected(position: Int) {
        selectedIndex = position
        val count = titleContainer.childCount
        for (i in 0 until count) {
            val title = titleContainer.getChildAt(i) as? IPagerTitleView ?: continue
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        val selected = titleContainer.getChildAt(position) ?: return
        if (!adjustMode) {
            scrollView.post {
                scrollView.smoothScrollTo(selected.left + selected.width / 2 - (scrollView.width * scrollPivotX).toInt(), 0)
            }
        }
    }

    /**
     * Ignores scroll progress in this stub, so titles change only on selection; the library's
     * CommonNavigator passes it on to its indicator and titles.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
