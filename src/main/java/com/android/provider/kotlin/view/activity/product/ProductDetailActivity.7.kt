package com.android.provider.kotlin.view.activity.product

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.PriceDialog

class ProductDetailActivity : BaseActivity() {

    companion object {
        private const val PRODUCT_ID = "PRODUCT_ID"
        private const val ACTION_VIEW = "ACTION_VIEW"
    }

    private var frmAction: Int = 0
    var p: EProduct? = null

    /**
     * The progress bar is shown inside the confirm action, right before the request starts.
     */
    private fun enable() {

        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_enable_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onEnableService()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Sends the product's storeId and updateAt with the session's siteId. If p is null, those
     * fields go out as null.
     */
    internal fun onEnableService() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.productAvailableService(OnEnableServiceCallback(this),
                application!!.token(), action, application!!.session()!!.id)
    }

    private fun disable() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_disable_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onDisableService()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    internal fun onDisableService() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.productDisableService(OnDisableServiceCallback(this),
                application!!.token(), action, application!!.session()!!.id)
    }

    private fun remove() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_delete_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onDeleteProduct()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    internal fun onDeleteProduct() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        // Unlike the enable and disable calls, this service takes the action before the token.
        getServiceController()!!.productDeleteService(OnDeleteProductCallback(this),
                action, application!!.token(), application!!.session()!!.id)
    }

    private fun priceCut() {

        // Read-only sessions return silently without any dialog. The non-null assertion throws if
        // the application has no session.
        if (application?.session()!!.readOnly)
            return

        val priceDialog = PriceDialog(this, R.style.MyDialogTheme)
        priceDialog.setTitle("Cambiar precio")
        // The dialog opens with the current price rounded to two decimals. A null product or price
        // throws here.
        priceDialog.setPrice(Utils.getTwoDecimal(p?.price!!).toFloat())
        priceDialog.addPriceListener(object : PriceDialog.IPrice {
            override fun accept(price: Float?) {
                // A combo (non-empty modules) may not be priced above the sum of its parts, with
                // both sides rounded to two decimals first. With modules 2 × 3.50 and 1 × 4.00 the
                // limit is 11.00. A price of 11.00 passes, while 11.01 shows the explanation
                // dialog and sends nothing.
                if (p!!.modules.isNotEmpty() && Utils.getTwoDecimal(price!!) > Utils.getTwoDecimal(calculateModulePrice(p!!))) {
                    showComboPriceInvalid(p!!, price.toDouble())
                    return
                }
                validatePrice(price!!)
            }

            override fun cancel() {}
        }
        )
        priceDialog.show()
    }

    private fun showComboPriceInvalid(p: EProduct, newPrice: Double) {

        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n" +
                "\nPrecio del combo: $" + Utils.getTwoDecimal(newPrice) +
                "\nPrecio calculado según su composición: $" + Utils.getTwoDecimal(calculateModulePrice(p)) +
                "\n" +
                "\nEl cambio a proponer no será efectivo.")
                .setTitle(R.string.alert)
                .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.close) { di, _ ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Sums quantity times unit price over all modules, so an empty list gives 0.0. Throws when p
     * or its modules are null.
     */
    private fun calculateModulePrice(p: EProduct?): Double {
        var value = 0.0
        for (module in (p?.modules!!)) {
            value += module.productQty * module.productPrice
        }
        return value
    }

    /**
     * Only strictly positive prices go on; zero or a negative value shows an invalid-price message
     * instead.
     */
    private fun validatePrice(f: Float) {
        if (f > 0) {
            // A storeId of -1 keeps the change local. The rounded price is saved in the product
            // box, marked with the REGISTER action and the view redrawn, with no service call.
            if (p != null && p!!.storeId == -1L) {
                p?.price = Utils.getTwoDecimal(f)
                p?.serverStatus = EnumAction.REGISTER.v
                getObjectBoxController()!!.product.put(p)
                initView()
            } else {
                // The same two-decimal value is both sent in the price cut and handed to the
                // callback.
                updatePriceService(Utils.getTwoDecimal(f).toFloat())
            }
        } else {
            showDialogInfo(this, getString(R.string.app_name), "Precio inválido!", null, getString(R.string.ok))
        }
    }

    private fun updatePriceService(f: Float) {
        showProgressBar(R.string.update_product_price)
        val cut = DPriceCut()
        cut.price = f.toDouble()
        cut.productId = p?.storeId
        // The price cut carries only the storeId and the price, with no siteId or session id.
        getServiceController()!!.priceCutService(UpdatePriceServiceCallback(this, f),
                application!!.token(), cut)
    }

    private fun removeSale() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_removing_shopping),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onOutForSales()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    private fun onOutForSales() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.removingShoppingService(
                OnOutForSalesCallback(this), application!!.token(), action)
    }

    private fun salesSite() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_product_for_sales),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.progressbar_title_for_sales)
                        onProductForSales()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    private fun onProductForSales() {

        val token = application!!.token()
        val param = DSyncParam()
        param.productId = p?.storeId
        // Only the storeId and siteId are sent here; updateAt is not part of this request.
        param.siteId = application!!.session()!!.siteId

        getServiceController()!!.productForSalesService(
                OnProductForSalesCallback(this), token, param)
    }

    private fun noSite() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_only_combo),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.progressbar_title_only_combo)
                        onLyCombo()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    private fun onLyCombo() {

        val token = application!!.token()
        val param = DSyncParam()
        param.siteId = application!!.session()!!.siteId
        param.productId = p?.storeId

        getServiceController()!!.onlyComboService(
                OnLyComboCallback(this), token, param)
    }

    private fun combos() {

        // A locally kept product (storeId -1) opens the editor with its local id and the current
        // frmAction; any other product shows the combo dialog.
        if (p != null && p!!.storeId == -1L) {
            val intent = Intent(this, ProductEditActivity::class.java)
            intent.putExtra(PRODUCT_ID, p?.id)
            intent.putExtra(ACTION_VIEW, frmAction)
            startActivity(intent)
        } else {
            showDialogCombo()
        }
    }


}
