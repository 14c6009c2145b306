/*
 * Defines an ObjectBox entity for one user-info record: flags, four Double amounts, and a ToOne
 * link to EProvider whose target id ObjectBox keeps in the indexed providerId by naming
 * convention.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToOne

@Entity()
data class EUserInfo(
    @Id var id: Long = 0L,
    var hasRegistered: Boolean = true,
    var requiredRevisionProvider: Boolean = true,
    var c2CBalance:Double = 0.0,
    var commercialMargin:Double = 0.0,
    var siteFee:Double = 0.0,
    var currencyRate:Double = 0.0,
    @Index var providerId: Long = 0L) {
    @Transient
    lateinit var __boxStore: BoxStore

    @JvmField var provider: ToOne<EProvider> = ToOne(this, EUserInfo_.provider)
}
