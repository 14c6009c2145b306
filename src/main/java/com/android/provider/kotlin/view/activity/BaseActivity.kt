/*
 * Provides a base screen that other activities extend for shared service access, user feedback and
 * product and order sync flows. onCreate pulls the object box and the application, file, security
 * and system controllers from the Application, which must implement IApplicationProvider; the
 * service helpers below dereference these with !!, so they need onCreate to have run first. A
 * service callback stores its result map in syncProduct, and a background task (SyncTask or
 * SyncProductByIdTask) then writes the "body" into local storage, clears the map and starts
 * NotificationTask. Failed results go through tryError, which maps the server's "code" entry to a
 * dialog, a bottom sheet or a follow-up flow. Toast, snackbar, progress dialog and network bottom
 * sheet are each kept as a single instance that a new call replaces.
 */
package com.android.provider.kotlin.view.activity

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.android.provider.kotlin.OrderCanceledQuery
import com.android.provider.kotlin.ProductDetailQuery
import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.logic.impl.ISecurityController
import com.android.provider.kotlin.logic.impl.ISystemController
import com.android.provider.kotlin.logic.sync.LogChangeTask
import com.android.provider.kotlin.logic.sync.NotificationTask
import com.android.provider.kotlin.logic.sync.SyncProductByIdTask
import com.android.provider.kotlin.logic.sync.SyncTask
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.other.ApkActivity
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.NetworkErrorBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File
import java.util.Date

/**
 * Open so screens can extend it; the controller fields stay null until onCreate fills them, so
 * subclasses should use them only after calling super.onCreate.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * These three hold the one currently shown instance of each, so a new message can dismiss the
     * previous one before showing.
     */
    private var snackBar: Snackbar? = null
    private var toast: Toast? = null
    private var networkErrorBottomSheet: NetworkErrorBottomSheet? = null
    var applicationProvider: IApplicationProvider? = null
    var fileController: IFileController? = null
    var progressDialog: ProgressBarDialog? = null
        /**
         * Subclasses may replace the dialog; dismissProgressBar sets it back to null so the next
         * showProgressBar builds a fresh one.
         */
        protected set
    var objectBoxController: IObjectBoxController? = null
    var serviceController: IApplicationController? = null
    var securityController: ISecurityController? = null
    var systemController: ISystemController? = null

    // The screens reach these under Java getter names as well (getObjectBoxController() ...) and reach the
    // IApplicationProvider as application() and application!!.
    @JvmName("objectBoxControllerOf") fun getObjectBoxController() = objectBoxController
    @JvmName("serviceControllerOf") fun getServiceController() = serviceController
    @JvmName("fileControllerOf") fun getFileController() = fileController
    @JvmName("progressDialogOf") fun getProgressDialog() = progressDialog
    fun application() = applicationProvider
    /**
     * Unlike applicationProvider, this is read from the Application on each access, and the as?
     * cast gives null rather than throwing when the Application is not an IApplicationProvider.
     */
    @get:JvmName("applicationProviderOf") val application: IApplicationProvider? get() = getApplication() as? IApplicationProvider
    // Activity.getApplication() is final and returns android.app.Application: getApplication()!!.x() reaches
    // the provider through these.
    fun Application.session() = (this as IApplicationProvider).session()
    fun Application.token() = (this as IApplicationProvider).token()
    fun Application.apolloGRAPHQL() = (this as IApplicationProvider).apolloGRAPHQL()
    fun Application.controllerManager() = (this as IApplicationProvider).controllerManager()
    fun Application.syncParam() = (this as IApplicationProvider).syncParam()
    fun Application.syncProductsDispatch() = (this as IApplicationProvider).syncProductsDispatch()

    companion object {
        // RESULT_FIRST_USER is 1, the first result code Android leaves free for app-defined
        // results.
        const val UPDATE_CODE = android.app.Activity.RESULT_FIRST_USER
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onCreate(aSavedInstanceState: Bundle?) {
        super.onCreate(aSavedInstanceState)
        // Requested before any subclass sets its content view, as requestWindowFeature needs the
        // window not yet built.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The as? cast yields null for a foreign Application, and the !! on the next lines then
        // throws, so every screen needs the provider.
        applicationProvider = application as? IApplicationProvider
        // If box() is not an IObjectBoxController this stays null, and later objectBoxController!!
        // calls throw.
        objectBoxController = applicationProvider!!.box() as? IObjectBoxController
        serviceController = applicationProvider!!.controllerManager().getApplicationController()
        fileController = applicationProvider!!.controllerManager().getFileController()
        securityController = applicationProvider!!.controllerManager().getSecurityController()
        systemController = applicationProvider!!.controllerManager().getSystemController()
    }

    /**
     * reified lets the as? check the real type at run time; a null or mismatched value gives null
     * rather than an exception.
     */
    private inline fun <reified T> genericCastOrNull(anything: Any?): T? = anything as? T

    override fun attachBaseContext(newBase: Context) {
        // The ViewPump wrapper has to be installed here, before onCreate inflates any view, for
        // its interceptors to see inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase ))
    }

    private fun cancelCurrentToast() {
        val loWasToastInitialized: Boolean = this.toast != null
        if (loWasToastInitialized) {
            this.toast?.cancel()
        }
    }

    /**
     * The previous toast is cancelled first, so rapid calls show only the newest message, for the
     * long duration.
     */
    protected fun showToast(aMessage: String) {
        this.cancelCurrentToast()
        this.toast = Toast.makeText(this, aMessage, Toast.LENGTH_LONG)
        this.toast?.show()
    }

    private fun cancelCurrentSnackBar() {
        val loWasSnackBarInitialized: Boolean = this.snackBar != null
        if (loWasSnackBarInitialized) {
            this.snackBar?.dismiss()
        }
    }

    /**
     * Same replace-then-show pattern as showToast, with a short snackbar anchored to the given
     * view.
     */
    protected fun showSnackBar(aView: View, aMessage: String) {
        this.cancelCurrentSnackBar()
        this.snackBar = Snackbar.make(aView, aMessage, Snackbar.LENGTH_SHORT)
        this.snackBar?.show()
    }

    /**
     * Same as showSnackBar with one action button; the listener runs when that action is tapped.
     */
    protected fun showSnackBarListener(aView: View, aMessage: String, aActionTitle: String, onClickListener: View.OnClickListener) {
        this.cancelCurrentSnackBar()
        this.snackBar = Snackbar.make(aView, aMessage, Snackbar.LENGTH_SHORT)
        this.snackBar?.setAction(aActionTitle, onClickListener)
        this.snackBar?.show()
    }

    /**
     * Shared by startSync/checkingSync and detailService: each stores the service result here and
     * the task callbacks clear it, so two flows running at once overwrite each other's map.
     */
    protected var syncProduct:HashMap<String,Any?> = hashMapOf()

    override fun onDestroy() {
        super.onDestroy()
        this.toast?.cancel()
        this.snackBar?.dismiss()
    }

    /**
     * Reuses the existing dialog if one is open, makes it non-cancelable, and sizes it only after
     * show so the layout applies to the shown window.
     */
    fun showProgressBar(aTitle: String) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressBarDialog(this, R.style.MyDialogTheme)
        }
        this.progressDialog?.setProgressTitle(aTitle)
        this.progressDialog?.setCancelable(false)
        this.progressDialog?.show()
        defaultDialogSize()
    }

    fun showProgressBar(aTitleId: Int) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressBarDialog(this, R.style.MyDialogTheme)
        }
        this.progressDialog?.setProgressTitle(aTitleId)
        this.progressDialog?.setCancelable(false)
        this.progressDialog?.show()
        defaultDialogSize()
    }

    /**
     * Unlike the other overloads this leaves cancelability as is: a reused dialog keeps the last
     * value set, a new one keeps the dialog's default.
     */
    protected fun showProgressBar(aTitleId: Int, aSubtitleId: Int) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressBarDialog(this, R.style.MyDialogTheme)
        }
        this.progressDialog?.setProgressTitle(aTitleId)
        this.progressDialog?.setProgressSubTitle(aSubtitleId)
        this.progressDialog?.show()
        defaultDialogSize()
    }

    /**
     * Creates the dialog if needed but does not show it; the subtitle becomes visible once a
     * showProgressBar call shows the dialog.
     */
    protected fun updateProgressBar(aSubtitle: String) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressBarDialog(this, R.style.MyDialogTheme)
        }
        this.progressDialog?.setProgressSubTitle(aSubtitle)
    }

    /**
     * Setting the field to null matters: checkingSync passes progressDialog!! to SyncTask, so a
     * sync started after this call without a new showProgressBar throws.
     */
    fun dismissProgressBar() {
        this.progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        this.progressDialog = null
    }

    /**
     * Width is 95% of the activity's visible frame and height a fixed 150 dp; for a 1080 px wide
     * frame the width is (1080 * 0.95f).toInt() = 1026 px.
     */
    private fun defaultDialogSize() {
        val rect = Rect()
        val window = window
        val y = Dimension.dpToPx(150, this)
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        progressDialog!!.window!!.setLayout(
            (rect.width() * 0.95f).toInt(),
            y
        )
    }

    /**
     * Any sheet still shown is dismissed first so at most one network error sheet is on screen; a
     * new one is then shown under a fixed tag.
     */
    protected fun netWorkError() {
        this.networkErrorBottomSheet?.let { it ->
            it.dismiss()
            this.networkErrorBottomSheet = null
        }
        networkErrorBottomSheet = NetworkErrorBottomSheet.newInstance(Bundle())
        networkErrorBottomSheet!!.show(supportFragmentManager, "NetworkErrorBottomSheet")
    }

    /**
     * Routes a failed result by its "code" entry: 401 and 426 are compared as strings, the rest
     * via toInt. For example code 500 with all three foreign key phrases in "body" writes a
     * friendlier "message" into the caller's map and shows it, while any other 500 shows the
     * network sheet. A code with no branch, such as 200, shows the generic error dialog. A missing
     * or non-numeric code makes toInt throw, which the catch swallows, so nothing is shown.
     */
    fun tryError(
        message: HashMap<String, Any?>,
        click: IOnClick?,
        context: Context
    ) {
        try {
            if (message["code"].toString() == "401") {
                showDialogSessionExpired(context)
            } else if (message["code"].toString() == "426") {//update app
                showDialogUpgradeApp(context, message)
            } else if (message["code"].toString().toInt() == 404) {
                netWorkError()
            } else if (message["code"].toString().toInt() == 500) {
                if(message["body"].toString().contains("The INSERT statement conflicted with the FOREIGN KEY constraint")
                    && message["body"].toString().contains("dbo.tblProvinces")
                    && message["body"].toString().contains("fldProvinceID")) {
                    message["message"] = "Las provincias estan incorrectas, verifique sus identificadores."
                    showMessageDialog(message, context)
                }else {
                    netWorkError()
                }
            } else if (message["code"].toString().toInt() == 303) {
                // The 303 body is passed on as JSON text that replaceProduct parses into a
                // DProductResult.
                existsProduct(message["body"].toString(), click, context)
            } else if (message["code"].toString().toInt() == 400) {
                invalidParametersProduct(context)
            } else if (message["code"].toString().toInt() == 304) {
                showMessageDialog(message, context)
            } else {
                showDialogInternalServerError(context)
            }
        } catch (ex: Exception){}
    }

    // Most callbacks carry their result as HashMap<String, Any>.
    @JvmName("tryErrorOf") @Suppress("UNCHECKED_CAST")
    fun tryError(message: HashMap<String, Any>, click: IOnClick?, context: Context) =
        tryError(message as HashMap<String, Any?>, click, context)

    /**
     * toString turns a missing "message" entry into the text "null" rather than failing.
     */
    private fun showMessageDialog(message: HashMap<String, Any?>, context: Context) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage(message["message"].toString())
            .setTitle(getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialogPos, _ ->
            dialogPos?.dismiss()
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    private fun showDialogInternalServerError(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage("Siga intentándolo, si persiste comuníquese con el equipo de soporte.")
            .setTitle("Error!!!")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok){ dialogPos, _ ->
            dialogPos?.dismiss()
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Its OK button closes the local session and starts LoginActivity with CLEAR_TASK and
     * NEW_TASK, so the old back stack is cleared and login becomes the only screen.
     */
    private fun showDialogSessionExpired(context: Context){
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage("Inicie sesión nuevamente.")
            .setTitle("Su sesión ha expirado!!!")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok){ dialogPos, _ ->
            dialogPos?.dismiss()
            objectBoxController!!.closedSession()
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * The OK button opens ApkActivity; the dialog cannot be dismissed by back or outside touch.
     */
    private fun showDialogUpgradeApp(context: Context, message: HashMap<String, Any?>) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage(message["message"] as String)
            .setTitle("Actualize su versión.")
            .setIcon(R.drawable.ic_app_logo)

        builder.setPositiveButton(R.string.ok){ dialogPos, _ ->
            dialogPos?.dismiss()
            val intent = Intent(this, ApkActivity::class.java)
            startActivity(intent)
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Of the three buttons only the neutral one acts, starting replaceProduct; OK and cancel both
     * just dismiss.
     */
    private fun existsProduct(
        names: String,
        click: IOnClick?,
        context: Context
    ) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage("El producto ya existe en la tienda con ese nombre y código. Deseas remplazar el producto local?")
            .setTitle("Producto duplicado.")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok){ it, _ ->
            it?.dismiss()
        }
        builder.setNegativeButton(R.string.cancel){ it, _ ->
            it?.dismiss()
        }
        builder.setNeutralButton("Remplazar"){ it, _ ->
            it?.dismiss()
            replaceProduct(names, click)
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Parses the duplicate product, shows progress and reloads it by id through detailService. The
     * wrapper callback dismisses progress before passing "refresh" to the caller, but
     * detailService calls it only on success, so a failed reload never reaches click. Only
     * JsonSyntaxException is caught here, and it reports "refresh" at once; a null idProduct makes
     * the !! throw.
     */
    private fun replaceProduct(names: String, click: IOnClick?) {
        try {
            // Date fields in the JSON must match this pattern, with seconds and no zone or
            // fraction, or parsing throws JsonSyntaxException.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val type = object : TypeToken<DProductResult>() {}.type
            val item = gson.fromJson<DProductResult>(names, type)
            this.showProgressBar("Descargando el perfil del producto...")
            val cb = object :IOnClick{ override fun click(param: Any) { dismissProgressBar();click?.click("refresh") } }
            detailService(cb, this, item.idProduct!!.toInt())
        }catch (ex: JsonSyntaxException){
            Logger.e("replaceProduct Error: $ex")
            click?.click("refresh")
        }
    }

    private fun invalidParametersProduct(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        builder.setMessage("Hay atributos que se encuentran vacio!!!")
            .setTitle("Error perfil del producto.")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok){ dialogPos, _ ->
            dialogPos?.dismiss()
        }
        builder.setCancelable(false)
        builder.create().show()
    }


    /**
     * Raises the connection timeout to 6*60*1000 = 360000 ms for the long sync; the callback
     * restores it to 20*1000 = 20000 ms on both success and failure.
     */
    protected fun startSync(token: String,
                            param: DSyncParam, context: Context,
                            callback: IOnClick?, active: String) {
        applicationProvider!!.controllerManager().getConnectionController()!!.setTimeOut(6*60*1000)//Change the timeout
        serviceController!!.syncGraphQLService(object : IApplicationCallback {
            override fun getSyncResult(aIsSuccessful: Boolean, aResult: HashMap<String,Any?>) {
                applicationProvider!!.controllerManager().getConnectionController()!!.setTimeOut(20*1000)//Change the timeout
                if (!aIsSuccessful) {
                    // Failure handling shows dialogs, so it is posted to the UI thread; the
                    // success branch runs checkingSync on whatever thread delivers the callback.
                    runOnUiThread {
                        dismissProgressBar()
                        tryError(aResult, callback, context)
                    }
                }else{
                    try {
                        syncProduct=aResult
                        checkingSync(callback)
                    }catch (ex: Exception){
                        dismissProgressBar()
                        callback?.click("finish sync")
                    }
                }
            }
        }, applicationProvider!!.session()!!.id, applicationProvider!!.apolloGRAPHQL(), applicationProvider!!.session()!!.siteId, active)
    }

    /**
     * Starts SyncTask only when "body" holds a ProductsQuery.Data; otherwise the map is cleared
     * and "finish sync" reported with no task. On task completion the map is cleared, the caller
     * is told, and notifications are fetched.
     */
    internal fun checkingSync(callback: IOnClick?) {
        if(checkingInventory()) {
            if(!syncProduct.containsKey("body")) syncProduct["body"] = ProductsQuery.Data.Companion
            // progressDialog!! requires the caller to have shown a progress dialog before this
            // runs.
            SyncTask(this, objectBoxController!!, progressDialog!!, syncProduct["body"] as ProductsQuery.Data, applicationProvider!!.session()!!) {
                syncProduct.clear()
                callback?.click("finish sync")
                runNotification()
            }.execute()
        }else {
            syncProduct.clear()
            callback?.click("finish sync")
        }
    }

    /**
     * True only when "body" is present and is a ProductsQuery.Data instance.
     */
    private fun checkingInventory():Boolean{
        return syncProduct.containsKey("body") && syncProduct["body"] is ProductsQuery.Data
    }

    /**
     * Uses the AndroidX dialog and stays cancelable; OK dismisses and calls click with an empty
     * string.
     */
    fun showDialogInfo(
        context:Context,
        title:String,
        message:String,
        click: IOnClick?,
        buttonOk:String
    ){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(title)
            .setIcon(R.drawable.ic_app_logo)
        builder.setMessage(message)
        builder.setPositiveButton(buttonOk){ it, _ ->
            it.dismiss()
            click?.click("")
        }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Cancel only dismisses; the positive button opens ApkActivity.
     */
    fun showDialogInfoOpenUrl(
        context:Context,
        title:String,
        message:String,
        buttonOk:String
    ){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(title)
            .setIcon(R.drawable.ic_app_logo)
        builder.setMessage(message)
        builder.setNegativeButton("Cancelar"){ it, _ ->
            it.dismiss()
        }
        builder.setPositiveButton(buttonOk){ it, _ ->
            it.dismiss()
            val intent = Intent(this, ApkActivity::class.java)
            startActivity(intent)
        }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Two-button variant: only the positive button calls click, the negative one just dismisses.
     */
    protected fun showDialogInfo(
        context:Context,
        title:String,
        message:String,
        click: IOnClick?,
        buttonOk:String, buttonCancel:String
    ){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(title)
            .setIcon(R.drawable.ic_app_logo)
        builder.setMessage(message)
        builder.setPositiveButton(buttonOk){ it, _ ->
            it.dismiss()
            click?.click("")
        }
        builder.setNegativeButton(buttonCancel){ it, _ ->
            it.dismiss()
        }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * A failed result only dismisses the progress dialog. On success, click must be non-null because it is
     * dereferenced with !! once SyncProductByIdTask completes.
     */
    fun detailService(
        click: IOnClick?,
        context: Context,
        id: Int
    ) {
        serviceController!!.productByIdGraphQLService(object : IApplicationCallback{
            override fun getSyncResult(aIsSuccessful: Boolean, aResult: HashMap<String, Any?>) {
                if (aIsSuccessful) {
                    syncProduct = aResult
                    if(!syncProduct.containsKey("body")) syncProduct["body"] = ProductDetailQuery.Data.Companion
                    // progressDialog is passed as it stands and may be null here, unlike SyncTask
                    // which gets it with !!.
                    SyncProductByIdTask(context,
                        objectBoxController!!, progressDialog,
                        syncProduct["body"] as ProductDetailQuery.Data, applicationProvider!!.session()!!) {
                        syncProduct.clear()
                        click!!.click("finish sync")
                        runNotification()
                    }.execute()
                } else {
                    // On failure only the progress dialog is dismissed, on the UI thread; click is
                    // not called.
                    runOnUiThread { dismissProgressBar() }
                }
            }
        }, applicationProvider!!.session()!!.id, id.toLong(), applicationProvider!!.apolloGRAPHQL(), applicationProvider!!.session()!!.siteId)
    }

    /**
     * Fetches the change log with the current token; on success the "body" is cast to DLogChange
     * and LogChangeTask stores it, reporting "Sync log change" when done. Failures are ignored,
     * and exceptions from building or starting the task are swallowed.
     */
    protected fun logChangeService(click: IOnClick?, context: Context) {
        val token = applicationProvider!!.token()
        serviceController!!.logChangeService(object : IApplicationCallback {
            override fun getSyncResult(aIsSuccessful: Boolean, aResult: HashMap<String, Any?>) {
                if (aIsSuccessful) {
                    val item = aResult["body"] as DLogChange
                    try { LogChangeTask(context, objectBoxController, {
                                click?.click("Sync log change")
                              }, item, applicationProvider!!.session()!!).execute()
                    }catch (ex: Exception){}
                }
            }
        }, token)
    }

    /**
     * Delegates to the application provider and logs that it ran.
     */
    protected fun runRetrieveLogChange(context: Context){
        applicationProvider!!.runRetrieveLogChange()
        Logger.e("runRetrieveLogChange")
    }

    /**
     * The caller's callback receives the result directly; no dialog or sync task is involved.
     */
    protected fun syncOrderApproved(callback: IApplicationCallback, start:Date, end:Date) {
        serviceController!!.orderApprovedGraphQLService(callback, applicationProvider!!.session()!!.id, start, end, applicationProvider!!.apolloGRAPHQL())
    }

    /**
     * Creates the help folder under external storage, copies the bundled help PDF, and opens it in
     * a viewer once the copy callback returns the path as param.
     */
    protected fun help(){
        val helpFolder = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Utils.FOLDER_ROOT + File.separator + "help")
        helpFolder.mkdirs()

        Utils.copyFile("help/help-app-providers-sm23.pdf",
            File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Utils.FOLDER_ROOT),
            this, object: ICallback{
                override fun callback(param: Any?) {
                    Logger.e(param.toString())
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Assigning flags replaces them; the read grant lets the viewer open the
                    // FileProvider URI.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    // The authority must match the FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    val apkURI = FileProvider.getUriForFile(
                        this@BaseActivity,
                        "com.android.provider.kotlin",
                        File(param.toString()))

                    intent.setDataAndType(apkURI, "application/pdf")
                    // Starting only when some activity resolves the intent avoids
                    // ActivityNotFoundException on devices with no PDF viewer.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            })
    }

    /**
     * Runs after each product sync completes; its completion only logs.
     */
    protected fun runNotification() {
        NotificationTask(this, objectBoxController!!, applicationProvider!!.session()!!) {
            Logger.e("Finish Notification")
        }.execute()
    }
    
    /**
     * Asks for an order id in a text field. The dialog closes before validation, so an empty entry
     * or one like "12a" (toLongOrNull gives null) only shows a toast, while "42" becomes 42L and
     * is passed to orderStatusService.
     */
    protected fun updateOrderStatus(callback: IOnClick?){
        val context = this
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Actualizar estado de orden")
        val viewInflated: View = LayoutInflater.from(context)
            .inflate(R.layout.layout_text_input, null, false)
        val input = viewInflated.findViewById<EditText>(R.id.input)
        input.hint = "Introduce el ID Orden"
        builder.setView(viewInflated)

        builder.setPositiveButton("Aceptar", { dialog, which ->
            dialog.dismiss()
            val input = viewInflated.findViewById<EditText>(R.id.input)
            val inputText: String = input.text.toString()
            if (inputText.isEmpty()) {
                showToast("El campo de Id orden esta vacio.")
                return@setPositiveButton
            }
            val orderId = inputText.toLongOrNull()
            if (orderId == null) {
                showToast("Verifique que el ID de la orden sea el correcto.")
                return@setPositiveButton
            }
            orderStatusService(orderId, callback)
        })

        builder.setNegativeButton(
            "Cancelar",
            { dialog, which ->
                dialog.cancel()
            })
        builder.show()
    }

    /**
     * Shows progress, then requests the order. The caller gets a map with the id, the first order
     * (or false on a non-200 code) and the code, posted to the UI thread. With serviceController
     * null the let block is skipped, so no request is made and the progress dialog stays up.
     */
    fun orderStatusService(id: Long, callback: IOnClick?){
        showProgressBar("Recuperando orden: $id")
        serviceController?.let {
            it.orderCanceledService(object: IApplicationCallback{
                override fun getSyncResult(
                    aIsSuccessful: Boolean,
                    aResult: HashMap<String, Any?>
                ) {
                    // The branch depends only on "code"; aIsSuccessful is not read, and the as Int
                    // cast throws if the code is missing or not an Int.
                    val code = aResult["code"] as Int
                    if(code == 200){
                        val result: OrderCanceledQuery.Data = aResult["body"] as OrderCanceledQuery.Data
                        runOnUiThread {
                            dismissProgressBar()
                            callback?.click(hashMapOf(
                                "id" to id,
                                "value" to getOrder(result.orders_by_providers),
                                "code" to code
                            ))
                        }
                    }else{
                        runOnUiThread {
                            dismissProgressBar()
                            callback?.click(hashMapOf(
                                "id" to id,
                                "value" to false,
                                "code" to code
                            ))
                        }
                    }
                }

            }, applicationProvider!!.session()!!.id,
                id,
                applicationProvider!!.apolloGRAPHQL())
        }
    }

    /**
     * Returns the first order, or null when the list is null or empty.
     */
    internal fun getOrder(orders: List<OrderCanceledQuery.Orders_by_provider>?): OrderCanceledQuery.Orders_by_provider? {
        return if(orders != null && orders.isNotEmpty()) orders!![0] else null
    }

    /**
     * Reads the map built by orderStatusService: a failure's value false, or a null order, fails
     * the cast or status check and shows the toast. On OK it writes the new status id to local
     * storage for that order, then hands the id and status id to the callback.
     */
    fun showOrderStatus(aResult: HashMap<String, *>, callback: IOnClick?){
        if(aResult["code"] == 200){
            val order = genericCastOrNull<OrderCanceledQuery.Orders_by_provider>(aResult["value"])
            if(order?.status != null) {
                val builder = AlertDialog.Builder(this)
                builder.setCancelable(false)
                builder.setTitle("Orden: ${aResult["id"]}")
                // message!! throws if the server status has no message text.
                builder.setMessage("Estado: ${order?.status!!.message!!}")
                builder.setPositiveButton("Aceptar", { dialog, which ->
                    dialog.dismiss()

                    // Update order status
                    this.objectBoxController!!.upOrderStatus(aResult["id"].toString().toLong(), order?.status!!.iD!!.toLong())
                    callback?.click(hashMapOf(
                        "id" to aResult["id"].toString().toLong(),
                        "status" to order?.status!!.iD!!.toLong()
                    ))
                })
                builder.show()
            }else{
                this.showToast("Verifique que el ID de la orden sea el correcto.")
            }
        }else{
            this.showToast("Verifique que el ID de la orden sea el correcto.")
        }
    }
}
