/*
 * Shows a per-product sales table for the signed-in session over a date range, fetched through the
 * service controller and then read back from a local store. onCreate sets a seven-day default
 * range and, after a short delay, initView calls syncSales. The success callback of syncSales
 * saves the rows and calls salesSummary to build the table. The search box, calendar dialog and
 * PDF export share the same state: the endDate and startDate fields, which the range path uses as
 * the opening and closing bounds in that order, and the current search text. Column headers depend
 * on whether the session shows prices.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.PdfTask
import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.adapter.common.FixTableAdapter
import com.android.provider.kotlin.view.common.DataBeanSales
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.java.VMultipleCalendarSelected
import com.app.feng.fixtablelayout.FixTableLayout
import com.app.feng.fixtablelayout.inter.IOnClickListener

import java.util.Date

class SalesSummaryActivity : BaseActivity() {

    /**
     * Column headers for FixTableAdapter. onCreate swaps in the eight-column set when the session
     * shows prices, so this must be set before salesSummary builds the adapter.
     */
    var title = arrayOf("Nombre del producto", "Id", "Cantidad")

    /**
     * Both fields start as the current time. onCreate moves endDate back, and the range label,
     * syncSales call and store queries list endDate first, so here endDate holds the earlier bound
     * and startDate the later one.
     */
    private var endDate = Date()
    private var startDate = Date()
    /**
     * Current search text, kept so that a fresh sync re-applies the filter the user already typed.
     */
    private var search = ""
    private var searchView: SearchView? = null
    private var searchMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_summary)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.sale_summary)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
        // Default range: the last seven days up to today
        endDate = Utils.endDay(-7, startDate)
        val txtDateRange = findViewById<TextView>(R.id.txtDateRange)
        txtDateRange.text = "Período: " + DateFormat.format("MM/dd/yyyy", endDate).toString() + " - " + DateFormat.format("MM/dd/yyyy", startDate).toString()
        val session = application!!.session()!!
        if (session.showPrice)
            title = arrayOf("Nombre del producto", "Id", "Cantidad", "P. Costo", "Costo Total", "P. Venta", "Importe", "Ganancia")
        showProgressBar(R.string.loading_sales_summary)
        // initView runs 500 ms later on this thread's looper, after onCreate has returned and the
        // progress bar is showing. syncSales dismisses that bar in both outcomes.
        Handler().postDelayed({
            initView()
        }, 500)
    }

    private fun initView() {
        syncSales(DateFormat.format("yyyy/MM/dd", endDate).toString(), DateFormat.format("yyyy/MM/dd", startDate).toString())
    }

    /**
     * Requests sales for the given yyyy/MM/dd bounds and the session id. On success it stores them
     * with upSalesSummary and redraws through salesSummary, so the table is read back from storage
     * rather than from the response. On failure it closes the progress bar and passes the result
     * to tryError with a no-op click.
     */
    private fun syncSales(startDate: String, endDate: String) {
        val connectionController = application!!.controllerManager().getConnectionController()
        connectionController!!.setTimeOut(360000)
        val controller = serviceController!!
        controller.salesProvidersDetailService(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    val body = result["body"] as List<DSales>
                    objectBoxController!!.upSalesSummary(body,
                        application!!.session()!!
                    )
                    // Rebuilds with the current search so that an active filter survives a date
                    // change.
                    salesSummary(search)
                    dismissProgressBar()
                } else {
                    dismissProgressBar()
                    tryError(result, object : IOnClick {
                        override fun click(`object`: Any) {}
                    }, this@SalesSummaryActivity)
                }
            }
        }, application!!.token(), startDate, endDate,
            application!!.session()!!.id)
    }

    /**
     * Reads the session's sales for the current range from the local store, passing endDate
     * through Utils.startDate and startDate through Utils.endDate. It keeps the rows matching
     * search, formats one row per match, appends a totals row and installs a new adapter on the
     * table.
     */
    private fun salesSummary(search: String) {
        val data = mutableListOf<DataBeanSales>()
        val sales = objectBoxController!!.salesSummary(application!!.session()!!.id, Utils.startDate(endDate), Utils.endDate(
            startDate)
        )
        var totalProducts: Long = 0
        var totalGain = 0.0
        var totalProviderImport = 0.0
        var totalPriceProvider = 0.0

        // Matching ignores case on the name, and an empty search keeps every sale because
        // contains("") is true. For example, "ARR" keeps "Arroz" and "12" keeps product id 1234.
        for (sale in sales) {
            // Keep only sales whose product name or id matches the search text
            if (!sale.productName!!.toLowerCase().contains(search.toLowerCase())
                && !sale.productId.toString().contains(search.toLowerCase())
            ) continue
            // Money cells get a "$" prefix and Utils.getFormatDouble formatting. The field order
            // must match the header order in title: cost price, total cost, sale price, amount,
            // gain.
            data.add(DataBeanSales(
                "" + sale.productName,
                "" + sale.productId.toString(),
                "" + sale.stock.toString(),
                "$" + Utils.getFormatDouble(java.lang.Double.valueOf("" + sale.priceCost.toDouble())),
                "$" + Utils.getFormatDouble(java.lang.Double.valueOf("" + sale.priceProvider.toDouble())),
                "$" + Utils.getFormatDouble(java.lang.Double.valueOf("" + sale.priceProviderSale.toDouble())),
                "$" + Utils.getFormatDouble(java.lang.Double.valueOf("" + sale.importProvider.toDouble())),
                "$" + Utils.getFormatDouble(java.lang.Double.valueOf("" + sale.gain.toDouble()))
            ))
            // Totals cover only rows that passed the filter. For example, two matches with gain
            // 3.5 and 1.5 give totalGain 5.0.
            totalProducts++
            totalProviderImport += sale.importProvider
            totalPriceProvider += sale.priceProvider
            totalGain += sale.gain
        }
        // Summary row: the first cell carries the row count, and only the Costo Total, Importe and
        // Ganancia columns get sums; the other cells show "-".
        val totalsRow = DataBeanSales(
            "Total de productos: $totalProducts",
            "-",
            "-",
            "-",
            "$" + Utils.getFormatDouble(totalPriceProvider),
            "-",
            "$" + Utils.getFormatDouble(totalProviderImport),
            "$" + Utils.getFormatDouble(totalGain)
        )
        data.add(totalsRow)
        val session = application!!.session()!!

        // showPrice goes along with the header set chosen in onCreate, so the adapter and the
        // headers agree on the columns.
        val adapter =
            FixTableAdapter(title, data, session.showPrice)
        // A clicked value is read as a product id and looked up among the local products. If one
        // is found, ProductDetailActivity opens with that id and position 0.
        findViewById<FixTableLayout>(R.id.fixTableLayout).addOnClickListener(object : IOnClickListener {
            override fun OnClickListener(obj: Any) {
                val product = objectBoxController!!.getProduct()[obj.toString().toLong()]
                if (product != null) {
                    val bundle = Bundle()
                    bundle.putLong("id", product.id)
                    bundle.putInt("position", 0)
                    val intent = Intent(this@SalesSummaryActivity, ProductDetailActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
        findViewById<FixTableLayout>(R.id.fixTableLayout).setAdapter(adapter)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sales_menu, menu)
        val searchManager =
            getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.item_search)
        // The search action view is tied to this activity's searchable info and has a submit
        // button. Text changes go to onQueryTextListener.
        searchView = searchMenuItem?.actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView!!.isSubmitButtonEnabled = true
        searchView!!.setOnQueryTextListener(onQueryTextListener)
        // While the search field is expanded the action bar uses colorAccent, and it goes back to
        // colorPrimary once collapsed. Returning true lets each expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(
            searchMenuItem,
            object : MenuItemCompat.OnActionExpandListener {
                override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                    if (supportActionBar != null) {
                        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@SalesSummaryActivity,
                            R.color.colorAccent
                        )))
                    }
                    return true
                }

                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    if (supportActionBar != null) {
                        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@SalesSummaryActivity,
                            R.color.colorPrimary
                        )))
                    }
                    return true
                }
            })
        return true
    }

    /**
     * Returns true for every item, including ones not handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_menu -> showMenu()
        }
        return true
    }

    /**
     * Each keystroke refilters from the local store only, without a new sync. Submit returns false
     * so that SearchView's default handling runs.
     */
    private val onQueryTextListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                search = newText
                salesSummary(search)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        }

    /**
     * Builds three parallel lists for MenuBottomSheet that must stay the same length and order:
     * titles, the code passed back to selected, and icons. Read-only sessions get only the
     * calendar entry (code 0); others also get PDF export (code 1).
     */
    private fun showMenu() {
        val bundle = Bundle()
        val titles = ArrayList<String>()

        val session = application!!.session()!!
        titles.addAll(if (session.readOnly)
            listOf("Calendario")
        else
            listOf("Calendario", "Exportar a PDF"))


        val codes = ArrayList<Int>()
        codes.addAll(if (session.readOnly)
            listOf(0)
        else
            listOf(0, 1))


        val icons = ArrayList<Int>()
        icons.addAll(if (session.readOnly)
            listOf(R.drawable.ic_today_black_24dp)
        else
            listOf(R.drawable.ic_today_black_24dp, R.drawable.ic_picture_as_pdf_black_24dp))


        bundle.putStringArrayList("TITLES", titles)
        bundle.putIntegerArrayList("CODES", codes)
        bundle.putIntegerArrayList("ICONS", icons)
        val menuBottomSheet = MenuBottomSheet.newInstance(bundle)
        menuBottomSheet.addMenuListener(object : IMenuList {
            override fun selected(type: Int) {
                when (type) {
                    0 -> startViewCalendar()
                    1 -> exportPDF()
                }
            }
        })
        menuBottomSheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Generates a PDF of the current range through PdfTask, using the session id and the bounds
     * normalized the same way salesSummary queries them. In the callback, a "success" value whose
     * text is "true" leads to the result dialog. Anything else, including a missing key that turns
     * into "null", shows the permissions and free-space hint.
     */
    private fun exportPDF() {
        showProgressBar(R.string.generate_pdf_sale_summary)
        val params = HashMap<String,Any?>()
        params["type"] = "sale_summary"
        params["session_id"] = application!!.session()!!.id
        params["start_date"] = Utils.startDate(endDate)
        params["end_date"] = Utils.endDate(startDate)
        PdfTask({hashMap ->
            dismissProgressBar()
            if(hashMap["success"].toString().toBoolean()){
                Logger.e(hashMap["success"].toString())
                showExplorerAsQuestion(hashMap)
            }else
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
        },
            params,
            objectBoxController!!,
            application!!.session()!!).execute()
    }

    /**
     * Shows the export folder. When the dialog callback returns "view", it opens
     * ViewReportActivity with the file paths copied into an ArrayList, as putStringArrayListExtra
     * requires.
     */
    private fun showExplorerAsQuestion(hashMap: HashMap<String, *>) {
        val message =  "El resumen de venta ha sido exportado satisfactoriamente.\n\n" +
                "Revise la carpeta dentro de su móvil:\n" + hashMap["folder"]
        Dialog.showDialogAsk(
            this,
            object : ICallback {
                override fun callback(`object`: Any?) {
                    if (`object` as String == "view") {
                        val files = ArrayList<String>()
                        files.addAll(hashMap["files"] as MutableList<String>)
                        val intent = Intent(this@SalesSummaryActivity, ViewReportActivity::class.java)
                        intent.putStringArrayListExtra("files", files)
                        startActivity(intent)
                    }
                }
            }, message, "Aceptar", "Mostrar")
    }

    /**
     * Plain message dialog with the app name and logo, closed by its single button.
     */
    private fun showExportError(message: String){
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage(message)
            .setTitle(getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Opens the calendar dialog. Choosing a range or a single day updates the fields and label,
     * shows progress and syncs again, while a multiple-date pick is ignored.
     */
    private fun startViewCalendar() {
        val calendar = VMultipleCalendarSelected(this)
        calendar.init()
        calendar.addListenerMultipleDates(object : VMultipleCalendarSelected.IMultipleDates {
            override fun onMultipleDates(aDates: List<String>?) {}
            override fun onRangeDate(aDate1: String?, aDate2: String?) {
                aDate2!!.isEmpty()
                // Range case: endDate gets Utils.startDate of the first picked day and startDate
                // gets Utils.endDate of the second, both parsed from yyyy-MM-dd. This keeps the
                // order used by the rest of the class.
                endDate = Utils.startDate(Utils.convertStringToDate("yyyy-MM-dd", aDate1!!))
                startDate = Utils.endDate(Utils.convertStringToDate("yyyy-MM-dd", aDate2!!))
                val txtDateRange = findViewById<TextView>(R.id.txtDateRange)
                txtDateRange.text = "Período: " +
                        DateFormat.format("MM/dd/yyyy", endDate) + " - " + DateFormat.format("MM/dd/yyyy", startDate)
                showProgressBar(R.string.loading)
                syncSales(DateFormat.format("yyyy/MM/dd", endDate).toString(), DateFormat.format("yyyy/MM/dd", startDate).toString())
            }

            override fun onSingleDate(aDate: String?) {
                // The single-day case assigns the other way round and passes startDate first. Both
                // values refer to the same day, and salesSummary and exportPDF pass them through
                // Utils.startDate and Utils.endDate again.
                startDate = Utils.startDate(Utils.convertStringToDate("yyyy-MM-dd", aDate!!))
                endDate = Utils.endDate(Utils.convertStringToDate("yyyy-MM-dd", aDate))
                val txtDateRange = findViewById<TextView>(R.id.txtDateRange)
                txtDateRange.text = "Período: " +
                        DateFormat.format("MM/dd/yyyy", startDate) + " - " + DateFormat.format("MM/dd/yyyy", endDate)
                showProgressBar(R.string.loading)
                syncSales(DateFormat.format("yyyy/MM/dd", startDate).toString(), DateFormat.format("yyyy/MM/dd", endDate).toString())
            }
        })
        calendar.show()
        // The dialog is sized after show() to 95% of the visible display width and 600 dp high.
        // For example, a 1080 px wide frame gives 1026 px.
        val displayRectangle = Rect()
        val window = window
        val height = Dimension.dpToPx(600, this)
        window.decorView.getWindowVisibleDisplayFrame(displayRectangle)
        calendar.window!!.setLayout((displayRectangle.width() * 0.95f).toInt(), height)
    }
}
