package com.android.provider.kotlin.persistence.controller

import android.content.Context
import android.os.Environment
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogAlternative
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogLimiteDelivery
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogModules
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.log.ELogChange_
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogModule
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren_
import com.android.provider.kotlin.persistence.entity.origin.EEarnings
import com.android.provider.kotlin.persistence.entity.origin.EEarnings_
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren_
import com.android.provider.kotlin.persistence.entity.origin.ESale
import com.android.provider.kotlin.persistence.entity.origin.ESale_
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo_
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import io.objectbox.Box
import java.io.File
import java.util.Date

class ObjectBoxController : IObjectBoxController {

    /**
     * Every method dereferences these with !!, so any call while they are still null throws
     * NullPointerException.
     */
    private var context: Context? = null
    private var productBox: Box<EProduct>? = null
    private var logChangeBox: Box<ELogChange>? = null
    private var logProductBox: Box<ELogProduct>? = null
    private var userInfoBox: Box<EUserInfo>? = null
    private var providerChildrenBox: Box<EProviderChildren>? = null
    private var distributorChildrenBox: Box<EDistributorChildren>? = null
    private var salesSummaryBox: Box<ESale>? = null
    private var earningsBox: Box<EEarnings>? = null

    // Gallery images whose file name is not yet in toMutableList; they are added as non-main
    // only when toMutableList already holds a main image.
    private fun differentImages(galleries: List<EImage>, imageMainId: Long, toMutableList: MutableList<ELogImage>): List<ELogImage> {
        var image: ELogImage
        val images = ArrayList<ELogImage>()
        for (imageNew in galleries) {
            // Skips the gallery entry whose id equals imageMainId; entries with a null id are
            // always kept.
            if (imageNew.imageId == null || imageMainId != imageNew.imageId!!) {
                // The file name is the last "/" segment, e.g. "a/b/c.jpg" gives "c.jpg"; a name
                // without "/" is used whole.
                val lengt = imageNew.name!!.split("/")
                val lengt2 = imageNew.name!!.split("/")
                val n = lengt[(lengt2.size - 1)]
                image = ELogImage()
                // An existing file under the external Pictures directory is used as is; otherwise
                // the name is the server thumbnail URL plus the file name.
                val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), n)
                if (file.exists()) {
                    image.name = file.absoluteFile.toString()
                    image.status = EnumAction.NORMAL.v
                } else {
                    image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + n
                    image.status = EnumAction.DOWNLOAD.v
                }
                image.imageId = imageNew.imageId
                image.main = imageNew.main!!
                image.format = imageNew.format
                image.status = imageNew.status!!
                image.old = imageNew.old!!

                // Images match by the last path segment only, so a local file path and a server
                // URL for the same file name count as the same image.
                val imgTemp = toMutableList.firstOrNull {

                    val lengt2 = imageNew.name!!.split("/")
                    val n2 = imageNew.name!!.split("/")[(lengt2.size - 1)]

                    val lengt = it.name!!.split("/")
                    val n = it.name!!.split("/")[(lengt.size - 1)]

                    n == n2
                }
                if (imgTemp == null) {
                    // An unmatched gallery image is added only when toMutableList already has a
                    // main image and the gallery image itself is not main; it is always added as
                    // non-main.
                    val mainImage = toMutableList.firstOrNull { it.main }
                    if (mainImage != null && !imageNew.main!!) {
                        image.main = false
                        images.add(image)
                    }
                }
            }
        }
        return images
    }

    private fun createImage(prod: DLogProduct, main: Boolean): ELogImage {
        val image = ELogImage()
        val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), prod.fldImage)
        if (file.exists()) {
            image.name = file.absoluteFile.toString()
            image.status = EnumAction.NORMAL.v
        } else {
            image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + prod.fldImage
            image.status = EnumAction.DOWNLOAD.v
        }
        image.imageId = prod.fldidproduct
        image.main = main
        image.format = ".jpg"
        return image
    }

    private fun createImages(product: DLogProduct): List<ELogImage> {
        var existMain = false
        val images = ArrayList<ELogImage>()
        for (img in product.resources!!) {
            if (img.fldType.equals("image")) {
                // Resources whose URI ends with the product's fldImage are skipped here; that
                // image comes from createImage instead.
                if (!img.fldURI!!.endsWith(product.fldImage)) {
                    val image = ELogImage()
                    // Strips the server folder prefix so only the file name is looked up locally
                    // or appended to the thumbnail URL.
                    val image_name = if (img.fldURI == null) "" else img.fldURI!!.replace("~/imgproducts_log/", "")
                    val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image_name)
                    if (file.exists()) {
                        image.name = file.absolutePath.toString()
                        image.status = EnumAction.NORMAL.v
                    } else {
                        image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + image_name
                        image.status = EnumAction.DOWNLOAD.v
                    }
                    image.imageId = img.fldId
                    image.format = ".jpg"
                    if (image_name == product.fldImage && img.fldMain!!) {
                        image.main = true
                        existMain = true
                    }
                    images.add(image)
                }
            }
        }
        // Ensures the list holds a main image, built from product.fldImage, whenever no resource
        // was marked main.
        if (!existMain) {
            images.add(createImage(product, true))
        }
        return images
    }

    private fun createDistributions(delivery: List<DLogLimiteDelivery>?): List<ELogDistributor> {
        val distributors = ArrayList<ELogDistributor>()
        // A null delivery list throws; the nullable parameter does not make null a valid input.
        for( d in delivery!!){
            // Id 0 marks a new ObjectBox object, so put assigns its id.
            distributors.add(ELogDistributor( 0L, d.fldidprovince.toLong(), EnumAction.NORMAL.v))
        }

        // An empty or all-missing delivery list still yields one distributor, with province id 3.
        if(distributors.isEmpty()){
            distributors.add(ELogDistributor( 0L, 3L, EnumAction.NORMAL.v))
        }
        return distributors
    }

    private fun createAlternativeCategory( alternativeCategories: List<DLogAlternative>?): List<ELogAlternativeCategory> {
        val categories = ArrayList<ELogAlternativeCategory>()
        for (c in alternativeCategories!!) {
            categories.add(ELogAlternativeCategory(0L, c.fldidCategory.toInt()))
        }
        return categories
    }

    private fun createCombos(modules: List<DLogModules>?): List<ELogModule> {
        val combos = ArrayList<ELogModule>()
        for (m in modules!!) {
            val value = ELogModule(0L, m.fldIDProduct, m.fldProductQty.toFloat(), m.fldProductPrice.toFloat(), m.fldidformapresentacion)
            combos.add(value)
        }
        return combos
    }

    override fun productLog(productId: Long): ELogProduct? {
        // Returns the first log product with this storeId, or null when there is none.
        return logProductBox!!.query().equal(ELogProduct_.storeId, productId).build().findFirst()
    }

    override fun addHistoryLogChange(data: DLogChange, provider: EProvider) {
        val logsChange = ArrayList<ELogChange>()
        for (i in data.log) {
            // Existing rows keep their provider relation and are updated in place; only rows not
            // found by idLog get the provider set.
            val existLog = logChangeBox!!.get(i.idLog)
            if (existLog != null) {
                existLog.apply {
                    username = i.username
                    type = i.type!!.code
                    status = i.status
                    updated = i.updated
                    observation = i.observation
                    created = i.created
                    storeId = i.productId
                }
                logsChange.add(existLog)
            } else {
                val iLog = ELogChange().apply {
                    id = i.idLog
                    username = i.username
                    type = i.type!!.code
                    status = i.status
                    updated = i.updated
                    observation = i.observation
                    created = i.created
                    storeId = i.productId
                    this.provider.target = provider
                }
                logsChange.add(iLog)
            }
        }
        // All changed and new rows are written in one put.
        logChangeBox!!.put(logsChange)
    }

    override fun historyLogChangeByProduct(productId: Long, from: Date, to: Date): List<ELogChange> {
        val logsChange = logChangeBox!!.query().equal(ELogChange_.storeId, productId).build().find()
        val logs = ArrayList<ELogChange>()
        for (l in logsChange) {
            // Both bounds are inclusive and filtering is done in memory after loading every log of
            // the product; a null created date throws.
            if (l.created!!.time >= from.time && l.created!!.time <= to.time) {
                logs.add(l)
            }
        }
        // Newest first.
        logs.sortWith(compareByDescending { it.created })
        return logs
    }

    override fun myUserInfo(providerId: Long): EUserInfo? {
        return userInfoBox!!.query().equal(EUserInfo_.providerId, providerId)
                .build()
                .findFirst()
    }
    override fun myDistributors(providerId: Long): List<EDistributorChildren>  {
       return  distributorChildrenBox!!.query().equal(EDistributorChildren_.providerId, providerId).build().find()
    }

    override fun myProviders(providerId: Long): List<EProviderChildren> {
        return providerChildrenBox!!.query().equal(EProviderChildren_.providerId, providerId).build().find()

    }

    override fun isPendingProduct(providerId: Long, productId: Long): Boolean {
        val product = productBox!!.query().equal(EProduct_.providerId, providerId)
                .and()
                .equal(EProduct_.storeId, productId)
                .build().findFirst()
        // Throws if no product matches both providerId and productId; pending means REGISTER or
        // UPDATED.
        return (product!!.serverStatus == EnumAction.REGISTER.v || product.serverStatus == EnumAction.UPDATED.v)
    }

    override fun upSalesSummary(list: List<DSales>, provider: EProvider) {
        // Replaces the provider's whole sales summary: old rows are removed before the new list is
        // built, so an empty list leaves none.
        val oldVal = salesSummaryBox!!.query().equal(ESale_.providerId, provider.id).build().find()
        salesSummaryBox!!.remove(oldVal)
        val sales = arrayListOf<ESale>()
        list.forEach {
            // Entries whose product is not found locally are dropped.
            val p = productByStoreId(it.fldidproduct)
            if(p!= null) {
                val s = ESale()
                s.productName = it.fldspanishname
                s.stock = it.fldcant
                s.created = Date()
                s.priceCost = p.cost.toFloat()
                // Provider price is unit cost times quantity, e.g. cost 2.5 and fldcant 4 give 10;
                // with fldimporteprov 12 the gain is 2.
                s.priceProvider = p.cost.toFloat() * it.fldcant
                s.importProvider = it.fldimporteprov
                s.gain = s.importProvider - s.priceProvider
                s.priceProviderSale = it.precioprov
                s.product.target = p
                s.provider.target = provider
                sales.add(s)
            }
        }
        salesSummaryBox?.put(sales)
    }

    override fun salesSummary(providerId: Long, date1: java.util.Date, date2: java.util.Date): List<ESale> {
        return salesSummaryBox!!.query().equal(ESale_.providerId, providerId).build().find()
    }

    override fun earnings(providerId: Long, date1: java.util.Date, date2: java.util.Date): List<EEarnings> {
        return earningsBox!!.query().equal(EEarnings_.providerId, providerId).build().find()

    }
}
