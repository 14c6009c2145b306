package com.android.provider.kotlin.logic.impl

/**
 * Hands out the five controllers, so callers reach connectivity, files, security and system
 * through one object.
 */
interface IControllerManager {

    fun getConnectionController(): IConnectivityController

    fun getApplicationController(): IApplicationController

    fun getFileController(): IFileController

    fun getSecurityController(): ISecurityController

    fun getSystemController(): ISystemController
}
