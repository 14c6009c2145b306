/*
 * Sorts EProductOrder items by name using compareValues; passing any other type fails with
 * ClassCastException.
 */
package com.android.provider.kotlin.logic.sync

import com.android.provider.kotlin.persistence.entity.origin.EProductOrder

import java.util.Comparator

class EProductOrderNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as EProductOrder).name, (b as EProductOrder).name)
    }
}
