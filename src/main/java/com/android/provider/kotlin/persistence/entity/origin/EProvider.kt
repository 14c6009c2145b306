package com.android.provider.kotlin.persistence.entity.origin

import com.android.provider.kotlin.persistence.entity.log.ELogChange
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import java.util.Date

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
     * ObjectBox initializes these relations, so they need no initial value here.
     */
    lateinit var providerDelivery: ToMany<EProviderDelivery>

    lateinit var earnings: ToMany<EEarnings>

    lateinit var sales: ToMany<ESale>

    lateinit var distributorChildren: ToMany<EDistributorChildren>

    lateinit var providerChildren: ToMany<EProviderChildren>

    lateinit var logChange: ToMany<ELogChange>

    lateinit var products: ToMany<EProduct>
}
