/*
 * Exposes app-wide services: the Apollo client, current session, token, sync parameters, ObjectBox
 * controller and controller manager. It also offers triggers to load defaults and to sync data.
 * session() is nullable, so callers must handle having no provider.
 */
package com.android.provider.kotlin.logic.impl

import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.impl.ICallbackActivity
import com.apollographql.apollo.ApolloClient

interface IApplicationProvider {
    fun defaultCategories()
    fun defaultProvinces()
    fun runRetrieveLogChange()
    fun apolloGRAPHQL(): ApolloClient
    fun session(): EProvider?
    fun syncParam() : DSyncParam
    fun token() : String
    fun syncUserInfo()
    fun setCallbackActivity(callback: ICallbackActivity)
    fun box(): IObjectBoxController
    fun syncProductsDispatch()
    fun applicationDevice()
    fun controllerManager(): IControllerManager
    fun defaultSite()
}
