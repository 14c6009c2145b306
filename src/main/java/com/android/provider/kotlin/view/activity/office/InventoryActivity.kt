/*
 * Shows an inventory dashboard of eleven cards, ten of which display a product count for the
 * signed-in provider, and opens the matching product list, or the upload screen, when a card is
 * tapped. A help toggle in the toolbar menu switches the screen into a second mode held in the
 * help flag. While that mode is on, taps open a DialogPlus that explains the card instead of
 * navigating, help icons appear on the cards, and each card shakes every 2000 ms through its own
 * self-rescheduling Runnable. Counts are recomputed in onResume and again when the sync started
 * from the menu calls back.
 */
package com.android.provider.kotlin.view.activity.office

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_ALL
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_DISABLE
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_DISPATCH
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_INVENTORY_MIN
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_IN_PROCESS
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_MODULE
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_PUBLIC
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_RESERVE
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_REVIEW
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_SOLD_OUT
import com.android.provider.kotlin.view.activity.product.ProductListActivity.Companion.PRODUCT_UPLOAD
import com.android.provider.kotlin.view.activity.product.ProductUploadActivity
import com.android.provider.kotlin.view.adapter.product.HelpAdapter
import com.android.provider.kotlin.view.impl.IOnClick
import com.orhanobut.dialogplus.DialogPlus

/**
 * Every card click goes through the help flag first, so the same card either navigates or explains
 * itself, depending on the mode the menu toggle last set.
 */
class InventoryActivity:BaseActivity() {

    /**
     * Holds only the most recently created help dialog, because showHelp replaces it on every
     * call.
     */
    var dialog: DialogPlus? = null

    /**
     * True while help mode is on. Only showActionHelp flips it, and showActivity and
     * uploadClickListener read it to choose between showing help and navigating.
     */
    var help = false

    /**
     * Each rHelp field holds the live animation loop for one card. A loop keeps rescheduling
     * itself only while its field still refers to that same Runnable object, so assigning null, or
     * a newer Runnable, ends the older loop.
     */
    var rHelpInventoryInProcess:Runnable? = null

    var rHelpInventoryReserved:Runnable? = null
    var rHelpInventoryDispatch:Runnable? = null

    var rHelpInventoryTotal:Runnable? = null

    var rHelpInventoryMin:Runnable? = null

    var rHelpSoldOut:Runnable? = null

    var rHelpPublic:Runnable? = null

    var rHelpReview:Runnable? = null

    var rHelpCombo:Runnable? = null

    var rHelpDisable:Runnable? = null

    var rHelpUpload:Runnable? = null

    /*****************************************
     * MenuItem
     *****************************************/
    private var menuActivity: Menu? = null
    /*****************************************
     * ACTIVITY METHODS
     *****************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)

        // The layout's toolbar becomes the action bar, so the supportActionBar!! calls below
        // depend on this line running first.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.my_inventory)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext,R.color.textColorPrimaryInverse))

        /**
         * Init Card
         */
        findViewById<CardView>(R.id.btnProductInProcess).setOnClickListener { inProcessClickListener() }
        // Every card except upload maps to a ProductListActivity type constant through
        // showActivity. The card with the btnProductModule id uses PRODUCT_MODULE, which showHelp
        // describes as products only for combos.
        findViewById<CardView>(R.id.btnProductReserve).setOnClickListener { reserveClickListener() }
        findViewById<CardView>(R.id.btnProductDispatch).setOnClickListener { dispatchClickListener() }
        findViewById<CardView>(R.id.btnProductAll).setOnClickListener { allClickListener() }
        findViewById<CardView>(R.id.btnInventoryMin).setOnClickListener { minClickListener() }
        findViewById<CardView>(R.id.btnProductPublic).setOnClickListener { publicClickListener() }
        findViewById<CardView>(R.id.btnProductSoldOut).setOnClickListener { soldOutClickListener() }
        findViewById<CardView>(R.id.btnProductReview).setOnClickListener { reviewClickListener() }
        findViewById<CardView>(R.id.btnProductModule).setOnClickListener { modulesClickListener() }
        findViewById<CardView>(R.id.btnProductDisable).setOnClickListener { disableClickListener() }
        // Upload skips showActivity and checks help mode itself.
        findViewById<CardView>(R.id.btnProductUpload).setOnClickListener { uploadClickListener() }
    }


    /**
     * A single branch point for ten cards. In help mode, type selects the help text. Otherwise,
     * type is passed under ProductListActivity.ACTION_LIST so that the list screen knows which
     * subset to show.
     */
    private fun showActivity(type:Int){
        if (help) showHelp(type)
        else{
            val intent = Intent(this,ProductListActivity::class.java)
            intent.putExtra(ProductListActivity.ACTION_LIST,type)
            startActivity(intent)
        }
    }

    private fun uploadClickListener(){
        if (help) {
            showHelp(PRODUCT_UPLOAD)
            return
        }
        // The upload screen is opened with ACTIVITY_MAIN set to false, which tells it that it was
        // not launched from the main activity.
        val intent = Intent(this,ProductUploadActivity::class.java)
        intent.putExtra("ACTIVITY_MAIN",false)
        startActivity(intent)
    }

    private fun disableClickListener() {
        showActivity(PRODUCT_DISABLE)
    }

    private fun modulesClickListener() {
        showActivity(PRODUCT_MODULE)
    }

    private fun reviewClickListener() {
        showActivity(PRODUCT_REVIEW)
    }

    private fun soldOutClickListener() {
        showActivity(PRODUCT_SOLD_OUT)
    }

    private fun publicClickListener() {
        showActivity(PRODUCT_PUBLIC)
    }

    private fun minClickListener() {
        showActivity(PRODUCT_INVENTORY_MIN)
    }

    private fun allClickListener() {
        showActivity(PRODUCT_ALL)
    }

    private fun dispatchClickListener() {
        showActivity(PRODUCT_DISPATCH)
    }

    private fun reserveClickListener() {
        showActivity(PRODUCT_RESERVE)
    }

    private fun inProcessClickListener() {
        showActivity(PRODUCT_IN_PROCESS)

    }

    /**
     * The toolbar's back arrow closes this screen instead of navigating to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the menu so that showActionHelp can later find the help item and tint its icon.
        menuActivity  = menu
        menuInflater.inflate(R.menu.sync_inventory,menuActivity)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.item_sync -> {
                startSync()
                return true
            }
            R.id.item_help ->{
                showActionHelp()
                return true
            }
        }

        // Any item other than sync and help is handled by the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both branches call showIconHelp(!help) before help is reassigned, so the icons take the new
     * state. For example, with help false, the icons become visible, the help icon turns
     * accent-coloured, the shake loops start, and help ends up true. A second tap reverses each
     * step.
     */
    private fun showActionHelp(){

        val item = menuActivity?.findItem(R.id.item_help);
        if (help){
            tintMenuIcon(this , item!!, R.color.textColorPrimaryInverse)
            showIconHelp(!help)
            stopAnimation()
            help = false
        }else{
            tintMenuIcon(this , item!!, R.color.colorAccent)
            showIconHelp(!help)
            startAnimation()
            help = true
        }
    }

    /**
     * The title is upper-cased with toUpperCase, which follows the device's default locale. Each
     * entry of the string array becomes one row of the adapter.
     */
    private fun inflateAdapter(context: Context,view:View, title:String, arraysId:Int) :HelpAdapter{
        view.findViewById<TextView>(R.id.txtHeaderTitle).text = title.toUpperCase()
        return HelpAdapter(context,resources.getStringArray(arraysId).toList())
    }

    /**
     * A type that matches none of the branches leaves adapter null, and it is passed to the dialog
     * unchanged. PRODUCT_UPLOAD is shown from the upload card, which does not route through
     * showActivity.
     */
    private fun showHelp(type:Int) {

        // The header view is inflated without a parent, so it is attached only when DialogPlus
        // places it as the dialog header.
        var adapter:HelpAdapter? = null
        val view = LayoutInflater.from(this).inflate(R.layout.header_help,null,false)
        if (type == PRODUCT_UPLOAD)
            adapter = inflateAdapter(this,view,"Productos por subir",R.array.helps_arrays_upload_inventory)
        else if (type == PRODUCT_DISABLE)
            adapter = inflateAdapter(this,view,"Productos desactivados",R.array.helps_arrays_disable_inventory)
        else if (type == PRODUCT_MODULE)
            adapter = inflateAdapter(this,view,"Productos solo para combos",R.array.helps_arrays_combo_inventory)
        else if (type == PRODUCT_REVIEW)
            adapter = inflateAdapter(this,view,"Productos en revisión",R.array.helps_arrays_review_inventory)
        else if (type == PRODUCT_SOLD_OUT)
            adapter = inflateAdapter(this,view,"Productos agotados",R.array.helps_arrays_sold_out_inventory)
        else if (type == PRODUCT_PUBLIC)
            adapter = inflateAdapter(this,view,"Productos públicos",R.array.helps_arrays_public_inventory)
        else if (type == PRODUCT_INVENTORY_MIN)
            adapter = inflateAdapter(this,view,"Productos con inventario mínimo",R.array.helps_arrays_min_inventory)
        else if (type == PRODUCT_ALL)
            adapter = inflateAdapter(this,view,"Total de productos",R.array.helps_arrays_total_inventory)
        else if (type == PRODUCT_DISPATCH)
            adapter = inflateAdapter(this,view,"Productos despachados",R.array.helps_arrays_dispatch)
        else if (type == PRODUCT_RESERVE)
            adapter = inflateAdapter(this,view,"Productos reservados",R.array.helps_arrays_reserved)
        else if (type == PRODUCT_IN_PROCESS)
            adapter = inflateAdapter(this,view,"Productos en proceso",R.array.helps_arrays_in_process)

        // A new dialog is built on every call rather than reused, with the list collapsed and
        // anchored to the top of the screen.
        dialog = DialogPlus.newDialog(this)
                .setHeader(view)
                .setAdapter(adapter)
                .setExpanded(false)
                .setGravity(Gravity.TOP)
                .create()
        dialog?.show()
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icons keep their space and the card layout does not
     * shift when help mode toggles.
     */
    private fun showIconHelp(status: Boolean) {
        findViewById<AppCompatImageView>(R.id.icHelpInventoryInProcess).visibility = if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpInventoryReserved).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpInventoryDispatch).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpInventoryTotal).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpInventoryMin).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpPublic).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpSoldOut).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpReview).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpCombo).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpDisable).visibility =if (status) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.icHelpUpload).visibility =if (status) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Clearing the runnables ends each animation loop, since every loop re-posts itself only while its field still holds it.
     */
    private fun stopAnimation(){

        // Nulling the fields leaves the already queued callbacks in their handlers. Each of them
        // runs once more and then stops at its identity check.
        rHelpInventoryInProcess = null

        rHelpInventoryReserved =null
        rHelpInventoryDispatch =null

        rHelpInventoryTotal =null

        rHelpInventoryMin =null

        rHelpPublic=null

        rHelpSoldOut =null

        rHelpReview=null

        rHelpCombo=null

        rHelpDisable=null

        rHelpUpload=null
    }

    override fun onStop() {
        // Ends the loops before the activity stops, so that no card keeps shaking while it is
        // off-screen.
        stopAnimation()
        super.onStop()
    }

    /**
     * Each card gets its own Handler and Runnable. Handler() binds to the looper of the calling
     * thread, so the shakes run on the UI thread, which is where this method is called from the
     * menu. The first post runs each loop right away, and every later tick comes 2000 ms after the
     * previous one.
     */
    private fun startAnimation(){

        val handlerInProcess = Handler()
        // If help is turned off and on again within 2000 ms, this assignment replaces the field.
        // The old Runnable's identity check then fails on its next tick, so only the new loop
        // continues.
        rHelpInventoryInProcess = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductInProcess)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                // Reads the field on every tick. After stopAnimation nulls it, the tick already
                // queued still runs once, within 2000 ms, and then stops instead of rescheduling.
                if (rHelpInventoryInProcess === this) handlerInProcess.postDelayed(this, 2000)
            }
        }
        handlerInProcess.post(rHelpInventoryInProcess)

        // The remaining blocks repeat the in-process pattern for one card each. Each checks its
        // own field, so clearing a single field would end only that card's loop.
        val reservedHandler = Handler()
        rHelpInventoryReserved = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductReserve)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpInventoryReserved === this) reservedHandler.postDelayed(this, 2000)
            }
        }
        reservedHandler.post(rHelpInventoryReserved)

        val dispatchHandler = Handler()
        rHelpInventoryDispatch = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductDispatch)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpInventoryDispatch === this) dispatchHandler.postDelayed(this, 2000)
            }
        }
        dispatchHandler.post(rHelpInventoryDispatch)

        val allHandler = Handler()
        rHelpInventoryTotal = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductAll)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpInventoryTotal === this) allHandler.postDelayed(this, 2000)
            }
        }
        allHandler.post(rHelpInventoryTotal)

        val minHandler = Handler()
        rHelpInventoryMin = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnInventoryMin)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpInventoryMin === this) minHandler.postDelayed(this, 2000)
            }
        }
        minHandler.post(rHelpInventoryMin)

        val publicHandler = Handler()
        rHelpPublic = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductPublic)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpPublic === this) publicHandler.postDelayed(this, 2000)
            }
        }
        publicHandler.post(rHelpPublic)

        val soldHandler = Handler()
        rHelpSoldOut = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductSoldOut)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpSoldOut === this) soldHandler.postDelayed(this, 2000)
            }
        }
        soldHandler.post(rHelpSoldOut)

        // The combo loop shakes the card with the btnProductModule id, which matches how showHelp
        // labels PRODUCT_MODULE.
        val comboHandler = Handler()
        rHelpCombo = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductModule)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpCombo === this) comboHandler.postDelayed(this, 2000)
            }
        }
        comboHandler.post(rHelpCombo)

        val reviewHandler = Handler()
        rHelpReview = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductReview)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpReview === this) reviewHandler.postDelayed(this, 2000)
            }
        }
        reviewHandler.post(rHelpReview)

        val disableHandler = Handler()
        rHelpDisable = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductDisable)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpDisable === this) disableHandler.postDelayed(this, 2000)
            }
        }
        disableHandler.post(rHelpDisable)

        val uploadHandler = Handler()
        rHelpUpload = object : Runnable {
            override fun run() {
                findViewById<CardView>(R.id.btnProductUpload)
                        .startAnimation(AnimationUtils
                                .loadAnimation(baseContext, R.anim.shakeimage))
                if (rHelpUpload === this) uploadHandler.postDelayed(this, 2000)
            }
        }
        uploadHandler.post(rHelpUpload)
    }

    /**
     * SRC_IN keeps the icon's alpha shape but replaces its colour with the tint. For example, the
     * accent colour marks that help mode is on, and the inverse text colour restores the normal
     * look.
     */
    private fun tintMenuIcon(context: Context, item: MenuItem, color: Int) {
        // The drawable's filter is changed in place, and it is assigned back so the menu item
        // picks up the change.
        val drawable = item.icon
        drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
        item.icon = drawable
    }

    private fun startSync(){
        // The progress bar stays visible until the sync callback runs, since dismissProgressBar is
        // called only there.
        showProgressBar(R.string.sync)
        // Passes the session token and sync parameters from the application object and sends
        // active as the string true. The callback's param is ignored; only the completion matters
        // here.
        startSync(token = application!!.token(),
                param = application!!.syncParam(),
                context = this,callback = object :IOnClick{
            override fun click(param: Any) {
                // refresh view
                this@InventoryActivity.refresh()
                dismissProgressBar()
            }
        },active = true.toString())
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the counts each time the screen returns to the foreground, for example after
        // a product list or upload screen opened from a card is closed.
        refresh()
    }

    /**
     * Reads every count from objectBoxController using the current session's provider id and
     * writes each one into its card as text. No count is written for the minimum-inventory card.
     * The session and controller are force-unwrapped, so both must exist before onResume or the
     * sync callback calls this method.
     */
    private fun refresh(){
        val session =application!!.session()!!
        val providerId = session.id

        // The total card counts all of the provider's inventory, while the in-process, reserve and
        // dispatch cards further down come from movement queries instead of product-state queries.
        findViewById<TextView>(R.id.txtTotalValue)
                .apply { text = "${objectBoxController!!.getInventory(providerId)}" }

        findViewById<TextView>(R.id.textPublicValue)
                .apply { text = "${objectBoxController!!.getPublicInventory(providerId)}" }

        findViewById<TextView>(R.id.textSoldOutValue)
                .apply { text = "${objectBoxController!!.getSolOutInventory(providerId)}" }

        findViewById<TextView>(R.id.textReviewValue)
                .apply { text = "${objectBoxController!!.getReviewInventory(providerId)}" }

        findViewById<TextView>(R.id.textComboValue)
                .apply { text ="${objectBoxController!!.getSoloComboInventory(providerId)}" }

        findViewById<TextView>(R.id.textDisableValue)
                .apply { text = "${objectBoxController!!.getDisableInventory(providerId)}" }

        findViewById<TextView>(R.id.textUploadValue)
                .apply { text ="${objectBoxController!!.getUpload(providerId)}" }

        findViewById<TextView>(R.id.textInProcessValue)
                .apply { text ="${objectBoxController!!.getMovementInvInProcess(providerId)}" }

        findViewById<TextView>(R.id.textReserveValue)
                .apply { text ="${objectBoxController!!.getMovementInvReserve(providerId)}" }

        findViewById<TextView>(R.id.textDispatchValue)
                .apply { text ="${objectBoxController!!.getMovementInvDispatch(providerId)}" }
    }
}
