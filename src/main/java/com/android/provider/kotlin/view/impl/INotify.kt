/*
 * Declares one callback, notify, taking a single untyped, nullable payload.
 */
package com.android.provider.kotlin.view.impl

interface INotify {
    fun notify(notify:Any?)
}
