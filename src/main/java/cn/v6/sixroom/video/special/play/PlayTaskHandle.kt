package cn.v6.sixroom.video.special.play

/**
 * Plays the tasks of every view one at a time: the next is the first queued task of the highest
 * priority (see VideoSrc.Priority). Main thread only.
 */
object PlayTaskHandle {
    private val queue = ArrayList<PlayTask>()
    private var current: PlayTask? = null

    @JvmStatic
    fun execute(task: PlayTask) {
        queue.add(task)
        playNext()
    }

    /**
     * Drops every queued task (each reports onFailed) and stops the one playing.
     */
    @JvmStatic
    fun release() {
        val dropped = ArrayList(queue)
        queue.clear()
        dropped.forEach { it.drop() }
        current?.stop()
    }

    internal fun remove(task: PlayTask): Boolean = queue.remove(task)

    internal fun onTaskEnd(task: PlayTask) {
        if (current === task) {
            current = null
            playNext()
        }
    }

    private fun playNext() {
        if (current != null) {
            return
        }
        val next = queue.minByOrNull { it.order } ?: return
        queue.remove(next)
        current = next
        next.play()
    }
}
