/*
 * Edits the components of a combo product held in p and checks the combo price against the sum of
 * those components. The host calls setProduct and setActivityCallback before use. onViewCreated
 * gets the box, session and file controller from the application, then after a 50 ms delay
 * initView fills the price labels and builds an EditComboAdapter. The adapter reports back through
 * callback: an Int code shows an alert, and a map with "product" and "count" adds, updates or
 * removes a module. After such a change, "Update" goes to the listener given to
 * setActivityEditCallback. search filters the product list loaded by the most recent initView.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.Context
import android.content.DialogInterface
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
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.BaseFragment
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.ISearch
import com.android.provider.kotlin.view.impl.IValidation
import com.android.provider.kotlin.view.widget.PriceDialog

import io.objectbox.relation.ToMany

import java.util.Locale

class ModuleLogFragment : BaseFragment(), IValidation, ISearch {

    private var contextActivity: Context? = null
    private var box: IObjectBoxController? = null
    private var fileController: IFileController? = null
    private var activity: IApplicationCallback? = null
    private var recycleViewModules: RecyclerView? = null
    private var session: EProvider? = null
    private var txtPriceProduct: TextView? = null
    private var lytBasePrice: LinearLayout? = null
    private var txtPriceByStruct: TextView? = null
    /**
     * The combo being edited. Most methods dereference it with !!, so setProduct must be called
     * with a product before initView, validationForm or search runs.
     */
    private var p: EProduct? = null
    /**
     * Candidate products that initView loads from box. search filters this list without reloading
     * it.
     */
    private var productList: MutableList<EProduct> = ArrayList()
    /**
     * Fragment arguments, kept so that the "limit" entry can be read when alerts and adapters are
     * built.
     */
    private var bundle: Bundle? = null


    override fun setContext(context: Context) {
        this.contextActivity = context
    }

    override fun setActivityCallback(activity: IApplicationCallback) {
        this.activity = activity
    }

    override fun setProduct(p: EProduct?) {
        this.p = p
    }


    /**
     * Checks run in this order: no modules, a single module with quantity 1, then a combo price
     * above the module sum. The first two report through activity.getSyncResult with a "message"
     * entry, and the third shows a dialog. Each failure returns false.
     */
    override fun validationForm(): Boolean {
        if (p!!.modules.isEmpty()) {
            val re = HashMap<String, Any>()
            re["message"] = "Selecciona al menos 1 productos"
            activity?.getSyncResult(true, re)
            return false
        } else if (p!!.modules.size == 1) {
            // toLong truncates the Float quantity, so a single module with quantity 1.5 is also
            // rejected here.
            if (p!!.modules[0].productQty.toLong() == 1L) {
                val re = HashMap<String, Any>()
                re["message"] =
                    "El producto que conforma el combo debe tener una cantidad mayor 1"
                activity?.getSyncResult(true, re)
                return false
            }
        }
        if (p!!.modules.isNotEmpty()) {
            // Both sides go through Utils.getTwoDecimal before comparing, so a price equal to the
            // module sum passes. For example, modules 2×3.00 and 1×4.50 sum to 10.50, so a price
            // of 10.50 passes and 11 fails.
            if (Utils.getTwoDecimal(p!!.price) > Utils.getTwoDecimal(getModulePrice())) {
                showComboPriceInvalid(p!!.price)
                return false
            }

        }
        return true
    }


    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments are stored before the view exists, so the "limit" entry is available to
        // initView and the alerts.
        readArguments(arguments)
        return LayoutInflater.from(requireContext()).inflate(
            R.layout.fragment_product_module,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three services come from the application, which is cast to IApplicationProvider.
        this.box = (getActivity()?.application as IApplicationProvider).box()
        this.session = (getActivity()?.application as IApplicationProvider).session()
        this.fileController =
            (getActivity()?.application as IApplicationProvider).controllerManager().fileController
        this.txtPriceProduct = view.findViewById(R.id.txtPriceProduct)
        this.txtPriceByStruct = view.findViewById(R.id.txtPriceByStruct)
        this.recycleViewModules = view.findViewById(R.id.recycleViewModules)
        this.recycleViewModules?.setHasFixedSize(true)
        this.recycleViewModules?.layoutManager = LinearLayoutManager(requireContext())
        this.lytBasePrice = view.findViewById(R.id.lytBasePrice)
        this.lytBasePrice?.setOnClickListener { changePrice(it) }
        // initView runs 50 ms later on a Handler. The isAdded check skips it if the fragment was
        // detached in the meantime.
        Handler().postDelayed(
            {
                if (isAdded) initView()
            }, 50
        )
    }

    /**
     * Opens a PriceDialog seeded with the current price. An accepted price above the module sum
     * only shows the alert and leaves p.price unchanged. Otherwise the rounded price is stored,
     * the label is refreshed when the price is positive, and the host is told "Update".
     */
    private fun changePrice(v: View?) {
        val dialog = PriceDialog(
            v!!.context,
            R.style.MyDialogTheme
        )
        dialog.setTitle("Cambiar precio")
        dialog.setPrice(
            Utils.getTwoDecimal(p!!.price).toFloat()
        )
        dialog.addPriceListener(object : PriceDialog.IPrice {
            override fun accept(price: Float?) {
                if (Utils.getTwoDecimal(price!!.toDouble()) > Utils.getTwoDecimal(getModulePrice())) {
                    showComboPriceInvalid(price.toDouble())
                } else {
                    p?.price = Utils.getTwoDecimal(price.toDouble())
                    if (p != null) {
                        if (p!!.price > 0) {
                            if (txtPriceProduct != null) {
                                txtPriceProduct!!.text = "$" + Utils.getTwoDecimal(p!!.price)
                            }
                        }
                    }
                    getIOnClick()?.click("Update")
                }
            }

            override fun cancel() {}
        })
        dialog.show()
    }


    /**
     * Handed to every EditComboAdapter this fragment builds. Int 0 shows the stock alert and Int 1
     * shows the limit alert. A map whose "count" is 0 removes the module for its "product", a
     * positive count adds or updates that module, and a negative count does nothing.
     */
    val callback: IOnClick = object : IOnClick {
        override fun click(param: Any) {
            if (param is Int) {
                when (param) {
                    0 -> {
                        showMiniStock(requireContext())
                    }
                    1 -> {
                        showLimitProducts(requireContext())
                    }
                }
            }
            if (param is HashMap<*, *>) {
                val re = param as HashMap<String, Any>
                if (re["count"].toString().toInt() == 0) {
                    removeCombo(re)
                    getIOnClick()?.click("Update")
                } else if (re["count"].toString().toInt() > 0) {
                    addOrUpdateCombo(re)
                    getIOnClick()?.click("Update")
                }
            }
        }
    }


    private fun showMiniStock(context: Context) {
        val alertBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        alertBuilder.setMessage("La cantidad propuesta excede al inventario del producto!!!")
            .setTitle(R.string.alert)
            .setIcon(
                R.drawable.ic_app_logo
            )
        alertBuilder.setPositiveButton(
            R.string.ok
        ) { di, i -> di.dismiss() }
        val alert = alertBuilder.create()
        alert.show()
    }

    private fun showLimitProducts(context: Context) {
        val alertBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        // The message shows the "limit" argument, or 4 when it is absent.
        alertBuilder.setMessage("Solo se permiten combos que tenga has  " + bundle!!.getInt("limit", 4) + " productos!!!")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        alertBuilder.setPositiveButton(
            R.string.ok
        ) { di, i -> di.dismiss() }
        val alert = alertBuilder.create()
        alert.show()
    }


    /**
     * A new module gets presentation 1, the product's storeId as prodId, the product's current
     * price and the count as its quantity. An existing module keeps its place, but its price and
     * quantity are refreshed from the product and the count. initView then rebuilds the labels and
     * the adapter.
     */
    private fun addOrUpdateCombo(re: HashMap<String, Any>) {
        val index = indexOf(re)
        val p = re["product"] as EProduct
        when (index) {
            -1 -> {
                val e = EModule()
                e.presentation = 1L
                e.prodId = p.storeId
                e.product.target = p
                e.productPrice = p.price.toFloat()
                e.productQty = re["count"].toString().toFloat()
                this.p!!.modules.add(e)
            }
            else -> {
                val e = this.p!!.modules[index]
                e.productPrice = p.price.toFloat()
                e.productQty = re["count"].toString().toFloat()
                this.p!!.modules[index] = e
            }
        }
        initView()
    }


    /**
     * Linear scan that compares each module's prodId with the product's storeId. It keeps the last
     * match and returns -1 when nothing matches. For example, prodIds [5, 7, 5] with storeId 5
     * give 2.
     */
    private fun indexOf(re: HashMap<String, Any>): Int {
        val p = re["product"] as EProduct
        var pos = 0
        var isContained = -1
        for (e in this.p!!.modules) {
            if (e.prodId!! == p.storeId) {
                isContained = pos
            }
            pos++
        }
        return isContained
    }

    private fun removeCombo(re: HashMap<String, Any>) {
        val index = indexOf(re)
        // An unknown product leaves the list unchanged, but the view is still redrawn.
        if (index != -1) this.p!!.modules.removeAt(index)
        initView()
    }

    /**
     * Rebuilds the whole screen from p. The product price label is written only when the price is
     * positive, so a zero price leaves the old text in place.
     */
    private fun initView() {
        if (p != null) {
            if (p!!.price > 0) {
                if (txtPriceProduct != null) {
                    txtPriceProduct!!.text = "$" + Utils.getTwoDecimal(p!!.price)
                }
            }
        }
        // Ids of products already in the combo, passed to productsForCombo together with the
        // session id and the combo's own id.
        val pivot: MutableList<Long> = ArrayList()
        if (this.p!!.modules.isNotEmpty()) {
            txtPriceByStruct?.text = "$" + Utils.getTwoDecimal(getModulePrice())
            for (e in this.p!!.modules) {
                pivot.add(e.prodId!!)
            }
        } else {
            // With no modules, the structure price shows "-" instead of 0.
            txtPriceByStruct?.text = "-"
        }
        productList = box!!.productsForCombo(
            session!!.id,
            p!!.id!!,
            pivot
        ) as MutableList<EProduct>
        // A new adapter is built on each call, which drops any search filter that was applied.
        recycleViewModules?.adapter = EditComboAdapter(
            p!!.modules as List<EModule>, productList, box!!, fileController!!,
            requireContext(),

            callback,
            bundle!!.getInt("limit", -1)
        )
    }

    /**
     * Sums productQty × productPrice in Float for each module, then widens each term to Double.
     * For example, 2 × 3.0 + 1 × 4.5 = 10.5. An empty list gives 0.0.
     */
    private fun getModulePrice(): Double {
        var result = 0.0
        for (p in p!!.modules) result += (p.productQty * p.productPrice).toDouble()
        return result
    }


    companion object {

        const val TAG = "ModuleFragment"

        /**
         * The bundle becomes the fragment arguments, which is where "limit" is read from later.
         */
        fun newInstance(bundle: Bundle): ModuleLogFragment {
            val fragment = ModuleLogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setActivityEditCallback(click: IOnClick) {
        setIOnClick(click)
    }

    /**
     * Empty text calls initView, which reloads the products from box. Other text keeps only the
     * entries of productList that containsLike accepts. The adapter keeps the same modules,
     * callback and limit but shows only that subset.
     */
    override fun search(newText: String) {
        if (newText.isEmpty()) {
            initView()
        } else {
            val products: MutableList<EProduct> = ArrayList()
            for (p in productList) {
                val matchSearch = containsLike(newText, p)
                if (matchSearch) products.add(p)
            }
            recycleViewModules?.adapter = EditComboAdapter(
                p!!.modules as List<EModule>, products, box!!, fileController!!, requireContext(),
                callback,
                bundle!!.getInt("limit", -1)
            )
        }
    }


    /**
     * Case-insensitive substring match in the default locale over the names, descriptions, bar
     * code, brand and keywords. The category names are checked only when a category is set. The
     * first matching field makes the result true. Every field except the category is dereferenced
     * with !!.
     */
    private fun containsLike(newText: String, p: EProduct): Boolean {
        return (p.productName!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.productNameEn!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.productNameEs!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.descriptionEn!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.descriptionEs!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || (if (p.category.target == null) false else p.category.target!!.nameEn!!.lowercase(
            Locale.getDefault()
        ).contains(newText.lowercase(Locale.getDefault())))
                || (if (p.category.target == null) false else p.category.target!!.nameEs!!.lowercase(
            Locale.getDefault()
        ).contains(newText.lowercase(Locale.getDefault())))
                || p.barCode!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.brand!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.keywordEn!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        )
                || p.keywordEs!!.lowercase(Locale.getDefault()).contains(
            newText.lowercase(Locale.getDefault())
        ))
    }

    /**
     * Shows the rejected price next to the current module sum. It only informs the user; the
     * caller is what keeps the price from being applied.
     */
    private fun showComboPriceInvalid(price: Double) {
        val alertBuilder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
        alertBuilder.setMessage(
            "El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n\nPrecio del combo: $" +
                    Utils.getTwoDecimal(price) +
                    "\nPrecio calculado según su composición: $" +
                    Utils.getTwoDecimal(getModulePrice()) +
                    "\n\nEl cambio a proponer no será efectivo."
        )
            .setTitle(R.string.alert)
            .setIcon(
                R.drawable.ic_app_logo
            )
        alertBuilder.setPositiveButton(
            R.string.close
        ) { di, _ -> di.dismiss() }
        val alert: AlertDialog = alertBuilder.create()
        alert.show()
    }

    /**
     * Does no work and always returns false.
     */
    override fun reset(): Boolean {
        return false
    }


}
