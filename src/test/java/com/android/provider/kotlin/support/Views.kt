package com.android.provider.kotlin.support

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import org.robolectric.shadows.ShadowDialog

/** The texts of every TextView under [view], in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Runs the app until a dialog other than the progress bar shows texts that [match], and returns it. */
fun dialog(match: (String) -> Boolean): Dialog {
    fun shown() = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it !is ProgressBarDialog && match(texts(it.window!!.decorView).joinToString("\n"))
    }
    idleUntil(30) { shown() != null }
    return shown()!!
}
