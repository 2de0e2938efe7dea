// Replacement for MagicIndicator 1.7.0 (net.lucode.hackware.magicindicator), which no registry here
// serves: a working tab strip with only the members the gift box calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * An indicator drawn under the titles of a CommonNavigator (a View).
 */
interface IPagerIndicator
