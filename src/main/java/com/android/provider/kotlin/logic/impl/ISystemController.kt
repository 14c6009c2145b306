/*
 * Vibrates the device for the given milliseconds, using the passed Context.
 */
package com.android.provider.kotlin.logic.impl

import android.content.Context

interface ISystemController {

    fun vibrate(ms:Int, context: Context)

}
