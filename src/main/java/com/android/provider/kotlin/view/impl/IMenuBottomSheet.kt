/*
 * Declares one callback, menu, whose Int id may be null.
 */
package com.android.provider.kotlin.view.impl

interface IMenuBottomSheet {
    fun menu(id:Int?)
}
