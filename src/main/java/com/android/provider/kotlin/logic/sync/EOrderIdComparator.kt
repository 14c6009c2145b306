/*
 * Sorts EOrder items by orderId via compareValues; elements of other types throw
 * ClassCastException.
 */
package com.android.provider.kotlin.logic.sync

import com.android.provider.kotlin.persistence.entity.origin.EOrder

import java.util.Comparator

class EOrderIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as EOrder).orderId, (b as EOrder).orderId)
    }
}
