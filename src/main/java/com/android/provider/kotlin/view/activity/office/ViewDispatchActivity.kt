/*
 * Shows one dispatch, identified by three long intent extras, in a single RecyclerView. A tab
 * strip swaps that list between a product summary, the orders and, when the session allows prices,
 * an invoice with totals. Each list is rebuilt from an ObjectBox controller query filtered by the
 * `search` text, and `positionTab` records which list a new search should reload. The options menu
 * adds a search field and a bottom sheet of five exports: one Excel export through
 * ExcelDispatchTask and four PDF variants through PdfTask. Each export shows a progress bar and,
 * on success, offers to open the files in ViewReportActivity. onCreate must fill `dispatch` before
 * any query runs, which is why the first list is only loaded by a delayed initView.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.ProviderQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.ExcelDispatchTask
import com.android.provider.kotlin.logic.sync.PdfTask
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.adapter.dispatch.DispatchInvoiceAdapter
import com.android.provider.kotlin.view.adapter.dispatch.DispatchOrdersAdapter
import com.android.provider.kotlin.view.adapter.dispatch.DispatchSummaryAdapter
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IOnLongClick
import com.google.android.material.tabs.TabLayout

import java.io.Serializable
import java.util.Date

/**
 * Every query and export reads providerId, dispatchIds[0] and date from `dispatch`, so those three
 * values must be set in onCreate before any list or export method is called.
 */
class ViewDispatchActivity: BaseActivity() {

    /**
     * Kept so the search expand and collapse listeners can find the action_menu item again and
     * retint its icon.
     */
    private var menuActivity: Menu? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * The current filter text, passed to every ObjectBox list query. It starts empty, and changing
     * it has no effect until the current tab's list method is called again.
     */
    var search: String = ""
    var bundle: Bundle? = null
    /**
     * Nullable in type but assigned in onCreate. Later code reaches it with `!!`, so a call made
     * before onCreate would throw.
     */
    var dispatch: DDispatchGroup? = null
    /**
     * 0 is the product summary, 1 the orders and 2 the invoice. The tab listener and the
     * status-update callback set it, and queryTextListener reads it to choose which list to
     * rebuild.
     */
    var positionTab: Int = 0


    /**
     * Reselecting or leaving a tab does nothing, so tapping the tab that is already selected does
     * not reload its list.
     */
    private val tabLayoutDispatchDetailsListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(p0: TabLayout.Tab?) {
        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {
        }

        override fun onTabSelected(p0: TabLayout.Tab?) {
            // Positions follow the order in which onCreate adds the tabs. The invoice tab exists
            // only when showPrice is true, so case 2 can only be reached then. A null tab throws
            // at `!!`.
            when (p0!!.getPosition()) {
                0 -> {
                    // This layout holds the totals that invoice() fills in, so it is hidden for
                    // tabs 0 and 1 and shown only for tab 2.
                    val lytConciliacionSummary: LinearLayout = findViewById(R.id.lytConciliacionSummary)
                    lytConciliacionSummary.visibility = View.GONE
                    positionTab = 0
                    // Tab callbacks already arrive on the main thread, and runOnUiThread runs the
                    // block immediately when called from there.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            productSummary()
                        }
                    })
                }
                1 -> {
                    val lytConciliacionSummary: LinearLayout = findViewById(R.id.lytConciliacionSummary)
                    lytConciliacionSummary.visibility = View.GONE
                    positionTab = 1
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            orders()
                        }
                    })
                }
                2 -> {
                    val lytConciliacionSummary: LinearLayout = findViewById(R.id.lytConciliacionSummary)
                    lytConciliacionSummary.visibility = View.VISIBLE
                    positionTab = 2
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            invoice()
                        }
                    })
                }
            }
        }
    }

    /**
     * The click parameter is cast to DDispatchSummary, and any other type throws
     * ClassCastException. The product id goes out as the "id" extra and is null when the summary
     * has no product.
     */
    private val clickSummaryProduct: IOnClick = object : IOnClick {
        override fun click(param: Any) {
            val data: DDispatchSummary = param as DDispatchSummary
            val detail: Intent = Intent(this@ViewDispatchActivity, ProductDetailActivity::class.java)
            detail.putExtra("id", data.product?.id as Serializable?)
            startActivity(detail)
        }
    }

    /**
     * The parameter is shown in the title and later cast to Long, so the orders adapter must pass
     * the order id as a Long. The dialog is not cancelable, so only Yes or No closes it.
     */
    private val longClickListener: IOnLongClick = object: IOnLongClick {
        override fun longClick(params: Any) {
            val builder = AlertDialog.Builder(this@ViewDispatchActivity)
            builder.setCancelable(false)
            builder.setTitle("Orden #$params")
            builder.setMessage("Deseas actualizar el estado?")
            builder.setPositiveButton("Si") { di: DialogInterface, _: Int ->
                di.dismiss()
                // Hands updateOrderStatusListener in as the callback that receives the result of
                // the status request.
                orderStatusService(params as Long, updateOrderStatusListener)
            }
            builder.setNegativeButton("No") { di: DialogInterface, _: Int ->
                di.dismiss()
            }
            builder.show()
        }
    }

    /**
     * Expects a HashMap<String, Any> and forwards it to showOrderStatus, together with a callback
     * that reacts to the status the user chooses.
     */
    private val updateOrderStatusListener: IOnClick = object : IOnClick {
        override fun click(param: Any) {
            showOrderStatus(param as HashMap<String, Any>, object: IOnClick {
                override fun click(param: Any) {
                    // The map value must be the Long 2: a boxed Int 2 is not equal to 2L. On a
                    // match the orders list is reloaded and positionTab is set to 1, but the
                    // selected tab in the TabLayout is left unchanged.
                    if ((param as HashMap<*, *>)["status"] == 2L) {
                        val lytConciliacionSummary: LinearLayout = findViewById(R.id.lytConciliacionSummary)
                        lytConciliacionSummary.visibility = View.GONE
                        positionTab = 1
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                orders()
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * Submit returns false, which leaves it to the default handling. Every change of text stores
     * the query and rebuilds the current tab's list, so filtering happens on each keystroke.
     */
    private val queryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }
        override fun onQueryTextChange(newText: String): Boolean {
            search = newText
            when (positionTab) {
                0 -> {
                    productSummary()
                }
                1 -> {
                    orders()
                }
                2 -> {
                    invoice()
                }
            }
            return true
        }
    }

    /**
     * The activity needs its extras: `bundle!!` throws if it was started without any, and getLong
     * returns 0 for a missing key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_dispatch)
        bundle = getIntent().extras
        // dispatchIds is cast to ArrayList<Long> and appended to, so it must start as an empty
        // mutable list for index 0 to be this dispatch's id.
        dispatch = DDispatchGroup(null)
        val date: Date = Date()
        // DISPATCH_DATE is read as epoch milliseconds.
        date.time = bundle!!.getLong(DISPATCH_DATE)
        dispatch?.date = date
        dispatch?.providerId = bundle!!.getLong(PROVIDER_ID)
        (dispatch?.dispatchIds as ArrayList<Long>).add(bundle!!.getLong(DISPATCH_ID))
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
        getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(getBaseContext(), R.color.textColorPrimaryInverse))
        // The title is the date in dd/MM/yyyy form, two spaces, a dash, two spaces and the id.
        // With id 42 it ends in "  -  #42".
        getSupportActionBar()!!.setTitle("${DateFormat.format("dd/MM/yyyy", dispatch?.date)}  -  #${dispatch!!.dispatchIds[0]}")
        // One RecyclerView serves all three tabs; each list method replaces its adapter.
        findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).layoutManager = LinearLayoutManager(getBaseContext())
        findViewById<TabLayout>(R.id.tabLayoutViewDispatch).addTab(findViewById<TabLayout>(R.id.tabLayoutViewDispatch).newTab().setText(R.string.products_summary))
        findViewById<TabLayout>(R.id.tabLayoutViewDispatch).addTab(findViewById<TabLayout>(R.id.tabLayoutViewDispatch).newTab().setText(R.string.orders))
        // session()!! throws if there is no session. The invoice tab is added only when the
        // session's showPrice is true.
        if (getApplication()!!.session()!!.showPrice)
            findViewById<TabLayout>(R.id.tabLayoutViewDispatch).addTab(findViewById<TabLayout>(R.id.tabLayoutViewDispatch).newTab().setText(R.string.invoice))
        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not call it. The first list is loaded by initView instead.
        findViewById<TabLayout>(R.id.tabLayoutViewDispatch).addOnTabSelectedListener(tabLayoutDispatchDetailsListener)
        // Handler() binds to the main looper here, so initView runs on the main thread about 50 ms
        // after onCreate returns.
        Handler().postDelayed({ initView() }, 50)
    }

    /**
     * Builds a fresh adapter from the summary query for this dispatch and the current search text
     * on each call. The product click opens the product detail screen.
     */
    fun productSummary() {
        val adapter: DispatchSummaryAdapter = DispatchSummaryAdapter(
                this,
                getObjectBoxController()!!.dispatchSummary(dispatch!!.providerId!!, dispatch!!.dispatchIds[0], dispatch!!.date!!, search),
                click = clickSummaryProduct,
                provider = getApplication()!!.session()!!,
                fileController = getFileController()!!,
                objectBox = getObjectBoxController()!!
        )
        findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).setAdapter(adapter)
    }

    /**
     * The query result is copied with toMutableList before it is given to the adapter.
     * Long-clicking an order starts the status-update dialog.
     */
    fun orders() {
        val adapter: DispatchOrdersAdapter = DispatchOrdersAdapter(
                this,
                getObjectBoxController()!!.dispatchOrders(dispatch!!.providerId!!, dispatch!!.dispatchIds[0], dispatch!!.date!!, search).toMutableList(),
                box = getObjectBoxController()!!,
                provider = getApplication()!!.session()!!,
                longClicked = longClickListener
        )
        findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).setAdapter(adapter)
    }

    /**
     * Starts the provider lookup, then loads the summary list, which matches the initial
     * positionTab of 0.
     */
    private fun initView() {
        retrieveProviderInfo()
        productSummary()
    }

    /**
     * Shows the invoice rows and their totals. For example, three rows with amounts 10.0, 20.5 and
     * 4.5 give textCant "3" and textImport "$" followed by the formatted 35.0, while textPrice is
     * always "-".
     */
    fun invoice() {
        val items: List<DDispatchInvoice> = getObjectBoxController()!!.dispatchInvoice(dispatch!!.providerId!!, dispatch!!.dispatchIds[0], dispatch!!.date!!, search)
        val adapter: DispatchInvoiceAdapter = DispatchInvoiceAdapter(getBaseContext(), items)
        findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).setAdapter(adapter)
        val cant: Int = items.size
        var total: Double = 0.0
        for (item: DDispatchInvoice in items)
            total += item.amount
        findViewById<TextView>(R.id.textCant).text = Utils.getHtml(cant.toString())
        findViewById<TextView>(R.id.textImport).text = Utils.getHtml("\$${Utils.getFormatDouble(total)}")
        findViewById<TextView>(R.id.textPrice).text = "-"
    }

    /**
     * The toolbar up arrow closes the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * actionView is cast to SearchView and throws if the item's action view is anything else.
     * Expanding the search turns the toolbar colorAccent and tints the action_menu icon blanco,
     * and collapsing restores colorPrimary and textColorPrimaryInverse. Both listeners return
     * true, so the expand or collapse goes ahead.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuActivity = menu
        menuInflater.inflate(R.menu.dispatch_export_menu, menuActivity)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        searchMenuItem = menuActivity?.findItem(R.id.item_search)
        searchView = searchMenuItem?.actionView as SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.isSubmitButtonEnabled = true
        searchView?.setOnQueryTextListener(queryTextListener)
        searchMenuItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ViewDispatchActivity, R.color.colorPrimary)))
                val item = menuActivity?.findItem(R.id.action_menu)
                // `item!!` throws if the inflated menu has no action_menu item.
                tintMenuIcon(this@ViewDispatchActivity, item!!, R.color.textColorPrimaryInverse)
                return true
            }
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ViewDispatchActivity, R.color.colorAccent)))
                val item = menuActivity?.findItem(R.id.action_menu)
                tintMenuIcon(this@ViewDispatchActivity, item!!, R.color.blanco)
                return true
            }
        })
        return true
    }

    /**
     * The icon is wrapped before the tint is applied and then set back on the item, so the tinted
     * drawable is the one that is shown.
     */
    fun tintMenuIcon(context: Context, item: MenuItem, color: Int) {
        val drawable: Drawable = DrawableCompat.wrap(item.icon)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        item.icon = drawable
    }

    /**
     * Home is also handled here by finishing, and action_menu opens the export sheet. Any other
     * item is left to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_menu -> {
                showMenu()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds three parallel lists, where index i holds an entry's title, code and icon, and passes
     * them under the TITLES, CODES and ICONS keys. The code that comes back through selected()
     * picks the export to run.
     */
    private fun showMenu() {
        val bundle: Bundle = Bundle()
        val title: ArrayList<String> = ArrayList<String>()
        val code: ArrayList<Int> = ArrayList<Int>()
        val icon: ArrayList<Int?> = ArrayList<Int?>()

        title.addAll(listOf("Exportar despacho (Excel)", "Exportar despacho (PDF)", "Exportar resumen de productos (PDF)", "Exportar resumen de productos por distribuidor (PDF)", "Exportar despacho / traslado de mercancía (PDF)"))
        // These codes must match the branches of the `when` below. A code with no matching branch
        // does nothing.
        code.addAll(listOf(0, 1, 2, 3, 4))
        icon.addAll(listOf(R.drawable.ic_file_excel, R.drawable.ic_picture_as_pdf_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp))

        bundle.putStringArrayList("TITLES", title)
        bundle.putIntegerArrayList("CODES", code)
        bundle.putIntegerArrayList("ICONS", icon)
        var menuListBottomSheet = MenuBottomSheet.newInstance(bundle)
        menuListBottomSheet.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> {
                        exportExcel()
                    }
                    1 -> {
                        exportPDF()
                    }
                    2 -> {
                        exportProductSummary()
                    }
                    3 -> {
                        showDialogSummaryProductByDistributor()
                    }
                    4 -> {
                        showDialogDispatchAndMovingGoods()
                    }
                }
            }
        })
        menuListBottomSheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Sends a "provider_summary_product" request to PdfTask. Success is read as
     * hashMap["success"].toString().toBoolean(), so only a value whose text is "true" (in any
     * case) counts. A missing entry becomes the text "null", which is false, and leads to the
     * error dialog.
     */
    private fun exportProductSummary() {
        showProgressBar("Exportando Resumen de Productos.")
        val data: HashMap<String, Any?> = hashMapOf()
        data["type"] = "provider_summary_product"
        // Throws if the session email is null, because of the cast to String.
        data["email"] = getApplication()!!.session()!!.email as String
        data["dispatchId"] = dispatch!!.dispatchIds[0]
        data["providerId"] = dispatch!!.providerId!!
        data["date"] = dispatch!!.date!!
        // On success, offer to open the exported files; otherwise show the error
        PdfTask({ hashMap: HashMap<String, Any?> ->
            dismissProgressBar()
            if (hashMap["success"].toString().toBoolean()) {
                Logger.e(hashMap["success"].toString())
                showExplorerAsQuestion(hashMap)
            } else {
                Logger.e("No sync site")
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, data, getObjectBoxController()!!, getApplication()!!.session()!!).execute()
    }

    /**
     * `option` is captured by the choice listener and starts at 0, which matches the preselected
     * first item. The positive button passes the last chosen index, 0 for the unified document or
     * 1 for individual ones.
     */
    private fun showDialogSummaryProductByDistributor() {

        var option = 0
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle("Resumen de productos por distribuidor")
        builder.setSingleChoiceItems(arrayOf("Documento unificado", "Documentos individuales"), 0
        ) { _, which ->
            option = which
        }

        builder.setPositiveButton(R.string.yes
        ) { dialog, _ ->
            dialog.dismiss()
            exportProductSummaryByDistributor(option)
        }

        builder.setNegativeButton("Cancelar"
        ) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Same request as exportProductSummary, with type "product_summary_by_distributor" and the
     * chosen document option added.
     */
    private fun exportProductSummaryByDistributor(option: Int) {
        showProgressBar("Exportando resumen de productos pro distribuidor.")
        val data: HashMap<String, Any?> = hashMapOf()
        data["type"] = "product_summary_by_distributor"
        data["email"] = getApplication()!!.session()!!.email as String
        data["dispatchId"] = dispatch!!.dispatchIds[0]
        data["providerId"] = dispatch!!.providerId!!
        data["date"] = dispatch!!.date!!
        data["option"] = option
        PdfTask({ hashMap: HashMap<String, Any?> ->
            dismissProgressBar()
            if (hashMap["success"].toString().toBoolean()) {
                Logger.e(hashMap["success"].toString())
                showExplorerAsQuestion(hashMap)
            } else {
                Logger.e("No sync site")
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, data, getObjectBoxController()!!, getApplication()!!.session()!!).execute()
    }

    /**
     * Runs only when the session provider has no publicName. The callback continues only when
     * result["code"] equals the boxed Int 200. It copies the first provider's public_name and
     * provider_name onto the session provider and saves that provider through the ObjectBox
     * controller.
     */
    private fun retrieveProviderInfo() {
        val provider: EProvider = getApplication()?.session()!!
        if (provider.publicName.isNullOrEmpty()) {
            getServiceController()?.let {
               // If there is no service controller, the lookup is skipped.
               it.fetchProviderInfo(object: IApplicationCallback {
                    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                        if (result["code"] == 200) {
                            val data: ProviderQuery.Data = result["body"] as ProviderQuery.Data
                            // A null providers list skips the update, but an empty list makes
                            // first() throw NoSuchElementException.
                            val item: ProviderQuery.Provider? = data.providers?.first()
                            item?.let {
                                val current: EProvider = getApplication()!!.session()!!
                                current.publicName = it.public_name
                                current.name = it.provider_name
                                val objectBoxController = getObjectBoxController()!!
                                objectBoxController.provider.put(current)
                            }
                        }
                    }
                }, getApplication()!!.session()!!.id, getApplication()!!.apolloGRAPHQL())
            }
        }
    }

    /**
     * Same single-choice dialog as showDialogSummaryProductByDistributor: the default index is 0,
     * and the last chosen index is passed on when the user confirms.
     */
    private fun showDialogDispatchAndMovingGoods() {
        var option = 0
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle("Descpaho / traslado de mercancía")
        builder.setSingleChoiceItems(arrayOf("Documento unificado", "Documentos individuales"), 0
        ) { _, which ->
            option = which
        }

        builder.setPositiveButton(R.string.yes
        ) { dialog, _ ->
            dialog.dismiss()
            exportDispatchAndMovingGoods(option)
        }

        builder.setNegativeButton("Cancelar"
        ) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Sends a "dispatch_and_moving_goods" request carrying the document option and handles the
     * result the same way as the other PDF exports.
     */
    private fun exportDispatchAndMovingGoods(option: Int) {
        showProgressBar("Exportando descpaho / traslado de mercancía.")
        val data: HashMap<String, Any?> = hashMapOf()
        data["type"] = "dispatch_and_moving_goods"
        data["email"] = getApplication()!!.session()!!.email as String
        data["dispatchId"] = dispatch!!.dispatchIds[0]
        data["providerId"] = dispatch!!.providerId!!
        data["date"] = dispatch!!.date!!
        data["option"] = option
        PdfTask({ hashMap: HashMap<String, Any?> ->
            dismissProgressBar()
            if (hashMap["success"].toString().toBoolean()) {
                Logger.e(hashMap["success"].toString())
                showExplorerAsQuestion(hashMap)
            } else {
                Logger.e("No sync site")
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, data, getObjectBoxController()!!, getApplication()!!.session()!!).execute()
    }

    /**
     * Unlike the PDF exports, this task receives the whole dispatch group and the absolute path of
     * the external storage root as its output folder. Success is parsed the same way, from the
     * text of the "success" entry.
     */
    private fun exportExcel() {
        showProgressBar(R.string.generatexlxs)
        ExcelDispatchTask(getBaseContext(), callback = { addToMap: HashMap<String, Any> ->
            dismissProgressBar()
            if (addToMap["success"].toString().toBoolean()) {
                Logger.e("${addToMap["success"]}")
                showExplorerAsQuestion(addToMap)
            } else
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
        }, dispatch = dispatch, folderPath = Environment.getExternalStorageDirectory().absolutePath, provider = getApplication()!!.session()!!, box = getObjectBoxController()!!).execute()
    }
    /**
     * Sends the plain "dispatch" request, with no option entry.
     */
    private fun exportPDF() {
        showProgressBar(R.string.generatepdf)
        val data: HashMap<String, Any?> = hashMapOf()
        data["type"] = "dispatch"
        data["email"] = getApplication()!!.session()!!.email as String
        data["dispatchId"] = dispatch!!.dispatchIds[0]
        data["providerId"] = dispatch!!.providerId!!
        data["date"] = dispatch!!.date!!
        PdfTask({ hashMap: HashMap<String, Any?> ->
            dismissProgressBar()
            if (hashMap["success"].toString().toBoolean()) {
                showExplorerAsQuestion(hashMap)
            } else {
                Logger.e("No sync site")
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, data, getObjectBoxController()!!, getApplication()!!.session()!!).execute()
    }

    /**
     * The message names data["folder"]. Only a "view" answer opens ViewReportActivity. The "files"
     * entry is then cast to a list and throws if it is absent, and it is copied into an ArrayList
     * because putStringArrayListExtra needs that type.
     */
    private fun showExplorerAsQuestion(data: HashMap<String, *>) {
        val msg = "Los documentos han sido exportado satisfactoriamente.\n\nRevise la carpeta dentro de su móvil:\n${data["folder"]}"
        Dialog.showDialogAsk(this@ViewDispatchActivity, object : ICallback {
            override fun callback(param: Any?) {
                if (param as String == "view") {
                    val files = java.util.ArrayList<String>()
                    files.addAll(data["files"] as MutableList<String>)
                    val intent: Intent = Intent(this@ViewDispatchActivity, ViewReportActivity::class.java)
                    intent.putStringArrayListExtra("files", files)
                    startActivity(intent)
                }
            }
        }, msg, "Aceptar", "Mostrar")
    }

    /**
     * The message is shown to the user through Dialog.showDialogInfo.
     */
    private fun showExportError(message: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage(message)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_app_logo)
        Dialog.showDialogInfo(this, null, "Información", message, "Aceptar")
    }

    /**
     * Intent extra keys that callers must fill with longs: the dispatch id, the dispatch date in
     * epoch milliseconds and the provider id.
     */
    companion object {
        const val DISPATCH_ID = "DISPATCH_ID"
        const val DISPATCH_DATE = "DISPATCH_DATE"
        const val PROVIDER_ID = "PROVIDER_ID"
    }
}
