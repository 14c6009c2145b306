package com.android.provider.kotlin.logic.impl;

import java.util.HashMap;

/**
 * Single result sink for every controller service: result flags success, and data holds the
 * payload, which may be null.
 */
public interface IApplicationCallback {
    void getSyncResult(boolean result, HashMap<String, Object> data);
}
