package com.android.provider.kotlin.view.activity.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.InputType
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuProdDetailBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID

class ProductDetailActivity : BaseActivity() {

    companion object

    //region - input parameters -
    private var bundle : Bundle? = null
    //endregion

    //region - attributes -
    private var p : EProduct? = null
    //endregion

    //region - actions -
    /**
     * started the options menu
     * @return void
     *
     */
    private fun startOption(){

        // This local bundle shadows the field and only carries the product id to the menu.
        var bundle : Bundle = Bundle()

        bundle.putLong("PRODUCT_ID", p?.id!!)

        val menu : MenuProdDetailBottomSheet = MenuProdDetailBottomSheet.newInstance(bundle)

        menu.addMenuListener(object : IMenuList{
            override fun selected(code: Int) {

                // Codes 0 to 5 record the chosen section in frmAction before opening it. The other
                // codes leave it unchanged, and unknown codes are ignored.
                when(code) {

                    0 -> { frmAction = 0; basic(); return }
                    1 -> {  frmAction = 1; gallery(); return }
                    2 -> {  frmAction = 2; distribution(); return }
                    3 -> {  frmAction = 3; combos(); return }
                    4 -> {  frmAction = 4; audio(); return }
                    5 -> {  frmAction = 5; annotations(); return }

                    6 -> { salesSite(); return }
                    7 -> { noSite(); return }
                    8 -> { removeSale(); return }
                    9 -> { remove(); return }

                    11 -> { disable(); return }
                    12 -> { enable(); return }
                    13 -> { duplicate(); return }

                    40 -> { replenishProductInventory();  return }
                    41 -> { disableReplenish();  return }
                    42 -> { showDialogEnableReplenish(); return }

                    // The price actions 91, 92 and 95 do nothing unless the session allows showing
                    // prices.
                    91 -> { if(application()!!.session()!!.showPrice) {
                        priceCut(); }
                        return
                    }
                    92 -> { if(application()!!.session()!!.showPrice) {
                        removePriceCut(); }; return
                    }
                    95 -> { if(application()!!.session()!!.showPrice) {
                        showPriceCut(); }; return
                    }

                    661-> {
                        updateCostPrice(); return
                    }
                    662-> {
                        updateMinInventory(); return
                    }
                    663 -> { viewStore(); return }
                }
            }
        })

        menu.show(supportFragmentManager, "MenuProdDetailBottomSheet")
    }

    private fun showDialogEnableReplenish(){
        Dialog.showForm(this,
            "Habilitar Reposición Automática",
            "Cantidad total del producto", InputType.TYPE_CLASS_NUMBER, object : ICallback {
                override fun callback(parameter: Any?) {
                    // toInt throws on empty text or on a number beyond the Int range. The number
                    // input type only limits typing to digits.
                    enableReplenish((parameter as String).toInt())
                }
            }, "", true)
    }

    private fun enableReplenish(quantity: Int){

        showProgressBar(R.string.processing_info)

        // The product must already have a store id. The !! throws otherwise, after the progress
        // bar is shown.
        getServiceController()!!.enableReplenishService(EnableReplenishCallback(this), application()!!.token(), p?.storeId!!, quantity)
    }

    private fun disableReplenish(){

        showProgressBar(R.string.processing_info)

        getServiceController()!!.disableReplenishService(DisableReplenishCallback(this), application()!!.token(), p?.storeId!!)
    }

    private fun replenishProductInventory(){

        showProgressBar(R.string.processing_info)

        getServiceController()?.replenishProductInventoryService(ReplenishProductInventoryCallback(this), p?.storeId!!,
            this.application()?.apolloGRAPHQL()!!)
    }

    private fun viewStore(){

        val browser : Intent = Intent(Intent.ACTION_VIEW)

        // Opens the store page in a browser using the product's store id, which must not be null.
        browser.data = Uri.parse("https://www.store.example/product.asp?productid=${p!!.storeId}")
        startActivity(browser)
    }

    private fun duplicate(){

        showDialogInfo(this,
            getString(R.string.app_name),getString(R.string.question_duplicate_product),
            object : IOnClick {
                override fun click(param: Any)  {
                    duplicateProfilerProduct()
                }
            }, getString(R.string.ok), getString(R.string.cancel))
    }

    private fun duplicateProfilerProduct(){

        val product = EProduct()

        product.productName = "Duplicado -${p?.productName}"
        product.productNameEs = "Duplicado -${p?.productNameEs}"
        product.productNameEn = "Duplicado -${p?.productNameEn}"

        // The copy gets -1 here and in serverStatus instead of the source's values. Barcode,
        // prices and stock limits are reset below, not copied.
        product.storeId = -1

        product.descriptionEs = p?.descriptionEs!!
        product.descriptionEn = p?.descriptionEn!!

        product.keywordEs = p?.keywordEs!!
        product.keywordEn = p?.keywordEn!!

        product.barCode = ""
        product.brand = p?.brand!!

        product.price = p?.price!!
        product.stock = p?.stock!!

        // Any failure while copying the category is swallowed, and the copy is then saved without
        // one.
        try{
            if(p?.category?.target != null)
                product.setCategory(p?.category!!)
        }catch (e : Exception){}

        product.setProvider(p?.provider!!)
        product.updateAt = p?.updateAt
        product.available = true
        product.active = true
        product.distributorId = p?.distributorId ?: 0

        product.priceReference = 0.00
        product.salePrice = 0.00
        product.referenceSalePrice = 0.00
        product.sold = false
        product.minimumPurchase = 1
        product.minStock = 1
        product.maxStock = 1
        product.topStock = 1
        product.minimumInventory = 0
        product.reserve = 0
        product.process = 0
        product.dispatch = 0
        // The 'as Boolean' cast throws if p or deliveryDate is null.
        product.deliveryDate = p?.deliveryDate as Boolean

        product.serverStatus = -1

        product.defaultReplenish = p?.defaultReplenish ?: false

        if(p?.conservation != null)
            product.conservation.targetId = p?.conservation!!.targetId

        if(!p?.modules!!.isEmpty())
            for (module in p?.modules!!){

                val xmodule = EModule()

                xmodule.prodId = module.prodId
                xmodule.productQty = module.productQty
                xmodule.productPrice = module.productPrice
                xmodule.presentation = module.presentation

                product.modules.add(xmodule)
            }
        if(!p?.alternativeCategories!!.isEmpty())
            for (alternativeCategory in p?.alternativeCategories!!){

                val eAlternativeCategory = EAlternativeCategory()

                eAlternativeCategory.categoryId = alternativeCategory.categoryId

                product.alternativeCategories.add(eAlternativeCategory)
            }
        //exclude to province
        if(!p?.provinces!!.isEmpty())
            for (province in p?.provinces!!){

                val provinceExcluded = EDistributor()

                provinceExcluded.provinceId = province.provinceId
                provinceExcluded.status = province.status

                product.provinces.add(provinceExcluded)
            }
        // A source with no province entries still yields one entry for the copy (provinceId 3,
        // status 0), so the list is never empty after this step.
        if(product.provinces.isEmpty()){

            val provinceExcluded = EDistributor()

            provinceExcluded.provinceId = 3
            provinceExcluded.status = 0

            product.provinces.add(provinceExcluded)
        }

        if(!p?.galleries!!.isEmpty())
            for (gallery in p?.galleries!!){

                val newGallery = EImage()


                newGallery.annotation = gallery.annotation
                newGallery.format = gallery.format
                newGallery.main = gallery.main
                // Images are marked REGISTER with imageId -1 so they are treated as new records,
                // not as the source's images.
                newGallery.status = EnumAction.REGISTER.v
                newGallery.updateAt = Date().time
                newGallery.imageId = -1

                // An existing image file is copied under a random UUID name in the app's pictures
                // folder, so the copy never shares a file path with the source. An IOException is
                // only logged, and the name is still set to the target path. A missing source file
                // leaves the name empty.
                if(File(gallery.name).exists()) {

                    val image = File(gallery.name)
                    val targetPath : File = File("""${getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath}${File.separator}${UUID.randomUUID().toString()}.jpg""")

                    try {
                        Utils.copyFile(image, targetPath); } catch (e : IOException) { e.printStackTrace(); }

                    newGallery.name = targetPath.absolutePath
                }else
                    newGallery.name = ""

                product.galleries.add(newGallery)
            }

        // The copy is new, so this put inserts it rather than updating the source product.
        getObjectBoxController()!!.getProduct().put(product)

        // This writes into the activity's bundle field, not the menu's local one. If that field is
        // null the put is skipped and the read below throws.
        bundle?.putLong("id", product.id)

        // Reloading from the store switches this screen to the saved copy. Its id was assigned by
        // the put above.
        p =getObjectBoxController()!!.getProduct().get(this.bundle!!.getLong("id"))

        initView()
    }
    //endregion

    //region - class -
    internal class DisableReplenishCallback(ac: ProductDetailActivity) : IApplicationCallback {

        /**
         * A weak reference lets the activity be released while the service call is pending. Every
         * get() may then return null, and the !! uses will throw.
         */
        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        override fun callback(result : Any){

            // The progress bar is removed first so it is cleared on every outcome, including
            // errors.
            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            // The result is cast without a check, so any non-Boolean result throws here.
            if(result as Boolean) {
                reference.get()?.setResult(BaseActivity.UPDATE_CODE)
                // Dialogs are posted to the main looper so they always run on the UI thread,
                // whatever thread delivers the result.
                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showInfo(reference.get()!!,
                        "Acción Realizada",
                        "El proceso de reposición de la extensión ha sido deshabilitado con éxito",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.finish()
                            }
                        })
                })
            }else
                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showInfo(reference.get()!!,
                        "Acción Realizada",
                        "El proceso de reposición de la extensión no podrá ser deshabilitado, especifique la cantidad a surtir y certifíquese de habilitar la reposición",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.showDialogEnableReplenish()
                            }
                        })
                })
        }
    }

    internal class EnableReplenishCallback(ac: ProductDetailActivity) : IApplicationCallback {

        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        override fun callback(result : Any){

            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            // Results other than ServiceException or Boolean are ignored, with only the progress
            // bar removed.
            if(result is Boolean) {
                // UPDATE_CODE is set for both true and false results, so the caller is told to
                // refresh either way.
                reference.get().let {
                    it?.setResult(BaseActivity.UPDATE_CODE) }

                if(result) {

                    Handler(Looper.getMainLooper()).post {

                        Dialog.showInfo(reference.get()!!,
                            "Acción Realizada",
                            "El proceso de reposición automática ha sido lanzado, el resultado será procesado por lo que la información mostrada en el detalle podría verse afectada",
                            object : ICallback {
                                override fun callback(parameter: Any?) {
                                    reference.get()?.finish()
                                }
                            })
                    }
                } else {

                    Handler(Looper.getMainLooper()).post(Runnable {

                        Dialog.showInfo(reference.get()!!,
                            "Validaciones de Datos",
                            "El proceso de reposición automática no ha podido ser lanzado tenga la amabilidad de verificar la información e intentarlo",
                            object : ICallback {
                                override fun callback(parameter: Any?) {
                                }
                            })
                    })
                }
            }
        }
    }

    internal class ReplenishProductInventoryCallback(ac: ProductDetailActivity) : IApplicationCallback {

        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        override fun callback(result : Any){

            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            // A non-String result means the load has only been started, so success is reported and
            // the screen closes instead of showing counts.
            if(result !is String){

                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showSuccessful(reference.get()!!,
                        "Reposición de Productos",
                        "El proceso de carga de productos por demanda inició en este momento, para validar intente lanzar la gestión en unos minutos",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.finish()
                            }
                        })
                })
                return
            }

            // The result is ';'-separated with a status code first. Codes 1, 2 and 4 also read
            // fields 1 to 3 as previous value, quantity and new value, so they need at least four
            // fields. For example, "2;10;5;15" gives Valor Anterior:10 Cantidad:5 Valor Nuevo:15.
            // Any code not matched below leaves the message empty.
            val str = result.split(";")

            var message = ""

            when (str[0]) {

                "0" -> {
                    message = "No se han modificado productos"
                }
                "1" -> {
                    message = "Se agregó el producto y se actualizaron los movimientos de inventario del sitio " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
                "2" -> {
                    message = "Se actualizó únicamente el registro de inventario en el sitio " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
                "3" -> {
                    message = "No se encontraron movimientos validos en el sitio el producto no se agregó"
                }
                "4" -> {
                    message = "Se actualizó el registro de inventario otros sitios y no el sitio en revisión " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
            }

            Handler(Looper.getMainLooper()).post(Runnable {

                Dialog.showInfo(reference.get()!!,
                    "Reposición Realizada",
                    message,
                    object : ICallback {
                        override fun callback(parameter: Any?) {
                            reference.get()?.initView()
                        }
                    })
            })
        }

        /**
         * Intermediate service messages are shown as-is and must be Strings.
         */
        override fun message(result : Any){

            reference.get()?.showInfoDialog(reference.get()!!, "Reposición de Productos", result as String)
        }
    }
    //endregion

}
