package com.v6.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView

class V6SVGAView : SVGAImageView {
    /**
     * Every SVGADrawable ever set is kept here until the view detaches, so repeated sets keep
     * adding to the list.
     */
    private val buff = ArrayList<SVGADrawable>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null && drawable is SVGADrawable) {
            buff.add(drawable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setImageDrawable(null)
        // Release the collected drawables shortly after detaching
        postDelayed(Runnable {
            // Each collected drawable is cleared and dropped, except the one shown now: a view
            // attached again within the delay may already show a new drawable.
            buff.forEach {
                if (it !== drawable) it.clear()
            }
            buff.retainAll { it === drawable }
        }, 100)
    }
}
