/*
 * Collects dispatch ids under one date and a provider id, default -1.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import java.util.Date

data class DDispatchGroup(
    var date: Date?,
    var dispatchIds: MutableList<Long> = mutableListOf(),
    var providerId: Long = -1L,
)
