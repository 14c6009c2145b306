/*
 * Declares a single callback that receives one untyped, nullable parameter.
 */
package com.android.provider.kotlin.view.impl

interface ICallback {
    fun callback(param: Any?)
}
