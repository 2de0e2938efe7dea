// Replacement for MagicIndicator 1.7.0 (net.lucode.hackware.magicindicator), which no registry here
// serves: a working tab strip with only the members the gift box calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Supplies the titles (and an optional indicator) of a CommonNavigator.
 */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView?

    abstract fun getIndicator(context: Context): IPagerIndicator?
}
