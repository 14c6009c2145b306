package com.android.provider.kotlin.view.activity.product

import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File

class ProductDetailActivity: BaseActivity() {
    private var menuAction: Menu? = null
    private var bundle: Bundle? = null
    private var p: EProduct? = null
    private var pLog: ELogProduct? = null

    // Fills the product screen from the stored product; the log fields show the
    // values of the product's log entry where they differ from the product.
    fun initView(){
        // Requires a bundle holding "id" and a product with a non-null storeId. Otherwise the `!!`
        // here or on the next line throws before anything is shown.
        p = objectBoxController!!.product[bundle!!.getLong("id")]
        pLog = objectBoxController!!.productLog(p!!.storeId!!)

        findViewById<TextView>(R.id.textDefaultReplenish).text = if(p?.defaultReplenish == true) "Sí" else "No"

        // A storeId of -1 hides change history and sync. This only happens if the menu already
        // exists when this runs; otherwise those items stay as they are.
        if(p?.storeId == -1L && menuAction != null){
            menuItemHidden(R.id.item_change_history,false)
            menuItemHidden(R.id.item_sync,false)
        }
        if(application_2?.session()!!.readOnly){
            menuItemHidden(R.id.item_option,false)
        }
        if (p?.conservation?.target != null){
            findViewById<TextView>(R.id.textConservationKind).text = p?.conservation?.target?.name.toString()
        }

        if(pLog?.conservation?.target != null){
            val vName = pLog?.conservation?.target?.name
            // Compares against the text just set. If the product has no conservation, the log
            // value is checked against whatever text the view already holds.
            if(findViewById<TextView>(R.id.textConservationKind).text.toString() != vName){
                findViewById<TextView>(R.id.textLogConservationKind).text = vName.toString()
            }
        }

        // Any failure while loading the image is swallowed, so the image view is left cleared.
        try{
            Glide.with(baseContext).clear(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView)
            val image = objectBoxController!!.mainImage(p!!)
            if(image != null && fileController!!.isImageAvailable(image.name)){
                // Skipping both caches and keying the request on the current time forces the file
                // to be decoded again on every call. This way a replaced file with the same name
                // is shown fresh.
                val r = Glide.with(baseContext)
                        .load(File(fileController!!.getImageFullPath(image.name!!)))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320,320))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .transition(DrawableTransitionOptions.withCrossFade())
                r.into(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView)
            }else {
                uploadStackedImage(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView, image!!)
            }
        }catch (e: Exception){}

        // Cleared first so the field stays empty when there is no log or the prices match.
        findViewById<TextView>(R.id.txtLogProductPrice).text = ""
        if(pLog != null) {
            if (p?.price != pLog?.priceReference) {
                findViewById<TextView>(R.id.txtLogProductPrice).text = "$" + Utils.getFormatDouble(pLog?.priceReference)
                (findViewById<TextView>(R.id.txtLogProductPrice).parent as View).visibility = View.VISIBLE
            }
        }

        (findViewById<View>(R.id.im1) as AppCompatImageView).visibility = View.VISIBLE
        (findViewById<View>(R.id.im2) as AppCompatImageView).visibility =  View.INVISIBLE

        stackedImage()
        // The shipping count starts hidden. It shows only when the log's distribution differs from
        // the product's and the log has at least one province.
        findViewById<TextView>(R.id.textCountLogShipping).text = ""
        findViewById<TextView>(R.id.textCountLogShipping).visibility = View.INVISIBLE

        if(pLog != null && isDifferentDistribution()){
            findViewById<TextView>(R.id.textCountLogShipping).visibility = View.VISIBLE
            val pList = pLog?.provinces!!
            findViewById<TextView>(R.id.textCountLogShipping).text = pList.size.toString()
            if(pList.size == 0){
                findViewById<TextView>(R.id.textCountLogShipping).visibility = View.INVISIBLE
            }
        }

        findViewById<TextView>(R.id.textProductId).text = if (p?.storeId == -1L) "-" else "${p?.storeId}"
        findViewById<TextView>(R.id.textProductType)?.text = p?.descriptorName
        findViewById<TextView>(R.id.textProductStock)?.text = "${p?.stock}"
        // Products with modules show the combination count as stock. If counting fails, the stock
        // shows "0".
        if(p?.modules!!.isNotEmpty()) {
            findViewById<TextView>(R.id.textProductStock)?.text = try{
                combinationCountModule().toString()
            }catch (e: Exception){ "0" }
        }
        findViewById<TextView>(R.id.txtViewProductPrice).text = Utils.getFormatDouble(p?.price)
        // The reference price is struck through only when it is positive and below the price. For
        // example, price 120 and reference 100 shows "$100" struck.
        if(p?.priceReference!! > 0 && p?.price!! > p?.priceReference!!) {
            findViewById<TextView>(R.id.txtViewProductPriceStrike)?.text = "$" + Utils.getFormatDouble(p?.priceReference)
            findViewById<TextView>(R.id.txtViewProductPriceStrike)?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        }

        findViewById<TextView>(R.id.txtShoppingViewProductPrice).text = Utils.getFormatDouble(p?.salePrice)
        // Kind 2 hides the whole sale price row.
        if(p?.kind == 2L){
            (findViewById<TextView>(R.id.txtShoppingViewProductPrice).parent as View).visibility = View.GONE
        }
        if(p?.referenceSalePrice!! > 0 && p?.salePrice!! > p?.referenceSalePrice!!) {
            findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.text = "$" + Utils.getFormatDouble(p?.referenceSalePrice)
            findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        }
        findViewById<TextView>(R.id.txtShoppingViewCosPrice).text = "Costo: ${Utils.getFormatDouble(p?.cost!!)}"

        findViewById<TextView>(R.id.textProductNameProvider).text = p?.productName
        findViewById<TextView>(R.id.textLogProductNameProvider).text = ""
        // The comparison is case-sensitive. Two null names count as equal.
        if(pLog != null && !pLog?.productName.equals(p?.productName, false )){
            findViewById<TextView>(R.id.textLogProductNameProvider).text = pLog?.productName
        }

        findViewById<TextView>(R.id.textProductBarCode).text = p?.barCode
        findViewById<TextView>(R.id.textLogProductBarCode).text = ""
        if(pLog != null && !p?.barCode.equals(pLog?.barCode, false)){
            findViewById<TextView>(R.id.textLogProductBarCode).text = pLog?.barCode
        }
        findViewById<TextView>(R.id.textProviderName).text = p?.provider!!.target.name

        findViewById<TextView>(R.id.textProductBrand).text = if(p?.brand.isNullOrEmpty()) "Sin marca" else p?.brand
        findViewById<TextView>(R.id.textLogProductBrand).text = ""
        if(pLog != null && !p?.brand.equals(pLog?.brand, false)){
            findViewById<TextView>(R.id.textLogProductBrand).text = pLog?.brand
        }
        findViewById<TextView>(R.id.textProductMinimumPurchase).text = "${p?.minimumPurchase}"
        findViewById<TextView>(R.id.textLogProductMinimumPurchase).text = ""
        if(pLog != null && p?.minimumPurchase!! != pLog?.minimumPurchase ){
            findViewById<TextView>(R.id.textLogProductMinimumPurchase).text = "${pLog?.minimumPurchase}"
        }


        findViewById<TextView>(R.id.textProductDate).text = if(p?.deliveryDate!!) "Si"  else "No"
        findViewById<TextView>(R.id.textLogProductDate).text = ""
        if(pLog != null && p?.deliveryDate != pLog?.deliveryDate ){
            findViewById<TextView>(R.id.textLogProductDate).text = if(pLog?.deliveryDate!!) "Si"  else "No"
        }

        findViewById<TextView>(R.id.textShowDescriptionInVoucher).text = if(p?.showVoucherDescription!!) "Si"  else "No"

        findViewById<TextView>(R.id.textCountShipping).text = p?.provinces!!.size.toString()
        findViewById<TextView>(R.id.textCountCombos).text = p?.modules!!.size.toString()

        initSpanish()
        distributorName()

        findViewById<TextView>(R.id.textInventoryMin).text = "${p?.minimumInventory}"
        findViewById<LinearLayout>(R.id.lytMinInventory).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.layoutDefaultReplenish).visibility = View.VISIBLE
        // Products with modules hide minimum inventory and default replenish.
        if(p?.modules!!.isNotEmpty()){
            findViewById<LinearLayout>(R.id.lytMinInventory).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layoutDefaultReplenish).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.ltyMenuPhotoChange).visibility = View.INVISIBLE
        // The photo change menu is offered only when a log entry exists.
        if(pLog != null){
            findViewById<LinearLayout>(R.id.ltyMenuPhotoChange).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.textProductWeight).text = if(p?.weight!! > 0) Utils.getFormatDouble(p?.weight) else "No procede"
        // A log weight of 0 is treated as unset and never shown. A negative log weight shows as
        // blank.
        if(pLog != null && pLog?.weight !=  0.0 && pLog?.weight!! != p?.weight!!){
            findViewById<TextView>(R.id.textLogProductWeight).text = if(pLog?.weight!! > 0) Utils.getFormatDouble(pLog?.weight) else ""
        }
    }

}
