// Replacement for MagicIndicator 1.7.0 (net.lucode.hackware.magicindicator), which no registry here
// serves: a working tab strip with only the members the gift box calls.
package net.lucode.hackware.magicindicator.abs

/**
 * What a MagicIndicator shows: it gets the pager's page events.
 */
interface IPagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onAttachToMagicIndicator()
}
