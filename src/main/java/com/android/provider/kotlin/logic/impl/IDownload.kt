/*
 * Completion callback that hands back its result as Any, which receivers must cast.
 */
package com.android.provider.kotlin.logic.impl

interface IDownload {
    fun onFinish(param: Any)
}
