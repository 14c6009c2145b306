package com.android.provider.kotlin.view.activity.product

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.DistributionBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.ModuleBottomSheet
import com.android.provider.kotlin.view.widget.NumberIntDialog
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.StockDialog

class ProductDetailActivity: BaseActivity() {

    companion object {

        const val PRODUCT_ID = "id"

    }

    var bundle: Bundle? = null
    private var menuAction: Menu? = null

    var p: EProduct? = null
    var pLog: ELogProduct? = null

    var frmAction: Int = 0

    var adapterPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_details)

        bundle = intent.extras
        // Falls back to 0 when the extras or the key are missing.
        adapterPosition = bundle?.getInt("adapterPosition", 0) ?: 0

        //set toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        //set bar title
        supportActionBar!!.title = "Detalle del producto"
        // add back arrow to toolbar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // set toolbar title color
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        //init language buttons
        Utils.setLocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
        Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
        findViewById<RelativeLayout>(R.id.btnSpanish).setOnClickListener {
            Utils.setLocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
            Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
            initSpanish()
        }
        findViewById<RelativeLayout>(R.id.btnEnglish).setOnClickListener {
            Utils.setLocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
            Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
            initEnglish()
        }

        //show shipping
        findViewById<CardView>(R.id.btnProductShipping).setOnClickListener {
            showDistribution()
        }

        findViewById<CardView>(R.id.btnProductCombos).setOnClickListener {
            showCombos()
        }

        //price cut, only when the provider shows prices
        findViewById<LinearLayout>(R.id.frmShowPrice).visibility = View.INVISIBLE
        if(getApplication()!!.session()!!.showPrice){
            findViewById<LinearLayout>(R.id.btnChangePrice).setOnClickListener {
                priceCut()
            }
            findViewById<LinearLayout>(R.id.frmShowPrice).visibility = View.VISIBLE
        }

        //update stock
        findViewById<LinearLayout>(R.id.btnUpdateStock).setOnClickListener {
            updateStock()
        }

        findViewById<LinearLayout>(R.id.lytMinInventory).setOnClickListener {
            updateMinInventory()
        }

        findViewById<TextView>(R.id.txtShoppingViewCosPrice).setOnClickListener {
            updateCostPrice()
        }

        findViewById<LinearLayout>(R.id.btnOriginalPhoto).setOnClickListener {
            originalPhoto(it)
        }
        findViewById<LinearLayout>(R.id.btnProposedPhoto).setOnClickListener {
            proposedPhoto(it)
        }

    }

    /**
     * Both images share one spot, and only one is visible at a time.
     */
    private fun proposedPhoto(v: View){
        findViewById<AppCompatImageView>(R.id.im1).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.im2).visibility = View.VISIBLE
        logStackedImage()
    }

    private fun originalPhoto(v: View){
        findViewById<AppCompatImageView>(R.id.im1).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.im2).visibility = View.INVISIBLE
        stackedImage()
    }

    private fun updateCostPrice(){
        // Read-only sessions ignore the tap without any message.
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = PriceDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar precio de costo"
        dialog.setTitle(title)
        // Throws if p or its cost is null. The dialog works in Float, so the Double cost loses
        // precision on the round trip.
        dialog.setPrice(p?.cost!!.toFloat())
        dialog.addPriceListener(object : PriceDialog.IPrice{
            override fun accept(price: Float?) {

                p?.cost = price!!.toDouble()
                // Saves the whole product, then redraws so the new value shows.
                objectBoxController!!.product.put(p)
                initView()

            }

            override fun cancel() {

            }
        })
        dialog.show()
    }

    private fun updateMinInventory() {
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = NumberIntDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar inventario mínimo"
        dialog.setTitle(title)
        val minInventory: Int = p?.minimumInventory!!
        dialog.setNumberInt(minInventory)
        dialog.setHint("Inventario mínimo(*)")
        dialog.addNumberIntListener(object : NumberIntDialog.INumberInt{
            override fun accept(stock: Int) {

                p?.minimumInventory = stock
                objectBoxController!!.product.put(p)
                initView()

            }

            override fun cancel() {

            }
        })
        dialog.show()

    }

    override fun onResume() {
        super.onResume()
        // Redraws 100 ms after every resume, so edits made elsewhere also appear when returning to
        // this screen.
        Handler().postDelayed({
            initView()
        }, 100)
    }

    private fun updateStock(){
        // Same read-only guard as the other editors.
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = StockDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar cantidad"
        dialog.setTitle(title)
        val quantity: Int = p?.stock!!
        dialog.setStock(quantity)
        dialog.addPriceListener(object : StockDialog.IStock{
            override fun accept(stock: Int) {
                //if local store, then update stock local
                if(p?.storeId == -1L){
                    // The dialog value is a delta added to the current stock, not a replacement:
                    // stock 10 plus entry 3 saves 13. A storeId of -1 is handled locally; any
                    // other store sends the same delta to the service.
                    p?.stock = p?.stock!! + stock
                    objectBoxController!!.product.put(p)
                    initView()
                }else{
                    updateStockService(stock)
                }
            }

            override fun cancel() {

            }
        })
        dialog.show()
    }

    private fun updateStockService(diff: Int){
        showProgressBar(R.string.update_product_stock)
        serviceController!!.updateStockService(
            UpdateStockCallback(this),
            getApplication()!!.token(),
            diff,
            this.p?.storeId!!.toInt(),
            getApplication()!!.session()!!.siteId
            )
    }

    private fun showCombos() {
        // No sheet is shown when the product has no modules; throws if p is null.
        if(p?.modules!!.isEmpty()) return
        val d = Bundle()
        d.putLong("PRODUCT_ID", p?.id!!)
        ModuleBottomSheet.newInstance(d)
            .show(supportFragmentManager, "ModuleBottomSheet")
    }

    private fun showDistribution() {
        val d = Bundle()
        d.putLong("PRODUCT_ID", p?.id!!)
        // The flag is only set when a log entry exists; otherwise the key is left out.
        if(pLog != null)
            d.putBoolean("LOG_PROVINCES", true)
        DistributionBottomSheet.newInstance(d)
            .show(supportFragmentManager, "DistributionBottomSheet")
    }

    /**
     * Reports true when the lists differ in size, or when some product province is missing from
     * the log list. Only membership is checked, so duplicates count once: product [1, 1] against
     * log [1, 2] gives false. Throws if p, pLog or either province list is null.
     */
    private fun isDifferentDistribution() : Boolean{
        val productProvinces = mutableListOf<Long>()
        val logProvinces = mutableListOf<Long>()
        p?.provinces!!.forEach {
            productProvinces.add(it.provinceId)
        }
        pLog?.provinces!!.forEach {
            logProvinces.add(it.provinceId)
        }

        var different = true
        if(productProvinces.size == logProvinces.size){
            different = false
            productProvinces.forEach{
                if(logProvinces.indexOf(it) == -1){
                    different = true
                }
            }
        }
        return different
    }

}
