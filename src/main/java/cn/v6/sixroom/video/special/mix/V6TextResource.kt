package cn.v6.sixroom.video.special.mix

/**
 * Text for a text slot.
 */
class V6TextResource(val text: String, val align: V6Src.TextAlign)
