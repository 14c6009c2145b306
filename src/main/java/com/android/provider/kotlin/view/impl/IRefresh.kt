/*
 * Declares one callback, refresh, taking a single untyped, nullable parameter.
 */
package com.android.provider.kotlin.view.impl

interface IRefresh {
    fun refresh(param:Any?)
}
