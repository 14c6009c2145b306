/*
 * Declares one method, addObservation, accepting a single untyped, nullable object.
 */
package com.android.provider.kotlin.view.impl

interface IObservation {

    fun addObservation(obj:Any?)
}
