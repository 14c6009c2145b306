/*
 * Lets the user build a combo product out of other products: the product given to setProduct holds
 * a mutable list of modules, each pairing one component product with a quantity and a unit price.
 * Adapter clicks come in through the callback, which adds, updates or removes a module and then
 * calls initView. initView redraws both price labels, reloads the candidate products from the box
 * and builds a new adapter. validationForm and the price dialog both reject a combo price above
 * the summed module price. setProduct must run before initView first runs, because p and its
 * modules are dereferenced without null checks.
 */
package com.android.provider.kotlin.view.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.product.EditComboAdapter
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.ISearch
import com.android.provider.kotlin.view.impl.IValidation
import com.android.provider.kotlin.view.widget.PriceDialog
import java.util.Locale

/**
 * Implements IValidation so the host can gate saving on validationForm, and ISearch so a search
 * field can filter the candidate list.
 */
class ModuleFragment : BaseFragment(), IValidation, ISearch {

    /**
     * Shows the combo's own price, written only when that price is above zero.
     */
    var txtPriceProduct: TextView? = null
    /**
     * Shows the summed price of the modules, or "-" when there are none.
     */
    var txtPriceByStruct: TextView? = null
    private var lytBasePrice: LinearLayout? = null
    /**
     * Arguments copied in onCreateView; it must be non-null once initView or a limit alert runs,
     * since both read "limit" from it with !!.
     */
    private var bundle: Bundle? = null
    private var recycleViewModules: RecyclerView? = null
    private var p: EProduct? = null
    private var session: EProvider? = null
    private var box: IObjectBoxController? = null
    private var activity: IApplicationCallback? = null

    // Adapter events: 0 / 1 show the stock or limit alert, a map adds, updates or removes a module
    private val callback: IOnClick = object : IOnClick {
        override fun click(param: Any) {
            if (param is Int) {
                if (param == 0) {
                    showMiniStock(context!!)
                } else if (param == 1) {
                    showLimitProducts(context!!)
                }
            }
            if (param is HashMap<*, *>) {
                val map = param as HashMap<String, Any>
                // The map carries "count" and "product"; count is parsed through
                // toString().toInt(), so a negative count matches neither branch and the event is
                // dropped.
                if (map["count"].toString().toInt() == 0) {
                    removeCombo(map)
                } else if (map["count"].toString().toInt() > 0) {
                    addOrUpdateCombo(map)
                }
            }
        }
    }
    /**
     * Last candidate list loaded in initView; search filters this cached list instead of querying
     * the box again.
     */
    private var productList = listOf<EProduct>()
    private var contextActivity: Context? = null
    /**
     * Kept so that a repeated stock alert replaces the one already open instead of stacking on top
     * of it.
     */
    private var dialogMiniStock: AlertDialog? = null
    private var fileController: IFileController? = null

    override fun setContext(context: Context) {
        this.contextActivity = context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
        this.activity = callback
    }

    override fun setProduct(p: EProduct?) {
        this.p = p
    }

    /**
     * Checks run in order and stop at the first failure: empty modules, a single module of
     * quantity 1, then the price. The first two report through getSyncResult(true, map) with a
     * "message" entry, while the price check opens its own dialog.
     */
    override fun validationForm(): Boolean {
        if (p?.modules?.isEmpty()!!) {
            val map = HashMap<String, Any>()
            map["message"] = "Selecciona al menos 1 productos"
            activity?.getSyncResult(true, map)
            return false
        }
        if (p!!.modules!!.size == 1) {
            // productQty is a Float and toLong truncates, so a lone module with quantity 1.5 is
            // rejected as well.
            if (p!!.modules!![0].productQty.toLong() == 1L) {
                val map = HashMap<String, Any>()
                map["message"] = "El producto que conforma el combo debe tener una cantidad mayor 1"
                activity?.getSyncResult(true, map)
                return false
            }
        }

        if (!p!!.modules!!.isEmpty()) {
            Logger.e("Precio base: ${Utils.getTwoDecimal(p!!.price!!)}")
            Logger.e("Precio calculable: ${Utils.getTwoDecimal(calculateModulePrice())}")
            // Both sides are rounded to two decimals before comparing. Example: modules 2 × 10.00
            // and 1 × 5.00 sum to 25.00, so a price of 30.00 fails and 25.00 passes.
            if (Utils.getTwoDecimal(p!!.price!!) > Utils.getTwoDecimal(calculateModulePrice())) {
                showComboPriceInvalid(p!!.price!!)
                return false
            }
        }
        return true
    }

    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    companion object {
        const val TAG = "ModuleFragment"

        /**
         * The bundle becomes the fragment arguments, which onCreateView copies into the bundle
         * field.
         */
        fun newInstance(bundle: Bundle): ModuleFragment {
            val fragment = ModuleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments(arguments)
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.fragment_product_module, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application object must implement IApplicationProvider, otherwise this cast throws.
        box = (getActivity()?.application as IApplicationProvider).box()
        session = (getActivity()?.application as IApplicationProvider).session()
        fileController = (getActivity()?.application as IApplicationProvider).controllerManager().fileController

        txtPriceProduct = view.findViewById(R.id.txtPriceProduct)
        txtPriceByStruct = view.findViewById(R.id.txtPriceByStruct)

        recycleViewModules = view.findViewById(R.id.recycleViewModules)
        recycleViewModules?.setHasFixedSize(true)
        recycleViewModules?.layoutManager = LinearLayoutManager(context)

        lytBasePrice = view.findViewById(R.id.lytBasePrice)
        lytBasePrice?.setOnClickListener {
            changePrice(it)
        }

        // initView is deferred 50 ms, and the guard skips it if the fragment was detached or lost
        // its view in the meantime.
        Handler().postDelayed({
            if (isAdded && getView() != null) {
                initView()
            }
        }, 50)
    }

    /**
     * The dialog opens with the current price. A price above the module sum is refused with an
     * alert and p.price stays unchanged; otherwise the price is stored rounded to two decimals.
     */
    private fun changePrice(v: View?) {
        val dialog = PriceDialog(v!!.context, R.style.MyDialogTheme)
        dialog.setTitle("Cambiar precio")
        dialog.setPrice(Utils.getTwoDecimal(p?.price!!).toFloat())
        dialog.addPriceListener(object : PriceDialog.IPrice {
            override fun cancel() {}
            override fun accept(price: Float?) {
                // accept must receive a non-null price; the return below leaves accept without
                // touching p.
                price!!.let {
                    if (Utils.getTwoDecimal(it.toDouble()) > Utils.getTwoDecimal(calculateModulePrice())) {
                        showComboPriceInvalid(it.toDouble())
                        return
                    } else {
                        p?.price = Utils.getTwoDecimal(it.toDouble())
                        if (p?.price != null && p?.price!! > 0) {
                            txtPriceProduct?.let { view  ->
                                view.text = "\$${Utils.getTwoDecimal(p?.price!!)}"
                            }
                        }
                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * Returns the same listener that every EditComboAdapter built here receives.
     */
    fun getCallback(): IOnClick {
        return callback
    }

    private fun showLimitProducts(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        // The message falls back to 4 when "limit" is absent, while the adapters fall back to -1.
        builder.setMessage("Solo se permiten combos que tenga hasta  ${bundle!!.getInt("limit", 4)} productos!!!")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(
            R.string.ok
        ) { dialog, id ->
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Looks for a module whose prodId equals the product's storeId. A new module gets presentation
     * 1 and a snapshot of the product price; an existing one gets its quantity and price
     * overwritten. Both paths redraw the whole list.
     */
    private fun addOrUpdateCombo(re: HashMap<String, Any>) {
        val row = indexOf(re)
        val product = re["product"] as EProduct
        if (row == -1) {
            val module = EModule()
            module.presentation = 1
            module.prodId = product.storeId!!
            module.product.target = product
            module.productPrice = product.price?.toFloat()!!
            module.productQty = re["count"].toString().toFloat()
            p?.modules!!.add(module)
        } else {
            val module = p?.modules!!.get(row)
            module.productPrice = product.price?.toFloat()!!
            module.productQty = re["count"].toString().toFloat()
            p?.modules!!.set(row, module)
        }
        initView()
    }

    /**
     * Scans every module and keeps the last match, so with duplicate prodIds the later position
     * wins; returns -1 when nothing matches.
     */
    private fun indexOf(re: HashMap<String, Any>): Int {
        val product = re["product"] as EProduct
        var index = -1
        var i = 0
        for (module in p?.modules!!) {
            if (module.prodId!! == product.storeId!!) {
                index = i
            }
            i++
        }
        return index
    }

    private fun removeCombo(re: HashMap<String, Any>) {
        val index = indexOf(re)
        // An unknown product leaves the modules as they are, but the list is still redrawn.
        if (index != -1) {
            p?.modules!!.removeAt(index)
        }
        initView()
    }

    /**
     * Rebuilds the adapter from scratch on every call instead of notifying the old one, so the
     * adapter always sees the current modules and the latest candidates.
     */
    private fun initView() {
        if (p?.price != null && p?.price!! > 0) {
            txtPriceProduct?.let {
                it.text = "\$${Utils.getTwoDecimal(p?.price!!)}"
            }
        }

        val idsAdded = arrayListOf<Long>()
        // With no modules, the structure price label shows "-".
        if (!p?.modules!!.isEmpty()) {
            txtPriceByStruct?.text = "$${Utils.getTwoDecimal(calculateModulePrice())}"
            for (m in p?.modules!!) {
                idsAdded.add(m.prodId!!)
            }
        } else {
            txtPriceByStruct?.text = "-"
        }
        // The ids of products already in the combo are passed along with the session id and the
        // product id; both ids must be non-null.
        productList = box?.productsForCombo(session?.id!!, p?.id!!, idsAdded)!!
        val adapter = EditComboAdapter(
            p?.modules!!,
            productList,
            box!!,
            fileController!!,
            requireContext(),
            callback,
            bundle!!.getInt("limit", -1)
        )
        recycleViewModules?.adapter = adapter
    }

    /**
     * Scales by 10^decimals, rounds to the nearest integer and scales back. Example: 12.3456 × 100
     * = 1234.56, which rounds to 1235 and gives 12.35.
     */
    fun Double.round(decimals: Int = 2): Double {
        var multiplier = 1.0
        repeat(decimals) { multiplier *= 10 }
        return kotlin.math.round(this * multiplier) / multiplier
    }

    /**
     * Each line total is multiplied in Float and then widened to Double. Example: 2 × 10.5 + 3 ×
     * 4.0 = 33.0, and the sum is rounded to two decimals.
     */
    private fun calculateModulePrice(): Double {
        var acum = 0.0
        for (module in p?.modules!!) {
            acum += (module.productQty * module.productPrice).toDouble()
        }
        return acum.round()
    }

    private fun showMiniStock(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage("La cantidad propuesta excede al inventario del producto!!!")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(
            R.string.ok
        ) { dialog, id ->
            dialog.dismiss()
        }

        // Dismisses the earlier stock alert, if any, before the new one is created.
        if (dialogMiniStock != null && dialogMiniStock != null) {
            dialogMiniStock?.dismiss()
        }

        dialogMiniStock = builder.create()
        dialogMiniStock?.let {
            it.show()
        }
    }

    /**
     * Empty text calls initView, which reloads from the box. Any other text filters the cached
     * productList while keeping the current modules; the loop variable p shadows the field only
     * inside the loop.
     */
    override fun search(newText: String) {
        if (newText.isEmpty()) {
            initView()
        } else {
            val filter = arrayListOf<EProduct>()
            for (p in productList) {
                if (contains(newText, p)) {
                    filter.add(p)
                }
            }
            val adapter = EditComboAdapter(
                p?.modules!!,
                filter,
                box!!,
                fileController!!,
                requireContext(),
                callback,
                bundle!!.getInt("limit", -1)
            )
            recycleViewModules?.adapter = adapter
        }
    }

    /**
     * Case-insensitive substring match using the default locale, returning on the first field that
     * contains the text. Every text field is dereferenced with !!, so a candidate with any of them
     * null throws here.
     */
    private fun contains(newText: String, p: EProduct): Boolean {
        val text = newText.lowercase(Locale.getDefault())
        if (p.productName!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.productNameEn!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.productNameEs!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.descriptionEn!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.descriptionEs!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        val toOne = p.category.target
        // The category names are checked only when the product has a category target.
        if (toOne != null && toOne.nameEs!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (toOne != null && toOne.nameEn!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.barCode!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.brand!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.keywordEn!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        if (p.keywordEs!!.lowercase(Locale.getDefault()).contains(text)) {
            return true
        }
        return false
    }

    /**
     * The alert shows the rejected price next to a freshly computed module sum, so the user sees
     * both figures the comparison used.
     */
    private fun showComboPriceInvalid(price: Double) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
        builder.setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n\nPrecio del combo: \$${Utils.getTwoDecimal(price)}" +
                            "\nPrecio calculado según su composición: \$${Utils.getTwoDecimal(calculateModulePrice())}" +
                            "\n\nEl cambio a proponer no será efectivo.")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(
            R.string.close
        ) { dialog, id ->
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    override fun setActivityEditCallback(callback: IOnClick) {
        // Forwards the edit callback to setIOnClick.
        setIOnClick(callback)
    }

    /**
     * Always returns false and clears nothing.
     */
    override fun reset(): Boolean {
        return false
    }
}
