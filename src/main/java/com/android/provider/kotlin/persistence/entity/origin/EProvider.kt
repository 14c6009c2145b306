/*
 * ObjectBox entity holding a provider's profile, session token fields, sync and dispatch settings
 * and permission flags. Its ToMany fields link the provider to deliveries, earnings, sales,
 * distributor and provider children, change logs and products, so these related records load
 * through the entity itself.
 */
package com.android.provider.kotlin.persistence.entity.origin

import com.android.provider.kotlin.persistence.entity.log.ELogChange
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import java.util.Date

/**
 * issued and expires default to construction time, while syncDate and distributorId default to -1,
 * so a new entity carries these values until they are set.
 */
@Entity
data class EProvider(
    @Id var id: Long = 0,
    var name : String? = null,
    var email : String? = null,
    var address: String? = null,
    var phone: String? = null,
    var expired: Long? = null,
    var photo: String? = null,
    var token : String? = null,
    var tokenType : String? = null,
    var session : Boolean? = null,
    var issued: Date = Date(),
    var expires: Date = Date(),
    var siteId: Int = 123,
    var syncDate: Long = -1,
    var distributorId: Long = -1,
    var nextDispatch: Date? = null,
    var lastDispatchClose: Date? = null,
    var showPrice: Boolean = false,
    var publicName: String? = null,
    var defaultBrand: String? = null,
    var defaultReplenish: Boolean = false,
    var readOnly: Boolean = false,
    var warehouse: Boolean = false,
    var active: Boolean = false){

    /**
     * These relations are created empty with the entity; ObjectBox attaches them to the store.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * Each ToMany is bound to this instance and one relation property; its targets resolve only
     * once ObjectBox attaches the entity through __boxStore.
     */
    @JvmField var providerDelivery: ToMany<EProviderDelivery> = ToMany(this, EProvider_.providerDelivery)

    @JvmField var earnings: ToMany<EEarnings> = ToMany(this, EProvider_.earnings)

    @JvmField var sales: ToMany<ESale> = ToMany(this, EProvider_.sales)

    @JvmField var distributorChildren: ToMany<EDistributorChildren> = ToMany(this, EProvider_.distributorChildren)

    @JvmField var providerChildren: ToMany<EProviderChildren> = ToMany(this, EProvider_.providerChildren)

    @JvmField var logChange: ToMany<ELogChange> = ToMany(this, EProvider_.logChange)

    /**
     * Product links are kept here in a ToMany, like the other relations above.
     */
    @JvmField var products: ToMany<EProduct> = ToMany(this, EProvider_.products)
}
