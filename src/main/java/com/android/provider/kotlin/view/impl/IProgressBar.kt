/*
 * Declares title and subtitle setters, each overloaded for nullable Int or String, plus a tint
 * setter.
 */
package com.android.provider.kotlin.view.impl

interface IProgressBar {
    /**
     * A bare null argument matches both overloads, so callers must give it a type.
     */
    fun setProgressTitle(aStringResourceId: Int?)
    fun setProgressSubTitle(aStringResourceId: Int?)
    fun setProgressTitle(aTitle: String?)
    fun setProgressSubTitle(aSubTitle: String?)
    fun setBackgroundProgressTint(aColor: Int)
}
