/*
 * Shows a product's change-log history for a date range, with a search filter and a date picker.
 * onCreate sets the default window: `to` comes from Utils.endDate on today and `from` from
 * Utils.endDay(-7, today). After a short delay it calls syncHistory. syncHistory asks the service
 * for log entries, saves the response through objectBoxController, and then calls initView.
 * initView reads the saved entries for the product and window into `records`, which both the
 * adapter and the search filter use. Choosing a new range in the calendar replaces `from`/`to` and
 * runs the same sync again. The launching intent must carry a PRODUCT_ID long extra.
 */
package com.android.provider.kotlin.view.activity.product.log

import android.app.SearchManager
import android.content.Context
import android.content.Intent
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DHistoryLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.adapter.product.log.HistoryLogChangeAdapter
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.java.VMultipleCalendarSelected
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ProductLogChangeActivity : BaseActivity(){

    companion object {
        /**
         * Key for a Long extra naming the product whose history is fetched and read back from the
         * store. It is reused when opening the detail screen, where it carries the entry's
         * storeId.
         */
        const val PRODUCT_ID = "PRODUCT_ID"
    }

    /**
     * Set from the intent extras in onCreate. syncHistory and initView dereference it with !!, so
     * starting the activity without extras throws.
     */
    var bundle:Bundle?=null

    /**
     * Search works only on the in-memory `records`; no request is made. Returning false on submit
     * leaves submit handling to the SearchView itself.
     */
    private val onQueryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener{
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // An empty query shows the full list loaded by the last initView call.
            if (newText.isEmpty()){
                refreshAdapter(this@ProductLogChangeActivity.records)
            } else{
                // Keep records whose id, observation, status label, user, status or update date contain the query
                val recordsFiltering:MutableList<ELogChange> = mutableListOf()
                for (record:ELogChange in this@ProductLogChangeActivity.records){
                    // Matching is case-insensitive in the default locale and checks substrings, so
                    // the query "an" matches the username "Juana". One matching field is enough,
                    // and `||` short-circuits, so each record is added at most once.
                    if (record.id.toString().lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())) ||
                            record.observation.lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())) ||
                            Utils.getStatusLogChange(record.type).lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())) ||
                            record.username.lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())) ||
                            record.status.toString().lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())) ||
                            record.updated.toString().lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault()))){

                        recordsFiltering.add(record)
                    }
                }

                this@ProductLogChangeActivity.refreshAdapter(recordsFiltering)
            }

            // True tells the SearchView the text change was handled here.
            return true
        }

    }

    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    /**
     * Inclusive window used for the display label, the service request and the local query. Only
     * onRangeDate changes it.
     */
    internal var to: Date = Utils.endDate(Date())
    internal var from: Date = Utils.endDay(-7,Date())

    /**
     * Last list read from the local store. It stays empty until the first sync ends, so searching
     * before then shows nothing.
     */
    private var records: MutableList<ELogChange> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_log_change)
        bundle = intent.extras

        findViewById<Toolbar>(R.id.toolbar).let {
            setSupportActionBar(it)

            supportActionBar!!.apply {
                title = getString(R.string.product_log_change)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            }

            // The title colour is set after setSupportActionBar so it applies to the toolbar now
            // serving as the action bar.
            it.setTitleTextColor(ContextCompat.getColor(baseContext,R.color.textColorPrimaryInverse))
        }

        val toStr = DateFormat.format("dd/MM/yyyy", to).toString()
        val fromStr = DateFormat.format("dd/MM/yyyy", from).toString()

        // Label shows the window as from - to in dd/MM/yyyy. onRangeDate rewrites it in the same
        // format.
        findViewById<TextView>(R.id.txtDateRange).text = "Per\u00edodo: $fromStr - $toStr"

        findViewById<RecyclerView>(R.id.recycleViewLogChange).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleViewLogChange).layoutManager = LinearLayoutManager(baseContext)


        // The sync is posted to this thread's looper, so it and its progress bar start after
        // onCreate returns rather than inside it.
        Handler().postDelayed({ syncHistory() }, 50)

    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.log_change_history_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.item_search)
        // The cast assumes the menu's item_search action view is a SearchView; otherwise it throws
        // here.
        searchView = searchMenuItem?.actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView!!.isSubmitButtonEnabled = true
        searchView!!.setOnQueryTextListener(onQueryTextListener)
        // Expanding the search tints the action bar with the accent colour, and collapsing
        // restores the primary colour. Returning true lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductLogChangeActivity, R.color.colorAccent)))
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductLogChangeActivity, R.color.colorPrimary)))
                return true
            }
        })

        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After finish() this falls through to super instead of returning true.
            android.R.id.home -> finish()
            R.id.action_date -> {
                startViewCalendar()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A new calendar dialog is built on each tap of the date action. Only the range callback does
     * anything; single and multiple picks are ignored.
     */
    private fun startViewCalendar() {
        val vMultipleCalendarSelected = VMultipleCalendarSelected(this)
        vMultipleCalendarSelected.init()

        vMultipleCalendarSelected.addListenerMultipleDates(
            object : VMultipleCalendarSelected.IMultipleDates {
                override fun onSingleDate(aDate: String?) {

                }

                override fun onMultipleDates(aDates: MutableList<String>?) {

                }

                override fun onRangeDate(aDate1: String?, aDate2: String?) {

                    // A single selected day has no end date, so the start date closes the range
                    var newDate2 = aDate2
                    // aDate2 must be non-null or the !! throws. An empty value means one day was
                    // picked, so that day becomes both ends.
                    if (newDate2!!.isEmpty())
                        newDate2 = aDate1
                    val fromStr = Utils.formatDateToString(aDate1!!, "yyyy-MM-dd","dd/MM/yyyy")
                    val toStr = Utils.formatDateToString(newDate2!!, "yyyy-MM-dd","dd/MM/yyyy")

                    findViewById<TextView>(R.id.txtDateRange).text = "Per\u00edodo: $fromStr - $toStr"
                    // `from` goes to the start of the first day and `to` to the end of the last.
                    // Picking one day therefore covers that whole day, from its start to its end.
                    from = Utils.startDate(Utils.convertStringToDate("yyyy-MM-dd",aDate1))
                    to = Utils.endDate(Utils.convertStringToDate("yyyy-MM-dd",newDate2))

                    // This shows the progress bar before syncHistory, which calls showProgressBar
                    // again with its own text.
                    showProgressBar(R.string.retrieve_log_change)

                    syncHistory()

                }

            }
        )

        vMultipleCalendarSelected.show()
    }


    /**
     * Each success or failure path dismisses the progress bar. Every path except 426 ends in
     * initView, so the list is rebuilt from the store.
     */
    private fun syncHistory() {
        showProgressBar("Sincronizando el historial de cambio...")

            val historyLogChange = DHistoryLogChange()
            historyLogChange.productId = bundle!!.getLong(PRODUCT_ID)
            // Both ends are sent as local date-times without a zone, following the pattern.
            historyLogChange.from = DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", from).toString()
            historyLogChange.to = DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", to).toString()

            // The connection timeout is raised to 120000 ms on the shared connection controller
            // before the call.
            application!!.controllerManager().getConnectionController()!!.setTimeOut(120000)

            serviceController!!.logChangeByProductIdService(
                    object : IApplicationCallback {

                        // hashMap carries "body" on success, and "code" plus, for 426, "message"
                        // on failure. The casts throw if a key is missing or has another type.
                        override fun getSyncResult(result: Boolean, hashMap: HashMap<String, Any>) {
                            when (result) {
                                true -> {
                                    val dLogChange = hashMap["body"] as DLogChange
                                    // The response is saved for the current session, not shown
                                    // directly. initView then reads it back from the store
                                    // filtered by product and window.
                                    objectBoxController!!.addHistoryLogChange(dLogChange,application!!.session()!!)
                                    dismissProgressBar()
                                    initView()
                                }

                                false -> {
                                    val errorCode = hashMap["code"] as Int
                                    when(errorCode){
                                        // A 426 only shows a dialog with the server's message.
                                        // initView is skipped, so the list keeps whatever it
                                        // showed before.
                                        426 ->
                                            {
                                                run {
                                                    dismissProgressBar()
                                                    showDialogInfoOpenUrl(
                                                        this@ProductLogChangeActivity,
                                                        getString(R.string.app_name),
                                                        hashMap["message"] as String,
                                                        "Aceptar"
                                                    )
                                                }
                                            }
                                         else ->
                                        {
                                            // Other failures are logged but still run initView, so
                                            // entries already stored for this window are shown.
                                            run {
                                                dismissProgressBar()
                                                initView()
                                                Logger.e("Log change sync Error")
                                            }
                                        }
                                    }

                                }
                            }


                        }
                    },application!!.token(), historyLogChange)
    }

    private fun initView(){
        // Replaces `records` with stored entries for this product between `from` and `to`. A
        // search typed earlier is not reapplied; the full list is shown.
        records = objectBoxController!!.historyLogChangeByProduct(bundle!!.getLong(PRODUCT_ID),from,to)

        refreshAdapter(records)
    }

    /**
     * A new adapter is attached on every call, including each search keystroke.
     */
    private fun refreshAdapter(elements: MutableList<ELogChange>) {
        val click = object : IOnClick {
            override fun click(param: Any) {
                val eLogChange = param as ELogChange
                // Tapping a row opens the detail screen with the entry id under LOG_CHANGE_ID and
                // its storeId under PRODUCT_ID.
                val activity = Intent(this@ProductLogChangeActivity, ProductLogDetailActivity::class.java)
                activity.putExtra("LOG_CHANGE_ID", eLogChange.id)
                activity.putExtra(PRODUCT_ID, eLogChange.storeId)
                startActivity(activity)

            }
        }

        val adapter = HistoryLogChangeAdapter(baseContext, elements,click)
        findViewById<RecyclerView>(R.id.recycleViewLogChange).adapter = adapter
    }
}
