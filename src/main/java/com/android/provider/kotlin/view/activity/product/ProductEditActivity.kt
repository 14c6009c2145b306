/*
 * Shows one editing screen for a stored product. At startup it picks a section fragment from the
 * ACTION_VIEW extra and from whether the product is still local (storeId -1) or has a store copy;
 * a store copy is edited through a separate ELogProduct record in the log fragments. The fragment
 * reports edits through callbackEditAction, which unlocks saving, and sync results through
 * callbackActivity, which can repeat the last button pressed. Update and save-and-upload both
 * validate the fragment through IValidation, then write the product or its log record through
 * objectBoxController, and then either finish or start ProductUploadActivity.
 */
package com.android.provider.kotlin.view.activity.product

import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.adapter.product.HelpAdapter
import com.android.provider.kotlin.view.fragment.GalleryFragment
import com.android.provider.kotlin.view.fragment.ProductFragment
import com.android.provider.kotlin.view.fragment.ProvinceFragment
import com.android.provider.kotlin.view.fragment.bottomsheet.CalculateBottomSheet
import com.android.provider.kotlin.view.fragment.log.GalleryLogFragment
import com.android.provider.kotlin.view.fragment.log.ModuleLogFragment
import com.android.provider.kotlin.view.fragment.log.ProductLogFragment
import com.android.provider.kotlin.view.fragment.log.ProvinceLogFragment
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.ISearch
import com.android.provider.kotlin.view.impl.IValidation
import com.orhanobut.dialogplus.DialogPlus

import java.util.Date

class ProductEditActivity : BaseActivity() {

    /**
     * The section fragment now on screen, set only by initView. Both save handlers cast it to
     * IValidation, and that cast throws if the fragment does not implement the interface.
     */
    var fragment: Fragment? = null

    /**
     * Copy of the ACTION_VIEW value given to initView. saveProduct and saveLogProduct read it to
     * decide which server status to set.
     */
    var action: Int = 0
    /**
     * 0 after Update was pressed and 1 after save-and-upload. callbackActivity reads it to repeat
     * the same button when it gets a "next_page" result.
     */
    private var buttonAction: Int = 0

    var bundle: Bundle? = null

    /**
     * Loaded in onCreate from the PRODUCT_ID extra. A storeId of -1 selects the local fragments
     * and saveProduct; any other value selects the log fragments and saveLogProduct.
     */
    var p: EProduct? = null
    /**
     * Loaded only when the product has a storeId, so it stays null for local products.
     */
    var pLog: ELogProduct? = null

    /**
     * Holds the last help dialog built by showHelp.
     */
    var dialog: DialogPlus? = null

    private var menuActivity: Menu? = null

    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    /**
     * Stays false until a fragment calls callbackEditAction. While it is false, both save buttons
     * only show the warning dialog.
     */
    var edition: Boolean = false

    private val queryTextListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {

            // Every keystroke is passed to the current fragment if it implements ISearch.
            // Returning true marks the change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                if (fragment is ISearch) {
                    val search: ISearch = fragment as ISearch
                    search.search(newText)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView itself, which uses the
                // searchable info set in onCreateOptionsMenu.
                return false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_edit)
        bundle = intent.extras
        // Bundle.getLong returns 0 when the extra is absent, so a missing id looks up product 0.
        p = objectBoxController!!.product.get(bundle!!.getLong(PRODUCT_ID))
        // Only a product that already has a store id gets its log record, which the log fragments
        // edit.
        if (p!!.storeId != -1L)
            pLog = objectBoxController!!.productLog(p!!.storeId)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.title = "Información básica"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
        findViewById<Button>(R.id.btnCancel).setOnClickListener(View.OnClickListener { v -> cancelClickListener(v) })
        findViewById<Button>(R.id.btnUpdate).setOnClickListener(View.OnClickListener { v -> updateClickListener(v) })
        findViewById<Button>(R.id.btnSaveAndUpload).setOnClickListener(View.OnClickListener { v -> saveAndUploadClickListener(v) })

        // Runs after the toolbar is installed, because initView sets the title through
        // supportActionBar!!.
        bundle?.let {
            initView(it.getInt(ACTION_VIEW))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuActivity = menu
        // Bundle.getInt returns 0 for a missing key, so an intent without ACTION_VIEW gets the
        // help menu, as view 0 does.
        val actionView: Int? = bundle?.getInt(ACTION_VIEW)
        when (actionView) {
            3 -> {
                menuInflater.inflate(R.menu.menu_combo, menu)
                val manager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                searchMenuItem = menuActivity?.findItem(R.id.item_search)
                // The search item's action view is cast to the AppCompat SearchView, so the
                // item_search entry in menu_combo must declare that class.
                searchView = searchMenuItem?.actionView as SearchView

                searchView?.setSearchableInfo(manager.getSearchableInfo(componentName))
                searchView?.isSubmitButtonEnabled = true
                searchView?.setOnQueryTextListener(queryTextListener)

                // Expanding the search recolors the action bar with the accent color, and
                // collapsing it restores the primary color.
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {

                    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                        //un metodo para manejar cambios al expandir la barra
                        supportActionBar?.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this@ProductEditActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        return true
                    }

                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        //metodo para manejar cambio al cerrar la barra de búsqueda
                        supportActionBar?.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this@ProductEditActivity,
                                    R.color.colorPrimary
                                )
                            )
                        )
                        return true
                    }
                })
            }
            else -> {
                menuInflater.inflate(R.menu.menu_help, menu)
                // Needs menuActivity, which was set just above. Without it showMenuHelp returns
                // without changing anything.
                showMenuHelp()
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item_help -> {
                showHelp()
                true
            }
            R.id.item_calculate -> {
                showCalculate()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showCalculate() {
        // The bottom sheet gets an empty argument bundle, so it receives nothing about this
        // product.
        val fragment: CalculateBottomSheet = CalculateBottomSheet.newInstance(Bundle())
        fragment.show(supportFragmentManager, "CalculateBottomSheet")
    }

    /**
     * Sets the header title in upper case and wraps the string-array resource in a HelpAdapter for
     * the dialog list.
     */
    private fun inflateAdapter(context: Context, header: View, title: String, arrays_id: Int): HelpAdapter {
        val txtHeaderTitle: TextView = header.findViewById(R.id.txtHeaderTitle)
        // toUpperCase with no argument uses the device's default locale.
        txtHeaderTitle.text = title.toUpperCase()

        val strings: Array<String> = resources.getStringArray(arrays_id)
        val list: List<String> = listOf(*strings)
        return HelpAdapter(context, list)
    }

    private fun showHelp() {
        val context = this@ProductEditActivity
        val header: View =
            LayoutInflater.from(context)
                .inflate(R.layout.header_help, null, false)

        // The help content is always the gallery text. That matches because showMenuHelp makes the
        // help item visible only in view 1, the gallery.
        val adapter: HelpAdapter = inflateAdapter(context, header, "Editando la galería", R.array.helps_arrays_edit_gallery)

        // The dialog is anchored to the top and opens not expanded, with the header above the list
        // of help strings.
        dialog = DialogPlus.newDialog(context)
            .setHeader(header)
            .setAdapter(adapter)
            .setExpanded(false)
            .setGravity(Gravity.TOP)
            .create()

        dialog?.show()
    }

    /**
     * Of the values 0 to 3, only view 1 shows the help item. Any other value, such as 4, leaves
     * the item at the visibility menu_help gives it.
     */
    private fun showMenuHelp() {
        if (menuActivity == null) return

        val menuHelp: MenuItem? = menuActivity?.findItem(R.id.item_help)
        val arg: Int? = bundle?.getInt(ACTION_VIEW)
        when (arg) {
            0 -> menuHelp?.isVisible = false
            1 -> menuHelp?.isVisible = true
            2 -> menuHelp?.isVisible = false
            3 -> menuHelp?.isVisible = false
        }
    }

    /**
     * Builds the fragment for the chosen section, gives it the product, the callbacks and the
     * context, sets the toolbar title and swaps it into fragmentContent. Views 0 to 2 pick a local
     * or a log fragment by storeId. View 3 and any other value always use a log-side fragment.
     */
    private fun initView(arg: Int) {
        val b: Bundle = Bundle()
        // "combo" is true only when the product has at least one module. Null modules give false.
        b.putBoolean("combo", p?.modules?.isNotEmpty() == true)
        action = arg
        when(arg) {
            0 -> {
                if (p != null && p!!.storeId == -1L) {
                    // Only the local ProductFragment receives the EDITION flag.
                    b.putBoolean("EDITION", true)
                    val f: ProductFragment = ProductFragment.newInstance(b)
                    f.setProduct(p)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Información básica"
                } else {
                    val f: ProductLogFragment = ProductLogFragment.newInstance(b)
                    f.setProduct(p)
                    f.setProductLog(pLog)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Información básica"
                }
            }
            1 -> {
                if (p != null && p!!.storeId == -1L) {
                    val f: GalleryFragment = GalleryFragment.newInstance(b)
                    f.setProduct(p)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Galería de fotos"
                } else {
                    val f: GalleryLogFragment = GalleryLogFragment.newInstance(b)
                    f.setProduct(p)
                    f.setProductLog(pLog)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Galería de fotos"
                }
            }
            2 -> {
                if (p != null && p!!.storeId == -1L) {
                    val f: ProvinceFragment = ProvinceFragment.newInstance(b)
                    f.setProduct(p)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Provincias de entrega"
                } else {
                    val f: ProvinceLogFragment = ProvinceLogFragment.newInstance(b)
                    f.setProduct(p)
                    f.setProductLog(pLog)
                    f.setActivityEditCallback(callbackEditAction)
                    f.setActivityCallback(callbackActivity)
                    f.setContext(baseContext)
                    fragment = f
                    supportActionBar!!.title = "Provincias de entrega"
                }
            }
            3 -> {
                // The module view is always ModuleLogFragment whatever the storeId, and it gets no
                // product log.
                val f: ModuleLogFragment = ModuleLogFragment.newInstance(b)
                f.setProduct(p)
                f.setActivityEditCallback(callbackEditAction)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                fragment = f
                supportActionBar!!.title = "Composición del módulo"
            }
            else -> {
                // For an unknown view number, ProductLogFragment is built without a product log,
                // so it sees only the product.
                val f: ProductLogFragment = ProductLogFragment.newInstance(b)
                f.setProduct(p)
                f.setActivityEditCallback(callbackEditAction)
                f.setActivityCallback(callbackActivity)
                f.setContext(baseContext)
                fragment = f
                supportActionBar!!.title = "Información básica"
            }
        }
        // The transaction uses replace without addToBackStack, so the back button leaves the
        // activity instead of popping the fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContent, fragment!!, null)
            .commit()
    }

    /**
     * Sets the server status by view and stores the product. For example, action 0 with storeId -1
     * sets REGISTER. Action 1 (gallery) leaves serverStatus as it is and only refreshes updateAt.
     */
    private fun saveProduct() {
        if (action == 3 && p?.modules!!.isNotEmpty()) {
            // Each module of a combo is written to productModules before the product itself is
            // stored.
            for (module: EModule in p?.modules!!) objectBoxController!!.productModules.put(module)
            if (p != null && p!!.storeId == -1L) {
                p?.serverStatus = EnumAction.REGISTER.v
            }

        }
        if (action == 0 || action == 2) {
            if (p != null && p!!.storeId == -1L) {
                p?.serverStatus = EnumAction.REGISTER.v
            } else {
                p?.serverStatus = EnumAction.UPDATED.v
            }
        }
        // Epoch milliseconds, stamped on every save whatever the action.
        p?.updateAt = Date().time
        objectBoxController!!.product.put(p)
    }

    /**
     * Marks the log record UPDATED for views 0 and 2, copies the province edits in, and stores the
     * log record.
     */
    private fun saveLogProduct() {
        if (action == 0 || action == 2) {
            pLog?.serverStatus = EnumAction.UPDATED.v
        }
        p?.updateAt = Date().time
        if (fragment is ProvinceLogFragment) {
            // Empties the list first and then adds the fragment's temps, so the log ends up with
            // exactly the provinces the fragment holds.
            pLog!!.provinces.removeAll(pLog!!.provinces.toSet())
            pLog!!.provinces.addAll((fragment as ProvinceLogFragment).temps)
        }
        objectBoxController!!.logProduct.put(pLog)
    }

    private val callbackActivity: IApplicationCallback = object : IApplicationCallback {
        // A "message" entry takes priority and is shown as a snackbar on the toolbar. Without one,
        // an "action" of "next_page" re-runs the last button: buttonAction 0 calls update and 1
        // calls save-and-upload, each with a null view.
        override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
            if (result.containsKey("message")) {
                showSnackBar(findViewById(R.id.toolbar), result["message"].toString())
            } else {
                if (result.containsKey("action")) {
                    val message: String = result["action"].toString()
                    if (message == "next_page") {
                        if (buttonAction == 0) updateClickListener(null)
                        else if (buttonAction == 1) saveAndUploadClickListener(null)
                    }
                }
            }
        }
    }

    private val callbackEditAction: IOnClick = object : IOnClick {
        // The first edit in any fragment restyles both save buttons with the default shape and
        // sets edition, so saving is allowed from then on. The param is ignored.
        override fun click(param: Any) {
            findViewById<Button>(R.id.btnSaveAndUpload).setBackgroundResource(R.drawable.button_shape_default)
            findViewById<Button>(R.id.btnUpdate).setBackgroundResource(R.drawable.button_shape_default)
            edition = true
        }
    }

    /**
     * The steps run in order: record the button for callbackActivity, require an edit, validate
     * the form, save locally, then open the upload screen. If any step stops early, nothing is
     * saved and no upload starts.
     */
    private fun saveAndUploadClickListener(v: View?) {
        buttonAction = 1
        if (!edition) {
            showWarringEdition()
            return
        }
        val form: IValidation = fragment as IValidation
        val validation : Boolean = form.validationForm()
        if (!validation) return
        if (p != null && p!!.storeId == -1L) {
            saveProduct()
        } else {
            saveLogProduct()
        }

        val startUpload: Intent = Intent(this, ProductUploadActivity::class.java)
        startUpload.putExtra("ACTIVITY_MAIN", true)
        // NEW_TASK together with CLEAR_TASK clears the current task, so ProductUploadActivity
        // becomes its root and this screen is removed.
        startUpload.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(startUpload)

    }

    /**
     * Follows the same checks and save path as save-and-upload, then closes the screen with no
     * upload.
     */
    private fun updateClickListener(v: View?) {
        buttonAction = 0
        if (!edition) {
            showWarringEdition()
            return
        }
        val form: IValidation = fragment as IValidation
        val validation : Boolean = form.validationForm()
        if (!validation) return
        if (p != null && p!!.storeId == -1L) {
            saveProduct()
        } else {
            saveLogProduct()
        }
        finish()
    }

    /**
     * Closes the screen without saving, and any edits made in the fragment are dropped.
     */
    private fun cancelClickListener(v: View) {
        finish()
    }

    /**
     * The toolbar's up arrow also closes without saving.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Explains that nothing was changed yet. The only button just dismisses the dialog, and the
     * activity stays open.
     */
    private fun showWarringEdition() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage("Debes hacer al menos una modificación")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.close) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        val dialog : AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Intent extra keys read in onCreate, onCreateOptionsMenu and showMenuHelp. ACTION_VIEW takes
     * the values 0 to 3 that initView handles.
     */
    companion object {
        const val ACTION_VIEW = "ACTION_VIEW"
        const val PRODUCT_ID = "PRODUCT_ID"
    }
}
