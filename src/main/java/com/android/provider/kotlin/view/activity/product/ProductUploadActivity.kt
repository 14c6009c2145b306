/*
 * Uploads products kept in the local store to the server one at a time, starting from a list that
 * mapUpload builds. A tap in UploadAdapter fills the queue linked, and isChecking validates every
 * queued row. If no row fails, the first row is popped into currentProduct and runUpload chooses
 * insert, update, image sync or skip for it. Image sync drains a second queue, linkedResource,
 * through runImage: the upload and delete callbacks save the server result locally and call
 * runImage again, and an empty image queue hands over to next. next pops the following product or,
 * once linked is empty, reloads the list and reports the count.
 */
package com.android.provider.kotlin.view.activity.product

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.product.result.DModuleInsert
import com.android.provider.kotlin.persistence.domain.product.result.DProductInsert
import com.android.provider.kotlin.persistence.domain.product.result.DProductUpdate
import com.android.provider.kotlin.persistence.domain.product.result.DResourceDelete
import com.android.provider.kotlin.persistence.domain.product.result.DResourceResult
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogModule
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.adapter.product.UploadAdapter
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.gson.Gson

import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList

/**
 * Each row map holds at least id, storeId, uuid and type. A storeId of -1 sends a row down the
 * insert path and ties its id to the product box. A type of "new" means the id is looked up as an
 * EProduct; other types are looked up as an ELogProduct or by storeId.
 */
class ProductUploadActivity : BaseActivity(){

    private var bundle: Bundle? = null
    /**
     * Resolved with findViewById on every access, so it can only be read after setContentView has
     * run in onCreate.
     */
    private val recycleViewUpload: RecyclerView get() = findViewById(R.id.recycleViewUpload)
    private var actionMode: ActionMode? = null
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Holds the number of rows queued when an upload starts. next needs this count for the plural
     * summary because by then linked has already shrunk to zero.
     */
    private var uploadSize: Int = 0
    /**
     * The row being uploaded. runInsert, runUpdate, the image requests, create, update and
     * productAction all read its id, storeId or type, so it must be set before runUpload is
     * called.
     */
    internal var currentProduct: HashMap<String, Any>? = null
    /**
     * Rows shown in the list. Index 0 is always an empty placeholder map added after each reload,
     * so the real rows start at index 1 and a size of 1 means no pending rows came back.
     */
    private var ups: ArrayList<HashMap<String, Any>> = ArrayList()
    /**
     * Products still waiting in the current run. runUpload works on the popped head, and next pops
     * the following one until the queue is empty.
     */
    private var linked: LinkedList<HashMap<String, Any>> = LinkedList()
    /**
     * Image requests for the current product. productAction fills it and runImage drains it from
     * the head, one request at a time; every value in a request is a string.
     */
    private var linkedResource: LinkedList<HashMap<String, String>> = LinkedList()

    companion object {
        const val ACTIVITY_MAIN = "ACTIVITY_MAIN"
    }

    /**
     * Keeps the intent extras for onSupportNavigateUp. The list itself is not loaded here but in
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        bundle = intent.extras

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.upload_products)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        actionModeCallback = ActionModeCallback()
        recycleViewUpload.setHasFixedSize(true)
        recycleViewUpload.layoutManager = LinearLayoutManager(baseContext)


    }

    /**
     * Reloads the list on every resume, so changes made in ProductDetailActivity appear when the
     * user returns. The no-argument Handler binds to the calling thread's looper, which is the
     * main thread here, and initView runs 10 ms later.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed(
            {
                initView()
            }, 10
        )
    }

    /**
     * Fetches the pending rows for the session's provider id, inserts the placeholder at index 0
     * and installs a fresh adapter, which drops any error marks set earlier.
     */
    private fun initView() {
        ups = objectBoxController!!.mapUpload(applicationProvider!!.session()!!.id)
        ups.add(0, HashMap())
        refreshAdapter(ups)
    }

    /**
     * Dispatches currentProduct to the step chosen by productAction. The image branch and the NEXT
     * branch reach next on their own. The else branch stops the run with a toast and closes the
     * progress bar, and the rows left in linked are not processed.
     */
    internal fun runUpload() {
        when (productAction()) {
            EnumAction.REGISTER.v -> {
                Logger.e("runInsert")
                runInsert()
            }
            EnumAction.UPDATED.v -> {
                Logger.e("runUpdate")
                runUpdate()
            }
            EnumAction.CHANGE_IMAGES.v -> {
                Logger.e("runImage")
                runImage()
            }
            EnumAction.NEXT.v -> next()
            else -> {
                Logger.e("Error")
                Toast.makeText(baseContext,"Error al subir el producto.", Toast.LENGTH_LONG).show()
                dismissProgressBar()
            }
        }
    }

    /**
     * Pops one request and branches on its action string. The upload and delete paths come back
     * here from their callbacks, so this acts as a loop over linkedResource. An empty queue or an
     * unknown code moves on to the next product.
     */
    internal fun runImage() {
        if (linkedResource.isNotEmpty()) {
            var resource = linkedResource.pop()
            // action codes: upload, update and delete of the image
            when(resource["action"].toString().toInt()) {
                101 -> {
                    Logger.e("runUploadImage")
                    runUploadImage(resource)
                }
                102 -> {
                    Logger.e("runUpdateImage")
                    runUpdateImage(resource)
                }
                103 -> {
                    Logger.e("runDeleteImage")
                    runDeleteImage(resource)
                }
                else -> next()
            }
        } else next()
    }

    /**
     * Code 200, and any code other than 412, removes the local image record by localId and
     * continues with runImage. The entity tag picks the store: logImage for "ELogImage",
     * productGalleries for anything else. Code 412 stops the run and shows the server's
     * description. A failed call shows tryError, and its click resends this same request.
     */
    private fun runDeleteImage(recordImage: HashMap<String, String>) {
        class DeleteImageCallback(private var act: ProductUploadActivity, private var recordImage: HashMap<String, String>) : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    val r = result["body"] as DResourceDelete
                    when (r.code) {
                        200.toLong() -> if (recordImage["entity"] == "ELogImage") {
                                objectBoxController!!.logImage.remove(recordImage["localId"].toString().toLong())
                                runImage()
                            } else {
                                objectBoxController!!.productGalleries.remove(recordImage["localId"].toString().toLong())
                                runImage()
                            }
                        // The chain ends here: the progress bar closes and the remaining image and
                        // product queues are left untouched until the dialog's OK reloads the
                        // list.
                        412.toLong() -> {
                            dismissProgressBar()
                            act.showDialogDeleteResource(r)
                        }
                        else -> {
                            if (recordImage["entity"] == "ELogImage") {
                                objectBoxController!!.logImage.remove(recordImage["localId"].toString().toLong())
                                runImage()
                            } else {
                                objectBoxController!!.productGalleries.remove(recordImage["localId"].toString().toLong())
                                runImage()
                            }
                        }
                    }
                } else {
                    dismissProgressBar()
                    tryError(
                        result,
                        object : IOnClick {
                            override fun click(param: Any) {
                                runDeleteImage(recordImage)
                            }
                        },
                        act
                    )
                }

            }
        }

        // Sends the server image id, local id and type taken from the request map; the callback
        // later uses localId to remove the matching local record.
        serviceController!!.deleteResourceService(
            DeleteImageCallback(
                this,
                recordImage
            ),
            applicationProvider!!.token(),
            recordImage["imageId"].toString(),
            recordImage["localId"].toString(),
            recordImage["type"].toString()
        )


    }

    /**
     * Calls the same service as runUploadImage, but with 2 where that method passes 1. It also
     * sends the request map, the current row's id and the local image id, and its result goes to
     * RunUpdateImageCallback instead of resultUploadImage.
     */
    private fun runUpdateImage(recordImage: HashMap<String, String>) {
        serviceController!!.imageToUploadService(
            RunUpdateImageCallback(this),
            applicationProvider!!.token(),
            2,
            recordImage,
            currentProduct!!["id"].toString(),
            recordImage["localId"].toString()
        )
    }

    /**
     * The dialog cannot be cancelled, so the user has to press OK. OK reloads the list through
     * initView; the stopped upload run is not resumed.
     */
    internal fun showDialogDeleteResource(param: DResourceDelete) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)

        builder.setMessage(param.description)
            .setTitle("Información")
            .setIcon(R.drawable.ic_app_logo)

        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            initView()
            dialog.dismiss()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Asks the server for the last log change of the given store with the session token;
     * ProductUploadActivityRetrieveLogCallback receives the answer.
     */
    internal fun retrieveLog(storeId: Long) {
        serviceController!!.retrieveLastLogChange(
            ProductUploadActivityRetrieveLogCallback(this),
            applicationProvider!!.token(),
            storeId
        )
    }

    /**
     * Plain message dialog shown when an image upload returns 412. Unlike the two-argument
     * overload, it never leaves this screen.
     */
    private fun showUploadDialog(message: String) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Code 412 stops the run and shows fldDescription, or an empty message when that is null. Any
     * other code counts as stored, and the local record chosen by the entity tag is updated, which
     * resumes runImage. A failed call closes the progress bar and passes the result to tryError.
     */
    private fun resultUploadImage(success: Boolean, result: HashMap<String, Any>, recordImage: HashMap<String, String>) {
        if (success) {
            val r = result["body"] as DResourceResult
            when (r.code) {
                412.toLong() -> {
                    dismissProgressBar()
                    showUploadDialog(r.fldDescription ?: "")
                }
                else -> {
                    if (recordImage["entity"] == "ELogImage") {
                        imageLogUpdate(recordImage, r)
                    } else {
                        imageUpdate(recordImage, r)
                    }
                }
            }

        } else {
            dismissProgressBar()
            tryError(
                result,
                object : IOnClick {
                    override fun click(param: Any) {
                    }
                },
                this
            )
        }
    }

    /**
     * Sends mode 1 together with the request map, the current row's id and the local image id; the
     * anonymous callback keeps recordImage so resultUploadImage can find the local record.
     */
    private fun runUploadImage(recordImage: HashMap<String, String>) {
        serviceController!!.imageToUploadService(
            object : IApplicationCallback {
                override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                    resultUploadImage(success, result, recordImage)
                }
            },
            applicationProvider!!.token(),
            1,
            recordImage,
            currentProduct!!["id"].toString(),
            recordImage["localId"].toString()
        )
    }

    /**
     * Stores the server ids on the local gallery image and renames its file. For example,
     * fldProductId 57 with fldId null gives imageId 57 and the file "57.jpg". With fldId 9 the
     * result is imageId 9 and "57_9.jpg". The record is saved as NORMAL, so the next productAction
     * no longer queues it, and then runImage continues.
     */
    private fun imageUpdate(recordImage: HashMap<String, String>, r: DResourceResult) {

        val image = objectBoxController!!.productGalleries.get(recordImage["localId"].toString().toLong())
        image.imageId = r.fldProductId as Long
        var name = r.fldProductId.toString()+".jpg"

        if (r.fldId!=null) {
            image.imageId = r.fldId!!
            name = r.fldProductId.toString()+"_"+r.fldId!!+".jpg"
        }

        // Moves the local file into the app's external Pictures directory under the new name and
        // points image.name at that path.
        val f = File(image.name)
        val f2 = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        f.renameTo(f2)
        image.name = f2.absolutePath
        image.status = EnumAction.NORMAL.v
        objectBoxController!!.productGalleries.put(image)
        Logger.e("Imagen Subida....")
        runImage()
    }

    /**
     * Does the same work as imageUpdate, but for a record in logImage; it is reached when the
     * request's entity is "ELogImage".
     */
    private fun imageLogUpdate(recordImage: HashMap<String, String>, r: DResourceResult) {
        val image = objectBoxController!!.logImage.get(recordImage["localId"].toString().toLong())
        image.imageId = r.fldProductId as Long
        var name = r.fldProductId.toString()+".jpg"
        if (r.fldId!=null) {
            image.imageId = r.fldId!!
            name = r.fldProductId.toString()+"_"+r.fldId!!+".jpg"
        }

        val f =  File(image.name)
        val f2 = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        f.renameTo(f2)
        image.name = f2.absolutePath
        image.status = EnumAction.NORMAL.v
        objectBoxController!!.logImage.put(image)
        Logger.e("Imagen Log Subida....")
        runImage()
    }

    /**
     * update() builds the DTO from the store before the request is sent. The last argument is the
     * current row's id, and RunUpdateCallback handles the reply.
     */
    private fun runUpdate() {
        serviceController!!.updateProductService(
            RunUpdateCallback(this),
            update(),
            applicationProvider!!.token(),
            currentProduct!!["id"].toString().toLong()
        )
    }

    /**
     * create() reads the EProduct by the current row's id, and the same id is sent as the last
     * argument; RunInsertCallback handles the reply.
     */
    private fun runInsert() {
        serviceController!!.addProductService(
            RunInsertCallback(this),
            create(),
            applicationProvider!!.token(),
            currentProduct!!["id"].toString().toLong()
        )
    }

    /**
     * A storeId of -1 always means REGISTER. Otherwise the row is read from logProduct, unless its
     * type is "new" or that lookup returns null, in which case it is read from the product box. On
     * the log path UPDATED wins over image changes. On the product path it is the other way round:
     * an EProduct whose status is UPDATED and which has a changed image syncs images first. When
     * no case applies the result stays NEXT. Both image branches fill linkedResource as a side
     * effect.
     */
    private fun productAction(): Int {
        var action = EnumAction.NEXT.v
        if (currentProduct!!["storeId"].toString().toInt() == -1) action = EnumAction.REGISTER.v
        else {
            // "id" is an ELogProduct id only on "edit" rows; on "new" rows it is the EProduct id.
            val logProduct = if (currentProduct!!["type"] == "new") null else objectBoxController!!.logProduct.get(currentProduct!!["id"].toString().toLong())
            if (logProduct != null) {
                if (logProduct.serverStatus == EnumAction.UPDATED.v) action = EnumAction.UPDATED.v
                else if (isChangeLogGalleries(logProduct)) {
                    addLinkedResourceLog(logProduct)
                    action = EnumAction.CHANGE_IMAGES.v
                }
            } else {
                val product = objectBoxController!!.product.get(currentProduct!!["id"].toString().toLong())
                if (isChangeGalleries(product)) {
                    addLinkedResource(product)
                    action = EnumAction.CHANGE_IMAGES.v
                } else {
                    if (product.serverStatus == EnumAction.UPDATED.v) action = EnumAction.UPDATED.v
                }
            }
        }
        return action
    }

    /**
     * Queues one request per gallery image whose status is neither NORMAL nor DOWNLOAD. REGISTER
     * and UPDATED requests get a url, the main-image one when image.main is true. DELETED requests
     * get no url. The "EImage" tag routes the callbacks to productGalleries.
     */
    private fun addLinkedResource(product: EProduct) {
        var r: HashMap<String, String>
        for (image in product.galleries) {
            if (image.status != EnumAction.NORMAL.v && image.status != EnumAction.DOWNLOAD.v) {
                r = HashMap()

                if (image.status == EnumAction.REGISTER.v) {
                    if (image.main) r["url"] =getString(R.string.URL_RESOURCE_IMAGE_MAIN)
                        else r["url"] = getString(R.string.URL_RESOURCE_IMAGE)
                    r["action"] = EnumAction.REGISTER.v.toString()
                } else if (image.status == EnumAction.UPDATED.v) {
                    if (image.main) r["url"] =getString(R.string.URL_RESOURCE_IMAGE_MAIN)
                    else r["url"] = getString(R.string.URL_RESOURCE_IMAGE)
                    r["action"] = EnumAction.UPDATED.v.toString()
                }
                else if (image.status == EnumAction.DELETED.v)
                    r["action"] = EnumAction.DELETED.v.toString()

                // Every queued request carries these keys, and productId is the current row's
                // server storeId.
                r["description"] = image.annotation.toString()
                r["productId"] = currentProduct!!["storeId"].toString()
                r["type"] = "image"
                r["file"] = image.name!!
                r["main"] = image.main.toString()
                r["old"] = image.old.toString()
                r["username"] = applicationProvider!!.session()!!.email!!
                r["imageId"] = image.imageId.toString()
                r["localId"] = image.id.toString()
                r["entity"] = "EImage"

                linkedResource.add(r)
            }
        }
    }

    /**
     * Builds the same requests as addLinkedResource but from the log product's gallery; the
     * "ELogImage" tag makes the callbacks update or remove records in logImage instead.
     */
    private fun addLinkedResourceLog(logPro: ELogProduct) {
        var r: HashMap<String, String>
        for (image in logPro.galleries) {
            if (image.status != EnumAction.NORMAL.v && image.status != EnumAction.DOWNLOAD.v) {
                r = HashMap()

                if (image.status == EnumAction.REGISTER.v) {
                    if (image.main) r["url"] =getString(R.string.URL_RESOURCE_IMAGE_MAIN)
                    else r["url"] = getString(R.string.URL_RESOURCE_IMAGE)
                    r["action"] = EnumAction.REGISTER.v.toString()
                } else if (image.status == EnumAction.UPDATED.v){
                    if (image.main) r["url"] =getString(R.string.URL_RESOURCE_IMAGE_MAIN)
                    else r["url"] = getString(R.string.URL_RESOURCE_IMAGE)
                    r["action"] = EnumAction.UPDATED.v.toString()

                }

                else if (image.status == EnumAction.DELETED.v)
                    r["action"] = EnumAction.DELETED.v.toString()

                r["description"] = image.annotation.toString()
                r["productId"] = currentProduct!!["storeId"].toString()
                r["type"] = "image"
                r["file"] = image.name!!
                r["main"] = image.main.toString()
                r["old"] = image.old.toString()
                r["username"] = applicationProvider!!.session()!!.email!!
                r["imageId"] = image.imageId.toString()
                r["localId"] = image.id.toString()
                r["entity"] = "ELogImage"


                linkedResource.add(r)
            }
        }
    }

    /**
     * Reloads the list before each product so rows the server already took no longer show. When
     * the queue is empty it closes the progress bar and shows the summary for uploadSize.
     */
    private fun next() {
        if (linked.isNotEmpty()) {
            refreshAdapter()
            Logger.e("-------- NEXT PRODUCT --------")
            currentProduct = linked.pop()
            runUpload()
        } else {
            refreshAdapter()
            dismissProgressBar()
            // This size is measured right after the reload. A size of 1 means only the placeholder
            // is left, so the dialog's OK goes to MainActivity; otherwise the user stays to handle
            // what is still listed.
            if (ups.size == 1) {
                val message = resources.getQuantityString(
                    R.plurals.upload_size,
                    uploadSize
                )
                this.showUploadDialog(message, true)
            }
            else {
                val message = resources.getQuantityString(
                    R.plurals.upload_size,
                    uploadSize
                )
                this.showUploadDialog(message, false)
            }
        }
    }

    /**
     * When toMain is true, OK starts MainActivity with CLEAR_TASK and NEW_TASK, which discards the
     * current task, and then finishes this screen.
     */
    private fun showUploadDialog(message: String, toMain:Boolean) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            if (toMain) {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            dialog!!.dismiss()

        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Public counterpart of initView with the same steps. The delete and upload paths use it so
     * the list matches the store after they change it.
     */
    internal fun refreshAdapter() {
        ups = objectBoxController!!.mapUpload(applicationProvider!!.session()!!.id)
        ups.add(0, HashMap())
        refreshAdapter(ups)
    }

    /**
     * Validates each id against the row at the same index in linked, so linked must already hold
     * the rows in the same order as ids. A row produces an entry only if a check fails, and the
     * entry gets the id added. For example, two rows where only the second lacks provinces give
     * one entry: {provinces: message, id: secondId}. Rows whose product cannot be found produce no
     * entry.
     */
    private fun isChecking(ids: List<Long>): ArrayList<HashMap<String, Any>> {
        val checks = ArrayList<HashMap<String, Any>>()
        ids.forEachIndexed { index, id ->
            // "id" is an EProduct id only on "new" rows; other rows are resolved by storeId.
            val row = linked[index]
            val product: EProduct? = if (row["type"] == "new") objectBoxController!!.product.get(id)
                else objectBoxController!!.productByStoreId(row["storeId"].toString().toLong())
            val check = HashMap<String, Any>()
            if (product != null && product.category.target == null) check["category"] = "No tiene categoría asignada."
            if (product != null && product.provinces.isEmpty()) check["provinces"] = "No tiene provincias de distribución."
            if (product != null && product.galleries.isEmpty()) check["gallery"] = "El producto no tiene imagen"
            else if (product != null) product.galleries.forEach {
                if (it.status == EnumAction.REGISTER.v) {
                    val f = File(it.name)
                    if (!f.exists())
                        check["gallery"] = "El producto tiene una imagen por subir que no se encuentra localmente en telf."
                }
            }

            if (check.keys.isNotEmpty()) {
                check["id"] = id
                checks.add(check)
            }

        }
        return checks
    }

    /**
     * Builds the adapter with five callbacks in this order: upload all, upload one row, open a
     * row, selection change and show a row's errors. Each call replaces the adapter, so earlier
     * selections and errors are dropped.
     */
    private fun refreshAdapter(items: ArrayList<HashMap<String, Any>>) {
        val adapter = UploadAdapter(items as ArrayList<HashMap<String, Any?>>,
            objectBoxController!!,
            fileController!!,
            baseContext,
        object : IOnClick {
            override fun click(param: Any) {
                // Rebuilds linked from ups each time, skipping the placeholder at index 0. The ids
                // list is kept index-aligned with linked for isChecking.
                val ids = ArrayList<Long>()
                linked.clear()
                // Index 0 is the placeholder row. "position" keeps the row's index in ups. Only
                // id, storeId, uuid, type and position are copied into the queue.
                ups.forEachIndexed { index, hashMap ->
                    if (index != 0) {
                        val r = HashMap<String, Any>()
                        r["id"] = hashMap["id"].toString().toLong()
                        r["storeId"] = hashMap["storeId"].toString().toLong()
                        r["uuid"] = hashMap["uuid"].toString()
                        r["type"] = hashMap["type"].toString()
                        r["position"] = index
                        linked.add(r)
                        ids.add(hashMap["id"].toString().toLong())
                    }
                }

                // The run starts only if every queued row passes. Otherwise the adapter receives
                // the failures and one toast covers the whole batch.
                val checksArray = isChecking(ids)

                if (checksArray.isNotEmpty()) {
                    (recycleViewUpload.adapter as UploadAdapter).setError(checksArray)
                    (recycleViewUpload.adapter as UploadAdapter).notifyDataSetChanged()
                    Toast.makeText(baseContext,resources.getQuantityString(R.plurals.upload_error, ids.size),Toast.LENGTH_LONG).show()
                } else {
                    uploadSize = linked.size
                    showProgressBar(R.string.loading_product)
                    currentProduct = linked.pop()
                    runUpload()
                }

            }
        },
        object : IOnClick {
            // Queues the tapped row's own map, not a copy. linked is filled before isChecking
            // because isChecking reads linked[0] to decide between the two lookups.
            override fun click(param: Any) {
                linked.clear()
                val r = param as HashMap<String, Any>
                linked.add(r)
                val ids = ArrayList<Long>()
                ids.add(r["id"].toString().toLong())
                val checksArray = isChecking(ids)
                if (checksArray.isNotEmpty()) {
                    (recycleViewUpload.adapter as UploadAdapter).setError(checksArray)
                    (recycleViewUpload.adapter as UploadAdapter).notifyDataSetChanged()
                    Toast.makeText(baseContext,resources.getQuantityString(R.plurals.upload_error, ids.size),Toast.LENGTH_LONG).show()
                } else {
                    uploadSize = linked.size
                    showProgressBar(R.string.loading_product)
                    currentProduct = linked.pop()
                    runUpload()
                }

            }
        },
        object : IOnClick {
            // Rows with storeId -1 open the detail screen by their own id. Other rows are resolved
            // to the local product with that storeId, and the extra is null when none is found.
            override fun click(param: Any) {
                val r = param as HashMap<String, Any>
                val intent = Intent(this@ProductUploadActivity, ProductDetailActivity::class.java)
                if (r["storeId"].toString() == "-1") intent.putExtra("id", r["id"].toString().toLong())
                else intent.putExtra("id", objectBoxController!!.productByStoreId(r["storeId"]
                    .toString().toLong())?.id)
                startActivity(intent)
            }
        },
        object : IOnClick {
            // Called when the selection changes; actionToolbar opens, retitles or closes the
            // contextual bar.
            override fun click(param: Any) {
                actionToolbar()
            }
        }, object : IOnClick {
            // Receives one failure map produced by isChecking and lists its messages.
            override fun click(param: Any) {
                val r = param as HashMap<String, Any>
                showDialogError(r)
            }
        })
        recycleViewUpload.adapter = adapter
    }

    /**
     * Removes "id" from the given map, so only the check messages are listed, one per line with a
     * leading dash. The map passed in keeps this change.
     */
    private fun showDialogError(r: HashMap<String, Any>) {

        val buffer = StringBuffer()
        r.remove("id")
        for(item in r.keys) {
            buffer.append("- "+r[item]  + "\n")
        }
        val builder = androidx.appcompat.app.AlertDialog.Builder(this,R.style.MyDialogTheme)
            .setTitle("Error")
            .setMessage(buffer.toString())


        builder.setPositiveButton(android.R.string.ok) { _, _ ->
        }
        builder.show()
    }

    /**
     * True if any image has a status other than NORMAL or DOWNLOAD. It uses the same test as
     * addLinkedResource, so a true result means at least one request will be queued.
     */
    private fun isChangeGalleries(em: EProduct): Boolean {

        var isChange = false
        for (image in em.galleries) {
            if (image.status != EnumAction.NORMAL.v && image.status != EnumAction.DOWNLOAD.v) isChange = true
        }
        return isChange
    }

    private fun isChangeLogGalleries(em: ELogProduct): Boolean {
        var isChange = false
        for (image in em.galleries) {
            if (image.status != EnumAction.NORMAL.v && image.status != EnumAction.DOWNLOAD.v) isChange = true
        }
        return isChange
    }

    /**
     * When the extras carry ACTIVITY_MAIN set to true, Up starts MainActivity in a new cleared
     * task; otherwise this screen just finishes.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (bundle!!.getBoolean(ACTIVITY_MAIN)) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else finish()
        return true
    }

    /**
     * Maps the EProduct for the current row into the insert DTO. Stock, price and names come from
     * the product, while the stock limits, availability flags and discount are fixed values. The
     * JSON is logged before it is returned.
     */
    private fun create(): DProductInsert {
        val p = objectBoxController!!.product.get(currentProduct!!["id"].toString().toLong())
        val dto = DProductInsert()
        dto.idProvider = applicationProvider!!.session()!!.id
        dto.replenishAutomatic = p.defaultReplenish
        dto.idLocalAppProvider = "0"
        // An English or default name that is null or empty falls back to the Spanish name.
        dto.productName = if (p.productName.isNullOrEmpty()) p.productNameEs else p.productName
        dto.spanishName = p.productNameEs
        dto.englishName = p.productNameEn
        dto.spanishDescription = p.descriptionEs
        dto.englishDescription = p.descriptionEn
        dto.spanishKeyword = p.keywordEs
        dto.englishKeyword = p.keywordEn
        dto.idCategory = p.category.targetId
        dto.codeProduct = p.barCode
        dto.brandProduct = p.brand
        dto.available = true
        dto.availableBackup = false
        dto.minStock = 0
        dto.maxStock = 0
        dto.topStock = 0
        dto.spaadditionalinfo = ""
        dto.spashippinginfo = "null"

        dto.kind = kind(p)


        dto.availableQuantity = p.stock.toFloat()
        dto.priceUS = p.price.toFloat()
        dto.priceUSCompra = p.price.toFloat()
        dto.priceUSDiscount = 14f
        dto.acceptDeliveryDate = p.deliveryDate
        dto.provinces = createProvinces(p.provinces)
        dto.comboProducts = createModules(p.modules)
        // A product without updateAt is sent with the current time in milliseconds.
        dto.updatedAt =  p.updateAt ?: Date().time
        dto.showDescriptionVoucher = p.showVoucherDescription
        dto.siteId = applicationProvider!!.session()!!.siteId
        dto.weight = p.weight
        // The conservation kind is sent only when that relation has a target, and the distributor
        // only when its id is not 0.
        if (p.conservation.target != null) dto.conservationKind = p.conservation.targetId.toInt()

        if (p.distributorId != 0L) dto.distributorId = p.distributorId.toInt()
        dto.onlyCombo = p.onlyCombo
        dto.alternativeCategories = createAlternativeCategories(p.alternativeCategories)

        dto.minimumPurchase = p.minimumPurchase
        Logger.e("Create JSON:"+Gson().toJson(dto))
        return dto
    }

    /**
     * Maps the module count to a kind: 0 modules give 0, exactly 1 module gives 6, and 2 or more
     * give 5.
     */
    private fun kind(p: EProduct):Long {
        var kind = 0L
        if (p.modules.isNotEmpty()) {
            kind = 5
            if (p.modules.size == 1) kind = 6

        }

        return kind
    }

    /**
     * Joins the province ids with commas and adds a trailing comma. Only the first "0" is removed,
     * since indexOf finds one match. For example, provinces 0, 5 and 7 give "5,7,". If nothing is
     * left, "3" is used, which gives "3,".
     */
    private fun createProvinces(list: List<EDistributor>): String {
        val ids: ArrayList<String> = ArrayList()
        list.forEach {
            if (applicationProvider!!.session()!!.id==246L && it.provinceId==13L) {
                ids.add(it.provinceId.toString())
            } else {
                ids.add(it.provinceId.toString())
            }

        }
        val index = ids.indexOf("0")
        if (index != -1) ids.removeAt(index)
        if (ids.isEmpty()) ids.add("3")
        return TextUtils.join(",", ids) + ","
    }

    /**
     * Turns each module into the product id plus its quantity converted to Long, keeping the list
     * order.
     */
    private fun createModules(modules: List<EModule>):List<DModuleInsert> {
        val list = ArrayList<DModuleInsert>()
        modules.forEach {
            val module = DModuleInsert()
            module.idProduct = it.prodId
            module.quantity = it.productQty.toLong()
            list.add(module)
        }
        return list
    }

    private fun createAlternativeCategories(alternativeCategories: List<EAlternativeCategory>):List<Int> {
        val list = ArrayList<Int>()
        alternativeCategories.forEach {
            list.add(it.categoryId)
        }
        return list
    }

    /**
     * Non-"new" rows read the log product. If that lookup fails, or the row is "new", the code
     * reads the local product whose storeId matches the row's storeId. Both branches fill the same
     * fields, and showDescriptionVoucher is always sent as false.
     */
    private fun update(): DProductUpdate {
        val p = if (currentProduct!!["type"] == "new") null else objectBoxController!!.logProduct.get(currentProduct!!["id"].toString().toLong())
        val dto = DProductUpdate()
        if (p != null) {
            val originProduct = objectBoxController!!.productByStoreId(p.storeId)
            dto.idProduct = p.storeId
            // A log price of 0 or less falls back to the price of the original product with the
            // same storeId.
            dto.price = if (p.price > 0) p.price.toFloat() else originProduct!!.price.toFloat()

            dto.active = true
            dto.descSpa = p.descriptionEs
            dto.descEng = p.descriptionEn
            dto.codeProduct = p.barCode
            dto.name = p.productName
            dto.nameEng = p.productNameEn
            dto.nameSpa = p.productNameEs
            dto.siteId = applicationProvider!!.session()!!.siteId
            dto.spanishKeyword = p.keywordEs
            dto.englishKeyword = p.keywordEn
            dto.category = p.category.targetId
            dto.brand = p.brand
            dto.provinces = updateProvinces(p.provinces)
            dto.acceptDeliveryDate = p.deliveryDate
            dto.comboProducts = updateModules(p.modules)
            dto.updatedAt = p.updateAt
            dto.showDescriptionVoucher = false
            dto.minimumPurchase = p.minimumPurchase
            dto.distributorId = p.distributorId!!.toInt()
            dto.alternativeCategories = updateAlternativeCategories(p.alternativeCategories)
            dto.weight = p.weight
            if (p.conservation.target != null) dto.conservationKind = p.conservation.targetId.toInt()
        } else {
            val p = objectBoxController!!.productByStoreId(currentProduct!!["storeId"].toString().toLong())!!
            dto.idProduct = p.storeId
            dto.price = p.price.toFloat()

            dto.active = true
            dto.descSpa = p.descriptionEs
            dto.descEng = p.descriptionEn
            dto.codeProduct = p.barCode
            dto.name = p.productName
            dto.nameEng = p.productNameEn
            dto.nameSpa = p.productNameEs
            dto.siteId = applicationProvider!!.session()!!.siteId
            dto.spanishKeyword = p.keywordEs
            dto.englishKeyword = p.keywordEn
            dto.category = p.category.targetId
            dto.brand = p.brand
            dto.provinces = createProvinces(p.provinces)
            dto.acceptDeliveryDate = p.deliveryDate
            dto.comboProducts = createModules(p.modules)
            dto.updatedAt = p.updateAt
            dto.showDescriptionVoucher = false
            dto.minimumPurchase = p.minimumPurchase
            dto.distributorId = p.distributorId.toInt()
            dto.alternativeCategories = createAlternativeCategories(p.alternativeCategories)
            dto.weight = p.weight
            if (p.conservation.target != null) dto.conservationKind = p.conservation.targetId.toInt()
        }

        Logger.e("Update JSON: "+Gson().toJson(dto))
        return dto
    }

    /**
     * Applies the same rules as createProvinces, including the "3" default, but returns no
     * trailing comma. For example, provinces 0, 5 and 7 give "5,7".
     */
    private fun updateProvinces(list: List<ELogDistributor>): String {
        val ids: ArrayList<String> = ArrayList()
        list.forEach {
            if (applicationProvider!!.session()!!.id==246L && it.provinceId==13L) {
                ids.add(it.provinceId.toString())
            } else {
                ids.add(it.provinceId.toString())
            }

        }
        val index = ids.indexOf("0")
        if (index != -1) ids.removeAt(index)
        if (ids.isEmpty()) ids.add("3")
        val values = TextUtils.join(",", ids)
        return values
    }

    private fun updateModules(modules: List<ELogModule>):List<DModuleInsert> {
        val list = ArrayList<DModuleInsert>()
        modules.forEach {
            val module = DModuleInsert()
            module.idProduct = it.prodId
            module.quantity = it.productQty.toLong()
            list.add(module)
        }
        return list
    }

    private fun updateAlternativeCategories(alternativeCategories: List<ELogAlternativeCategory>):List<Int> {
        val list = ArrayList<Int>()
        alternativeCategories.forEach {
            list.add(it.categoryId)
        }
        return list
    }

    /**
     * Starts the contextual bar on the first selection and shows the selected count in its title.
     * When nothing is selected the bar is finished, which runs onDestroyActionMode.
     */
    private fun actionToolbar() {
        if (actionMode == null)
            actionMode = if (actionModeCallback != null) startSupportActionMode(actionModeCallback!!) else null
        val items = (recycleViewUpload.adapter as UploadAdapter).selected
        val size = items.size
        if (size == 0) actionMode?.finish()
        else {
            actionMode?.title = "Remover  ($size)"
            actionMode?.invalidate()
        }
    }

    /**
     * Shows the delete menu while rows are selected; closing the bar deselects every row in the
     * adapter.
     */
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.upload_menu_mode, menu)
            return true
        }

        /**
         * Returning false tells the framework the menu needs no refresh after invalidate; only the
         * title changes.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.item_delete -> {
                    deleteProduct()
                    true
                }
                else -> false
            }
        }

        /**
         * Clears the field so the next selection starts a new action mode.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            (recycleViewUpload.adapter as UploadAdapter).deselected()
        }
    }

    /**
     * Asks for confirmation first; only OK calls delete.
     */
    private fun deleteProduct() {
        androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setTitle(R.string.app_name)
            .setMessage("Deseas eliminar los productos seleccionadas?")
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                delete()
            }
            .show()
    }

    /**
     * Removes each row returned by the adapter. Rows with storeId -1 are removed from the product
     * box, all others from logProduct, both by the row's id. The list is then reloaded and the
     * contextual bar closed. The progress bar opens and closes within this same call.
     */
    private fun delete() {
        val list  = (recycleViewUpload.adapter as UploadAdapter).deleted()
        val message = resources.getQuantityString(R.plurals.delete_size, list.size)
        showProgressBar(message)
        list.forEach {
            if (it["storeId"].toString().toInt() == -1) objectBoxController!!.product.remove(it["id"].toString().toLong())
            else objectBoxController!!.logProduct.remove(it["id"].toString().toLong())
        }
        refreshAdapter()
        dismissProgressBar()
        actionMode?.finish()
    }
}
