package com.android.provider.kotlin.logic.impl;

/**
 * Hands out the five controllers, so callers reach connectivity, files, security and system
 * through one object.
 */
public interface IControllerManager {

    IConnectivityController getConnectionController();

    IApplicationController getApplicationController();

    IFileController getFileController();

    ISecurityController getSecurityController();

    ISystemController getSystemController();
}
