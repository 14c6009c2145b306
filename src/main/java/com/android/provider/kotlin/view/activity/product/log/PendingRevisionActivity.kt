/*
 * Shows the pending log changes for the current session in a list, lets the user filter them by
 * product text, and lets them sync them. onCreate sets up the toolbar and RecyclerView, then posts
 * initView. initView loads the pending logs from objectBoxController into logs and hands them to
 * refreshAdapter, which builds a new PendingAdapter. The search listener rebuilds the adapter
 * either from logs or from a filtered copy made by queryText and contains. The sync menu item
 * shows a progress bar and calls logChangeService, whose callback reloads the list and then calls
 * runRetrieveLogChange.
 */
package com.android.provider.kotlin.view.activity.product.log

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.adapter.product.log.PendingAdapter
import com.android.provider.kotlin.view.impl.IOnClick

import androidx.recyclerview.widget.RecyclerView

class PendingRevisionActivity : BaseActivity() {

    private var menuActivity: Menu? = null
    /**
     * The getter calls findViewById on every access, so it must not be read before setContentView
     * runs in onCreate.
     */
    private val recyclerViewChangeHistory: RecyclerView get() = findViewById(R.id.recyclerViewChangeHistory)
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Holds the full, unfiltered list. Filtering only reads from it, and an empty query shows it
     * again, so only initView replaces it.
     */
    var logs = listOf<ELogChange>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_revision)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.pending_review)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                baseContext,
                R.color.textColorPrimaryInverse
            )
        )

        recyclerViewChangeHistory.setHasFixedSize(true)
        recyclerViewChangeHistory.layoutManager = LinearLayoutManager(baseContext)


        // The Handler is bound to the main looper here, so initView runs on the UI thread about 50
        // ms after onCreate returns, not during it.
        Handler().postDelayed({

            initView()

        }, 50)

    }


    private fun initView() {

        // Needs an active session. Each `!!` throws if objectBoxController, applicationProvider or
        // the session is null.
        logs = objectBoxController!!.pendingLogs(applicationProvider!!.session()!!.id)
        refreshAdapter(logs)


    }

    /**
     * Each call builds a new adapter instead of updating the old one. It takes either the full
     * logs or a filtered copy, using the same click handler both times.
     */
    private fun refreshAdapter(logs: List<ELogChange>) {

        val adapter = PendingAdapter(
            logs,
            objectBoxController!!,
            fileController!!,
            baseContext,
            clickDetail
        )

        recyclerViewChangeHistory.adapter = adapter

    }

    /**
     * The adapter passes an ELogChange. Any other type makes the cast throw. Opens
     * ProductDetailActivity with the related product's targetId under the key "id".
     */
    private val clickDetail = object : IOnClick {
        override fun click(param: Any) {
            val log = param as ELogChange

            val intent = Intent(this@PendingRevisionActivity, ProductDetailActivity::class.java)
            intent.putExtra("id", log.product.targetId)
            startActivity(intent)
        }


    }


    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Consumes home and item_sync by returning true. Every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            android.R.id.home -> {
                finish()
                true
            }

            R.id.item_sync -> {
                syncPendingLogChange()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The progress bar stays up until logChangeService invokes clickSync. The callback then
     * dismisses it, re-reads the pending logs into logs and the adapter, and starts
     * runRetrieveLogChange, in that order.
     */
    private fun syncPendingLogChange() {
        showProgressBar(R.string.loading_pending_log_change)
        val clickSync = object : IOnClick {
            override fun click(param: Any) {

                dismissProgressBar()
                initView()
                runRetrieveLogChange(baseContext)

            }


        }

        logChangeService(clickSync, baseContext)
    }


    /**
     * Keeps the menu reference. The cast to SearchView is non-nullable, so it throws if
     * item_search has no SearchView action view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuActivity = menu
        menuInflater.inflate(R.menu.menu_pending_log_change, menu)

        // Get the SearchView and set the searchable configuration
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menuActivity?.findItem(R.id.item_search)
        searchView = searchMenuItem?.actionView as SearchView

        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        // Enable/Disable Submit button in the keyboard
        searchView!!.isSubmitButtonEnabled = true

        searchView!!.setOnQueryTextListener(queryTextListener)

        // Expanding the search item tints the action bar colorAccent, and collapsing it restores
        // colorPrimary. Returning true from each lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            this@PendingRevisionActivity,
                            R.color.colorAccent
                        )
                    )
                )
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            this@PendingRevisionActivity,
                            R.color.colorPrimary
                        )
                    )
                )
                return true
            }
        })

        return true
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        // Filtering runs on every text change. Clearing the field restores the full logs list
        // rather than filtering with an empty string.
        override fun onQueryTextChange(newText: String): Boolean {


            if (newText.isEmpty()) {
                refreshAdapter(logs)
            } else {
                queryText(newText)
            }
            return true
        }

        // Returning false leaves the submit action to the SearchView's default handling.
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

    }

    /**
     * Builds a new list in the original order, so logs itself is never changed. For example, with
     * three logs of which only the second matches, the adapter receives a list holding just that
     * one log.
     */
    private fun queryText(newText: String) {

        val logFilters = mutableListOf<ELogChange>()
        logs.forEach { log ->
            val p = log.product.target
            if (contains(newText, p)) {
                logFilters.add(log)
            }
        }

        refreshAdapter(logFilters)

    }


    /**
     * Matches case-insensitively by lowercasing both sides and checking for a substring. Fields
     * are checked in order, and the first hit returns true. For example, "Cola" matches
     * productName "Coca-Cola" because "coca-cola" contains "cola". Every text field except the
     * category names is asserted non-null with `!!`, so a null field throws if the check reaches
     * it.
     */
    private fun contains(newText: String, product: EProduct): Boolean {

        if (product.productName!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.productNameEn!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.productNameEs!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.descriptionEn!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.descriptionEs!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        // A product without a category counts as no match here and does not throw. If a category
        // is present, its nameEs and nameEn must be non-null.
        if (if (product.category.target == null) {
                false
            } else {
                (product.category.target as ECategory).nameEs!!.toLowerCase()
                    .contains(newText.toLowerCase())
            }
        ) {
            return true
        }
        if (if (product.category.target == null) {
                false
            } else {
                (product.category.target as ECategory).nameEn!!.toLowerCase()
                    .contains(newText.toLowerCase())
            }
        ) {
            return true
        }
        if (product.barCode!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.brand!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.keywordEn!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }
        if (product.keywordEs!!.toLowerCase().contains(newText.toLowerCase())) {
            return true
        }


        // Reached only when none of the eleven fields contains the query.
        return false
    }


}
