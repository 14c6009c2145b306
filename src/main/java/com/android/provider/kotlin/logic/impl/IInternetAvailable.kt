/*
 * Two-way answer to isInternetAvailable: exactly one of these methods signals the outcome.
 */
package com.android.provider.kotlin.logic.impl

interface IInternetAvailable {
    fun onInternetAvailable()
    fun onNotAvailable()
}
