package cn.v6.sixroom.video.special

/**
 * Header of one mp4 box: its total length (header included), its 4-char type and, once found,
 * its offset in the file.
 */
class BoxHead {
    var length: Int = 0
    var type: String? = null
    var startIndex: Long = 0
}
