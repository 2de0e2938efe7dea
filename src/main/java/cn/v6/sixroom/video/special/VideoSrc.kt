package cn.v6.sixroom.video.special

/**
 * What a video effect is played with and how it queues.
 */
class VideoSrc {
    /**
     * Queue order of PlayTaskHandle: an earlier constant plays before a later one, tasks of the
     * same priority in the order they came.
     */
    enum class Priority {
        FIRST_TEAM_SUB_1,
        SECOND_TEAM_SUB_1
    }

    /**
     * VAP: the file has a "vapc" config box (replaceable image and text slots). ALPHA: any other
     * mp4, played as a plain alpha video.
     */
    enum class VideoType {
        VAP,
        ALPHA
    }
}
