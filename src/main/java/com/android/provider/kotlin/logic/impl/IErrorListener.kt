/*
 * Failure callback for makeMultipleRequest, reporting only which URL failed.
 */
package com.android.provider.kotlin.logic.impl

interface IErrorListener {
    fun onError(url: String)
}
