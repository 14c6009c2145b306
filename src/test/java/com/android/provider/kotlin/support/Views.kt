package com.android.provider.kotlin.support

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import org.robolectric.shadows.ShadowDialog

/** The texts of every TextView under [view], in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Measures and lays [list] out on a tall screen, so that each of its rows has a view. */
fun laidOut(list: RecyclerView): RecyclerView = list.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 20000)
}

/** Runs the app until a dialog other than the progress bar shows texts that [match], and returns it. */
fun dialog(seconds: Long = 30, match: (String) -> Boolean): Dialog {
    fun shown() = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it !is ProgressBarDialog && match(texts(it.window!!.decorView).joinToString("\n"))
    }
    idleUntil(seconds) { shown() != null }
    return shown()!!
}
