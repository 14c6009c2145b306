/*
 * Declares one no-argument callback, addImage, for implementers to supply.
 */
package com.android.provider.kotlin.view.impl

interface IAddImage {
    fun addImage()
}
