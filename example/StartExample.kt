package example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import io.rong.push.platform.PushAdapter
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start: Android (Robolectric) starts ModeApplication and MainActivity, and this plays the Dart
 * side from a script. Each line is one step:
 *   call Api.method [json args]      send to a host channel, print the reply
 *   view viewType {json params}      create a platform view, print its id
 *   dispose id                       dispose a platform view
 *   mp4 file [w, h, {vapc}]          write a small w x h video (a VAP file when a vapc config is given)
 *   click idName [n]                 click the n-th (from 0) shown view with that id
 *   tap text                         click the shown view with that text
 *   open uri                         Android opens the app's activity that views the uri
 *   push                             a notification of the push service is tapped
 *   install alipay|wechat            the pay app is installed on the device
 *   wait millis                      let background work and the main thread run
 *   png file                         save the activity's window as a PNG
 * "@cache" in a step stands for the app's cache directory.
 * Every message the app sends to Dart is printed as "dart <- Api.method args", each activity the app
 * starts as "started intent", each mini-program WeChat is asked to launch as "wechat <- launch",
 * and each slot a video player fills as "slot tag: content".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun run() {
        val dart = DartSide.launch()
        val activity = dart.activity
        val views = dart.engine.platformViewsController
        var slotsShown = 0
        for (line in File(System.getProperty("script")).readLines().map { it.trim().replace("@cache", activity.cacheDir.path) }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            val verb = line.substringBefore(" ")
            val rest = line.substringAfter(" ", "").trim()
            val name = rest.substringBefore(" ")
            val json = rest.substringAfter(" ", "").trim().ifEmpty { null }?.let { DartSide.parse(it) }
            println("> $line")
            when (verb) {
                "call" -> println("  = " + dart.call(name, *((json as List<*>?) ?: emptyList<Any?>()).toTypedArray()))
                "view" -> println("  = view " + views.createView(name, json))
                "dispose" -> views.disposeView(rest.toInt())
                "mp4" -> (json as List<*>).let { (w, h) -> println("  = " + videoFile(File(name).apply { parentFile?.mkdirs() }, "$w".toInt(), "$h".toInt(), json.getOrNull(2)?.let { Gson().toJson(it) })) }
                "click", "tap" -> {
                    val id = activity.resources.getIdentifier(name, "id", activity.packageName)
                    val arg = rest.substringAfter(" ", "0").toIntOrNull() ?: 0
                    val hits = shown(activity.window.decorView).filter {
                        if (verb == "click") it.id == id else (it as? TextView)?.text?.toString() == rest
                    }.toList()
                    // The click goes to the view, or to the nearest parent that listens for it.
                    val target = hits.getOrNull(if (verb == "click") arg else 0)?.let { hit -> generateSequence(hit) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } }
                    println("  = " + (target?.performClick() ?: "nothing to click"))
                }
                "open" -> Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setPackage(activity.packageName).let { intent ->
                    val name = activity.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                    println("  = opened $name")
                }
                "install" -> {
                    if (name == "wechat") PayApps.installWeChat() else PayApps.installAlipay()
                    println("  = installed $name")
                }
                "push" -> println("  = " + PushAdapter.getHandler()?.onNotificationClick("rong", activity.application, null))
                "wait" -> dart.idle(rest.toLong())
                "png" -> activity.window.decorView.let { root ->
                    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    FileOutputStream(rest).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("  = saved $rest")
                }
                else -> println("  ? unknown step")
            }
            dart.idle()
            dart.received.forEach { println("dart <- ${it.first} ${it.second}") }
            dart.received.clear()
            val app = shadowOf(activity.application)
            for (started in generateSequence { shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity }) println("started $started")
            PayApps.launches.forEach { println("wechat <- launch $it") }
            PayApps.launches.clear()
            ShadowLog.getLogsForTag("AnimView").let { slots -> slots.drop(slotsShown).forEach { println(it.msg) }; slotsShown = slots.size }
        }
    }

    /** The views shown under [view], it included. */
    private fun shown(view: View): Sequence<View> = if (!view.isShown) emptySequence() else
        sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { shown(group.getChildAt(it)) } } ?: emptySequence())

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("script", args.firstOrNull() ?: "example/script.txt")
            val result = JUnitCore.runClasses(StartExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
