/*
 * Declares two Boolean-returning methods for implementers: validationForm and reset.
 */
package com.android.provider.kotlin.view.impl

interface IValidation {
    fun validationForm():Boolean
    fun reset():Boolean
}
