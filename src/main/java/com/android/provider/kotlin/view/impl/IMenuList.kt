/*
 * Declares one callback, selected, that receives a non-null Int code.
 */
package com.android.provider.kotlin.view.impl

interface IMenuList {
    fun selected(code:Int)
}
