/*
 * Declares one callback, editChange, that receives a single Boolean status flag.
 */
package com.android.provider.kotlin.view.impl

interface IEdit {

    fun editChange(status:Boolean)
}
