/*
 * Handles the date chosen for closed dispatches: it builds that day's start and end bounds, shows
 * progress and queries the provider's closed dispatches for that range. When orders come back,
 * their non-null entries go to DispatchTask in mode 0, which then refreshes the list and hides
 * progress. An empty result shows an info dialog with the chosen date, and a failure shows the
 * parsed error, both on the UI thread.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.DatePickerDialog
import android.text.format.DateFormat
import android.widget.DatePicker
import com.android.provider.kotlin.RetrieveOrdersQuery
import com.android.provider.kotlin.logic.controller.ErrorController
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils

internal class RetrieveDispatchDateListener(private val activity: DispatchActivity) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so January arrives as 0 and becomes 1 here.
        val month2 = month + 1
        // Pads the month to two digits (3 becomes "03") to match the MM pattern; the day is left
        // unpadded, so 5 March 2024 becomes "2024/03/5".
        val string = if (month2 < 10) "0" + month2 else month2.toString()
        val start = Utils.startDate(
            Utils.convertStringToDate(
                "yyyy/MM/dd",
                "$year/$string/$dayOfMonth"
            )
        )
        // The query range runs from this start to the end derived from it, and both go to the
        // service call below.
        val end = Utils.endDate(start)
        Logger.e("Date From: $start - To: $end")
        activity.showProgressBar("Recuperando despachos cerrados $year/$string/$dayOfMonth")

        activity.serviceController?.retrieveDispatchGraphQLService(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                if (success) {
                    val data = result["body"] as RetrieveOrdersQuery.Data
                    val dep = data.orders_by_providers
                    // A null list and an empty list both mean no closed dispatches for the date.
                    if (dep == null || dep.isEmpty()) {
                        activity.runOnUiThread {
                            activity.dismissProgressBar()
                            Dialog.showDialogInfo(
                                activity, null, "Información",
                                "Su proveedor no tiene despachos cerrados asociado a la fecha ${
                                    DateFormat.format(
                                        "dd/MM/yyyy",
                                        start
                                    )
                                }.", "Aceptar"
                            )
                        }
                    } else {
                        // Mode 0 is the same mode the open dispatch sync uses, so closed orders
                        // are stored the same way.
                        DispatchTask(
                            activity,
                            activity.progressDialog,
                            activity.objectBoxController!!,
                            {
                                activity.refreshView()
                                activity.dismissProgressBar()
                            },
                            activity.applicationProvider!!.session()!!,
                            data.orders_by_providers!!.filterNotNull(),
                            0
                        ).execute()
                    }
                } else {
                    // Dismisses progress before showing the error so the dialog is not left behind
                    // it.
                    activity.runOnUiThread {
                        activity.dismissProgressBar()
                        ErrorController().parserError(
                            result["code"] as Int,
                            activity,
                            result["message"] as String
                        )
                    }
                }
            }
        }, activity.applicationProvider!!.session()!!.id, start, end, activity.applicationProvider!!.apolloGRAPHQL())
    }
}
