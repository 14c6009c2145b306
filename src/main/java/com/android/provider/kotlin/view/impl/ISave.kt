/*
 * Declares save, which reports its outcome to the caller as a Boolean.
 */
package com.android.provider.kotlin.view.impl

interface ISave {
    fun save(): Boolean
}
