package com.caltabex.welnodor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import imageserver.ImageServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's start command (`mvn -B -ntp -q test -Dtest=StartApp`), not a test: runs the launcher
 * activity the manifest names, through the manifest's Application, in Robolectric, with the image
 * server stand-in running, lets it reach its first screen, writes the windows to target/start.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // The image server stand-in; the hosts file and trust store settings in surefire's argLine
        // point the app's server names at it.
        println("Image server: " + ImageServer.start())
        val app = RuntimeEnvironment.getApplication()
        // What a device has and Robolectric lacks: an ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The activity's window at the bottom, its dialogs over it in the order they were added.
        val decor = activity.window.decorView
        val windows = listOf(decor) + rootViews().filter { it !== decor }
        val first = windows.first()
        val bitmap = Bitmap.createBitmap(first.width.coerceAtLeast(1), first.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { it.draw(canvas) }
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath}")
        windows.forEach { printTexts(it) }
    }

    /** The windows on screen, in the order they were added. */
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).toList()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
