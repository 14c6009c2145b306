/*
 * Shows a product list chosen by the ACTION_LIST code in the launching intent, loaded through
 * objectBoxController for the current session. The user can narrow it by category, search text or
 * a sort field. getProductList picks the query and also sets title, documentName and
 * subFolderName, which exportPDF later passes to PdfTask. refresh stores the result in products,
 * and every normal view path rebuilds a fresh ProductListAdapter through refreshAdapter, while
 * narrowed views are built in the shared temp list. Price and stock edits either write local
 * products (storeId -1) straight to the box or go through serviceController callback classes, and
 * a menu action swaps the list to UpMultipleAmountAdapter for a bulk stock upload.
 */
package com.android.provider.kotlin.view.activity.product

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.sync.PdfTask
import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.adapter.common.FilterCategoryAdapter
import com.android.provider.kotlin.view.adapter.product.ProductListAdapter
import com.android.provider.kotlin.view.adapter.product.UpMultipleAmountAdapter
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.StockDialog

import java.util.ArrayList
import java.util.HashMap

/**
 * Data access goes through objectBoxController, serviceController, fileController and application,
 * each asserted with !!, so a null in any of them throws at its first use.
 */
class ProductListActivity : BaseActivity() {

    /**
     * Intent extras captured in onCreate. getProductList and setToolbarTitle read its "type" and
     * "values" entries for the id-based actions, so it has to stay non-null.
     */
    var bundle: Bundle? = null

    /**
     * Index of the sort field picked in onFilter, 0 to 12 in the order of that dialog's choices.
     * asc and desc branch on it, value 12 keeps only products with null totalStock and
     * defaultReplenish false, and the menu sheet receives it as "filter".
     */
    var filter: Int = 0

    private var mBundleRecyclerViewState: Bundle? = null

    /**
     * Menu kept from onCreateOptionsMenu so the search expand and collapse listeners can find
     * item_more_action and retint it.
     */
    private var menuActivity: Menu? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * List code from the ACTION_LIST extra, compared against the companion constants to choose the
     * query, the titles, the export names and the menu entries.
     */
    var action: Int? = PRODUCT_ALL

    /**
     * Full list from the last load. Filters, searches and sorts read from it; only refresh and the
     * filter-12 path of onActivityResult replace it.
     */
    private var products: List<EProduct> = ArrayList()

    /**
     * Last non-empty query text, reset to empty when the search box is cleared.
     */
    private var search: String = ""
    /**
     * Scratch list shared by filterCategory, refreshBy and both search overloads, and each clears
     * it before refilling it. refreshAdapter copies its argument with toMutableList, so later
     * clears do not alter rows already shown. exportPDF treats a non-empty temp as the narrowed
     * selection.
     */
    private var temp: ArrayList<EProduct> = ArrayList()

    /**
     * Flag text "true" or "false" passed to startSync. It is "false" only for the two
     * disabled-list actions, and initView offers a sync when a "false" list comes back empty.
     */
    private var active : String = "true"

    /**
     * Each legend button only shows a long toast with its own label; an unknown view id gives an
     * empty message.
     */
    private val ovalClickListener = View.OnClickListener {
        var msg = "";
        msg = when (it.id) {
            R.id.btnAvailable -> "Disponibles"
            R.id.btnDispatch -> "Despachados"
            R.id.btnInProcess -> "A Reponer"
            R.id.btnPending -> "Pendientes"
            R.id.btnReserve -> "Reservados"
            R.id.btnTotal -> "Total"
            else -> ""
        }
        Toast.makeText(this@ProductListActivity, msg, Toast.LENGTH_LONG).show()
    }
    /**
     * documentName and subFolderName are set per action by getProductList and read only by
     * exportPDF, so they hold the values from the last load. title also feeds the action bar.
     */
    var documentName: String = ""
    var subFolderName: String = ""
    var title: String = ""

    /**
     * Filters on every keystroke. The branch depends on the adapter now showing:
     * ProductListAdapter means the normal list, anything else means the bulk stock screen. Submit
     * returns false, leaving that event to SearchView's default handling.
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            val recylcerView = findViewById<RecyclerView>(R.id.recycleViewProducts)
            if (recylcerView.adapter is ProductListAdapter) queryText(newText)
            else queryTextStock(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean = false
    }

    /**
     * Last sort direction: -1 before any sort, 0 after asc and 1 after desc. onActivityResult
     * reapplies it when filter is 12.
     */
    var sort: Int = -1;

    /**
     * Needs extras, because bundle!! throws when the intent has none; a missing ACTION_LIST falls
     * back to PRODUCT_ALL. The layout managers are set here because initView and refreshAdapter
     * only attach adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        bundle = intent.extras
        action = bundle!!.getInt(ACTION_LIST, PRODUCT_ALL)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
        findViewById<RecyclerView>(R.id.recycleViewCategoryFilter).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleViewCategoryFilter).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleViewProducts).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleViewProducts).layoutManager = LinearLayoutManager(baseContext)

        // Only PRODUCT_DISABLE and PRODUCT_DISABLE_SALES make the list inactive. Every other code,
        // including unknown ones, keeps "true".
        active = "true"
        active = if (action == PRODUCT_DISABLE)
            "false"
        else if (action == PRODUCT_DISABLE_SALES)
            "false"
        else
            "true";

        // initView is posted with a 50 ms delay rather than called inline, so the first load and
        // adapter happen after onCreate returns.
        Handler().postDelayed({ initView() }, 50)

        findViewById<TextView>(R.id.btnTotal).setOnClickListener(ovalClickListener)
        findViewById<TextView>(R.id.btnAvailable).setOnClickListener(ovalClickListener)
        findViewById<TextView>(R.id.btnInProcess).setOnClickListener(ovalClickListener)
        findViewById<TextView>(R.id.btnPending).setOnClickListener(ovalClickListener)
        findViewById<TextView>(R.id.btnReserve).setOnClickListener(ovalClickListener)
        findViewById<TextView>(R.id.btnDispatch).setOnClickListener(ovalClickListener)
    }

    /**
     * Loads the list and resets the saved category to -1, so search starts unscoped. It then
     * builds the category filter from the categories related to the loaded products. It runs at
     * start and again after every sync, so each sync also resets the saved category.
     */
    internal fun initView() {
        refresh()

        Preferences.saveLongPreference(this, Utils.SELECTED_FILTER_CATEGORY, -1L)

        val categories = objectBoxController!!.giveMeAllRelatedCategories(products)
        val filterCategoryAdapter = FilterCategoryAdapter(this, categories, object : IOnClick {
            override fun click(rowSelected: Any) = filterCategory(rowSelected as ECategory)
        })

        (findViewById<RecyclerView>(R.id.recycleViewCategoryFilter)).adapter = filterCategoryAdapter

        // An empty disabled list offers a sync. Yes runs onStartSync, whose completion calls
        // initView again, so a sync that still yields nothing shows this prompt again.
        if (products.isEmpty() && active == "false") {
            val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_app_logo)
            builder.setMessage("Deseas sincronizar los productos desactivados?")
            builder.setPositiveButton(R.string.yes) { di, _ ->
                di.dismiss()
                onStartSync()
            }
            builder.setNegativeButton(R.string.no) { di, _ -> di.dismiss() }
            builder.create().show()
        }
    }

    /**
     * The row click delivers a HashMap with "product" and "adapterPosition". Both are sent to
     * ProductDetailActivity so its result can name the row to update.
     */
    private fun onProductClick(any: Any?) {
        val data: HashMap<String, Any> = any as HashMap<String, Any>
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("id", (data["product"] as EProduct).id)
        intent.putExtra("adapterPosition", (data["adapterPosition"] as Int))
        startActivityForResult(intent, FOR_RESULT_PRODUCT)
    }

    /**
     * Acts only on FOR_RESULT_PRODUCT with RESULT_OK and a non-zero id; 0 is the default when "id"
     * is absent. It also needs the normal adapter, so a result that arrives while the bulk stock
     * screen is up changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == FOR_RESULT_PRODUCT && resultCode == RESULT_OK) {
            val product = data!!.getLongExtra("id", 0)
            val position = data.getIntExtra("adapterPosition", 0)
            if (product != 0L) {
                val recylcerView = findViewById<RecyclerView>(R.id.recycleViewProducts)
                if (recylcerView.adapter is ProductListAdapter) {
                    // Reads the edited product back from the box by id so the row shows the saved
                    // values.
                    val prod = objectBoxController!!.getProduct()[product] as EProduct

                    // Sort field 12 lists only products with null totalStock and no
                    // defaultReplenish, and an edit can move a product in or out of that set. The
                    // whole list is therefore reloaded and the last direction reapplied; with sort
                    // still -1 the reload's plain order stays.
                    if (filter == 12) {
                        products = getProductList()

                        if (sort == 0)
                            asc()
                        else if (sort == 1)
                            desc()

                    } else {
                        // Otherwise only the row at the returned position is replaced, keeping the
                        // current order, filter and scroll.
                        val adapter = (findViewById<RecyclerView>(R.id.recycleViewProducts)).adapter as ProductListAdapter
                        adapter.update(prod, position)

                        Logger.e("ActivityResult Product ID: $product")
                    }
                }
            }
        }
    }

    /**
     * Category id -1 stands for all products. Any other id keeps the products whose category
     * target is set and whose targetId matches. Example: with categories 3 and 4, choosing 4 shows
     * only products with targetId 4. The legend is shown only when the result has rows.
     */
    private fun filterCategory(category: ECategory) {
        when {
            category.id== -1L -> { temp.clear(); refreshAdapter(products) }
            else -> {
                temp.clear()
                products.forEach {
                    if (it.category.target!= null && it.category.targetId == category.id)
                        temp.add(it)
                }
                refreshAdapter(temp)
            }
        }
        findViewById<LinearLayout>(R.id.legend).visibility = View.GONE
        if ((findViewById<RecyclerView>(R.id.recycleViewProducts)).adapter!!.itemCount>0)
            findViewById<LinearLayout>(R.id.legend).visibility = View.VISIBLE
    }

    private fun setToolbarTitle(size: Int) {
        title = when (action) {
            PRODUCT_IN_PROCESS -> "Pendientes ($size)"
            PRODUCT_PUBLIC -> "Publicados ($size)"
            PRODUCT_PUBLIC_SALES -> "Publicados ($size)"
            MY_PRODUCT_ALL -> "${getString(R.string.product_list)} ($size)"
            PRODUCT_ALL_SALES -> "Todos ($size)"
            PRODUCT_DISABLE -> "Desactivado ($size)"
            PRODUCT_REVIEW -> "Deshabilitado ($size)"
            PRODUCT_SOLD_OUT -> "Agotados ($size)"
            PRODUCT_SOLD_OUT_SYNC -> "Agotados ($size)"
            PRODUCT_SOLD_OUT_SALES -> "Agotados ($size)"
            PRODUCT_RESERVE -> "Reservados ($size)"
            PRODUCT_DISPATCH -> "Despachados ($size)"
            PRODUCT_REVIEW_SALES -> "Deshabilitado ($size)"
            PRODUCT_DISABLE_SALES -> "Desactivado ($size)"
            PRODUCT_INVENTORY_MIN -> "Inventario mínimo ($size)"
            PRODUCT_UPLOAD -> "Por subir ($size)"
            PRODUCT_MODULE -> "Solo para combos ($size)"
            else -> when (action) {
                // PRODUCT_BY_IDS reuses PRODUCT_SOLD_OUT as the "type" extra to pick between its
                // two titles.
                PRODUCT_BY_IDS -> if (bundle!!.getInt("type") == PRODUCT_SOLD_OUT)
                    "Agotados ($size)" else "Próximo a agotarse ($size)"
                else -> "Todos ($size)"
            }
        }

        supportActionBar!!.title = title;
    }

    /**
     * Chooses the query by action. Most codes use the session id, while PRODUCT_SOLD_OUT_SYNC and
     * PRODUCT_BY_IDS use the "values" integer list from the extras. Each branch also sets title,
     * documentName and subFolderName for export. An unknown action yields an empty list and leaves
     * those three fields as they were, so the previous title is written back.
     */
    private fun getProductList(): List<EProduct> {
        val products = when (action) {
            PRODUCT_PUBLIC_SALES -> {
                val list = objectBoxController!!.salesPublic(application!!.session()!!.id)
                title = "Publicados (${list.size})"
                documentName = "productos_publicados.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            PRODUCT_PUBLIC -> {
                val list = objectBoxController!!.inventoryPublic(application!!.session()!!.id)
                title = "Publicados (${list.size})"
                documentName = "productos_publicado.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_MODULE -> {
                val list = objectBoxController!!.inventoryOnlyCombo(application!!.session()!!.id)
                title = "Solo para combos (${list.size})"
                documentName = "productos_solo_para_combos.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_ALL_SALES -> {
                val list = objectBoxController!!.salesAll(application!!.session()!!.id)
                title = "Todos (${list.size})"
                documentName = "todos_productos.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            MY_PRODUCT_ALL -> {
                val list = objectBoxController!!.salesAll(application!!.session()!!.id)
                title = "${getString(R.string.product_list)} (${list.size})"
                documentName = "productos_productos.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            PRODUCT_REVIEW_SALES -> {
                val list = objectBoxController!!.salesReview(application!!.session()!!.id)
                title = "Deshabilitado (${list.size})"
                documentName = "productos_deshabilitado.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            PRODUCT_DISABLE -> {
                val list = objectBoxController!!.inventoryDisable(application!!.session()!!.id)
                title = "Desactivado (${list.size})"
                documentName = "productos_desactivados.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_DISABLE_SALES -> {
                val list = objectBoxController!!.salesDisable(application!!.session()!!.id)
                title = "Desactivado (${list.size})"
                documentName = "productos_desactivado.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            PRODUCT_REVIEW -> {
                val list = objectBoxController!!.inventoryReview(application!!.session()!!.id)
                title = "Deshabilitado (${list.size})"
                documentName = "productos_deshabilitado.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_IN_PROCESS -> {
                val list = objectBoxController!!.inventoryProcess(application!!.session()!!.id)
                title = "Pendientes (${list.size})"
                documentName = "productos_en_procesos.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_RESERVE -> {
                val list = objectBoxController!!.inventoryReserve(application!!.session()!!.id)
                title = "Reservados (${list.size})"
                documentName = "productos_reservado.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_DISPATCH -> {
                val list = objectBoxController!!.inventoryDispatch(application!!.session()!!.id)
                title = "Despachados (${list.size})"
                documentName = "productos_despachados.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_SOLD_OUT_SALES -> {
                val list = objectBoxController!!.salesSoldOut(application!!.session()!!.id)
                title = "Agotados (${list.size})"
                documentName = "productos_agotados.pdf"
                subFolderName = "ventas"
                list.toMutableList()
            }
            PRODUCT_SOLD_OUT_SYNC -> {
                val list = objectBoxController!!.productsSoldOut(bundle!!.getIntegerArrayList("values"))
                title = "Agotados (${list.size})"
                documentName = "productos_agotados.pdf"
                subFolderName = "ventas"
                list
            }
            PRODUCT_SOLD_OUT -> {
                val list = objectBoxController!!.inventorySoldOut(application!!.session()!!.id)
                title = "Agotados (${list.size})"
                documentName = "productos_agotados.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_ALL -> {
                val list = objectBoxController!!.inventoryAll(application!!.session()!!.id)
                title = "Todos (${list.size})"
                documentName = "todos_productos.pdf"
                subFolderName = "inventario"
                list.toMutableList()
            }
            PRODUCT_INVENTORY_MIN -> {
                val value = objectBoxController!!.inventoryMin(application!!.session()!!.id)
                title = "Inventario mínimo (${value.size})"
                documentName = "productos_inventario_minimo.pdf"
                subFolderName = "ventas"
                value.toMutableList()
            }
            PRODUCT_UPLOAD -> {
                val list = objectBoxController!!.upload(application!!.session()!!.id)
                title = "Por subir (${list.size})"
                documentName = "productos_pendiente_subir.pdf"
                subFolderName = "ventas"
                list
            }
            // The "type" extra only picks the title and file name; both branches run the same
            // products query on the "values" ids.
            PRODUCT_BY_IDS -> when (bundle!!.getInt("type")) {
                PRODUCT_SOLD_OUT -> {
                    val list = objectBoxController!!.products(bundle!!.getIntegerArrayList("values"))
                    title = "Agotados (${list.size})"
                    documentName = "productos_agotados.pdf"
                    subFolderName = "ventas"
                    list
                }
                else -> {
                    val list = objectBoxController!!.products(bundle!!.getIntegerArrayList("values"))
                    title = "Próximo a agotarse (${list.size})"
                    documentName = "productos_proximo_agotarse.pdf"
                    subFolderName = "ventas"
                    list
                }
            }
            else -> ArrayList()
        }
        supportActionBar!!.title = title
        return products
    }

    /**
     * Up navigation just finishes, without setting a result.
     */
    override fun onSupportNavigateUp(): Boolean{
        finish()
        return true;
    }

    /**
     * Inflates the menu, wires the search view to this component's searchable info and attaches
     * queryTextListener. The expand and collapse listeners swap the action bar colour and retint
     * item_more_action; the !! there requires product_list_menu to contain that item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuActivity = menu;
        menuInflater.inflate(R.menu.product_list_menu, menu)

        val mSearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = if (menuActivity != null) menuActivity!!.findItem(R.id.item_search) else null
        searchView = searchMenuItem?.actionView as SearchView
        searchView?.setSearchableInfo(mSearchManager.getSearchableInfo(componentName))
        searchView?.isSubmitButtonEnabled = true
        searchView?.setOnQueryTextListener(queryTextListener)

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductListActivity, R.color.colorAccent)))
                val menu: MenuItem?
                menu = if (menuActivity != null) menuActivity!!.findItem(R.id.item_more_action) else null
                tintMenuIcon(this@ProductListActivity, menu!!, R.color.blanco)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductListActivity, R.color.colorPrimary)))
                val menu: MenuItem?
                menu = if (menuActivity != null) menuActivity!!.findItem(R.id.item_more_action) else null
                this@ProductListActivity.tintMenuIcon(this@ProductListActivity, menu!!, R.color.textColorPrimaryInverse)
                return true
            }
        })

        return true
    }

    /**
     * Wraps the item's icon with DrawableCompat so setTint works through the compat wrapper, then
     * puts the wrapped drawable back on the item. color is a colour resource id, not a colour
     * value.
     */
    fun tintMenuIcon(context: Context, item: MenuItem, color: Int) {
        val normalDrawable = item.icon
        val wrapDrawable = DrawableCompat.wrap(normalDrawable)
        DrawableCompat.setTint(wrapDrawable, context.resources.getColor(color))
        item.icon = wrapDrawable
    }

    /**
     * The category scope comes from the SELECTED_FILTER_CATEGORY preference, where -1 means none.
     * An empty query restores the full list or that category's products; a non-empty one searches
     * within that scope. Example: with category 4 saved, typing "ab" shows only the category-4
     * products that match "ab".
     */
    private fun queryText(newText: String) {
        if (newText.isEmpty()) {
            val filter = Preferences.getLongPreference(this, Utils.SELECTED_FILTER_CATEGORY, -1L)
            if (filter == -1L)
                refresh()
            else
                refreshBy(Preferences.getLongPreference(this, Utils.SELECTED_FILTER_CATEGORY, -1L))
            search = ""

        } else {
            val filter = Preferences.getLongPreference(this, Utils.SELECTED_FILTER_CATEGORY, -1L)

            if (filter == -1L)
                search(newText)
            else
                search(newText, Preferences.getLongPreference(this, Utils.SELECTED_FILTER_CATEGORY, -1L))

            search = newText
        }
    }

    /**
     * Uses the same category match as filterCategory.
     */
    private fun refreshBy(filter: Long) {
        temp.clear()
        products.forEach {
            if (it.category.target!=null && it.category.targetId == filter)
                temp.add(it)
        }
        refreshAdapter(temp)
    }

    /**
     * Searches the whole loaded list, ignoring any category.
     */
    private fun search(newText: String) {
        temp.clear()
        products.forEach {
            if (contains(newText, it))
                temp.add(it)
        }
        refreshAdapter(temp)
    }

    /**
     * Applies the category test first and the text test second, so only products of that category
     * are searched.
     */
    private fun search(newText: String, filter: Long) {
        temp.clear()
        products.forEach{
            if (it.category.target!= null && it.category.targetId == filter) {
                if (contains(newText, it))
                    temp.add(it)
            }
        }
        refreshAdapter(temp)
    }

    /**
     * A case-insensitive substring test across names, descriptions, barcode, brand and keywords in
     * both languages, plus the category names when a category is set. Each text field is read with
     * !!, so all of them must be non-null. storeId is matched on its decimal text, so "7" matches
     * 17 and 70. An empty query matches every product.
     */
    private fun contains(newText: String, it: EProduct) =
        it.productName!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.productNameEn!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.productNameEs!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.descriptionEn!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.descriptionEs!!.toLowerCase().contains(newText.toLowerCase()) ||
                (it.category.target?.let { category -> category.nameEs!!.toLowerCase().contains(newText.toLowerCase()) } ?: false) ||
                (it.category.target?.let { category -> category.nameEn!!.toLowerCase().contains(newText.toLowerCase()) } ?: false) ||
                it.barCode!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.brand!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.keywordEn!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.keywordEs!!.toLowerCase().contains(newText.toLowerCase()) ||
                it.storeId.toString().contains(newText)

    /**
     * Only item_more_action is handled here; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.item_more_action -> {
            onMoreAction()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Builds the bottom sheet from three lists that must stay aligned by index: titles, codes and
     * icons. Disabled lists and read-only sessions drop the bulk stock entry, leaving codes 1, 2
     * and 3. The selected code, not its position, picks the action, so the lists can shrink
     * without changing the dispatch.
     */
    private fun onMoreAction() {
        val bundle = Bundle()

        val dialogTitles = ArrayList<String>()
        dialogTitles.addAll(if (action == PRODUCT_DISABLE || action == PRODUCT_DISABLE_SALES)
            listOf("Filtros", "Sincronizar", "Exportar a PDF")
        else if (application!!.session()!!.readOnly)
            listOf("Filtros", "Sincronizar", "Exportar a PDF")
        else listOf("Actualizar cantidad multiple", "Filtros", "Sincronizar", "Exportar a PDF"))

        // Codes: 0 multiple stock, 1 filter, 2 sync, 3 PDF export
        val dialogCodes = ArrayList<Int>()
        dialogCodes.addAll(if (action == PRODUCT_DISABLE || action == PRODUCT_DISABLE_SALES)
            listOf(1, 2, 3)
        else if (application!!.session()!!.readOnly) listOf(1, 2, 3)
        else listOf(0, 1, 2, 3))

        val dialogDrawables = ArrayList<Int>()
        dialogDrawables.addAll(if (action == PRODUCT_DISABLE || action == PRODUCT_DISABLE_SALES)
            listOf(R.drawable.ic_filter_list_black_24dp, R.drawable.ic_sync_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp)
        else if (application!!.session()!!.readOnly) listOf(R.drawable.ic_filter_list_black_24dp, R.drawable.ic_sync_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp)
        else listOf(R.drawable.ic_exposure_black_24dp, R.drawable.ic_filter_list_black_24dp, R.drawable.ic_sync_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp))
        bundle.putStringArrayList("TITLES", dialogTitles); bundle.putIntegerArrayList("CODES", dialogCodes)
        // The current sort index goes to the sheet as "filter" in its arguments.
        bundle.putIntegerArrayList("ICONS", dialogDrawables); bundle.putInt("filter", filter)

        val sheet = MenuBottomSheet.newInstance(bundle)
        sheet.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> onStockMultiple()
                    1 -> onFilter()
                    2 -> onStartSync()
                    3 -> exportPDF()
                }
            }
        })
        sheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Collects the product ids in list order for the PDF request.
     */
    private fun ids(s: List<EProduct>): List<Long> {
        val value: MutableList<Long> = ArrayList()
        s.forEach {
            value.add(it.id)
        }
        return value
    }

    /**
     * Exports the ids from temp when it has items and from products otherwise, under the
     * documentName and subFolderName set by the last getProductList. "success" in the response is
     * parsed from its text form, so a missing value reads "null" and counts as a failure.
     */
    private fun exportPDF() {
        showProgressBar("Exportando productos...")
        val params : HashMap<String, Any?> = HashMap(); params["type"] = "products"
        params["ids"] = ids(if (temp.isNotEmpty()) temp else products)
        params["document_name"] = documentName
        params["sub_folder_name"] = subFolderName
        PdfTask( { response: HashMap<String, Any?> ->
                dismissProgressBar()
                if (java.lang.Boolean.parseBoolean(response["success"].toString())) {
                    Logger.e(response["success"].toString())
                    showExplorerAsQuestion(response)
                } else {
                    showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
                }
            }, params, objectBoxController!!, application!!.session()!!).execute()
    }

    /**
     * Shows the export folder. The "view" answer copies response["files"] into an ArrayList and
     * passes it to ViewReportActivity as the "files" extra.
     */
    private fun showExplorerAsQuestion(response: HashMap<String, *>) {
        var text = "El listado de productos ha sido exportado satisfactoriamente.\n\nRevise la carpeta dentro de su móvil:\n" + response["folder"]
        Dialog.showDialogAsk(this, object : ICallback {
            override fun callback(rowSelected: Any?) {
                if ((rowSelected as String) == "view") {
                    var files = ArrayList<String>(); files.addAll(response["files"] as MutableList<String>)
                    startActivity(Intent(this@ProductListActivity, ViewReportActivity::class.java).putStringArrayListExtra("files",files))
                }
            }
        }, text, "Aceptar", "Mostrar")
    }

    /**
     * A one-button alert used for export failures.
     */
    private fun showExportError(message : String) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage(message)
            .setTitle(getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton("Ok") { di, _ -> di.dismiss()}
        builder.create().show()
    }

    /**
     * The chosen index is written to filter as soon as an item is tapped, before any button. The
     * positive and negative buttons sort ascending or descending and store the returned direction
     * in sort.
     */
    private fun onFilter() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle("Seleccione un filtro")
        builder.setSingleChoiceItems(arrayOf("Ninguno", "Identificador", "Nombre del Producto", "Nombre del Producto (ES)", "Descripción del Producto (ES)", "Categoría", "Cantidad", "Precio", "Precio de Costo", "Marca", "Invetario Mínimo", "Fecha de Modificación", "Sin Reposición Automática"), filter) { _, index -> filter = index }
        builder.setPositiveButton("Ascendente") { di, _ ->
            di.dismiss()
            sort = asc()
        }
        builder.setNegativeButton("Descendente") { di, _ ->
            di.dismiss()
            sort = desc()
        }
        builder.setNeutralButton("Cancel") { di, _ -> di.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Sorts a copy of products by the field selected in filter, largest first; Kotlin's descending
     * comparison puts null keys last. Filter 0 and out-of-range values keep the loaded order. The
     * result replaces the adapter but not temp, so a category or search view gives way to the full
     * sorted list. Returns 1 for sort.
     */
    private fun desc(): Int {
        val sortedProducts = when (filter) {
            0 -> {
                products
            }
            1 -> {
                products.sortedWith(compareByDescending { it.storeId }).toMutableList()
            }
            2 -> {
                products.sortedWith(compareByDescending { it.productName }).toMutableList()
            }
            3 -> {
                products.sortedWith(compareByDescending { it.productNameEs }).toMutableList()
            }
            4 -> {
                products.sortedWith(compareByDescending { it.descriptionEs }).toMutableList()
            }
            5 -> {
                products.sortedWith(compareByDescending { it.category.target?.nameEs }).toMutableList()
            }
            6 -> {
                products.sortedWith(compareByDescending { it.stock }).toMutableList()
            }
            7 -> {
                products.sortedWith(compareByDescending { it.price }).toMutableList()
            }
            8 -> {
                products.sortedWith(compareByDescending { it.cost }).toMutableList()
            }
            9 -> {
                products.sortedWith(compareByDescending { it.brand }).toMutableList()
            }
            10 -> {
                products.sortedWith(compareByDescending { it.minStock }).toMutableList()
            }
            11 -> {
                products.sortedWith(compareByDescending { it.updateAt }).toMutableList()
            }
            // Filter 12 is a subset, not just an order: only products with null totalStock and
            // defaultReplenish false, sorted by name. Example: if 3 of 10 products qualify, 3 rows
            // show and the title count is 3.
            12 -> {
                val stockNull: java.util.ArrayList<EProduct> = java.util.ArrayList()
                products.forEach {
                    if (it.totalStock == null && !it.defaultReplenish)
                        stockNull.add(it)
                }
                stockNull.sortedWith(compareByDescending { it.productName }).toMutableList()
            }
            else -> products
        }
        refreshAdapter(sortedProducts)
        setToolbarTitle(sortedProducts.size)
        return 1
    }

    /**
     * Mirrors desc in ascending order, where null keys sort first. Returns 0 for sort.
     */
    private fun asc(): Int {
        val sortedProducts = when (filter) {
            0 -> {
                products
            }
            1 -> {
                products.sortedWith(compareBy { it.storeId }).toMutableList()
            }
            2 -> {
                products.sortedWith(compareBy { it.productName }).toMutableList()
            }
            3 -> {
                products.sortedWith(compareBy { it.productNameEs }).toMutableList()
            }
            4 -> {
                products.sortedWith(compareBy { it.descriptionEs }).toMutableList()
            }
            5 -> {
                products.sortedWith(compareBy { it.category.target?.nameEs }).toMutableList()
            }
            6 -> {
                products.sortedWith(compareBy { it.stock }).toMutableList()
            }
            7 -> {
                products.sortedWith(compareBy { it.price }).toMutableList()
            }
            8 -> {
                products.sortedWith(compareBy { it.cost }).toMutableList()
            }
            9 -> {
                products.sortedWith(compareBy { it.brand }).toMutableList()
            }
            10 -> {
                products.sortedWith(compareBy { it.minStock }).toMutableList()
            }
            11 -> {
                products.sortedWith(compareBy { it.updateAt }).toMutableList()
            }
            12 -> {
                val stockNull: java.util.ArrayList<EProduct> = java.util.ArrayList()
                products.forEach {
                    if (it.totalStock == null && !it.defaultReplenish)
                        stockNull.add(it)
                }
                stockNull.sortedWith(compareBy { it.productName }).toMutableList()
            }
            else -> products
        }
        refreshAdapter(sortedProducts)
        setToolbarTitle(sortedProducts.size)
        return 0
    }

    /**
     * Switches to the bulk stock screen. It hides the legend and category filter, keeps the
     * products whose storeId is not -1 and puts a blank EProduct at index 0 ahead of them. The
     * adapter starts with an empty id-to-amount map, and its click hands a map to
     * uploadMultipleStock. The normal adapter comes back only through refreshAdapter, for example
     * after a sync.
     */
    private fun onStockMultiple() {
        findViewById<LinearLayout>(R.id.legend).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycleViewCategoryFilter).visibility = View.GONE
        val p: MutableList<EProduct> = ArrayList()
        products.forEach {
            if (it.storeId != -1L)
                p.add(it)
        }
        p.add(0, EProduct())
        findViewById<RecyclerView>(R.id.recycleViewProducts).adapter = UpMultipleAmountAdapter(this, p, HashMap<Long, Int>(), object : IOnClick {
            override fun click(row: Any) {
                uploadMultipleStock(row as HashMap<Long, Int>)
            }
        })
    }

    /**
     * Search on the bulk screen uses the same storeId and blank-first-row rules as
     * onStockMultiple, plus the contains test. It hands the previous adapter's st map to the new
     * adapter, carrying it across searches. This cast requires the bulk adapter to be showing.
     */
    private fun queryTextStock(newText: String) {
        findViewById<LinearLayout>(R.id.legend).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycleViewCategoryFilter).visibility = View.GONE
        val list: MutableList<EProduct> = ArrayList()
        products.forEach {
            if (it.storeId != -1L && contains(newText, it))
                list.add(it)
        }
        list.add(0, EProduct())
        var adapter = findViewById<RecyclerView>(R.id.recycleViewProducts).adapter as UpMultipleAmountAdapter
        adapter = UpMultipleAmountAdapter(this, list, adapter.st, object : IOnClick {
            override fun click(row: Any) {
                uploadMultipleStock(row as HashMap<Long, Int>)
            }
        })
        findViewById<RecyclerView>(R.id.recycleViewProducts).adapter = adapter
    }

    /**
     * Turns each map entry into a DStock, with the key narrowed to Int as productId and the value
     * as stock, then sends them all in one updateStocksService call. An empty map sends an empty
     * list.
     */
    private fun uploadMultipleStock(st: HashMap<Long, Int>) {
        showProgressBar(R.string.processing_info)
        serviceController!!.updateStocksService(
            ProductListActivityUploadMultipleStockCallback(this),
            application!!.token(), ArrayList<DStock>().apply {
                st.forEach {
                    this.add(DStock().apply {
                        productId = it.key.toInt()
                        stock = it.value
                    })
                }
            }
        )
    }

    /**
     * Shows progress and starts a sync with the token, sync parameters and active flag. On
     * completion it reloads through initView, then hides the progress.
     */
    private fun onStartSync() {
        showProgressBar(R.string.sync)
        startSync(application!!.token(), application!!.syncParam(), this, object : IOnClick {
            override fun click(row: Any) {
                initView()
                dismissProgressBar()
            }
        }, active)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Builds a new ProductListAdapter over a copy of the list, with callbacks for row, price and
     * stock clicks and the session's readOnly flag. It replaces whatever adapter was set,
     * including the bulk one. The legend is visible only when the adapter has rows.
     */
    private fun refreshAdapter(products: List<EProduct>) {
        val adapter = ProductListAdapter(this, products.toMutableList(),
                fileController!!, objectBoxController!!, object : IOnClick {
            override fun click(rowSelected: Any) = onProductClick(rowSelected)
        }, object : IOnClick {
            override fun click(rowSelected: Any) = onPriceClick(rowSelected as EProduct)
        }, object : IOnClick {
            override fun click(rowSelected: Any) = onStockClick(rowSelected as EProduct)
        }, application!!.session()!!.readOnly)
        findViewById<RecyclerView>(R.id.recycleViewProducts).adapter = adapter
        findViewById<LinearLayout>(R.id.legend).visibility = View.GONE
        if (adapter.itemCount>0)
            findViewById<LinearLayout>(R.id.legend).visibility = View.VISIBLE
    }

    /**
     * Reloads from the database and drops any narrowed selection; sort order and search text are
     * not reapplied.
     */
    private fun refresh() {
        products =  getProductList()
        temp.clear()
        refreshAdapter(products)
    }

    /**
     * Listener
     */

    private fun onPriceClick(p: EProduct) {
        // A combo, meaning a product with non-empty modules, may not be priced above the sum of
        // quantity times price of its modules. Example: modules 2 × 5.0 and 1 × 3.0 give 13.0, so
        // 14 is rejected and 13 accepted. A local product (storeId -1) is saved to the box and its
        // row refreshed; any other goes to updatePriceService.
        val dialog = PriceDialog(this, R.style.MyDialogTheme)
        dialog.setTitle("Cambiar precio")
        dialog.setPrice(p.price.toFloat())
        dialog.addPriceListener(object: PriceDialog.IPrice {
            override fun accept(v: Float?) {
                if (p.modules.isNotEmpty()) {
                    if (v!! > calculateModulePrice(p)) {
                        showComboPriceInvalid(p, v.toDouble())
                        return
                    }
                }
                if (p.storeId == -1L) {
                    p.price = v!!.toDouble()
                    objectBoxController!!.getProduct().put(p)
                    refreshItemAdapter(p)
                } else
                    updatePriceService(v!!, p)
            }
            override fun cancel() {}
        })
        dialog.show()
    }

    /**
     * Shows the rejected combo price next to the computed module total.
     */
    private fun showComboPriceInvalid(p: EProduct, newPrice: Double) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
            .apply {
                setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n\n" +
                        "Precio del combo: $${Utils.getFormatDouble(newPrice)}\n" +
                        "Precio calculado según su composición: $${calculateModulePrice(p)}\n\n" +
                        "El cambio a proponer no será efectivo."
                )
                .setTitle(R.string.alert)
                .setIcon(R.drawable.ic_app_logo)
            }
        builder.setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Sums productQty times productPrice over the modules; with no modules the result is 0.0.
     */
    private fun calculateModulePrice(p: EProduct) : Double {
        var price = 0.0
        p.modules.forEach {
            price += (it.productQty * it.productPrice)
        }
        return price
    }

    /**
     * Sends the new price with the product's storeId as a DPriceCut. The callback receives this
     * activity, the product and the float price.
     */
    private fun updatePriceService(f: Float, p: EProduct) {
        showProgressBar(R.string.update_product_price)
        val cut = DPriceCut()
        cut.price = f.toDouble(); cut.productId = p.storeId
        serviceController!!.priceCutService(
            ProductListActivityUpdatePriceServiceCallback(this, p, f),
            application!!.token(), cut
        )
    }

    /**
     * Requests the latest change log for the product's storeId and hands the message to the
     * callback object.
     */
    internal fun retrieveLog(message: String, p: EProduct) {
        serviceController!!.retrieveLastLogChange(
            ProductListActivityRetrieveLogCallback(this, p, message),
            application!!.token(), p.storeId
        )
    }

    /**
     * Casts the current adapter to ProductListAdapter, so this only works while the normal list is
     * showing.
     */
    internal fun refreshItemAdapter(p: EProduct) {
        val listAdapter = findViewById<RecyclerView>(R.id.recycleViewProducts).adapter as ProductListAdapter
        listAdapter.refreshAdapter(p)
    }

    /**
     * Combos are refused with an info dialog, since their quantity comes from their modules. A
     * local product gets the entered value added to its stock, so 10 plus 3 becomes 13, and is
     * then saved and refreshed. Any other product sends the value as a difference to
     * updateStockService.
     */
    private fun onStockClick(p: EProduct) {
        if (p.modules.isNotEmpty()) {
            showDialogInfo(this,
                getString(R.string.app_name),
                "El producto es un combo, su cantidad depende de la combinación de su estructura (Hijos). Incremente la cantidad a su hijos.",
                null, getString(R.string.ok)
            )
            return
        }

        val dialog = StockDialog(this, R.style.MyDialogTheme)
        dialog.setTitle("Cambiar cantidad")
        dialog.setStock(p.stock)
        dialog.addPriceListener(object: StockDialog.IStock {
            override fun accept(stock: Int) {
                if (p.storeId == -1L) {
                    p.stock = p.stock + stock
                    objectBoxController!!.getProduct().put(p)
                    refreshItemAdapter(p)
                } else
                    updateStockService(stock, p)
            }

            override fun cancel() {
            }

        })
        dialog.show()
    }

    /**
     * storeId is narrowed to Int, and the session's siteId is sent along with the difference.
     */
    private fun updateStockService(diff: Int, p: EProduct) {
        showProgressBar(R.string.update_product_stock)
        serviceController!!.updateStockService(
            ProductListActivityUpdateStockServiceCallback(this, p),
            application!!.token(), diff, p.storeId.toInt(), application!!.session()!!.siteId
        )
    }

    /**
     * List codes for ACTION_LIST, plus the request code matched in onActivityResult. The list
     * codes must stay distinct, because onCreate, getProductList, setToolbarTitle and onMoreAction
     * compare them, and a duplicate value would route to the first matching branch.
     */
    companion object {

        @JvmStatic val PRODUCT_IN_PROCESS = 0

        @JvmStatic val ACTION_LIST = "ACTION_LIST"

        @JvmStatic val PRODUCT_RESERVE= 1
        @JvmStatic val PRODUCT_DISPATCH = 2

        /*
         * FILTER
         */
        @JvmStatic val PRODUCT_PUBLIC = 3
        @JvmStatic val PRODUCT_SOLD_OUT = 4
        @JvmStatic val PRODUCT_REVIEW = 5
        @JvmStatic val PRODUCT_MODULE = 6
        @JvmStatic val PRODUCT_DISABLE = 7
        @JvmStatic val PRODUCT_UPLOAD = 8
        @JvmStatic val PRODUCT_ALL = 9
        @JvmStatic val PRODUCT_INVENTORY_MIN = 12

        @JvmStatic val MY_PRODUCT_ALL = 99
        @JvmStatic val MY_PENDING_REVIEW = 1000
        @JvmStatic val MY_PENDING_BY_LOG_CHANGE = 1001

        @JvmStatic val PRODUCT_PUBLIC_SALES = 31
        @JvmStatic val PRODUCT_SOLD_OUT_SALES = 41
        @JvmStatic val PRODUCT_REVIEW_SALES = 51
        @JvmStatic val PRODUCT_ALL_SALES = 91
        @JvmStatic val PRODUCT_DISABLE_SALES = 61

        @JvmStatic val PRODUCT_SOLD_OUT_SYNC = 5555

        @JvmStatic val KEY_RECYCLER_STATE = "KEY_RECYCLER_STATE"
        /**
         * PRODUCT_BY_IDS lists the products named by the "values" ids, titled according to the
         * "type" extra.
         */
        @JvmStatic val PRODUCT_BY_IDS = 9999

        //RESULT ACTIVITY
        @JvmStatic val FOR_RESULT_PRODUCT = 100
    }

}
