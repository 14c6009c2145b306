package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.logic.impl.ISecurityController
import com.android.provider.kotlin.logic.impl.ISystemController

/**
 * One instance for the app. The application controller is built on first request, because its
 * init asks getInstance for this manager.
 */
class ControllerManager private constructor(private val context: Context) : IControllerManager {

    private val connectivity: IConnectivityController = ConnectivityController(context)
    private val files: IFileController = FileController(context)
    private val security: ISecurityController = SecurityController()
    private val system: ISystemController = SystemController()
    private var application: IApplicationController? = null

    override fun getConnectionController(): IConnectivityController = connectivity

    @Synchronized
    override fun getApplicationController(): IApplicationController {
        if (application == null) {
            application = ApplicationController(context)
        }
        return application!!
    }

    override fun getFileController(): IFileController = files

    override fun getSecurityController(): ISecurityController = security

    override fun getSystemController(): ISystemController = system

    companion object {
        @Volatile
        private var instance: ControllerManager? = null

        @JvmStatic
        fun getInstance(context: Context): IControllerManager {
            return instance ?: synchronized(this) {
                instance ?: ControllerManager(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
