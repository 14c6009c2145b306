/*
 * Starts a category export behind a progress bar. When the ExportCategoryTask reports back, it
 * tells the user where the output was written and offers to open it. Choosing the view option
 * passes the task's file list to ViewReportActivity. The export reads through the activity's
 * objectBoxController, which must be set before callback runs, or the !! throws.
 */
package com.android.provider.kotlin.view.activity

import android.content.Intent

import com.android.provider.kotlin.logic.sync.ExportCategoryTask
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.ICallback

class ExportCategoriesCallback(private val activity: MainActivity) : ICallback {
        override fun callback(param: Any?) {
            // In this code the bar is closed only by the task's completion lambda.
            activity.showProgressBar("Exportando las categorías...")
            val task =
                ExportCategoryTask({ syncResult ->
                    Logger.e("Finish sync categories")
                    activity.dismissProgressBar()
                    var message: String
                    // If the filename entry is absent, the message shows the text "null".
                    val filename = syncResult["filename"]
                    message = "Revise la carpeta dentro de su móvil:\n${filename}"
                    Dialog.showDialogAsk(activity, object : ICallback{
                        override fun callback(param: Any?) {
                            // The dialog reports the chosen button as a string; only "view" opens
                            // the report screen. The cast throws if a non-string is passed.
                            if((param as String) == "view"){
                                val array = arrayListOf<String>()
                                // The files entry must hold a list of strings. It is copied into
                                // an ArrayList because putStringArrayListExtra takes that type.
                                array.addAll(syncResult["files"] as MutableList<String>)
                                val intent = Intent(activity, ViewReportActivity::class.java)
                                intent.putStringArrayListExtra("files", array)
                                activity.startActivity(intent)
                            }
                        }
                    }, message, "Aceptar", "Mostrar")
                }, activity.objectBoxController!!)

            task.execute()
        }
    }
