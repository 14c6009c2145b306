/*
 * Declares one callback receiving a nullable Boolean status and an untyped, nullable province.
 */
package com.android.provider.kotlin.view.impl

interface ISelectedProvince {

    fun selectedProvince(status:Boolean?, province:Any?)
}
