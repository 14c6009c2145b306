/*
 * Generic result callback: typed data on success, or the causing Exception on failure.
 */
package com.android.provider.kotlin.logic.impl

interface IResultReceiverCallBack<T> {
    fun onSuccess(data : T)
    fun onError(rootCause : Exception)
}
