package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EDistributorChildren(@Id var id: Long = 0L, var name: String = "") {
    /**
     * Kept out of the constructor, so equals and hashCode ignore the provider link.
     */
    lateinit var provider: ToOne<EProvider>
}
