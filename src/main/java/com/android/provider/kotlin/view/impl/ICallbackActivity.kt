/*
 * Declares a single no-argument callback method that implementers must provide.
 */
package com.android.provider.kotlin.view.impl

interface ICallbackActivity {
    fun callback()
}
