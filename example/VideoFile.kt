package example

import android.media.MediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.DataOutputStream
import java.io.File

/**
 * Writes a small video file for the video effects, as their player reads it: the boxes "ftyp",
 * "vapc" (a VAP file's config JSON, only when [vapc] is given) and "mdat". Robolectric's
 * MediaMetadataRetriever is told the [width] and [height] that a device reads from the file.
 */
fun videoFile(file: File, width: Int, height: Int, vapc: String?): String {
    DataOutputStream(file.outputStream()).use { out ->
        listOf("ftyp" to "isom0000", "vapc" to vapc, "mdat" to "\u0000".repeat(16)).forEach { (type, body) ->
            body?.toByteArray()?.let { out.writeInt(8 + it.size); out.writeBytes(type); out.write(it) }
        }
    }
    ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
    ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
    return file.path
}
