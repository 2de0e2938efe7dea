/*
 * Holds the alignment options for text slots; centring is the only one.
 */
package cn.v6.sixroom.video.special.mix

class V6Src {
    enum class TextAlign {
        CENTER
    }
}
