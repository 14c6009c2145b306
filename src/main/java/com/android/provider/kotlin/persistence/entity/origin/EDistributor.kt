/*
 * ObjectBox entity tying a province ID and an integer status to one EProduct; provinceId defaults
 * to -1 and status to 0 until assigned.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EDistributor(@Id var id: Long = 0L, var provinceId: Long = -1L, var status: Int = 0) {
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EDistributor_.product)
}
