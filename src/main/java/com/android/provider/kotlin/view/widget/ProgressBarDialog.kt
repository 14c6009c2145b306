package com.android.provider.kotlin.view.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Busy dialog with a title, a subtitle and an indeterminate progress bar. The views are built in
 * code; callers size the window after show().
 */
class ProgressBarDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val txtTitle: TextView
    private val txtSubTitle: TextView
    private val progressBar: ProgressBar

    init {
        val padding = dp(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setPadding(padding, padding, padding, padding)

        txtTitle = TextView(context)
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        txtTitle.setTypeface(txtTitle.typeface, Typeface.BOLD)
        root.addView(txtTitle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        txtSubTitle = TextView(context)
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        root.addView(txtSubTitle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.isIndeterminate = true
        val barParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        barParams.topMargin = dp(8)
        root.addView(progressBar, barParams)

        setContentView(root)
    }

    fun setProgressTitle(title: String) {
        txtTitle.text = title
    }

    fun setProgressTitle(@StringRes title: Int) {
        txtTitle.setText(title)
    }

    fun setProgressSubTitle(subTitle: String) {
        txtSubTitle.text = subTitle
    }

    fun setProgressSubTitle(@StringRes subTitle: Int) {
        txtSubTitle.setText(subTitle)
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
