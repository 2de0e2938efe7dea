package cn.v6.sixroom.video.special

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.pelsatix.emo.R
import com.tencent.qgame.animplayer.AnimView
import example.DartSide
import example.videoFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** An image slot and a text slot, as a VAP file's "vapc" box lists them. */
const val SLOTS = """{"src":[{"srcType":"img","srcTag":"i1"},{"srcType":"txt","srcTag":"t1"}]}"""

/** A small MP4 whose size the device reads as given; a VAP file when [vapc] is given. */
fun mp4(vapc: String?, width: Int = 750, height: Int = 1334): String =
    videoFile(File.createTempFile("video", ".mp4").apply { deleteOnExit() }, width, height, vapc)

/** The URL of a small local image. */
fun png(): String = File.createTempFile("pic", ".png").apply { deleteOnExit() }.also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", it) }
    .let { Uri.fromFile(it).toString() }

/** The players that platform view [id] puts into its video container from now on. */
fun DartSide.players(id: Int): List<AnimView> = ArrayList<AnimView>().also { list ->
    engine.platformViewsController.getView(id).view.findViewById<ViewGroup>(R.id.enter_video_view)
        .setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { list += child as AnimView }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
}

/** Lets the app work until it has sent [count] messages to Dart's [method]. */
fun DartSide.until(method: String, count: Int = 1): Int {
    idle(10000) { sent(method).size >= count }
    return sent(method).size
}

@RunWith(RobolectricTestRunner::class)
class VideoFileCheckTest {
    @Test
    fun vapFileIsOneWithAVapcBoxAmongItsBoxes() {
        assertTrue(VideoFileCheck.isVapFile(File(mp4("{}"))))
        assertFalse(VideoFileCheck.isVapFile(File(mp4(null))))
    }

    @Test
    fun sizeWithinLimitsInclusiveElseInvalid() {
        val size = IntArray(2)
        assertTrue(VideoFileCheck.checkVideoWidthAndHeightValid(File(mp4(null, 1440, 1640)), 1440, 1640, size))
        assertEquals(listOf(1440, 1640), size.toList())
        assertFalse(VideoFileCheck.checkVideoWidthAndHeightValid(File(mp4(null, 1440, 1641)), 1440, 1640, size))
        // a size the device cannot read
        assertFalse(VideoFileCheck.checkVideoWidthAndHeightValid(File.createTempFile("video", ".mp4").apply { deleteOnExit() }, 1440, 1640, size))
        // a file the device cannot open as media
        val broken = mp4(null).also { ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(it), IllegalArgumentException()) }
        assertFalse(VideoFileCheck.checkVideoWidthAndHeightValid(File(broken), 1440, 1640, size))
    }
}
