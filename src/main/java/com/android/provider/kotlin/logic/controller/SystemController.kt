package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.android.provider.kotlin.logic.impl.ISystemController

class SystemController : ISystemController {

    @Suppress("DEPRECATION")
    override fun vibrate(ms: Int, context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(ms.toLong())
        }
    }
}
