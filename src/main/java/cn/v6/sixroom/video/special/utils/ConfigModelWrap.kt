package cn.v6.sixroom.video.special.utils

/**
 * Holds the config model handed to every mp4 gift.
 */
class ConfigModelWrap private constructor() {
    var configModel: Any? = null

    companion object {
        private val instance = ConfigModelWrap()

        @JvmStatic
        fun getInstance(): ConfigModelWrap = instance
    }
}
