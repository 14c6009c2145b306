/*
 * Shows a table of per-product earnings for a date range and lets the user filter it, change the
 * range and export it to PDF. In `onCreate` a start date is set from `Utils.endDay(-3, to)`, and
 * after a one-second delay `initView` asks the server for earnings through `syncMyEarnings`. The
 * reply is stored through `objectBoxController`, and `myEarnings` then reads it back from local
 * storage to build the table. Typing in the search box only calls `myEarnings` again, with no
 * network request. The fields `from`, `to` and `search` are shared by every path: calendar picks
 * rewrite them and sync again, PDF export reads them, and `myEarnings` replaces `from` and `to`
 * with the range saved on the stored records.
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
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.PdfTask
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.entity.origin.EProduct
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
import java.util.Locale

class MyEarningsActivity: BaseActivity(){
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Column headers passed to `FixTableAdapter`. `onCreate` replaces them with eight headers when
     * the session's `showPrice` is set, matching the eight values each `DataBeanSales` row
     * carries.
     */
    var title = arrayOf("Nombre del producto", "Código", "Cantidad")
    /**
     * Both dates start as the current time. `onCreate`, the calendar handlers and `myEarnings`
     * overwrite them later.
     */
    private var from = Date()
    private var to = Date()
    /**
     * Holds the latest query, so a sync that finishes later still applies the same filter when it
     * calls `myEarnings`.
     */
    private var search = ""
    private val onQueryTextListener = object : SearchView.OnQueryTextListener {
            // Every keystroke rebuilds the table from stored data. An empty query matches every
            // record, because `contains("")` is always true.
            override fun onQueryTextChange(newText: String): Boolean {
                search = newText
                myEarnings(search)
                return true
            }

            // Returning false tells `SearchView` that the listener has not handled the submit, so
            // the view's default action runs.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_summary)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.sale_summary) + "(Despachos)"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(
            baseContext,
            R.color.textColorPrimaryInverse
        ))
        // `from` is derived from the current `to` with an offset of -3 through `Utils.endDay`,
        // which sets the initial range requested from the server.
        from = Utils.endDay(-3, to)
        val jTxtRange = findViewById<TextView>(R.id.txtDateRange)
        // The label stays hidden until `myEarnings` fills in the period and makes it visible.
        jTxtRange.visibility = View.GONE
        val session = application?.session()
        // `session!!` throws if the application has no session.
        if(session!!.showPrice){
            title = arrayOf(
                "Nombre del producto", "Código", "Cantidad","P. Costo", "Costo Total","P. Venta", "Importe", "Ganancia"
            )
        }
        showProgressBar(R.string.loading_my_earnings)
        // The first sync is posted on a handler to run 1000 ms after the progress bar appears.
        Handler().postDelayed(
            {
                initView()
            },
            1000
        )
    }

    private fun initView(){
        // Sends the range as `yyyy-MM-dd` strings, while the calendar handlers send `yyyy/MM/dd`.
        syncMyEarnings(
            DateFormat.format("yyyy-MM-dd", from).toString(),
            DateFormat.format("yyyy-MM-dd", to).toString()
        )
    }

    private fun syncMyEarnings(aFrom: String, aTo:String){
        // The connection timeout is raised to 360000 for this request, and the callback puts it
        // back to 20000 before it looks at the result.
        application?.controllerManager()!!.connectionController!!.setTimeOut(360000)
        serviceController!!.myEarningsServices(object: IApplicationCallback{
            override fun getSyncResult(success: Boolean, result:HashMap<String, Any>) {
                application?.controllerManager()!!.connectionController!!.setTimeOut(20000)
                if(success){
                    // Casting `result["body"]` to `DEarnings` throws if the body holds some other
                    // type.
                    val mEarnings = result["body"] as DEarnings
                    if(mEarnings.products != null){
                        // Stores the products under the current session and the `from`/`to` range,
                        // so `myEarnings` can query them by that range.
                        objectBoxController!!.upEarnings(mEarnings, application!!.session()!!, from, to)
                        myEarnings(search)
                    }else{
                        // When the reply has no product list, all stored earnings are cleared, so
                        // the table shows only the totals row.
                        objectBoxController!!.earnings.removeAll()
                        myEarnings(search)
                    }
                    dismissProgressBar()
                }else{
                    dismissProgressBar()
                    // The click handler passed to `tryError` is empty, so nothing happens after
                    // the error is reported.
                    tryError(result, object: IOnClick{
                        override fun click(model:Any){

                        }
                    }, this@MyEarningsActivity)
                }
            }
        }, application?.token()!!, aFrom, aTo, application?.session()!!.id)
    }

    /**
     * Rebuilds the whole table from stored earnings in the current range. It keeps the records
     * that match `search`, writes one row per record, and adds a totals row at the end.
     */
    private fun myEarnings(search: String){
        val mData = ArrayList<DataBeanSales>()
        val earnings = objectBoxController!!.earnings(
            application?.session()!!.id, Utils.startDate(from), Utils.endDate(to)
        )
        var count: Long = 0
        var amount = 0.toDouble()
        var expend = 0.toDouble()
        earnings.forEach {
            // Only the name is lowercased before matching. The id and barcode are checked against
            // the lowercased query as they are. The filter uses `id`, but the row shows
            // `productId`.
            val match = search.lowercase(Locale.getDefault())
            if (it.name.lowercase(Locale.getDefault()).contains(match) || it.id.toString().contains(match) || it.barCode.contains(match)) {
                val row0 = "" + it.name
                val row1 = "" + it.productId.toString()
                val row2 = "" + it.stock.toString()
                val row3 = "$" + Utils.getFormatDouble(it.costPrice.toDouble())
                // Total cost is unit cost times quantity. For example, a cost of 2.50 and a stock
                // of 4 give 10.00, and an amount of 14.00 then gives a profit of 4.00 in the last
                // column.
                val row4 = "$" + Utils.getFormatDouble(it.costPrice.toDouble() * it.stock.toDouble())
                val row5 = "$" + Utils.getFormatDouble(it.salesPrice.toDouble())
                val row6 = "$" + Utils.getFormatDouble(it.amount.toDouble())
                val row7 = "$" + Utils.getFormatDouble(it.amount.toDouble() - (it.costPrice.toDouble() * it.stock.toDouble()))
                mData.add(DataBeanSales(row0, row1, row2, row3, row4, row5, row6, row7))
                // `count`, `amount` and `expend` add up only the rows that passed the filter, so
                // the totals follow the search.
                count++
                amount += it.amount.toDouble()
                expend += it.costPrice.toDouble() * it.stock.toDouble()
            }
        }

        /***Row TOTAL***/
        val row0 = "Total de productos: $count"
        // Columns that have no meaningful sum show "-" in the totals row.
        val row1 = "-"
        var row2 = "-"
        val row3 = "-"
        val row4 = "$" + Utils.getFormatDouble(expend)
        val row5 = "-"
        val row6 = "$" + Utils.getFormatDouble(amount)
        val row7 = "$" + Utils.getFormatDouble(amount - expend)

        // The totals row is always added last, so the table has at least one row even when no
        // earnings are stored.
        mData.add(DataBeanSales(row0, row1, row2, row3, row4, row5, row6, row7))

        // `showPrice` is passed along with the headers, so the adapter can use it with the short
        // or the long header set.
        val adapter = FixTableAdapter(
            title, mData, application!!.session()!!.showPrice)

        findViewById<FixTableLayout>(R.id.fixTableLayout).addOnClickListener(object : IOnClickListener {
            override fun OnClickListener(contentText: Any) {
                // The clicked cell text is parsed as a Long product id. Text that is not a number
                // makes `toLong` throw, and an unknown id opens nothing.
                val product = objectBoxController!!.product.get((contentText.toString().toLong())) as EProduct?
                if(product != null){
                    val bundle = Bundle()
                    // The detail screen receives the product id and a fixed position of 0.
                    bundle.putLong("id", product.id)
                    bundle.putInt("position", 0)
                    val intent = Intent(this@MyEarningsActivity, ProductDetailActivity::class.java)
                    intent.putExtras(bundle)
                    this@MyEarningsActivity.startActivity(intent)
                }
            }
        })

        findViewById<FixTableLayout>(R.id.fixTableLayout).setAdapter(adapter)
        // `from` and `to` are replaced with the start and end saved on the first stored record.
        // Later PDF exports and searches use that range, and `!!` throws if either date is null.
        if(earnings.isNotEmpty()){
            from = earnings[0].start!!
            to = earnings[0].end!!
            findViewById<TextView>(R.id.txtDateRange).text = "Período: ${DateFormat.format("dd/MM/yyyy", from)} - ${DateFormat.format("dd/MM/yyyy", to)}"
        }else{
            findViewById<TextView>(R.id.txtDateRange).text = "Período: ${DateFormat.format("dd/MM/yyyy", from)} - ${DateFormat.format("dd/MM/yyyy", to)}"
        }
        findViewById<TextView>(R.id.txtDateRange).visibility = View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Sets up the search action view with the system searchable info and attaches the shared query
     * listener.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sales_menu, menu)
        val searchManager =
            getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.item_search)
        searchView = searchMenuItem?.actionView as SearchView
        searchView?.setSearchableInfo(
            searchManager.getSearchableInfo(componentName)
        )
        searchView?.isSubmitButtonEnabled = true
        searchView?.setOnQueryTextListener(onQueryTextListener)
        // The action bar turns the accent colour while search is expanded and returns to the
        // primary colour when it collapses. Returning true lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(
            searchMenuItem,
            object : MenuItemCompat.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    if (supportActionBar != null) {
                        supportActionBar!!.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this@MyEarningsActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                    }
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    if (supportActionBar != null) {
                        supportActionBar!!.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this@MyEarningsActivity,
                                    R.color.colorPrimary
                                )
                            )
                        )
                    }
                    return true
                }
            }
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is also handled by `onSupportNavigateUp`. Both paths finish the activity.
            android.R.id.home -> finish()
            R.id.action_menu -> showMenu()
        }
        // Returns true for every item, including ids that the `when` does not handle.
        return true
    }

    /**
     * Builds three parallel lists, matched by index, for the bottom sheet. A read-only session
     * gets only the calendar entry with code 0. Other sessions also get PDF export with code 1,
     * and the listener sends each code to its action.
     */
    private fun showMenu() {
        val args = Bundle()
        val titles = ArrayList<String>()
        titles.addAll(if(application?.session()!!.readOnly)
             listOf("Calendario") else listOf("Calendario",
            "Exportar a PDF"))
        val codes = ArrayList<Int>()
        codes.addAll(if(application?.session()!!.readOnly)
            listOf(0) else listOf(0,
            1))
        val icons = ArrayList<Int>()
        icons.addAll(if(application?.session()!!.readOnly)
            listOf(R.drawable.ic_today_black_24dp) else listOf(R.drawable.ic_today_black_24dp,
            R.drawable.ic_picture_as_pdf_black_24dp))
        args.putStringArrayList("TITLES", titles)
        args.putIntegerArrayList("CODES", codes)
        args.putIntegerArrayList("ICONS", icons)
        val mBottomSheet = MenuBottomSheet.newInstance(args)
        mBottomSheet.addMenuListener(object: IMenuList{
            override fun selected(code: Int){
                when(code){
                    0-> startViewCalendar()
                    1-> exportPDF()
                }
            }
        })
        mBottomSheet.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Gives `PdfTask` the report type, the session id and the current range, widened with
     * `Utils.startDate` and `Utils.endDate`.
     */
    private fun exportPDF(){
        showProgressBar(R.string.generate_pdf_my_earning)
        val args = HashMap<String, Any?>()
        args["type"] = "my_earnings"
        args["session_id"] = application?.session()!!.id
        args["from"] = Utils.startDate(from)
        args["to"] = Utils.endDate(to)
        PdfTask({ hashMap ->
            dismissProgressBar()
            // Success is read by turning the map value into a string. A missing key becomes
            // "null", which parses as false and shows the error dialog.
            if(hashMap["success"].toString().toBoolean()){
                Logger.e(hashMap["success"].toString())
                showExplorerAsQuestion(hashMap)
            }else{
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, args, objectBoxController!!, application?.session()!!).execute()
    }

    /**
     * Tells the user which folder holds the export. Choosing the option that returns "view" opens
     * `ViewReportActivity` with the file list taken from `hashMap["files"]`.
     */
    private fun showExplorerAsQuestion(hashMap: HashMap<String, *>){
        val msn = "El resumen de despacho ha sido exportado satisfactoriamente." +
                "\n\nRevise la carpeta dentro de su móvil:" + "\n" + hashMap["folder"]
        Dialog.showDialogAsk(this, object : ICallback {
            override fun callback(value: Any?) {
                // `value as String` throws if the dialog calls back with null.
                if(value as String == "view"){
                    val files = ArrayList<String>()
                    files.addAll(hashMap["files"] as MutableList<String>)
                    val intent = Intent(this@MyEarningsActivity, ViewReportActivity::class.java)
                    intent.putStringArrayListExtra("files", files)
                    startActivity(intent)
                }
            }
        }, msn, "Aceptar", "Mostrar")
    }

    /**
     * A single-button dialog that shows the given message and closes itself when the button is
     * pressed.
     */
    private fun showExportError(message: String){
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage(message)
            .setTitle(getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.apply {
            setPositiveButton("Ok") { dialog, _->
                dialog.dismiss()
            }
        }
        builder.create().show()
    }

    /**
     * Opens the date picker. Each choice rewrites `from` and `to`, updates the label, shows the
     * progress bar and syncs the new range again.
     */
    private fun startViewCalendar(){
        val vCalendar = VMultipleCalendarSelected(this)
        vCalendar.init()
        vCalendar.addListenerMultipleDates(object: VMultipleCalendarSelected.IMultipleDates{
            override fun onSingleDate(aDate: String?) {
                // A single date becomes a range from that day's start to that day's end.
                from = Utils.startDate(Utils.convertStringToDate("yyyy-MM-dd", aDate!!))
                to = Utils.endDate(Utils.convertStringToDate("yyyy-MM-dd", aDate))

                // The label here uses `MM/dd/yyyy`. After the sync, `myEarnings` rewrites it in
                // `dd/MM/yyyy`.
                findViewById<TextView>(R.id.txtDateRange).text = "Período: ${DateFormat.format("MM/dd/yyyy", from)} - ${DateFormat.format("MM/dd/yyyy", to)}"
                showProgressBar(R.string.loading)
                syncMyEarnings(
                    DateFormat.format("yyyy/MM/dd", from).toString(),
                    DateFormat.format("yyyy/MM/dd", to).toString())
            }

            override fun onRangeDate(aDate1: String?, aDate2: String?) {
                var mDate2 = aDate2
                // If the second date is empty, the range collapses to the first date.
                if(mDate2!!.isEmpty()){mDate2 = aDate1}
                from = Utils.startDate(Utils.convertStringToDate("yyyy-MM-dd", aDate1!!))
                to = Utils.endDate(Utils.convertStringToDate("yyyy-MM-dd", mDate2!!))
                findViewById<TextView>(R.id.txtDateRange).text = "Período: ${DateFormat.format("MM/dd/yyyy", from)} - ${DateFormat.format("MM/dd/yyyy", to)}"

                showProgressBar(R.string.loading)
                syncMyEarnings(
                    DateFormat.format("yyyy/MM/dd", from).toString(),
                    DateFormat.format("yyyy/MM/dd", to).toString())
            }

            // Choosing several separate dates is ignored.
            override fun onMultipleDates(aDates: List<String>?) {

            }
        })
        vCalendar.show()
        // The picker window is resized after `show()` to 95% of the visible frame width and a
        // height of 600 dp. For example, a frame 1080 px wide gives 1026 px.
        val displayRectangle = Rect()
        val window: Window = this.window
        val value = Dimension.dpToPx(600, this)
        window.decorView.getWindowVisibleDisplayFrame(displayRectangle)
        vCalendar.window!!.setLayout(
            (displayRectangle.width() * 0.95f).toInt(),
            value
        )
    }
}
