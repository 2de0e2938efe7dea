/*
 * Reads the display metrics from the held context again on every call, so each value follows the
 * current resources rather than a cached copy.
 */
package cn.v6.v6library.utils

import cn.v6.v6library.ContextHolder

/**
 * 屏幕尺寸与 dp 换算
 */
object DensityUtil {

    private val metrics get() = ContextHolder.getContext().resources.displayMetrics

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 +
     * 0.5 = 28.0, so the result is 28 px.
     */
    fun dip2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    fun getScreenDensityDpi(): Int = metrics.densityDpi
}
