/*
 * Inspects video files before playback. isVapFile walks the file's top-level boxes one 8-byte
 * header at a time, reading a big-endian length and a four-character ASCII type, and stops at the
 * first box typed "vapc". checkVideoWidthAndHeightValid reads the video dimensions through
 * MediaMetadataRetriever, hands them back in the caller's array and compares them with the limits.
 */
package cn.v6.sixroom.video.special

import android.media.MediaMetadataRetriever
import android.util.Log
import com.tencent.qgame.animplayer.file.FileContainer
import java.io.File
import java.nio.charset.Charset

object VideoFileCheck {

    /**
     * Returns true once a "vapc" box header is found, and false when the end of the file or a
     * short header read comes first. The file is opened for random reading here and closed before
     * returning.
     */
    fun isVapFile(file: File): Boolean {
        var isVapFile = false
        val container = FileContainer(file)
        container.startRandomRead()
        val boxHead = ByteArray(8)
        var fileOffset: Long = 0

        while (container.read(boxHead, 0, 8) == 8) {
            var head = parseBoxHead(boxHead)
            if (head == null) {
                break
            }
            Log.d("VideoFileCheck", "checkVapFile head.type : ${head.type}")
            if ("vapc" == head.type) {
                head.startIndex = fileOffset
                isVapFile = true
                break
            } else {
                // A box's length includes its own 8-byte header, which has already been read, so
                // only the rest is skipped; a box of length 32 advances fileOffset by 32 and skips
                // 24 bytes.
                fileOffset += head.length
                container.skip(head.length - 8L)
            }
        }
        container.closeRandomRead()

        return isVapFile
    }

    /**
     * 返回结果中包含 widthAndHeight[0] = video width, [1] = video height
    * */
    fun checkVideoWidthAndHeightValid(file: File, maxWidth: Int, maxHeight: Int, widthAndHeight: IntArray): Boolean {
        // Both limits are inclusive. If the file is not readable media, or a dimension is missing
        // or not numeric, the exception is caught and false is returned with widthAndHeight left
        // as passed in.
        val mediaMetadataRetriever = MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.absolutePath)
            val mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            val videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)

            Log.e("VideoFileCheck", "mimeType : $mimeType, videoHeight : $videoHeight, videoWidth : $videoWidth")
            val vh = videoHeight.toInt()
            val vw = videoWidth.toInt()
            widthAndHeight[0] = vw
            widthAndHeight[1] = vh
            return vh <= maxHeight && vw <= maxWidth
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }
        return false
    }

    private fun parseBoxHead(boxHead: ByteArray): BoxHead? {
        if (boxHead.size != 8) {
            return null
        }
        // Big-endian: for the bytes 00 00 01 00 the length is 256.
        val boxLength = (boxHead[0].toInt() and 0xff shl 24) or (boxHead[1].toInt() and 0xff shl 16) or (boxHead[2].toInt() and 0xff shl 8) or (boxHead[3].toInt() and 0xff)
        return BoxHead().apply {
            length = boxLength
            type = String(boxHead, 4, 4, Charset.forName("US-ASCII"))
        }
    }
}
