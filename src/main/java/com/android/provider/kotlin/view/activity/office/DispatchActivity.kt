/*
 * Shows the current session's dispatch groups from the local store in a list, and lets the user
 * sync open dispatches, close or delete them one at a time or in batches, change the sort order,
 * and fetch closed dispatches for a picked date. onCreate sets up the toolbar and list. After a
 * short delay it builds the adapter through refreshView and asks whether to sync, which leads to
 * either sync or syncDispatchState. The shared queue multipleClosedDispatch holds the selected
 * dispatches; the group and row click listeners fill it, and the batch close and delete actions
 * use it. The contextual action mode in actionMode follows that queue, and ending the mode clears
 * the queue and rebuilds the list.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.sync.RemoveAllDispatchTask
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.adapter.dispatch.DispatchAdapter
import com.android.provider.kotlin.view.adapter.dispatch.DispatchItemAdapter
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IOnClick
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedList

class DispatchActivity : BaseActivity() {

    /**
     * Non-null only while the contextual bar is shown; actionToolbar starts it lazily and
     * onDestroyActionMode sets it back to null.
     */
    var actionMode : ActionMode? = null
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Queue of selected dispatches; each map has at least "providerId", "date" and a Long
     * "dispatchId", which is the key used to tell entries apart.
     */
    var multipleClosedDispatch = LinkedList<HashMap<String, Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dispatch)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.my_dispatches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))


        findViewById<RecyclerView>(R.id.recycleViewDispatch).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycleViewDispatch).layoutManager = layoutManager
        // Handler() binds to the looper of the calling thread, here the main thread, so
        // refreshView and initView run 50 ms later on the UI thread, after onCreate has returned.
        val handler = Handler()
        handler.postDelayed({
            refreshView()
            initView()
        }, 50)

        // The chained !! calls throw if the application or its session is missing; the same holds
        // for most session reads below.
        Logger.e("Session id ${getApplication()!!.session()!!.id}")
        // The callback must exist before actionToolbar runs, because actionToolbar starts the mode
        // through ?.let and would silently skip a null callback.
        actionModeCallback = ActionModeCallback()
    }

    fun syncDispatchState() {
        // If the session has no stored dispatch ids, there is nothing whose state can be queried,
        // so a full product and dispatch sync runs instead of the state query.
        val dispatchIds = getObjectBoxController()!!.dispatchIds(getApplication()!!.session()!!.id)
        if (dispatchIds.isEmpty()) {
            getApplication()!!.syncProductsDispatch()
        } else {
            getServiceController()?.dispatchStateGraphQLService(
                DispatchStateCallback(this),
                getApplication()!!.session()!!.id, dispatchIds,
                getApplication()!!.apolloGRAPHQL()
            )
        }
    }

    /**
     * On yes, the queue size is read before pop so the progress text counts the popped item too.
     * For example, with 3 queued the count is 3, the head is sent as number 1, and 2 remain. On
     * no, the queue is cleared and the action mode ends.
     */
    private fun askMultipleClosedDispatch(body: String) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
        builder.setMessage(body)
        builder.setPositiveButton(R.string.yes
        ) { di, _ ->
            di.dismiss()
            val dispatchCount = multipleClosedDispatch.size
            showProgressBar(R.string.loading_multiple_closed_dispatch)
            // pop removes and returns the head and throws if the queue is empty.
            val dispatch = multipleClosedDispatch.pop()
            multipleClosedDispatch(dispatch, 1, dispatchCount)
        }
        builder.setNegativeButton(R.string.no) { di, _ ->
            di.dismiss()
            multipleClosedDispatch.clear()
            actionMode?.finish()
        }
        builder.create().show()
    }

    /**
     * The progress text reads, for example, "2 de 5 despachos". The connection timeout is raised
     * to 120 000 ms before the close request, and MultipleClosedCallback receives the dispatch
     * with its position and total.
     */
    fun multipleClosedDispatch(dispatch: HashMap<String, Any>, number: Int, count: Int) {
        updateProgressBar("$number de $count despachos")
        val controllerManager = getApplication()!!.controllerManager()
        controllerManager.connectionController!!.setTimeOut(120 * 1000)
        getServiceController()!!.closeDispatchService(
            MultipleClosedCallback(
                this,
                dispatch, number, count
            ), getApplication()!!.token(), dispatch["dispatchId"] as Long)
    }

    /**
     * Linear scan by dispatchId that keeps the last match; it returns -1 when the id is not
     * queued, which clickMultipleSelection uses to decide between adding and removing.
     */
    private fun indexOfDispatch(dispatchId: Long): Int {
        var index = -1
        for ((current, dispatch) in multipleClosedDispatch.withIndex()) {
            if ((dispatch["dispatchId"] as Long) == dispatchId)
                index = current
        }
        return index
    }

    /**
     * Replaces the whole queue with the group's still-open dispatches from the local store, then
     * asks once with the group date formatted as dd/MM/yyyy. text is only set inside the loop, so
     * the isNotEmpty guard is what keeps text!! from throwing.
     */
    private val clickMultipleClosedDispatch = object : IOnClick {
        override fun click(any: Any) {
            val group = any as DDispatchGroup
            multipleClosedDispatch.clear()
            val dispatchList = getObjectBoxController()!!.dispatchOpened(
                group.dispatchIds.toMutableList(), group.providerId, group.date!!
            )
            var text : String? = null
            for (dispatchId  in dispatchList) {
                multipleClosedDispatch.add(hashMapOf(
                    "providerId" to group.providerId, "date" to group.date!!,
                    "dispatchId" to dispatchId.toLong()
                ))
                text = "Deseas cerrar los despachos asociado a la fecha ${DateFormat.format("dd/MM/yyyy", group.date)}?"
            }
            if (dispatchList.isNotEmpty()) askMultipleClosedDispatch(text!!)
        }
    }

    /**
     * Toggles the tapped row in or out of the queue, then refreshes the action bar. For example,
     * tapping dispatch 7 twice adds it and then removes it; the count drops to 0 and the mode is
     * finished.
     */
    private val clickMultipleSelection = object : IOnClick {
        override fun click(any: Any) {
            any as HashMap<*, *>
            val index = indexOfDispatch(any["dispatchId"] as Long)
            if (index == -1)
                multipleClosedDispatch.add(any as HashMap<String, Any>)
            else
                multipleClosedDispatch.removeAt(index)
            actionToolbar()
        }
    }

    /**
     * Opens the detail screen with the dispatch id, the provider id and the date as epoch
     * milliseconds, which is why the Date is turned into .time.
     */
    private var clickDetail = object : IOnClick {
        override fun click(hashMap: Any) {
            hashMap as HashMap<String, Any>
            val intent = Intent(this@DispatchActivity, ViewDispatchActivity::class.java)
            intent.putExtra("DISPATCH_ID", hashMap["dispatchId"] as Long)
            intent.putExtra("DISPATCH_DATE", (hashMap["date"] as Date).time)
            intent.putExtra("PROVIDER_ID", hashMap["providerId"] as Long)
            startActivity(intent)
        }
    }

    private var clickClosed = ClickClosed(this)
    private var clickDeleted = ClickDeleted(this)
    /**
     * Shows order status for the tapped map, with no second argument.
     */
    private val updateOrderStatusListener = object : IOnClick {
        override fun click(hashMap: Any) {
            showOrderStatus(hashMap as HashMap<String, Any>, null)
        }
    }
    private val clickExportProductSummaryAndOrders = ClickExportSummary(this)

    /**
     * Rebuilds a new adapter from the store on every call and posts the work to the UI thread, so
     * callers on other threads can also use it.
     */
    fun refreshView() {
        val self = this
        runOnUiThread {
            val list = getObjectBoxController()!!.dispatchGroup(getApplication()!!.session()!!.id)
            var readOnly = getApplication()?.session()?.readOnly!!
            // Warehouse sessions are never read-only in the list, whatever the session's readOnly
            // flag says.
            if (getApplication()?.session()?.warehouse!!) readOnly = false
            val adapter = DispatchAdapter(
                list, self, clickClosed, clickDeleted, clickDetail, getObjectBoxController()!!,
                clickMultipleClosedDispatch, clickMultipleSelection, clickExportProductSummaryAndOrders, readOnly
            )
            findViewById<RecyclerView>(R.id.recycleViewDispatch).adapter = adapter
        }
    }

    /**
     * The dialog cannot be cancelled, so one of two paths always runs: yes fetches all open
     * dispatches, and no only syncs the state of the dispatches already stored.
     */
    private fun initView() {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
        builder.setMessage("Deseas actualizar la información de despacho?")
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.yes){ di, _ ->
            di.dismiss()
            sync()
        }
        builder.setNegativeButton(R.string.no) { di, _ ->
            di.dismiss()
            syncDispatchState()
        }
        builder.create().show()
    }

    private fun sync() {
        showProgressBar("Recuperando despachos abiertos.")
        getServiceController()?.dispatchGraphQLService(DispatchSyncCallback(this),
            getApplication()!!.session()!!.id, getApplication()!!.apolloGRAPHQL())
    }

    /**
     * The range runs from Utils.startDate of Utils.endDay(-7, now) to Utils.endDate(now), and the
     * start date is also handed to OrderApprovedCallback.
     */
    fun syncOrderApproved() {
        val date = Utils.startDate(Utils.endDay(-7, Date()))
        val toDate = Utils.endDate(Date())
        syncOrderApproved(OrderApprovedCallback(this, date), date, toDate)
    }

    /**
     * Closes one dispatch with the same 120-second timeout as the batch path, and passes the whole
     * map to DispatchClosedCallback.
     */
    fun dispatchClosedService(hashMap: HashMap<String, Any>) {
        showProgressBar(R.string.loading_dispatch_closed)
        val controllerManager = getApplication()!!.controllerManager()
        controllerManager.connectionController!!.setTimeOut(120 * 1000)
        getServiceController()!!.closeDispatchService(
            DispatchClosedCallback(this, hashMap), getApplication()!!.token(),
            hashMap["dispatchId"] as Long
        )
    }

    /**
     * The map must carry Int "parent" and "position" keys. The parent row must also be laid out,
     * because findViewHolderForAdapterPosition returns null for rows that are not bound, and the
     * cast would then throw.
     */
    fun removeDispatch(hashMap: HashMap<String, Any>) {
        getObjectBoxController()!!.removerDispatch(
            hashMap["providerId"] as Long, hashMap["dispatchId"] as Long,
            hashMap["date"] as Date
        )
        //remover item de despacho compuesto
        val adapter = findViewById<RecyclerView>(R.id.recycleViewDispatch).adapter as DispatchAdapter
        // The row is removed from the outer adapter's data first, so the nested adapter's count
        // already reflects the removal when it is checked below.
        adapter.removeChildren(hashMap)
        // remover item
        val itemAdapter = (findViewById<RecyclerView>(R.id.recycleViewDispatch)
            .findViewHolderForAdapterPosition(hashMap["parent"] as Int) as DispatchAdapter.DispatchHolder)
            .recyclerViewDispatchItems.adapter as DispatchItemAdapter
        itemAdapter.notifyItemRemoved(hashMap["position"] as Int)
        // Remover padre
        val childAdapter = (findViewById<RecyclerView>(R.id.recycleViewDispatch)
            .findViewHolderForAdapterPosition(hashMap["parent"] as Int) as DispatchAdapter.DispatchHolder)
            .recyclerViewDispatchItems.adapter as DispatchItemAdapter
        // Once a group has no items left, the whole list is rebuilt so the empty group row goes
        // away.
        if (childAdapter.itemCount == 0 ) refreshView()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.dispatch_menu, menu)
        // The order-status action is hidden for read-only sessions and for warehouse sessions.
        if (getApplication()?.session()?.readOnly!!) {
            val mCartItem = menu.findItem(R.id.action_status_order)
            mCartItem.isVisible = false
        }
        if (getApplication()?.session()?.warehouse!!) {
            val mCartItem = menu.findItem(R.id.action_status_order)
            mCartItem.isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_sync -> {
                // The explanation dialog shows until the user answers yes with the box checked;
                // after that, the menu action syncs directly.
                if (!Preferences.getBooleanPreference(this, "SHOW_SYNC_DISPATCH_CHECKED", false)) {
                    showSyncDispatchChecked()
                } else {
                    sync()
                }
                true
            }
            R.id.action_status_order -> {
                updateOrderStatus(updateOrderStatusListener)
                true
            }
            R.id.action_date -> {
                if (!Preferences.getBooleanPreference(this, "SHOW_CALENDAR_DISPATCH_CHECKED", false)) {
                    showCalendarDispatchChecked()
                } else {
                    retrieveDispatchForDate()
                }
                true
            }
            R.id.action_sort -> {
                // Toggles SORT_DISPATCH between 0 and 1, shows the new direction and rebuilds the
                // list.
                if (Preferences.getIntPreference(this, Utils.SORT_DISPATCH, 0) == 0) {
                    Preferences.saveIntPreference(this, Utils.SORT_DISPATCH, 1)
                    Toast.makeText(this, "Ordenar descendente", Toast.LENGTH_LONG).show()
                } else {
                    Preferences.saveIntPreference(this, Utils.SORT_DISPATCH, 0)
                    Toast.makeText(this, "Ordenar ascendente", Toast.LENGTH_LONG).show()
                }
                refreshView()
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the message with a single Ok button handled by ExportErrorDismissListener.
     */
    internal fun showExportError(message : String) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        val dialog = builder.setMessage(message).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
        dialog.setPositiveButton("Ok",
            ExportErrorDismissListener
        )
        builder.create().show()
    }

    /**
     * Both answers sync; only a yes stores the checkbox value, so a no keeps the dialog coming
     * back.
     */
    private fun showSyncDispatchChecked() {
        Dialog.showDialogAskChecked(this, object : ICallback {
                override fun callback(any: Any?) {
                    any as HashMap<String, Any>
                    if (any["action"].toString() == "yes") {
                        Preferences.saveBooleanPreference(this@DispatchActivity,
                            "SHOW_SYNC_DISPATCH_CHECKED", any["checked"] as Boolean)
                        sync()
                    } else {
                        sync()
                    }
                }
        }, "Esta opción permite descargar los despachos abiertos.",
            getString(R.string.ok), getString(R.string.cancel))
    }

    /**
     * Same pattern as showSyncDispatchChecked, but under its own preference key and leading to the
     * date picker.
     */
    private fun showCalendarDispatchChecked() {
        Dialog.showDialogAskChecked(this, object : ICallback {
            override fun callback(any: Any?) {
                any as HashMap<String, Any>
                if (any["action"].toString() == "yes") {
                    Preferences.saveBooleanPreference(this@DispatchActivity,
                        "SHOW_CALENDAR_DISPATCH_CHECKED", any["checked"] as Boolean)
                    retrieveDispatchForDate()
                } else {
                    retrieveDispatchForDate()
                }
            }
        }, "Esta opción permite descargar los despachos cerrados asociado a la " +
                "fecha seleccionada.",
            getString(R.string.ok), getString(R.string.cancel))
    }

    /**
     * The picker opens on today's date; Calendar.MONTH is zero-based, which is what
     * DatePickerDialog expects.
     */
    private fun retrieveDispatchForDate() {
        val self = this
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, RetrieveDispatchDateListener(self), calendar.get(
            Calendar.YEAR),  calendar.get(
            Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }


    /**
     * Starts the mode on the first selection, then either ends it when the queue is empty or shows
     * the count, for example "Seleccionados  (3)".
     */
    private fun actionToolbar() {
        if (actionMode == null) {
            actionMode = actionModeCallback?.let { startSupportActionMode(it) }
        }
        val countItems = multipleClosedDispatch.size
        if (countItems == 0) {
            actionMode?.finish()
        } else {
            actionMode?.title = "Seleccionados  ($countItems)"
            actionMode?.invalidate()
        }
    }

    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.dispatch_menu_mode, menu)
            return true
        }

        /**
         * Returns false because the menu never changes after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.item_closed_dispatch -> {
                    askMultipleClosedDispatch("Deseas cerrar los despachos seleccionados?")
                    true
                }
                // Local deletion of every queued dispatch runs in RemoveAllDispatchTask under the
                // progress dialog, and the result goes to RemoveAllDispatchHandler.
                R.id.item_delete -> {
                    showProgressBar("Eliminando localmente...")
                    RemoveAllDispatchTask(getProgressDialog(), getObjectBoxController(), multipleClosedDispatch,
                        RemoveAllDispatchHandler(this@DispatchActivity)).execute()
                    true
                }
                else -> false
            }

        }

        /**
         * Runs however the mode ends, whether by finish or by back, so the selection is always
         * cleared and the rebuilt list drops the checked state.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            multipleClosedDispatch.clear()
            refreshView()
        }
    }

    /**
     * The map must hold "folder" and a "files" list. The "view" answer copies the files into an
     * ArrayList, because putStringArrayListExtra needs one, and opens ViewReportActivity.
     */
    fun showExplorerAsQuestion(hashMap: HashMap<String, *>) {
        val question = "El Resumende Producto y Órdenes ha sido exportado satisfactoriamente.\n\nRevise la carpeta dentro de su móvil:\n${hashMap["folder"]}"
        Dialog.showDialogAsk(this, object : ICallback {
            override fun callback(any: Any?) {
                any as String
                if (any == "view") {
                    val files = ArrayList<String>()
                    files.addAll((hashMap["files"] as MutableList<String>))
                    val intent = Intent(this@DispatchActivity, ViewReportActivity::class.java)
                    intent.putStringArrayListExtra("files", files)
                    startActivity(intent)
                }
            }
        }, question,"Aceptar", "Mostrar")
    }
}
