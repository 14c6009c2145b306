/*
 * Callback that receives a task result as Any, which receivers must cast.
 */
package com.android.provider.kotlin.logic.impl

interface IAsyncTask {
    fun onResult(result: Any)
}
