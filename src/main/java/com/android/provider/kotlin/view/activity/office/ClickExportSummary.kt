/*
 * Starts a PDF export for one dispatch group. It shows a progress message with the group's date
 * and builds a request map for a product summary and orders report covering that day. It then runs
 * a PdfTask whose callback dismisses the progress and either offers the result through
 * showExplorerAsQuestion or shows a permissions and storage error.
 */
package com.android.provider.kotlin.view.activity.office

import android.text.format.DateFormat

import com.android.provider.kotlin.logic.sync.PdfTask
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick

class ClickExportSummary(private val activity: DispatchActivity):IOnClick{
    override fun click(param: Any) {
        val group = param as DDispatchGroup
        activity.showProgressBar(
            StringBuilder().append("Exportando Resumen de Productos y Órdenes despacho ")
                .append(DateFormat.format("dd/MM/yyyy",group.date!!))
                .toString()
        )

        // from and to both take group.date, so the range covers that single date. The group's date
        // and the session's email and publicName must be non-null, or the !! and as String casts
        // throw.
        val params = HashMap<String,Any?>()
        params["type"] = "product_summary_and_orders"
        params["email"] = activity.applicationProvider!!.session()!!.email as String
        params["name"] = activity.applicationProvider!!.session()!!.publicName as String
        params["dispatchIds"] = group.dispatchIds
        params["providerId"] = group.providerId
        params["from"] = group.date!!
        params["to"] = group.date!!

        val task = PdfTask(object :(HashMap<String, Any?>)-> Unit{
            override fun invoke(response: HashMap<String, Any?>) {
                activity.dismissProgressBar()
                // Parsing toString means a missing success key becomes the text null and counts as
                // failure. The same holds for any value other than a case-insensitive true.
                val success = java.lang.Boolean.parseBoolean(response["success"].toString())
                if(success){
                    activity.showExplorerAsQuestion(response)
                }else{
                    Logger.e("No sync site")
                    activity.showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
                }
            }
        },params,activity.objectBoxController!!,activity.applicationProvider!!.session()!!)

        task.execute()
    }
}
