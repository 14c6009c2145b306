package com.android.provider.kotlin.support

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.LoginActivity
import com.android.provider.kotlin.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app the way a launcher does (the manifest's application, then its launcher activity) and
 * follows every activity that the app starts, as the device would. With [screens] set it prints each
 * screen reached (the activity and its visible texts) and writes a PNG of it there.
 */
class AppDriver(private val screens: File? = null) {
    private val app = RuntimeEnvironment.getApplication()
    private var shown = 0
    lateinit var current: Activity
        private set

    fun launch(): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** From the launcher to LoginActivity, where [email] signs in as its user does, then on to MainActivity. */
    fun login(email: String, password: String): MainActivity {
        launch()
        follow { it is LoginActivity }
        current.findViewById<EditText>(R.id.editUserName).setText(email)
        current.findViewById<EditText>(R.id.editPassword).setText(password)
        current.findViewById<Button>(R.id.btnLogin).performClick()
        return follow(60) { it is MainActivity } as MainActivity
    }

    /** Runs the main looper, opening each activity that the app starts, until [done] holds for the current one. */
    fun follow(seconds: Long = 30, done: (Activity) -> Boolean): Activity {
        idleUntil(seconds) {
            shadowOf(app).nextStartedActivity?.let { open(it) }
            done(current)
        }
        return current
    }

    /** Lets the current screen run its delayed work for [seconds] of app time, then shows it again. */
    fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        follow(seconds + 30L) { System.currentTimeMillis() > end }
        screens?.let { show(current, it) }
    }

    private fun open(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        current = Robolectric.buildActivity(type, intent).setup().get()
        screens?.let { show(current, it) }
        return current
    }

    fun texts(activity: Activity = current): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: Activity, folder: File) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("screen ${++shown}: ${activity.javaClass.name}")
        texts(activity).forEach { println("    $it") }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            folder.mkdirs()
            File(folder, "%02d-%s.png".format(shown, activity.javaClass.simpleName)).outputStream().use {
                picture.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
