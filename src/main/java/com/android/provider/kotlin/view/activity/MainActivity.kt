/*
 * Runs the home screen of the signed-in provider: it shows counters read from the local ObjectBox
 * store for the current session, plus a drawer and toolbar whose entries open other screens or
 * start syncs, and a spinner that switches between stored accounts. onCreate wires the views and
 * listeners once. Each onResume reloads the accounts, counters and version check, then half a
 * second later runs initView, which fetches provider data over GraphQL and works out again which
 * entries are visible. Network results come back through IApplicationCallback objects and are
 * either stored or shown in dialogs.
 */
package com.android.provider.kotlin.view.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.android.provider.kotlin.BuildConfig
import com.android.provider.kotlin.ConservationKindsQuery
import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.ProviderDeliveryQuery
import com.android.provider.kotlin.ProviderQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.logic.sync.ExcelProductTask
import com.android.provider.kotlin.logic.sync.ProviderDeliveryTask
import com.android.provider.kotlin.persistence.domain.common.DApk
import com.android.provider.kotlin.persistence.domain.common.DPendingOrderShipped
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.view.activity.office.DispatchActivity
import com.android.provider.kotlin.view.activity.office.InventoryActivity
import com.android.provider.kotlin.view.activity.office.SalesActivity
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.activity.other.ApkActivity
import com.android.provider.kotlin.view.activity.other.FeedbackActivity
import com.android.provider.kotlin.view.activity.other.ImportExcelActivity
import com.android.provider.kotlin.view.activity.other.LabelPrinterPDFActivity
import com.android.provider.kotlin.view.activity.other.ScannerBarActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.activity.product.ProductRegisterActivity
import com.android.provider.kotlin.view.activity.product.ProductUploadActivity
import com.android.provider.kotlin.view.activity.product.log.PendingRevisionActivity
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.AppSettingBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuProductTypeBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.ICallbackActivity
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.lang.reflect.Type
import java.util.Date

/**
 * Extends BaseActivity, which supplies application, the service and ObjectBox controllers, the
 * progress bar, dialogs, snackbars and the sync helpers used throughout this class.
 */
class MainActivity : BaseActivity() {
    var navigationView: NavigationView? = null
    var drawerLayout: DrawerLayout? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so every toolbar toggle uses a safe call and does
     * nothing before the menu exists.
     */
    var menuAction: Menu? = null
    /**
     * Lives in the drawer header and is filled by initAccounts with one email per stored account.
     */
    var spinnerMultipleAccount: Spinner? = null
    var txtProviderName: TextView? = null
    var imageView: ImageView? = null
    /**
     * Index of the spinner row for the account whose session flag is set; the spinner listener
     * also compares against it to ignore a selection of the row already active.
     */
    var positionAccount = 0
    /**
     * False until the spinner's first selection callback, which only flips it to true, so
     * attaching the adapter does not trigger a session switch.
     */
    var accountSelected = false
    /**
     * Counts taps on the last-sync text and is never reset: taps 1 to 3 do nothing, tap 4 saves
     * the flag, and taps 5 and later skip the write because the count is past 4.
     */
    var developer = 0

    /**
     * Registered with the application in onCreate, so code outside this activity can ask the
     * screen to recompute which menu entries and tiles are visible.
     */
    private val callback = object : ICallbackActivity {
        override fun callback() {
            checkingView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        application!!.setCallbackActivity(callback)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The title is blanked so the toolbar shows no text next to the drawer toggle and menu
        // items.
        supportActionBar!!.title = ""
        //Navigation Drawer
        navigationView = findViewById(R.id.nav_view)
        drawerLayout = findViewById(R.id.drawer_layout)
        // The toggle ties the drawer to the toolbar's home button; adding it as a drawer listener
        // keeps the icon in step, and syncState applies the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)
        drawerLayout!!.addDrawerListener(toggle)
        toggle.syncState()
        // Header view 0 holds both the provider name text and the account spinner; the !! throws
        // if the navigation view has no header.
        val headerView = navigationView?.getHeaderView(0)!!
        txtProviderName = headerView.findViewById(R.id.txtProviderName)
        txtProviderName!!.text = ""
        // The tile passes dispatch = true, so pending uploads open the upload list directly; the
        // drawer's add-product entry passes false and always gets the type menu.
        findViewById<Button>(R.id.btnProductUpload).setOnClickListener(
            View.OnClickListener {
                productUploadClickListener(it.context, true)
            })
        findViewById<Button>(R.id.btnInventory).setOnClickListener(
            View.OnClickListener { inventoryClickListener() })
        findViewById<Button>(R.id.btnSales).setOnClickListener(
            View.OnClickListener { salesClickListener() })
        findViewById<Button>(R.id.btnDispatch).setOnClickListener(
            View.OnClickListener { dispatchClickListener() })
        findViewById<Button>(R.id.btnOffer).setOnClickListener(
            View.OnClickListener { offerClickListener() })
        val headerLayout = navigationView?.getHeaderView(0)!!
        spinnerMultipleAccount = headerLayout.findViewById(R.id.spinnerMultipleAccount)
        // Each handled id returns true to mark the selection consumed, and any other id returns
        // false. Most handlers close the drawer themselves; feedback does not.
        navigationView?.setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.action_status_order -> {
                    drawerLayout!!.closeDrawers()
                    // updateOrderStatusListener is declared lower in the class, but property
                    // initialisers run at construction, before onCreate, so it is already set
                    // here.
                    updateOrderStatus(updateOrderStatusListener)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_feedback -> {
                    feedback()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_excel_import -> {
                    excelImport()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_last -> {
                    changeHistory()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_add_product -> {
                    addNewProduct()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_auto_dispatch -> {
                    autoDispatch()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_login -> {
                    login()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_setting_app -> {
                    settingApp()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_closed_session -> {
                    closedSession()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_help -> {
                    help()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_province -> {
                    syncProvince()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_category -> {
                    // A Boolean argument selects the overload that closes the drawer and shows
                    // progress, not the one taking an ICallback.
                    syncCategory(true)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_category_xls -> {
                    exportCategories()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_product_list -> {
                    productList()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_printer -> {
                    printer()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.nav_xls -> {
                    excelExport()
                    return@OnNavigationItemSelectedListener true
                }
                else -> return@OnNavigationItemSelectedListener false
            }
        })
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so applicationDevice runs there one second later, and only if application is
        // still non-null.
        Handler().postDelayed(object: Runnable {
            override fun run() {
                application?.applicationDevice()
            }
        }, 1000)
        runNotification()
        // Tapping the last sync date four times enables developer mode
        findViewById<TextView>(R.id.textEndDate).setOnClickListener {
            // Example: the fourth tap makes developer 4 and stores IS_DEVELOPER as true.
            developer++
            if (developer == 4)
                Preferences.saveBooleanPreference(
                    this,
                    Utils.IS_DEVELOPER,
                    true
                )
        }
    }

    /**
     * TITLES, ICONS and CODES are parallel lists, so index 0 pairs the PDF title, icon -1 and code
     * 0. Only code 0 is handled, and it opens the PDF label screen.
     */
    private fun printer() {
        drawerLayout?.closeDrawers()
        val bundle = Bundle()
        val titles = arrayListOf("Etiquetas formato PDF")
        val icons = arrayListOf(-1)
        val codes = arrayListOf(0)
        bundle.putStringArrayList("TITLES", titles)
        bundle.putIntegerArrayList("ICONS", icons)
        bundle.putIntegerArrayList("CODES", codes)
        bundle.putString("MENU_TITLE", "Seleccione")
        val listBottomSheet = MenuBottomSheet.newInstance(bundle)
        listBottomSheet.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                if (0 == code) {
                    val intent = Intent(
                        this@MainActivity,
                        LabelPrinterPDFActivity::class.java
                    )
                    startActivity(intent)
                }
            }
        })
        listBottomSheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    private fun exportCategories() {
        drawerLayout?.closeDrawers()
        // The export entry re-syncs categories, then writes the stored ones to the .xls.
        syncCategory(ExportCategoriesCallback(this))
    }

    /**
     * Shows progress and asks categoryService for the categories through the Apollo client.
     * Whatever the outcome, the progress bar is dismissed first, then the raw result map goes to
     * the caller's ICallback; the success flag is not passed on, so the caller must read the map.
     */
    private fun syncCategory(callback: ICallback) {
        showProgressBar("Sincronizando las categorías...")
        getServiceController()!!.categoryService(
            object : IApplicationCallback {
                override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                    dismissProgressBar()
                    // The answer arrives on Apollo's thread; the callback shows dialogs.
                    runOnUiThread { callback.callback(result) }
                }
            },
            application!!.apolloGRAPHQL()
        )
    }

    private fun feedback() {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    /**
     * Visibility is applied in layers. The upload button and product entries follow showPrice
     * first, then readOnly, then warehouse, and each later layer overrides the earlier ones. The
     * auto dispatch entry is set after readOnly and stays hidden for a read-only provider.
     */
    private fun checkingView() {
        // The button's parent container is toggled so the whole tile disappears. Everything starts
        // hidden, so a provider without showPrice never sees the upload tile, Excel import or add
        // product.
        var productUpload: View = findViewById<Button>(R.id.btnProductUpload)
        productUpload = productUpload.parent as View
        productUpload.visibility = View.GONE
        navigationView?.menu!!.findItem(R.id.nav_excel_import).isVisible = false
        navigationView?.menu!!.findItem(R.id.nav_add_product).isVisible = false
        // session()!! throws when no provider is logged in; each later layer reads the session
        // again rather than reusing this value.
        var provider: EProvider = application!!.session()!!
        if (provider.showPrice) {
            productUpload = findViewById(R.id.btnProductUpload)
            productUpload = productUpload.parent as View
            productUpload.visibility = View.VISIBLE
            navigationView?.menu!!.findItem(R.id.nav_excel_import).isVisible = true
            navigationView?.menu!!.findItem(R.id.nav_add_product).isVisible = true
        }
        // readOnly must come before warehouse, because warehouse hides the sync item and tiles
        // that readOnly may have shown; a provider that is both ends with item_sync hidden.
        readOnly()
        val item = navigationView?.menu!!.findItem(R.id.nav_auto_dispatch)
        item.isVisible = false
        provider = application?.session()!!
        // A distributorId of -1 or a read-only provider keeps the auto dispatch entry hidden.
        if(provider.distributorId.toInt() != -1 && !provider.readOnly)
            item.isVisible = true

        warehouse()
        // The inactive-provider banner starts hidden and is shown only when the session provider's
        // active flag is false.
        val layout = findViewById<LinearLayout>(R.id.layoutIsProviderActive)
        layout.visibility = View.GONE
        Logger.e("session id ${application?.session()!!.id}")
        provider = application?.session()!!
        if(!provider.active){
            layout.visibility = View.VISIBLE
        }
    }

    /**
     * For a warehouse provider only the dispatch tile remains among upload, inventory, sales and
     * dispatch, and the import, editing, export, settings-sync and scan entries are hidden. A
     * non-warehouse provider changes nothing here, so the earlier layers decide.
     */
    private fun warehouse() {
        val provider: EProvider = application!!.session()!!
        if (provider.warehouse) {
            navigationView?.menu!!.findItem(R.id.nav_excel_import).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_add_product).isVisible = false
            navigationView?.menu!!.findItem(R.id.action_status_order).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_auto_dispatch).isVisible = false
            //OTHER OPT
            navigationView?.menu!!.findItem(R.id.nav_xls_sale).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_xls).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_category_xls).isVisible = false
            //NAV setting
            navigationView?.menu!!.findItem(R.id.nav_category).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_province).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_product_list).isVisible = false
            //TOOLBAR
            menuAction?.findItem(R.id.action_scan)?.isVisible = false
            var record: View = findViewById<Button>(R.id.btnProductUpload)
            record = record.parent as View
            record.visibility = View.GONE
            record = findViewById<Button>(R.id.btnInventory)
            record = record.parent as View
            record.visibility = View.GONE
            record = findViewById<Button>(R.id.btnSales)
            record = record.parent as View
            record.visibility = View.GONE
            record = findViewById<Button>(R.id.btnDispatch)
            record = record.parent as View
            record.visibility = View.VISIBLE
            //OPTION SYNC
            menuAction?.findItem(R.id.item_sync)?.isVisible = false
        }
    }

    /**
     * A read-only provider loses the editing entries, the upload tile and scanning, while the
     * dispatch tile and the toolbar sync item are forced visible. The export entries nav_xls and
     * nav_category_xls keep whatever state they had before.
     */
    private fun readOnly() {
        val provider: EProvider = application!!.session()!!
        if (provider.readOnly) {
            navigationView?.menu!!.findItem(R.id.nav_excel_import).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_add_product).isVisible = false
            navigationView?.menu!!.findItem(R.id.action_status_order).isVisible = false
            navigationView?.menu!!.findItem(R.id.nav_auto_dispatch).isVisible = false
            //OTHER OPT
            navigationView?.menu!!.findItem(R.id.nav_xls_sale).isVisible = false
            //TOOLBAR
            menuAction?.findItem(R.id.action_scan)?.isVisible = false
            var record: View = findViewById<Button>(R.id.btnProductUpload)
            record = record.parent as View
            record.visibility = View.GONE
            record = findViewById<Button>(R.id.btnDispatch)
            record = record.parent as View
            record.visibility = View.VISIBLE
            //SYNC
            menuAction?.findItem(R.id.item_sync)?.isVisible = true
        }
    }

    /**
     * Asks the service how many pending orders are waiting to ship for this session provider and
     * its distributor, with the auth token, and handles the answer in the callback. Progress is
     * dismissed on both outcomes.
     */
    private fun autoDispatch() {
        drawerLayout?.closeDrawers()
        showProgressBar("AutoDespacho...")
        try {
            getServiceController()?.pendingOrdersShippedCountService(object : IApplicationCallback {
                override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                    dismissProgressBar()
                    // On success two syncs start and the dialog is shown at once; neither sync is
                    // awaited, and the dialog uses only the count from this result.
                    if (success) {
                        syncOrderApproved()
                        syncOrderDispatch()
                        val ad = result["body"] as DPendingOrderShipped
                        showDispatchDialog(ad)
                    } else {
                        // A failure with code 426 shows the server's message in a dialog that can
                        // open a link, and any other code shows the toast. A failure whose code is
                        // missing or not an Int makes this cast throw.
                        if ((result["code"] as Int) == 426){
                            this@MainActivity.showDialogInfoOpenUrl(
                                this@MainActivity,
                                getString(R.string.app_name),
                                result["message"] as String,
                                "Aceptar"
                            )
                        } else
                            showToast("No tiene ordenes a despachar!!!")
                    }
                }
            },
                application!!.token(), application!!.session()!!.distributorId, application!!.session()!!.id
            )
        } catch (e: Exception) {
            Logger.e("OnPendingOrder: $e")
        }
    }

    /**
     * The start bound is Utils.startDate of Utils.endDay applied with an offset of -7 to now, and
     * the end bound is Utils.endDate of now. The callback is empty, so the result of this sync is
     * not used here.
     */
    private fun syncOrderApproved() {
        val start =
            Utils.startDate(Utils.endDay(-7, Date()))
        val end = Utils.endDate(Date())
        syncOrderApproved(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
            }
        }, start, end)
    }

    /**
     * On success the sync field of the dispatch payload goes to DispatchTask together with a no-op
     * completion lambda and 0 as the last argument; sync!! throws if that field is absent. A
     * failure is only logged.
     */
    private fun syncOrderDispatch(){
        getServiceController()?.dispatchGraphQLService(object : IApplicationCallback{
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if(success){
                    val sync = result["body"] as DispatchQuery.Data
                    DispatchTask(
                        this@MainActivity,
                        null,
                        getObjectBoxController()!!,
                        { _: HashMap<String, Any?> -> },
                        application!!.session()!!,
                        sync.sync!!,
                        0
                    ).execute()
                }else
                    Logger.e("Order dispatch Error")
            }
        }, application!!.session()!!.id, application!!.apolloGRAPHQL())
    }

    /**
     * The button's context is this activity, so the dialog uses the activity window with
     * MyDialogTheme.
     */
    private fun showDispatchDialog(ad: DPendingOrderShipped) {
        val builder = AlertDialog.Builder(
            findViewById<Button>(R.id.btnProductUpload).context,
            R.style.MyDialogTheme
        )
        builder.setTitle("AutoDespacho")
        // ad.total picks the plural form. Only when the server message equals the exact English
        // text is ad.total also passed as a format argument, filling a placeholder in that form;
        // otherwise the form is used without arguments.
        var message = resources.getQuantityString(R.plurals.auto_dispatch, ad.total)
        if (ad.message == "Pending orders to be shipped")
            message = resources.getQuantityString(R.plurals.auto_dispatch, ad.total, ad.total)
        builder.setMessage(message + "\n\nAbrir la APP de Distribución para realizar las entregas pendientes.")
        builder.setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The three fetches are asynchronous and checkingView runs without waiting for them. That is
     * harmless for visibility, since fetchProviderInfo changes only names and defaultReplenish,
     * none of the flags checkingView reads.
     */
    private fun initView() {
        syncLogChange()
        fetchProviderInfo()
        //Delivery
        fetchProviderDelivery()
        //Conservation kind
        fetchConservationKind()
        //Checking the view
        checkingView()
    }

    /**
     * On success the delivery data is stored by ProviderDeliveryTask for the session provider,
     * with a no-op completion lambda. A failed request, and any exception thrown while building or
     * starting the task, leaves the stored data unchanged without notice.
     */
    private fun fetchProviderDelivery() {
        getServiceController()?.fetchProviderDelivery(
            object : IApplicationCallback {
                override fun getSyncResult(
                    success: Boolean,
                    result: HashMap<String, Any>
                ) {
                    if (success) {
                        try {
                            ProviderDeliveryTask(
                                getObjectBoxController()!!,
                                application!!.session()!!,
                                result["body"] as ProviderDeliveryQuery.Data,
                                { _: HashMap<String, Any> -> }
                            ).execute()
                        }catch (e: Exception){

                        }

                    }
                }
            }, application!!.session()!!.id, application!!.apolloGRAPHQL())
    }

    private fun fetchConservationKind() {
        getServiceController()?.fetchConservationKind(
            object : IApplicationCallback {
                override fun getSyncResult(
                    success: Boolean,
                    result: HashMap<String, Any>
                ) {
                    // Built afresh on every result, so the stored kinds always come from one
                    // source: the server list on success, or the defaults from
                    // Utils.conservationKinds() on failure.
                    val conservationKind = mutableListOf<DConservationKind>()
                    if (success) {
                        val data = result["body"] as ConservationKindsQuery.Data
                        // Each item's id goes through toLong and a null name becomes an empty
                        // string; a null item or id throws. A null list on success leaves the list
                        // empty, and that empty list is what gets stored.
                        data.conservation_kinds?.forEach { item ->
                            conservationKind.add(
                                DConservationKind(
                                    item!!.id!!.toLong(),
                                    item.name ?: ""
                                )
                            )
                        }
                    } else
                        conservationKind.addAll(Utils.conservationKinds())

                    getObjectBoxController()!!.addConservationKind(conservationKind)
                }
            }, application!!.apolloGRAPHQL())
    }

    /**
     * Tests code 200 rather than the success flag, and uses only the first provider entry. When
     * the list is null or empty the session provider is left untouched; otherwise its public name,
     * name and defaultReplenish (false when absent) are copied and saved through the provider box.
     */
    private fun fetchProviderInfo() {
        getServiceController()?.fetchProviderInfo(
            object : IApplicationCallback {
                override fun getSyncResult(
                    success: Boolean,
                    result: HashMap<String, Any>
                ) {
                    if (result["code"] == 200) {
                        val data: ProviderQuery.Data = result["body"] as ProviderQuery.Data
                        if (!data.providers.isNullOrEmpty()) {
                            val item = data.providers!!.first()
                            val provider = application!!.session()!!
                            provider.publicName = item!!.public_name
                            provider.name = item.provider_name
                            provider.defaultReplenish = item.default_replenish ?: false
                            getObjectBoxController()!!.provider.put(provider)
                        }
                    }
                }
            }, application!!.session()!!.id, application!!.apolloGRAPHQL())
    }

    /**
     * Asks for log changes only when the session provider already has local inventory. The
     * IOnClick passed in then starts runRetrieveLogChange with the base context.
     */
    private fun syncLogChange() {
        if (getObjectBoxController()!!.inventoryAll(application!!.session()!!.id).isNotEmpty()) {
            logChangeService(object : IOnClick {
                override fun click(param: Any) {
                    this@MainActivity.runRetrieveLogChange(baseContext)
                }
            }, baseContext)
        }
    }

    /**
     * Shows the number of dispatch groups stored for the session provider, for example "3" for
     * three groups, replacing the placeholder that refresh writes first.
     */
    private fun showDispatch() {
        findViewById<TextView>(R.id.txtDispatch).text =
            getObjectBoxController()!!.dispatchGroup(application!!.session()!!.id).size.toString()
    }

    /**
     * Asks for confirmation first. When the store's closedSession returns true, the screen stays
     * and reloads accounts and counters. Otherwise the login screen starts with NEW_TASK and
     * CLEAR_TASK, so the existing task, this activity included, is cleared and Back cannot return
     * here.
     */
    private fun closedSession() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.closed_session))
        builder.setPositiveButton("Sí", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, p1: Int) {
                dialog.dismiss()
                if (getObjectBoxController()!!.closedSession()) {
                    initAccounts()
                    refresh()
                    drawerLayout!!.closeDrawers()
                } else {
                    val intent = Intent(this@MainActivity, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        })
        builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * ACTION_NEW_LOGIN marks the login as an extra account; no task flags are set, so this screen
     * stays underneath.
     */
    private fun login() {
        drawerLayout!!.closeDrawers()
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra(LoginActivity.ACTION_NEW_LOGIN, true)
        startActivity(intent)
    }

    /**
     * The sheet reports a String code. SYNC_FORCE starts a full sync, SYNC_CATEGORIES and
     * SYNC_PROVINCES refresh those lists, and any other value is ignored.
     */
    private fun settingApp() {
        drawerLayout?.closeDrawers()
        val bundle = Bundle()
        val listBottomSheet = AppSettingBottomSheet.newInstance(bundle)
        listBottomSheet.addOnClickListener(object : IOnClick {
            override fun click(param: Any) {
                when (param as String) {
                    Utils.SYNC_FORCE -> {
                        startSync()
                    }
                    Utils.SYNC_CATEGORIES -> {
                        syncCategory(true)
                    }
                    Utils.SYNC_PROVINCES -> {
                        syncProvince()
                    }
                }
            }
        })
        listBottomSheet.show(supportFragmentManager, "AppSettingBottomSheet")
    }

    /**
     * Progress is shown before the request. ProvinceSyncCallback is the only receiver of the
     * result, so hiding the progress bar is left to it.
     */
    private fun syncProvince() {
        drawerLayout!!.closeDrawers()
        showProgressBar("Actualizando las provincias...")
        getServiceController()!!.provinceService(
            ProvinceSyncCallback(this),
            application!!.apolloGRAPHQL()
        )
    }

    /**
     * With dismiss false no progress bar is shown, but the result still calls dismissProgressBar
     * once CategoryTask has stored the categories.
     */
    private fun syncCategory(dismiss: Boolean) {
        if (dismiss) {
            drawerLayout!!.closeDrawers()
            showProgressBar("Actualizando las categorias...")
        }
        getServiceController()!!.categoryService(
            CategorySyncProgressCallback(this),
            application!!.apolloGRAPHQL()
        )
    }

    /**
     * ExcelProductTask builds the product spreadsheet from the store for the session provider and
     * reports through a map with success, message, folder and files keys. The progress bar is
     * dismissed before the outcome is handled.
     */
    private fun excelExport() {
        drawerLayout?.closeDrawers()
        //Start process Excel
        showProgressBar(R.string.generate_product_xlxs)
        val excelTask = ExcelProductTask(
            baseContext,
            getObjectBoxController(),
            { hashMap: HashMap<String, Any> ->
                dismissProgressBar()
                // toString().toBoolean() is true only for "true" in any letter case; a missing key
                // turns into "null" and counts as failure.
                if (hashMap["success"].toString().toBoolean()) {
                    Logger.e(hashMap["success"].toString())
                    explorerAsQuestion(
                        hashMap
                    )
                } else {
                    Logger.e("Error: " + hashMap["message"])
                    // The toast lists both permissions and free space as possible causes; the
                    // actual message is only logged.
                    Toast.makeText(
                        this@MainActivity,
                        "Verifique: 1.Permisos asignados. \n" +
                                "2.Poco espacio libre en la SD.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },
            application?.session()!!
        )
        excelTask.execute()
    }

    /**
     * Shows the output folder with two buttons; only the "view" answer opens the report viewer
     * with the generated files, and any other answer does nothing.
     */
    private fun explorerAsQuestion(hashMap: HashMap<String, Any>) {
        val message = "Revise la carpeta dentro de su móvil:\n" + hashMap["folder"]
        Dialog.showDialogAsk(
            this@MainActivity,
            object : ICallback {
                override fun callback(param: Any?) {
                    if (param as String == "view") {
                        val files = arrayListOf<String>()
                        // Copied into an ArrayList because putStringArrayListExtra requires one.
                        // The cast is unchecked, so a files value of another list type fails only
                        // when its elements are read.
                        files.addAll(hashMap["files"] as MutableList<String>)
                        val intent = Intent(
                            this@MainActivity,
                            ViewReportActivity::class.java
                        )
                        intent.putStringArrayListExtra("files", files)
                        startActivity(intent)
                    }
                }
            }, message, "Aceptar", "Mostrar"
        )
    }

    private fun excelImport() {
        drawerLayout?.closeDrawers()
        startActivity(Intent(this, ImportExcelActivity::class.java))
    }

    private fun changeHistory() {
        drawerLayout?.closeDrawers()
        startActivity(Intent(this, PendingRevisionActivity::class.java))
    }

    /**
     * PRODUCT_ALL asks the list screen for every product rather than a filtered subset.
     */
    private fun productList() {
        drawerLayout!!.closeDrawers()
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra(ProductListActivity.ACTION_LIST, ProductListActivity.PRODUCT_ALL)
        startActivity(intent)
    }

    /**
     * Passes dispatch = false, so the product type menu appears even when uploads are pending.
     */
    private fun addNewProduct() {
        drawerLayout?.closeDrawers()
        productUploadClickListener(findViewById<Button>(R.id.btnProductUpload).context, false)
    }

    /**
     * Fills the spinner with one email per stored account. positionAccount ends at the last
     * account whose session flag is true; if none is true it keeps its earlier value. A null
     * session flag or email throws.
     */
    private fun initAccounts() {
        val accounts = getObjectBoxController()!!.accounts
        val emails = mutableListOf<String>()
        var i = 0
        // Example: accounts a (false), b (true), c (false) give emails [a, b, c] and
        // positionAccount 1.
        for (account: EProvider in accounts) {
            if (account.session!!)
                positionAccount = i
            emails.add(account.email!!)
            i++
        }
        val arrayAdapter = ArrayAdapter(
            baseContext,
            R.layout.spinner_text_white,
            emails
        )
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white)
        spinnerMultipleAccount!!.adapter = arrayAdapter
        // The selection is set before the listener is attached. The spinner still reports its
        // selection after layout, and that report is the one the accountSelected flag absorbs on
        // the first run.
        spinnerMultipleAccount!!.setSelection(positionAccount)
        spinnerMultipleAccount!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Example: with positionAccount 0, choosing row 2 switches the session, while
                // choosing row 0 again, or a repeat report after onResume rebuilds the adapter,
                // changes nothing.
                if (accountSelected && positionAccount != p2) {
                    positionAccount = p2
                    // The current session is reset before switching, and the switch is keyed only
                    // by the email read from the chosen adapter row.
                    getObjectBoxController()!!.resetSession()
                    val selectedEmail: String =
                        (p0!!.adapter as ArrayAdapter<String>).getItem(positionAccount)!!
                    getObjectBoxController()!!.switchSession(selectedEmail)
                    // The counters are set to placeholders first; refresh then fills them from the
                    // store using the new session's id.
                    findViewById<TextView>(R.id.txtDispatch).text =
                        "DD/MM/YYYY"
                    findViewById<TextView>(R.id.txtProductPublicVsTotal).text = "0/0"
                    findViewById<TextView>(R.id.txtProductUpload).text = "0"
                    findViewById<TextView>(R.id.txtSales).text = "0"
                    findViewById<TextView>(R.id.txtOffers).text = "0"
                    drawerLayout!!.closeDrawers()
                    refresh()
                    //Additional controls
                    checkingView()
                    // After the local refresh, user info, provider info and delivery data are
                    // fetched for the newly active account.
                    application!!.syncUserInfo()
                    fetchProviderInfo()
                    fetchProviderDelivery()
                }
                accountSelected = true
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    private fun dispatchClickListener() {
        startActivity(Intent(this, DispatchActivity::class.java))
    }

    private fun salesClickListener() {
        // Sales need the products stored locally; with an empty inventory an info dialog is shown
        // and the screen does not open.
        if (getObjectBoxController()!!.inventoryAll(application!!.session()!!.id).isEmpty()) {
            showDialogInfo(
                this@MainActivity,
                getString(R.string.app_name),
                "Para acceder a la sección de ventas, debes haber descargados los productos. Sincronice con la tienda.",
                null,
                getString(R.string.ok)
            )
            return
        }
        startActivity(Intent(this, SalesActivity::class.java))
    }

    private fun inventoryClickListener() {
        startActivity(Intent(this, InventoryActivity::class.java))
    }

    private fun offerClickListener() {
    }

    /**
     * When called from the tile (dispatch true) with at least one pending upload, the upload list
     * opens and the type menu is skipped. Otherwise the bottom sheet offers product types, and
     * codes 0 to 3 map to ACTION_VIEW values 0 to 3.
     */
    private fun productUploadClickListener(baseContext: Context, dispatch: Boolean) {
        //Management upload
        if (dispatch && getObjectBoxController()!!.getUpload(application!!.session()!!.id) > 0) {
            val intent = Intent(this, ProductUploadActivity::class.java)
            intent.putExtra("ACTIVITY_MAIN", false)
            startActivity(intent)
            return
        }
        val bundle = Bundle()
        val listBottomSheet = MenuProductTypeBottomSheet.newInstance(bundle)
        listBottomSheet.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> {
                        productSimple()
                    }
                    1 -> {
                        productCombo(baseContext)
                    }
                    2 -> {
                        groupProduct(baseContext)
                    }
                    3 -> {
                        onlyForCombo()
                    }
                }
            }
        })
        listBottomSheet.show(supportFragmentManager, "MenuProductTypeBottomSheet")
    }

    /**
     * ACTION_VIEW 3 opens the register screen at once, with no extra prompt.
     */
    private fun onlyForCombo() {
        val intent =
            Intent(this, ProductRegisterActivity::class.java)
        intent.putExtra(
            ProductRegisterActivity.ACTION_VIEW,
            3
        )
        startActivity(intent)
    }

    /**
     * ACTION_VIEW 2 is prepared here, but the register screen opens only when the user presses OK
     * on the explanation dialog.
     */
    private fun groupProduct(baseContext: Context) {
        val intent =
            Intent(this, ProductRegisterActivity::class.java)
        intent.putExtra(
            ProductRegisterActivity.ACTION_VIEW,
            2
        )
        showDescriptionViewVoucher(
            baseContext,
            getString(R.string.question_group_product),
            intent
        )
    }

    /**
     * ACTION_VIEW 1 is set here; whether the combo image is generated automatically is chosen next
     * in showCombo.
     */
    private fun productCombo(baseContext: Context) {
        val intent =
            Intent(this, ProductRegisterActivity::class.java)
        intent.putExtra(
            ProductRegisterActivity.ACTION_VIEW,
            1
        )
        showCombo(intent)
    }

    private fun productSimple() {
        val intent = Intent(this, ProductRegisterActivity::class.java)
        intent.putExtra(
            ProductRegisterActivity.ACTION_VIEW,
            0
        )
        startActivity(intent)
    }

    /**
     * Runs on every return to the screen: the accounts and counters come from the local store at
     * once, the version check reads saved settings, and the network-backed work waits 500 ms in
     * initView.
     */
    override fun onResume() {
        super.onResume()
        initAccounts()
        refresh()
        checkingAppVersion()
        //Sync log, provider data and view state depending on the provider
        Handler().postDelayed(object: Runnable {
            override fun run() {
                initView()
            }
        }, 500)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so checkingView, readOnly and warehouse can toggle the sync and scan items later.
        menuAction = menu
        menuInflater.inflate(R.menu.main_menu, menuAction)
        return true
    }

    /**
     * Returns true for every item, handled or not, so no selection falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_sync -> {
                startSync()
                return true
            }
            R.id.action_scan -> {
                scanBarCode()
                return true
            }
        }
        return true
    }

    /**
     * Shows progress and runs the base-class sync with the token and sync parameters; the IOnClick
     * refreshes the counters and then dismisses progress. An exception thrown while starting the
     * sync is caught and ignored.
     */
    private fun startSync() {
        try {
            showProgressBar(R.string.sync)
            startSync(
                application!!.token(),
                application!!.syncParam(),
                this@MainActivity,
                object : IOnClick {
                    override fun click(param: Any) {
                        refresh()
                        dismissProgressBar()
                    }
                },
                "true"
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Reads every counter for the session provider's id. Example: 5 public of 12 stored products
     * shows "5/12", and sales use the same public/total form.
     */
    private fun refresh() {
        val userID = application?.session()!!.id
        var nTotal =
            findViewById<TextView>(R.id.txtProductUpload)
        nTotal.text = getObjectBoxController()!!.getUpload(userID).toString()
        // Public vs total products
        val mDescription =
            getObjectBoxController()!!.getPublicInventory(userID).toString() + "/" +
                    getObjectBoxController()!!.getInventory(userID).toString()
        nTotal =
            findViewById(R.id.txtProductPublicVsTotal)
        nTotal.text = mDescription

        //Sales
        var mSales = getObjectBoxController()!!.getPublicSales(userID).toString() + "/"
        mSales += getObjectBoxController()!!.getSales(userID).toString()
        nTotal = findViewById(R.id.txtSales)
        nTotal.text = mSales
        //Offers
        nTotal = findViewById(R.id.txtOffers)
        nTotal.text = getObjectBoxController()!!.getOffers(userID).toString()
        nTotal = findViewById(R.id.txtDispatch)
        // Placeholder overwritten at once by showDispatch with the dispatch group count.
        nTotal.text = "DD/MM/YYYY"
        showDispatch()
        // syncDate is in seconds, and multiplying by 1000L gives milliseconds as a Long; for
        // example 90 becomes 90,000, and a value near 1.7 billion does not overflow an Int.
        val endDate = application!!.session()!!.syncDate
        nTotal = findViewById(R.id.textEndDate)
        nTotal.text =
            baseContext.getString(R.string.last_sync_up) + DateFormat.format(
                "dd-MMM-yyyy hh:mm a",
                Date(endDate * 1000L)
            ).toString()
    }

    /**
     * The menu writes ACTION_MODULE_AUTOMATIC into the prepared intent: code 0 stores false (no
     * generated image, one or more products), code 1 stores true (image built from at most 4
     * children). Closing the sheet without a choice starts nothing.
     */
    private fun showCombo(intent: Intent) {
        val bundle = Bundle()
        val titles = arrayListOf(
            "Sin generar imagen (1 o más productos)",
            "Generar imágen a partir de sus hijos. (Máx 4 productos)"
        )
        val icons = arrayListOf(-1, -1)
        val codes = arrayListOf(0, 1)
        bundle.putStringArrayList("TITLES", titles)
        bundle.putIntegerArrayList("ICONS", icons)
        bundle.putIntegerArrayList("CODES", codes)
        bundle.putString("MENU_TITLE", "Combo de productos")
        val listBottomSheet = MenuBottomSheet.newInstance(bundle)
        listBottomSheet.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> {
                        intent.putExtra(
                            "ACTION_MODULE_AUTOMATIC",
                            false
                        )
                        startActivity(intent)
                    }
                    1 -> {
                        intent.putExtra(
                            "ACTION_MODULE_AUTOMATIC",
                            true
                        )
                        startActivity(intent)
                    }
                }
            }
        })
        listBottomSheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    private fun showDescriptionViewVoucher(
        baseContext: Context,
        description: String,
        intent: Intent
    ) {
        // Uses the context passed in, the tile's context, which is this activity, so the dialog
        // can attach to its window.
        val builder = AlertDialog.Builder(baseContext, R.style.MyDialogTheme)
        builder.setMessage(description)
            .setTitle(R.string.info)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, p1: Int) {
                dialog.dismiss()
                startActivity(intent)
            }
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reads the saved server setting as JSON describing a DApk. An empty value skips the check,
     * and malformed JSON is only logged. A newer server version shows a snackbar whose action
     * opens ApkActivity.
     */
    private fun checkingAppVersion() {
        // The !! throws if the preference helper returns null despite the empty default.
        val data: String = Preferences.getStringPreference(baseContext, Utils.SERVER_SETTING, "")!!
        if (data.isNotEmpty()) {
            val gson = Gson()
            val typeDApk: Type =
                object : TypeToken<DApk>() {}.type
            try {
                val apk: DApk = gson.fromJson(data, typeDApk)
                // Both versions are compared part by part as integers, so a server value of
                // "3.0.98" is greater than "3.0.97" and the update snackbar is shown.
                val versionInstalled: String = BuildConfig.VERSION_NAME
                if (Utils.compareVersions(apk.version, versionInstalled) > 0) {
                    showSnackBarListener(
                        findViewById<Button>(R.id.btnProductUpload),
                        getString(R.string.version_available) + apk.version,
                        "Actualizar",
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                val intent = Intent(this@MainActivity, ApkActivity::class.java)
                                startActivity(intent)
                            }
                        })
                }
            } catch (ex: JsonSyntaxException) {
                Logger.e("checkingAppVersion $ex")
            }
        }
    }

    /**
     * Asks Dexter for the camera permission; its answer goes through AppPermissionListener to the
     * three show methods below.
     */
    private fun scanBarCode() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(this.AppPermissionListener(this))
            .check()
    }

    /**
     * Forwards each Dexter outcome to the matching method of the given activity. Because it is an
     * inner class it also holds a reference to the enclosing MainActivity.
     */
    inner class AppPermissionListener(private val activity: MainActivity) : PermissionListener {
        override fun onPermissionGranted(response: PermissionGrantedResponse) = activity.showPermissionGranted(response.permissionName)

        override fun onPermissionDenied(response: PermissionDeniedResponse) = activity.showPermissionDenied(response.permissionName, response.isPermanentlyDenied)

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest,
            token: PermissionToken
        ) = activity.showPermissionRationale(token)
    }

    /**
     * Opens the scanner in simple mode and waits for its result under
     * START_FOR_RESULT_SCANNER_SIMPLE, which onActivityResult handles.
     */
    fun showPermissionGranted(permission: String) {
        val intent = Intent(this, ScannerBarActivity::class.java)
        intent.putExtra(ScannerBarActivity.SCANNER_SIMPLE, true)
        startActivityForResult(intent, START_FOR_RESULT_SCANNER_SIMPLE)
    }

    /**
     * The same toast appears whether or not the denial is permanent.
     */
    fun showPermissionDenied(permission: String, isPermanentlyDenied: Boolean) {
        Toast.makeText(
            baseContext,
            R.string.permission_denied, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Cancel and the dismiss listener both cancel the pending request, and OK lets Dexter go on to
     * the system prompt.
     */
    fun showPermissionRationale(token: PermissionToken) {
        AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setTitle(R.string.permission_rationale_title)
            .setMessage(R.string.permission_rationale_message)
            .setNegativeButton(
                android.R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    token.cancelPermissionRequest()
                }
            )
            .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                token.continuePermissionRequest()
            })
            .setOnDismissListener(DialogInterface.OnDismissListener {
                token.cancelPermissionRequest()
            })
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result returns before super is called; resultCode is not checked, so any result
        // that carries data is processed.
        if (data == null)
            return
        if (requestCode == START_FOR_RESULT_SCANNER_SIMPLE) {
            Logger.e("SCANNER ${data.getStringExtra("code")!!}")
            // Looks up the scanned code among the session provider's products; the !! on the extra
            // throws when the scanner returns no "code".
            val product = getObjectBoxController()!!
                .productByCode(
                    data.getStringExtra("code")!!,
                    application?.session()!!.id
                )
            // An unknown code shows a snackbar, and a match opens that product's detail screen.
            if (product == null)
                showSnackBar(
                    findViewById<Button>(R.id.btnProductUpload),
                    getString(R.string.there_is_no_product_with_that_code)
                )
            else
                searchBarCode(product)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun searchBarCode(prod: EProduct) {
        val bundle = Bundle()
        // The detail screen loads the product by its local id, passed under the key "id".
        bundle.putLong("id", prod.id)
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Passed to updateOrderStatus from the drawer; the base class's showOrderStatus receives the
     * result map cast to HashMap<String, Any>, with null as its second argument.
     */
    private val updateOrderStatusListener = object : IOnClick {
        override fun click(param: Any) {
            showOrderStatus(param as HashMap<String, Any>, null)
        }
    }

    companion object {
        /**
         * Request code that ties the scanner's result back to the handling in onActivityResult.
         */
        private const val START_FOR_RESULT_SCANNER_SIMPLE = 1111
    }
}
