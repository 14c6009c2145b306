/*
 * Drives the sales dashboard: it shows per-session product and order counts read from the local
 * object store, and each tile opens a product list, order movement list or summary screen. A help
 * mode, toggled from the toolbar, reroutes every tile click to a help dialog built from string
 * arrays, shows the help icons and keeps the tiles shaking through self-reposting runnables.
 * refresh() reloads all counters on every resume and after a manual sync. The sync first runs
 * startSync, then pulls approved orders for a date window through OrderMovementTask, which
 * refreshes the reserve tile and closes the progress bar when done.
 */
package com.android.provider.kotlin.view.activity.office

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.activity.product.ProductUploadActivity
import com.android.provider.kotlin.view.activity.product.log.PendingRevisionActivity
import com.android.provider.kotlin.view.adapter.product.HelpAdapter
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.logic.sync.OrderMovementTask
import com.android.provider.kotlin.persistence.common.EnumAction
import com.orhanobut.dialogplus.DialogPlus

import java.util.Date
import java.util.HashMap

/**
 * Every tile click goes through one of the *ClickListener methods, which check help first, so the
 * same click either navigates or explains.
 */
class SalesActivity : BaseActivity() {

    /**
     * Set only in onCreateOptionsMenu; showActionHelp dereferences the help item with !!, so the
     * toggle depends on the menu having been created.
     */
    private var menuActivity: Menu? = null
    /**
     * Help-mode switch shared by all click handlers and by showActionHelp; true means clicks open
     * help dialogs instead of starting activities.
     */
    var help = false
    /**
     * These twelve fields each hold the live shake loop of one tile; startAnimation fills them and
     * stopAnimation nulls them, which is what ends each loop.
     */
    var rHelpSalesOrderPending: Runnable? = null
    var rHelpSalesOrderApproved: Runnable? = null
    var rHelpSalesOrderDispatches: Runnable? = null
    var rHelpSalesTotal: Runnable? = null
    var rHelpSalesPending: Runnable? = null
    var rHelpSalesPublic: Runnable? = null
    var rHelpSalesSoldOut: Runnable? = null
    var rHelpSalesDisable: Runnable? = null
    var rHelpSalesReview: Runnable? = null
    var rHelpSalesUpload: Runnable? = null
    var rHelpSalesSummary: Runnable? = null
    var rHelpMyEarnings: Runnable? = null
    /**
     * Holds the most recently built help dialog; showHelp replaces it on each call.
     */
    var dialog: DialogPlus?=null
    // Views of activity_sales.
    private val btnMyEarnings: View get() = findViewById(R.id.btnMyEarnings)
    /**
     * Each getter calls findViewById on every access, nothing is cached, so these are only usable
     * after setContentView in onCreate and each read costs a view lookup.
     */
    private val btnProductAll: View get() = findViewById(R.id.btnProductAll)
    private val btnProductDisable: View get() = findViewById(R.id.btnProductDisable)
    private val btnProductDispatch: View get() = findViewById(R.id.btnProductDispatch)
    private val btnProductInProcess: View get() = findViewById(R.id.btnProductInProcess)
    private val btnProductPending: View get() = findViewById(R.id.btnProductPending)
    private val btnProductPublic: View get() = findViewById(R.id.btnProductPublic)
    private val btnProductReserve: View get() = findViewById(R.id.btnProductReserve)
    private val btnProductReviewSales: View get() = findViewById(R.id.btnProductReviewSales)
    private val btnProductSoldOut: View get() = findViewById(R.id.btnProductSoldOut)
    private val btnProductUpload: View get() = findViewById(R.id.btnProductUpload)
    private val btnSaleSummary: View get() = findViewById(R.id.btnSaleSummary)
    private val icHelpMyEarnings: View get() = findViewById(R.id.icHelpMyEarnings)
    private val icHelpSalesDisable: View get() = findViewById(R.id.icHelpSalesDisable)
    private val icHelpSalesOrderApproved: View get() = findViewById(R.id.icHelpSalesOrderApproved)
    private val icHelpSalesOrderDispatches: View get() = findViewById(R.id.icHelpSalesOrderDispatches)
    private val icHelpSalesOrderPending: View get() = findViewById(R.id.icHelpSalesOrderPending)
    private val icHelpSalesPending: View get() = findViewById(R.id.icHelpSalesPending)
    private val icHelpSalesPublic: View get() = findViewById(R.id.icHelpSalesPublic)
    private val icHelpSalesReview: View get() = findViewById(R.id.icHelpSalesReview)
    private val icHelpSalesSoldOut: View get() = findViewById(R.id.icHelpSalesSoldOut)
    private val icHelpSalesSummary: View get() = findViewById(R.id.icHelpSalesSummary)
    private val icHelpSalesTotal: View get() = findViewById(R.id.icHelpSalesTotal)
    private val icHelpSalesUpload: View get() = findViewById(R.id.icHelpSalesUpload)
    private val lineSeparatorDispatch: View get() = findViewById(R.id.lineSeparatorDispatch)
    private val lineSeparatorInProcess: View get() = findViewById(R.id.lineSeparatorInProcess)
    private val lineSeparatorReserve: View get() = findViewById(R.id.lineSeparatorReserve)
    private val textDisableValue: TextView get() = findViewById(R.id.textDisableValue)
    private val textDispatchPriceValue: TextView get() = findViewById(R.id.textDispatchPriceValue)
    private val textDispatchValue: TextView get() = findViewById(R.id.textDispatchValue)
    private val textInProcessPriceValue: TextView get() = findViewById(R.id.textInProcessPriceValue)
    private val textInProcessValue: TextView get() = findViewById(R.id.textInProcessValue)
    private val textPendingValue: TextView get() = findViewById(R.id.textPendingValue)
    private val textPublicValue: TextView get() = findViewById(R.id.textPublicValue)
    private val textReservePriceValue: TextView get() = findViewById(R.id.textReservePriceValue)
    private val textReserveValue: TextView get() = findViewById(R.id.textReserveValue)
    private val textReviewValue: TextView get() = findViewById(R.id.textReviewValue)
    private val textSoldOutValue: TextView get() = findViewById(R.id.textSoldOutValue)
    private val textUploadValue: TextView get() = findViewById(R.id.textUploadValue)
    private val txtTotalValue: TextView get() = findViewById(R.id.txtTotalValue)

    /**
     * Kept as a field so the listener object has a lasting strong reference; SharedPreferences
     * holds its registered listeners weakly.
     */
    private val sharedPreferencesListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            Logger.e("Listener pending log")
            // Only the one flag key is acted on; changes to any other preference are only logged.
            if (key == Utils.LISTENER_PREFERENCES) {
                // Reads the stored value rather than assuming true, because the reset in
                // updatePending also fires this listener, with false.
                val boolean = sharedPreferences.getBoolean(Utils.LISTENER_PREFERENCES, false)
                updatePending(boolean)
            }
        }

    /**
     * Reloads the pending-log counter when the flag is true, then writes false back. A later write
     * of true therefore counts as a change and fires the listener again. The reset's own callback
     * arrives with false and does nothing.
     */
    private fun updatePending(change: Boolean) {
        if (change) {
            Logger.e("Update pending log")
            textPendingValue.text =
                getObjectBoxController()!!.pendingLogs(getApplication()!!.session()!!.id).size.toString()
            Preferences.saveBooleanPreference(baseContext, Utils.LISTENER_PREFERENCES, false)
        }
    }

    /**
     * Sets up the toolbar and binds the twelve tiles; counters are filled later in onResume
     * through refresh().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any of the view getters above are read.
        setContentView(R.layout.activity_sales)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.sales)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                baseContext,
                R.color.textColorPrimaryInverse
            )
        )

        // The tiles are bound without touching the help flag here; each handler decides between
        // help and navigation when it is clicked.
        btnProductInProcess.setOnClickListener { inProcessClickListener() }
        btnProductReserve.setOnClickListener { reserveClickListener() }
        btnProductDispatch.setOnClickListener { dispatchClickListener() }
        btnProductAll.setOnClickListener { allClickListener() }
        btnProductPending.setOnClickListener { pendingClickListener() }
        btnProductPublic.setOnClickListener { publicClickListener() }
        btnProductSoldOut.setOnClickListener { soldOutClickListener() }
        btnProductDisable.setOnClickListener { disableClickListener() }
        btnProductReviewSales.setOnClickListener { reviewClickListener() }
        btnProductUpload.setOnClickListener { uploadClickListener() }
        btnSaleSummary.setOnClickListener { summaryClickListener() }
        btnMyEarnings.setOnClickListener { myEarningsClickListener() }
    }

    /**
     * Shared path for the list tiles: the same type code picks the help entry in showHelp or is
     * passed as ProductListActivity.ACTION_LIST. A new list type therefore needs a matching branch
     * in showHelp for help mode.
     */
    private fun showActivity(type: Int) {
        if (help) {
            showHelp(type)
        } else {
            val intent = Intent(this, ProductListActivity::class.java)
            intent.putExtra(ProductListActivity.ACTION_LIST, type)
            startActivity(intent)
        }
    }

    /**
     * 1001 is the local key that showHelp maps to the my-earnings help array.
     */
    private fun myEarningsClickListener() {
        if (help) {
            showHelp(1001)
        } else {
            this@SalesActivity.startActivity(
                Intent(
                    this@SalesActivity,
                    MyEarningsActivity::class.java
                )
            )
        }
    }

    /**
     * 1002 selects the sales-summary help array in showHelp.
     */
    private fun summaryClickListener() {
        if (help) {
            showHelp(1002)
        } else {
            this@SalesActivity.startActivity(
                Intent(
                    this@SalesActivity,
                    SalesSummaryActivity::class.java
                )
            )
        }
    }

    /**
     * Shows the upload help in help mode; otherwise opens the upload screen.
     */
    private fun uploadClickListener() {
        if (help) {
            showHelp(ProductListActivity.PRODUCT_UPLOAD)
            return
        }
        val intent = Intent(this@SalesActivity, ProductUploadActivity::class.java)
        // The upload screen receives ACTIVITY_MAIN set to false when opened from here.
        intent.putExtra("ACTIVITY_MAIN", false)
        this@SalesActivity.startActivity(intent)
    }

    /**
     * These list tiles carry no branching of their own; help versus navigation is decided in
     * showActivity.
     */
    private fun reviewClickListener() {
        showActivity(ProductListActivity.PRODUCT_REVIEW_SALES)
    }

    private fun disableClickListener() {
        showActivity(ProductListActivity.PRODUCT_DISABLE_SALES)
    }

    private fun soldOutClickListener() {
        showActivity(ProductListActivity.PRODUCT_SOLD_OUT_SALES)
    }

    private fun publicClickListener() {
        showActivity(ProductListActivity.PRODUCT_PUBLIC_SALES)
    }

    /**
     * Uses the local key 1003 for help, since this tile opens PendingRevisionActivity rather than
     * a product list.
     */
    private fun pendingClickListener() {
        if (help) {
            showHelp(1003)
        } else {
            this@SalesActivity.startActivity(
                Intent(
                    this@SalesActivity,
                    PendingRevisionActivity::class.java
                )
            )
        }
    }

    private fun allClickListener() {
        showActivity(ProductListActivity.PRODUCT_ALL_SALES)
    }

    /**
     * The OrderMovementActivity code serves both as the help key and as the ACTION_LIST extra, as
     * it does in the reserve handler below.
     */
    private fun dispatchClickListener() {
        if (help) {
            showHelp(OrderMovementActivity.PRODUCT_DISPATCH_SALES)
        } else {

            val intent = Intent(this@SalesActivity, OrderMovementActivity::class.java)
            intent.putExtra(
                OrderMovementActivity.ACTION_LIST,
                OrderMovementActivity.PRODUCT_DISPATCH_SALES
            )
            this@SalesActivity.startActivity(intent)
        }
    }

    private fun reserveClickListener() {
        if (help) {
            showHelp(OrderMovementActivity.PRODUCT_RESERVE_SALES)
        } else {
            val intent = Intent(this@SalesActivity, OrderMovementActivity::class.java)
            intent.putExtra(
                OrderMovementActivity.ACTION_LIST,
                OrderMovementActivity.PRODUCT_RESERVE_SALES
            )
            this@SalesActivity.startActivity(intent)
        }
    }

    /**
     * Ignores help mode: it always shows the same info dialog, titled with the app name and with
     * only an OK button.
     */
    private fun inProcessClickListener() {
        this@SalesActivity.showDialogInfo(
            this@SalesActivity, getString(R.string.app_name),
            "Esta funcionalidad va estar disponible en futura versión.",
            null, getString(R.string.ok)
        )
    }

    /**
     * Up navigation just finishes this activity instead of going to a declared parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * CREATE OPTIONS MENU
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Stored before inflating so showActionHelp can later find the help item to recolour its
        // icon.
        menuActivity = menu
        menuInflater.inflate(R.menu.sync_sales, menuActivity)
        return true
    }


    /**
     * The sync item starts the full sync flow and the help item toggles help mode; any other item
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.item_sync -> {
                onStartSync()
                return true
            }
            R.id.item_help -> {
                showActionHelp()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Toggles help mode in four steps: recolour the help icon, set the help icons' visibility,
     * flip the flag, and start or stop the shaking. showIconHelp gets !help before the flag flips,
     * so it receives the new state. Entering help: help is false, showIconHelp(true), help becomes
     * true, then startAnimation.
     */
    private fun showActionHelp() {
        // Stays null if the options menu has not been built yet, and the !! below then throws.
        val item: MenuItem? = menuActivity?.findItem(R.id.item_help)

        if (help) {
            tintMenuIcon(this, item!!, R.color.textColorPrimaryInverse)
            showIconHelp(!help)
            help = false
            stopAnimation()
        } else {
            tintMenuIcon(this, item!!, R.color.colorAccent)
            showIconHelp(!help)
            help = true
            startAnimation()
        }
    }

    /**
     * Builds and shows a top-anchored, non-expanded DialogPlus whose header is a freshly inflated
     * header_help view and whose rows come from a string array chosen by type. The codes mix
     * constants from ProductListActivity, OrderMovementActivity and the local keys 1001 to 1003.
     */
    private fun showHelp(type: Int) {

        val footerView = LayoutInflater.from(this@SalesActivity)
            .inflate(R.layout.header_help, null, false)

        // Stays null when type matches no branch, and the dialog is then created with a null
        // adapter.
        var arrayAdapter: HelpAdapter? = null
        // Branches are tested in order, so if two of these codes were ever equal, the earlier
        // branch would win.
        if (type == OrderMovementActivity.PRODUCT_RESERVE_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Órdenes aprobadas",
                R.array.helps_arrays_order_approved_sales
            )
        } else if (type == OrderMovementActivity.PRODUCT_DISPATCH_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Órdenes despachadas",
                R.array.helps_arrays_order_dispatch_sales
            )
        } else if (type == 1003) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos pendientes de revisión",
                R.array.helps_arrays_pending_review_sales
            )
        } else if (type == ProductListActivity.PRODUCT_UPLOAD) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos por subir",
                R.array.helps_arrays_upload_sales
            )
        } else if (type == ProductListActivity.PRODUCT_REVIEW_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos en revisión",
                R.array.helps_arrays_review_sales
            )
        } else if (type == ProductListActivity.PRODUCT_DISABLE_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos desactivados",
                R.array.helps_arrays_disable_sales
            )
        } else if (type == ProductListActivity.PRODUCT_SOLD_OUT_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos agotados",
                R.array.helps_arrays_sold_out_sales
            )
        } else if (type == ProductListActivity.PRODUCT_PUBLIC_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Productos en venta",
                R.array.helps_arrays_public_sales
            )
        } else if (type == 1002) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Resumen de ventas",
                R.array.helps_arrays_summary_products
            )
        } else if (type == 1001) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Resumen de despachos",
                R.array.helps_arrays_my_earnings
            )
        } else if (type == ProductListActivity.PRODUCT_ALL_SALES) {
            arrayAdapter = inflateAdapter(
                this@SalesActivity,
                footerView,
                "Total de productos",
                R.array.helps_arrays_total_sales
            )
        }

        // The inflated view serves as the dialog header; inflateAdapter has already written the
        // title into it.
        dialog = DialogPlus.newDialog(this@SalesActivity)
            .setHeader(footerView)
            .setAdapter(arrayAdapter)
            .setExpanded(false)
            .setGravity(Gravity.TOP)
            .create()

        dialog?.show()
    }

    /**
     * Writes the upper-cased title into the header view's txtHeaderTitle, which changes the passed
     * view in place, and wraps the string array in a HelpAdapter. Each string in the array becomes
     * one entry of the list.
     */
    private fun inflateAdapter(
        context: Context,
        footerView: View,
        header: String,
        arraysId: Int
    ): HelpAdapter? {

        val titleFooter = footerView.findViewById<TextView>(R.id.txtHeaderTitle)
        // toUpperCase() uses the device's default locale.
        titleFooter.text = header.toUpperCase()

        // The spread copies the resource array into a List, which is the form the HelpAdapter
        // takes.
        val arrays = listOf(*resources.getStringArray(arraysId))

        return HelpAdapter(
            context,
            arrays
        )

    }

    // Each runnable re-posts itself only while its field still holds it, so nulling the fields stops the loop
    private fun startAnimation() {

        // Handler() with no looper binds to the calling thread. This is the main thread when
        // reached from the menu handler, so the runnables may touch views.
        val h1 = Handler()
        rHelpSalesOrderPending = object : Runnable {
            override fun run() {
                btnProductInProcess.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                // Re-posts itself only while the field still holds it, so clearing or replacing
                // the field is what breaks the 2-second cycle.
                if (rHelpSalesOrderPending === this) h1.postDelayed(this, 2000)
            }
        }
        // The first run is posted with no delay, so every tile shakes at once when help starts and
        // then every 2000 ms.
        h1.post(rHelpSalesOrderPending!!)

        val h2 = Handler()
        rHelpSalesOrderApproved = object : Runnable {
            override fun run() {
                btnProductReserve.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                // The identity check matters when help is stopped and restarted within 2 s. The
                // old runnable still fires once, but the field then holds the new instance, so the
                // old one does not repost and only one loop per tile survives.
                if (rHelpSalesOrderApproved === this) h2.postDelayed(this, 2000)
            }
        }
        h2.post(rHelpSalesOrderApproved!!)

        val h3 = Handler()
        rHelpSalesOrderDispatches = object : Runnable {
            override fun run() {
                btnProductDispatch.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesOrderDispatches === this) h3.postDelayed(this, 2000)
            }
        }
        h3.post(rHelpSalesOrderDispatches!!)

        val h4 = Handler()
        rHelpSalesTotal = object : Runnable {
            override fun run() {
                btnProductAll.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesTotal === this) h4.postDelayed(this, 2000)
            }
        }
        h4.post(rHelpSalesTotal!!)

        val h5 = Handler()
        rHelpSalesPending = object : Runnable {
            override fun run() {
                btnProductPending.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesPending === this) h5.postDelayed(this, 2000)
            }
        }
        h5.post(rHelpSalesPending!!)

        val h6 = Handler()
        rHelpSalesPublic = object : Runnable {
            override fun run() {
                btnProductPublic.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesPublic === this) h6.postDelayed(this, 2000)
            }
        }
        h6.post(rHelpSalesPublic!!)

        val h7 = Handler()
        rHelpSalesSoldOut = object : Runnable {
            override fun run() {
                btnProductSoldOut.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesSoldOut === this) h7.postDelayed(this, 2000)
            }
        }
        h7.post(rHelpSalesSoldOut!!)

        val h8 = Handler()
        rHelpSalesDisable = object : Runnable {
            override fun run() {
                btnProductDisable.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesDisable === this) h8.postDelayed(this, 2000)
            }
        }
        h8.post(rHelpSalesDisable!!)

        val h9 = Handler()
        rHelpSalesReview = object : Runnable {
            override fun run() {
                btnProductReviewSales.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesReview === this) h9.postDelayed(this, 2000)
            }
        }
        h9.post(rHelpSalesReview!!)

        val h10 = Handler()
        rHelpSalesUpload = object : Runnable {
            override fun run() {
                btnProductUpload.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesUpload === this) h10.postDelayed(this, 2000)
            }
        }

        h10.post(rHelpSalesUpload!!)
        val h11 = Handler()
        rHelpSalesSummary = object : Runnable {
            override fun run() {
                btnSaleSummary.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpSalesSummary === this) h11.postDelayed(this, 2000)
            }
        }
        h11.post(rHelpSalesSummary!!)
        val h12 = Handler()
        rHelpMyEarnings = object : Runnable {
            override fun run() {
                btnMyEarnings.startAnimation(
                    AnimationUtils.loadAnimation(
                        baseContext,
                        R.anim.shakeimage
                    )
                )
                if (rHelpMyEarnings === this) h12.postDelayed(this, 2000)
            }
        }
        h12.post(rHelpMyEarnings!!)

    }

    /**
     * Clears the shake loops before the activity stops. The help flag and the help icons stay as
     * they were.
     */
    override fun onStop() {
        stopAnimation()
        super.onStop()
    }

    /**
     * Nulling does not remove the queued posts, so each tile may shake once more, up to 2 s later,
     * before its loop ends.
     */
    private fun stopAnimation() {
        rHelpSalesOrderPending = null
        rHelpSalesOrderApproved = null
        rHelpSalesOrderDispatches = null
        rHelpSalesTotal = null
        rHelpSalesPending = null
        rHelpSalesPublic = null
        rHelpSalesSoldOut = null
        rHelpSalesDisable = null
        rHelpSalesReview = null
        rHelpSalesUpload = null
        rHelpSalesSummary = null
        rHelpMyEarnings = null
    }

    /**
     * INVISIBLE rather than GONE keeps the icons' layout space, so the tiles do not shift when
     * help mode toggles.
     */
    private fun showIconHelp(
        visibility: Boolean
    ) {
        icHelpSalesOrderPending.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesOrderApproved.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesOrderDispatches.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesTotal.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesPending.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesPublic.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesSoldOut.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesDisable.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesReview.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesUpload.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpMyEarnings.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
        icHelpSalesSummary.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Recolours the menu icon in place and sets it back on the item.
     */
    private fun tintMenuIcon(context: Context, item: MenuItem, color: Int) {
        val working: Drawable = item.icon
        // SRC_IN keeps the icon's shape from its alpha and fills it with the given colour, so the
        // same icon can switch between the accent colour and textColorPrimaryInverse.
        working.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(
                context,
                color
            ), PorterDuff.Mode.SRC_IN
        )
        item.icon = working
    }

    /**
     * The progress bar shown here is dismissed only on the approved-orders path in
     * syncOrderApproved, on success or on error. The completion callback first pulls approved
     * orders and then redraws the counters.
     */
    private fun onStartSync() {
        showProgressBar(R.string.sync)
        startSync(
            getApplication()!!.token(),
            getApplication()!!.syncParam(),
            this@SalesActivity,
            object : IOnClick {
                // refresh() runs right after syncOrderApproved starts, not after OrderMovementTask
                // ends. The reserve tile is redrawn again from that task's completion lambda.
                override fun click(param: Any) {
                    initOrderMovement()
                    refresh()
                }
            },
            "true"
        )

    }

    /**
     * Recounts on every resume, so changes made in the list or upload screens show up when the
     * user returns here.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Every counter is read from the object store by the current session id; session() and the
     * store are dereferenced with !!, so both must exist by the time the activity resumes.
     */
    private fun refresh() {
        val id = getApplication()!!.session()!!.id
        txtTotalValue.text = getObjectBoxController()!!.getSales(id).toString()
        textPublicValue.text = getObjectBoxController()!!.getPublicSales(id).toString()
        textSoldOutValue.text = getObjectBoxController()!!.getSoldOutSales(id).toString()
        textDisableValue.text = getObjectBoxController()!!.getDisableSales(id).toString()
        textReviewValue.text = getObjectBoxController()!!.getReviewSales(id).toString()
        textUploadValue.text = getObjectBoxController()!!.getUpload(id).toString()
        refreshViewReserved()
        refreshViewDispatch()
        // The pending counter is set here and again in syncPendingLog's callback, so the screen
        // shows the local count before the log-change service answers.
        textPendingValue.text =
            getObjectBoxController()!!.pendingLogs(getApplication()!!.session()!!.id).size.toString()
        syncPendingLog()
    }

    /**
     * Hands logChangeService a callback that recounts pending logs and then starts
     * runRetrieveLogChange with the base context.
     */
    private fun syncPendingLog() {
        val click = object : IOnClick {
            override fun click(param: Any) {
                Logger.e("Run pending log")
                textPendingValue.text =
                    getObjectBoxController()!!.pendingLogs(getApplication()!!.session()!!.id).size.toString()
                runRetrieveLogChange(baseContext)
            }
        }
        logChangeService(click, baseContext)
    }

    private fun initOrderMovement() {
        syncOrderApproved()
    }

    /**
     * Same pattern as refreshViewReserved, applied to in-process movements and their price and
     * separator views.
     */
    private fun refreshViewPending() {
        val dataTotal = getObjectBoxController()!!.getMovementSalesInProcess(
            getApplication()!!.session()!!.id
        )

        textInProcessPriceValue.visibility = View.INVISIBLE
        lineSeparatorInProcess.visibility = View.INVISIBLE

        // The price and its separator are hidden first and shown only when the session allows
        // prices, so a hidden state never keeps a stale amount visible.
        if (getApplication()!!.session()!!.showPrice) {
            textInProcessPriceValue.text =
                "$${Utils.getFormatDouble(dataTotal.second)}"
            textInProcessPriceValue.visibility = View.VISIBLE
            lineSeparatorInProcess.visibility = View.VISIBLE
        }
        textInProcessValue.text = dataTotal.first.toInt().toString()

    }

    /**
     * The store returns a pair: first is the movement count, second is the amount. For a pair of
     * 3.0 and 1200.0 with showPrice on, the count shows "3" and the price shows "$" followed by
     * Utils.getFormatDouble(1200.0).
     */
    fun refreshViewReserved() {
        val dataTotal = getObjectBoxController()!!.getMovementSalesReserve(
            getApplication()!!.session()!!.id
        )

        textReservePriceValue.visibility = View.INVISIBLE
        lineSeparatorReserve.visibility = View.INVISIBLE

        if (getApplication()!!.session()!!.showPrice) {
            textReservePriceValue.text =
                "$${Utils.getFormatDouble(dataTotal.second)}"
            textReservePriceValue.visibility = View.VISIBLE
            lineSeparatorReserve.visibility = View.VISIBLE
        }
        // toInt() drops any fractional part of the count before display.
        textReserveValue.text = dataTotal.first.toInt().toString()

    }

    /**
     * Same as refreshViewReserved but for dispatched orders, using the dispatch views.
     */
    private fun refreshViewDispatch() {
        val dataTotal = getObjectBoxController()!!.getMovementSalesDispatch(
            getApplication()!!.session()!!.id
        )

        textDispatchPriceValue.visibility = View.INVISIBLE
        lineSeparatorDispatch.visibility = View.INVISIBLE

        if (getApplication()!!.session()!!.showPrice) {
            textDispatchPriceValue.text =
                "$${Utils.getFormatDouble(dataTotal.second)}"
            textDispatchPriceValue.visibility = View.VISIBLE
            lineSeparatorDispatch.visibility = View.VISIBLE
        }
        textDispatchValue.text = dataTotal.first.toInt().toString()
    }

    private fun syncOrderForPending() {
    }

    /**
     * Requests approved orders for a window and stores them through OrderMovementTask, which then
     * refreshes the reserve tile.
     */
    private fun syncOrderApproved() {
        // The window starts at Utils.startDate of Utils.endDay(-7, now) and ends at
        // Utils.endDate(now); start is also passed to OrderMovementTask.
        val start = Utils.startDate(Utils.endDay(-7, Date()))
        val end = Utils.endDate(Date())

        syncOrderApproved(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    Logger.e("Approved Ok")
                    // The raw "body" entry of the result map is passed to the task unchecked; it
                    // may be null if the key is absent.
                    val response = result["body"]
                    OrderMovementTask(
                        baseContext,
                        getObjectBoxController()!!,
                        {
                            // Any exception from the redraw is swallowed so that
                            // dismissProgressBar below still runs and the spinner does not stay
                            // open.
                            try {

                                refreshViewReserved()
                            } catch (e: Exception) {
                            }
                            dismissProgressBar()
                        },
                        response,
                        EnumAction.ORDER_APPROVED.v,
                        getApplication()!!.session()!!,
                        start,
                        progressDialog
                    ).execute()
                } else {
                    Logger.e("Approved Error")
                    // The error path also closes the progress bar opened in onStartSync, since no
                    // task runs to close it.
                    dismissProgressBar()
                }
            }

        }, start, end)

    }
}
