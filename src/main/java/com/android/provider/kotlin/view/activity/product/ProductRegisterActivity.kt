/*
 * Runs a paged wizard that builds one new EProduct, marked with the register status and linked to
 * the session, and saves it only when the finish button is pressed on the last page. The launch
 * extras choose the flow: ACTION_VIEW, plus ACTION_MODULE_AUTOMATIC for combos. initView sends the
 * flow to simpleFragment, comboFragment or comboAutomaticFragment, which use positionPage to build
 * the page fragment, give it the shared product and callback, set the title and swap it into
 * fragmentContent. nextPage moves forward only after the current fragment passes its IValidation
 * check, and fragments can also trigger nextPage or a snackbar through callbackActivity.
 */
package com.android.provider.kotlin.view.activity.product

import android.app.SearchManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.fragment.GalleryFragment
import com.android.provider.kotlin.view.fragment.ModuleFragment
import com.android.provider.kotlin.view.fragment.ModulePreviewFragment
import com.android.provider.kotlin.view.fragment.PreviewFragment
import com.android.provider.kotlin.view.fragment.ProductFragment
import com.android.provider.kotlin.view.fragment.ProvinceFragment
import com.android.provider.kotlin.view.fragment.bottomsheet.CalculateBottomSheet
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.ISearch
import com.android.provider.kotlin.view.impl.IValidation

import kotlin.jvm.JvmStatic

/**
 * All wizard state lives in the fields below, so moving between pages rebuilds the page fragment
 * and keeps only what was written into p.
 */
class ProductRegisterActivity : BaseActivity() {

    /**
     * Launch extras, kept after onCreate because the combo branch of initView reads
     * ACTION_MODULE_AUTOMATIC again on every page change.
     */
    var bundle: Bundle? = null
    /**
     * Flow type taken from ACTION_VIEW: 0 simple, 1 combo, 2 simple with voucher description, 3
     * combo-only product; max() and initView both branch on it.
     */
    var action: Int = 0
    /**
     * Zero-based index of the current page, kept between 0 and max() - 1 by previousPage and
     * nextPage.
     */
    var positionPage: Int = 0
    /**
     * The product being registered; every page fragment receives this same instance through
     * setProduct.
     */
    var p: EProduct? = null

    /**
     * Set in onCreateOptionsMenu; the search view forwards its text to the current page through
     * queryTextListener.
     */
    private var searchView: SearchView? = null
    private var searchMenuItem: MenuItem? = null

    /**
     * Current page; nextPage casts it to IValidation and the search listener checks it for
     * ISearch.
     */
    var fragment: Fragment? = null

    /**
     * Null until onCreateOptionsMenu runs; menuItemHidden does nothing while it is null.
     */
    private var menuAction: Menu? = null

    /**
     * Passed to every page fragment so a page can report back to the activity; the success flag is
     * not read.
     */
    private val callbackActivity = object : IApplicationCallback{

        override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
            // A "message" entry takes priority: it only shows a snackbar on the toolbar and
            // ignores any action.
            if (result.containsKey("message")) showSnackBar(findViewById<Toolbar>(R.id.toolbar), result["message"].toString())
            else {
                // A missing "action" key becomes the string "null", which matches no branch, so
                // nothing happens.
                when(result["action"].toString()){
                    "next_page" -> nextPage()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_register)

        val intent = intent
        // May be null; in that case initView is never called and no page is loaded.
        bundle = intent.extras

        p = EProduct()

        p?.serverStatus = EnumAction.REGISTER.v
        // The product's provider must already exist on a fresh EProduct, or the non-null assertion
        // throws here.
        p?.provider!!.target = application?.session()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Información básica"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor( ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        // Loads page 0 of the chosen flow, because positionPage is still 0.
        bundle?.let { initView(it.getInt(ACTION_VIEW)) }

        findViewById<Button>(R.id.btnPrevious).setOnClickListener { previousPage() }
        findViewById<Button>(R.id.btnNext).setOnClickListener { nextPage() }
        findViewById<Button>(R.id.btnFinish).setOnClickListener { finishProduct() }

    }

    private fun previousPage() {

        // Going back only rebuilds the previous page; values already written into p stay as they
        // are.
        if(positionPage > 0){
            positionPage--
            initView(action)
        }else{
            // On the first page, back asks before closing. Confirming finishes without saving,
            // because p is stored only in finishProduct.
            showDialogInfo(this,
                getString(R.string.app_name),
                "Deseas descartar el registro del producto?",
                object : IOnClick {
                    override fun click(param: Any) {
                        finish()
                    }
                },
                getString(R.string.ok),
                getString(R.string.cancel))
        }

    }

    /**
     * Example: for a combo, max() is 5, so from page 3 the call moves to page 4 (preview); on page
     * 4 the check 4 < 4 fails and nothing happens.
     */
    fun nextPage() {

        if (positionPage < max() - 1){
            // Every page fragment must implement IValidation, or this cast throws. If validation
            // fails, the position stays the same and the page is not rebuilt.
            if ((fragment as IValidation).validationForm()){
                positionPage++
                initView(action)
            }
        }

    }

    // Number of pages of the current flow: combos have one page more than simple products
    private fun max(): Int {
        // Flows 2 and 3 reuse the four simple pages, so they fall through to the default of 4.
        return when (action) {
            0 -> 4
            1 -> 5
            else -> 4
        }
    }

    private fun finishProduct() {
        // The only place the product is saved; every other exit path finishes without storing it.
        objectBoxController!!.getProduct().put(p)
        finish()
    }

    private fun initView(type: Int) {

        // Stored so that later page changes, which call initView(action), stay in the same flow.
        action = type

        when(type){
            // Simple product
            0 -> simpleFragment()
            // Combo
            1 -> {
                // Safe to assert here, because initView only ever runs after onCreate found
                // non-null extras.
                if (bundle!!.getBoolean(ACTION_MODULE_AUTOMATIC))
                    comboAutomaticFragment()
                else
                    comboFragment()
            }
            // Simple product showing the voucher description
            2 -> {
                // Set again on every page change; the repeated assignment has no further effect.
                p?.showVoucherDescription = true
                simpleFragment()
            }
            // Product only available inside combos
            3 -> {
                p?.onlyCombo = true
                simpleFragment()
            }
        }

    }

    private fun comboFragment() {

        // This local Bundle shadows the field; it carries only the combo flag to each page.
        val bundle = Bundle()
        bundle.putBoolean("combo", true)

        fragment = when(positionPage){
            0 -> { //Producto base
                // The search item is visible only on the module page (1). Pages 3 and 4 do not
                // touch it, so it stays hidden there after page 2 has hidden it.
                menuItemHidden(R.id.item_search,false)
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
            1 -> { //Items del módulo
                menuItemHidden(R.id.item_search,true)
                val f = ModuleFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Composición del módulo"
                f
            }
            2 -> { //Galería de fotos
                menuItemHidden(R.id.item_search,false)
                val f = GalleryFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Galería de fotos"
                f
            }
            3 -> { //Provincias de entrega
                val f = ProvinceFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Provincias de entrega"
                // Provinces is the page before the preview, so it restores Next and hides Finish
                // when the user comes back from the preview.
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE
                f
            }
            // Last combo page (4 = max() - 1); Finish replaces Next here.
            4 -> { //Vista previa - base
                val f = PreviewFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Vista previa"
                findViewById<Button>(R.id.btnFinish).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnNext).visibility = View.GONE
                f
            }
            else ->{ //Información básica
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
        }

        // replace removes the previous page fragment, so only one page is ever attached to
        // fragmentContent.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContent, fragment!!, null)
            .commit()

    }

    private fun comboAutomaticFragment() {

        val bundle = Bundle()
        // Differs from comboFragment in this extra limit value and in page 2, which shows a module
        // preview instead of the gallery.
        bundle.putInt("limit", 4)
        bundle.putBoolean("combo", true)

        fragment = when(positionPage){
            0 -> { //Producto base
                menuItemHidden(R.id.item_search,false)
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
            1 -> { //Items del módulo
                menuItemHidden(R.id.item_search,true)
                val f = ModuleFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Composición del módulo"
                f
            }
            2 -> { //Vista previa - módulo
                menuItemHidden(R.id.item_search,false)
                val f = ModulePreviewFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Vista previa - módulo"
                f
            }
            3 -> { //Provincias de entrega
                val f = ProvinceFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Provincias de entrega"
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE
                f
            }
            4 -> { //Vista previa - base
                val f = PreviewFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Vista previa"
                findViewById<Button>(R.id.btnFinish).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnNext).visibility = View.GONE
                f
            }
            else ->{ //Información básica
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContent, fragment!!, null)
            .commit()

    }

    private fun simpleFragment() {

        val bundle = Bundle()
        // Simple flows (types 0, 2 and 3) pass only this type value; the flags that tell them
        // apart are set on p in initView.
        bundle.putInt("type", 0)

        fragment = when(positionPage){
            0 -> { //Información básica
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
            1 -> { //Galería de fotos
                val f = GalleryFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Galería de fotos"
                f
            }
            2 -> { //Provincias de entrega
                val f = ProvinceFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Provincias de entrega"
                // Same button swap as in the combo flows, at index 2 because the simple flow has
                // no module page.
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE
                f
            }
            3 -> { //Vista previa
                val f = PreviewFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Vista previa"
                // Index 3 is max() - 1 for every simple flow, so this is where Finish appears.
                findViewById<Button>(R.id.btnFinish).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnNext).visibility = View.GONE
                f
            }
            else ->{ //Información básica
                val f = ProductFragment.newInstance(bundle)
                f.setProduct(p)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                supportActionBar!!.title = "Información básica"
                f
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContent, fragment!!, null)
            .commit()

    }

    /**
     * The hardware back key goes through the same page-step-or-confirm logic as the Previous
     * button and is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            previousPage()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuAction = menu
        // menu_search must declare item_search with a SearchView action view, or the cast below
        // throws.
        menuInflater.inflate(R.menu.menu_search, this.menuAction)
        val manager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menuAction?.findItem(R.id.item_search)
        searchView = searchMenuItem?.actionView as SearchView

        searchView?.setSearchableInfo(manager.getSearchableInfo(componentName))
        searchView?.setSubmitButtonEnabled(true)
        searchView?.setOnQueryTextListener(queryTextListener)

        // Swaps the action bar color while search is expanded; returning true lets the item expand
        // and collapse normally.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductRegisterActivity, R.color.colorAccent)))
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@ProductRegisterActivity, R.color.colorPrimary)))
                return true
            }
        })

        return true
    }

    /**
     * Changes visibility only for the item whose id matches; if called before the menu exists
     * (menuAction is null), it does nothing.
     */
    private fun menuItemHidden(itemId: Int, state: Boolean) {
        if (menuAction != null)
            for (m in menuAction!!)
                if (m.itemId == itemId)
                    m.isVisible = state
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener{

        // Returning false leaves submit handling to the SearchView, which was configured with this
        // activity's searchable info.
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        // Each keystroke goes to the current page if it implements ISearch; other pages ignore the
        // text, but the change is still reported as handled.
        override fun onQueryTextChange(newText: String): Boolean {
            if (fragment is ISearch){
                (fragment as ISearch).search(newText)
            }
            return true
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow always asks to cancel the whole registration, unlike back,
            // which steps one page.
            android.R.id.home -> showDialogInfo(this,
                getString(R.string.app_name),
                "Deseas cancelar el registro del producto?",
                object : IOnClick {
                    override fun click(param: Any) {
                        finish()
                    }
                },
                "Aceptar",
                "Cancelar")
            R.id.item_calculate -> showCalculate()
            R.id.item_delete -> showProductDelete()
            else -> {
            }
        }
        // Every item, known or not, is reported as handled, so the base class never sees a
        // selection.
        return true
    }

    private fun showCalculate() {
        // The sheet gets an empty bundle and is not given the product.
        val bottomSheetDialogFragment = CalculateBottomSheet.newInstance(Bundle())
        bottomSheetDialogFragment.show(supportFragmentManager, "CalculateBottomSheet")
    }

    private fun showProductDelete() {

        // The dialog is themed with MyDialogTheme on top of the Previous button's context.
        val builder = AlertDialog.Builder(
            findViewById<Button>(R.id.btnPrevious).context,
            R.style.MyDialogTheme
        )
        builder.setMessage("Deseas eliminar el registro en curso?")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)

        // Confirming closes the activity without saving; nothing was stored before finishProduct.
        builder.setPositiveButton(R.string.yes) { dialog, _ ->
            finish()
            dialog.dismiss()
        }

        builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()

    }

    companion object {
        /**
         * Extra key for a boolean that, in the combo flow, selects comboAutomaticFragment over
         * comboFragment.
         */
        const val ACTION_MODULE_AUTOMATIC = "ACTION_MODULE_AUTOMATIC"

        /**
         * Extra key for the integer flow type read in onCreate.
         */
        @JvmStatic
        val ACTION_VIEW = "ACTION_VIEW"
    }

}
