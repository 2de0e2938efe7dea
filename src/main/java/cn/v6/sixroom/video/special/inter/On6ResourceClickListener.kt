package cn.v6.sixroom.video.special.inter

/**
 * Listener for taps on a video's slots.
 */
interface On6ResourceClickListener
