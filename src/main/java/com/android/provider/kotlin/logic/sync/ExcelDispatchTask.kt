/*
 * Exports one dispatch group to Excel workbooks off the main thread and reports the outcome
 * through a callback. doInBackground builds a dated folder under folderPath and queries the
 * IObjectBoxController for summary, invoice and order data. It hands each list to a create method
 * that writes one .xls file with the jxl library, and provider.showPrice decides whether an
 * invoice is written and which order workbook is used. The create methods append to filenames and
 * doInBackground sets subPath, and onPostExecute packs both with the success flag into the
 * callback map, so these fields are meaningful only once the task has finished.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.text.format.DateFormat
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Locale
import jxl.Workbook
import jxl.WorkbookSettings
import jxl.format.Border
import jxl.format.BorderLineStyle
import jxl.format.Colour
import jxl.write.Label
import jxl.write.WritableCellFormat
import jxl.write.WriteException

/**
 * An AsyncTask, so the workbook writing runs in doInBackground and the callback runs in
 * onPostExecute. Like any AsyncTask, an instance can be executed only once, which is why filenames
 * is never cleared.
 */
class ExcelDispatchTask(private val context: Context
                        , callback: (HashMap<String, Any>) -> Unit
                        , private val dispatch: DDispatchGroup?
                        , private val folderPath: String
                        , private val provider: EProvider
                        , private val box: IObjectBoxController): AsyncTask<Void?,Void?, Boolean?>(){

    /**
     * Invoked exactly once, from onPostExecute, with the result map.
     */
    private val call: (HashMap<String, Any>) -> Unit
    /**
     * Path of the export folder relative to folderPath, set by doInBackground and returned under
     * "folder" so the caller can find the files without rebuilding the path.
     */
    private var subPath: String
    /**
     * Absolute workbook paths, each added before its workbook is written. After a failed export
     * the list can therefore hold a path whose file was not completed.
     */
    private var filenames: MutableList<String> = arrayListOf()

    init {
        this.call = callback
        this.subPath = ""
    }

    /**
     * Gives the per-user folder segment from the provider email: a value of the form name@domain
     * yields name, the text before the first @. The !! throws if email is null.
     */
    private fun folderUserName() : String{
        return if(provider.email!!.contains("@")){
            provider.email!!.split("@").first()
        }
        else{
            "".trim().replace("\\s+","")
        }
    }

    /**
     * Requires dispatch and its date to be non-null and dispatchIds to hold at least one id. These
     * are read before the try block, so breaking any of them throws out of the task instead of
     * returning false. Only the first dispatch id is exported.
     */
    override fun doInBackground(vararg params: Void?): Boolean? {
        var response = false

        // Underscores keep the date to a single path segment, where slashes would create nested
        // folders.
        val date = DateFormat.format("dd_MM_yyyy", dispatch!!.date!!).toString()

        // Layout is
        // folderPath/FOLDER_ROOT/user/FOLDER_DISPATCH/FOLDER_DISPATCH_EXCEL/date/dispatchId. The
        // next line repeats it without the folderPath prefix.
        val folder = File(folderPath + File.separator + Utils.FOLDER_ROOT + File.separator + folderUserName() +  File.separator + Utils.FOLDER_DISPATCH + File.separator + Utils.FOLDER_DISPATCH_EXCEL + File.separator + date + File.separator +dispatch.dispatchIds[0])
        subPath = Utils.FOLDER_ROOT + File.separator + folderUserName() + File.separator + Utils.FOLDER_DISPATCH + File.separator + Utils.FOLDER_DISPATCH_EXCEL + File.separator + date + File.separator + dispatch.dispatchIds[0]

        Logger.e(folder.absolutePath)

        // The return value of mkdirs is ignored. A folder that cannot be created shows up later,
        // when Workbook.createWorkbook fails inside the try.
        folder.mkdirs()

        try {
            val providerId = dispatch.providerId
            val dispatchId = dispatch.dispatchIds[0]
            val dispatchDate = dispatch.date!!

            // The product summary is written in both branches, so it is always the first path in
            // filenames.
            val summaries = box.dispatchSummary(providerId, dispatchId, dispatchDate, "")
            createProductSummary(summaries, folder, dispatchDate, dispatchId)

            // With prices, the run writes factura.xls and the priced order list; without prices,
            // it writes only the unpriced list. Both order writers use listado_de_ordenes.xls, so
            // a run produces either three files or two.
            if (provider.showPrice) {
                val invoice = box.dispatchInvoice(providerId, dispatchId, dispatchDate, "")
                createProductInvoice(invoice, folder, dispatchDate, dispatchId)

                val orders = box.dispatchOrders(providerId, dispatchId, dispatchDate, "")
                createOrders(orders, folder, dispatchDate, dispatchId)
            }
            else {
                val orders = box.dispatchOrders(providerId, dispatchId, dispatchDate, "")
                createOrdersWithoutPrice(orders, folder, dispatchDate, dispatchId)
            }

            // Reached only when every query and workbook succeeded. Any exception is logged and
            // leaves response false, and workbooks already written stay on disk.
            response = true
        } catch (e: Exception) {
            Logger.e("Excel export: " + e.toString())
        }

        return response
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val map = HashMap<String, Any>()
        // The !! holds because doInBackground always returns a non-null Boolean.
        map["success"] = result!!
        map["message"] = "Excel export"
        map["folder"] = subPath
        // Paths appear in writing order: the summary, then the invoice when prices are shown, then
        // the order list.
        map["files"] = filenames

        call(map)
    }


    /**
     * Writes the product summary with a header at row 0, one row per summary from row 1, then two
     * merged footer rows. With three summaries the data fills rows 1 to 3 and the footers sit at
     * rows 4 and 5.
     */
    @Throws(IOException::class, WriteException::class)
    private fun createProductSummary(ps: List<DDispatchSummary>, folder: File, date: Date, dispatchId: Long){
        val file = File(folder,"resumen_de_productos.xls")
        filenames.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val wbSettings = WorkbookSettings()
        wbSettings.locale = Locale("es","ES")

        val workbook = Workbook.createWorkbook(file, wbSettings)
        val tableRow = WritableCellFormat()
        tableRow.setBackground(Colour.WHITE)
        tableRow.setBorder(Border.ALL, BorderLineStyle.THIN)

        val sheet = workbook.createSheet("Resumen de producto - " + DateFormat.format("dd-MM-yyyy", date) + " #" + dispatchId, 0)
        var index = 0
        val orderColumnName = 0
        val prodNameColumn = 1
        val desColumnName = 2
        val cantColumnName = 3
        val provColumnName = 4
        val ordersCol = 5

        sheet.addCell(Label(orderColumnName, index, "Id", tableRow))
        sheet.addCell(Label(prodNameColumn, index, "Cod. producto", tableRow))
        sheet.addCell(Label(desColumnName, index, "Nombre", tableRow))
        sheet.addCell(Label(cantColumnName, index, "Cantidad", tableRow))
        sheet.addCell(Label(provColumnName, index, "Proveedor", tableRow))
        sheet.addCell(Label(ordersCol, index, "Órdenes", tableRow))

        // Collects every order id from every summary, repeats included; the footers deduplicate
        // it.
        var ordersByDispatch = mutableListOf<Any>()

        for (summary in ps){
            sheet.addCell(Label(orderColumnName, ++index, summary.id.toString(), tableRow))
            sheet.addCell(Label(prodNameColumn, index, summary.barcode, tableRow))
            sheet.addCell(Label(desColumnName, index, summary.product?.productNameEs, tableRow))
            sheet.addCell(Label(cantColumnName, index, summary.count.toString(), tableRow))
            sheet.addCell(Label(provColumnName, index, provider.email, tableRow))
            // toHashSet drops order ids repeated within one summary. The joined text follows the
            // set's iteration order, not the input order.
            sheet.addCell(Label(ordersCol, index, TextUtils.join(", ", summary.orderIds.toHashSet().toMutableList()), tableRow))

            ordersByDispatch.addAll(summary.orderIds)
        }

        // Footer: distinct orders covered by this dispatch
        index++
        sheet.mergeCells(orderColumnName,index,ordersCol + 1, index)
        // Each footer row is merged from column 0 through ordersCol + 1, which is column 6.
        // Example: summaries with order ids [7, 8] and [8, 9] give the listing 7, 8, 9 in set
        // order and a total of 3.
        sheet.addCell(Label(orderColumnName, index, "órdenes que incluye: " + TextUtils.join(", ", ordersByDispatch.toHashSet().toMutableList()), tableRow))

        index++
        sheet.mergeCells(orderColumnName,index,ordersCol + 1, index)
        sheet.addCell(Label(orderColumnName, index, "Total de órdenes: " + ordersByDispatch.toHashSet().toMutableList().size, tableRow))

        // Cells reach the file only on write, and close then releases the workbook. An exception
        // before this point leaves the file unwritten.
        workbook.write()
        workbook.close()
    }

    /**
     * Writes factura.xls with one row per invoice line, then a total row directly below.
     */
    @Throws(IOException::class, WriteException::class)
    private fun createProductInvoice(ps: List<DDispatchInvoice>, folder: File, date: Date, dispatchId: Long){
        val file = File(folder, "factura.xls")
        filenames.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val wbSettings = WorkbookSettings()
        wbSettings.locale = Locale("es", "ES")

        val workbook = Workbook.createWorkbook(file, wbSettings)
        val sheet = workbook.createSheet("Factura - " + DateFormat.format("dd/MM/yyyy", date) + " #" + dispatchId, 0)
        val tableRow = WritableCellFormat()
        tableRow.setBackground(Colour.WHITE)
        tableRow.setBorder(Border.ALL, BorderLineStyle.THIN)
        var index = 0
        val pId = 0
        val pName = 1
        val pNameEs = 2
        val pCount = 3
        val pPrice = 4

        sheet.addCell(Label(pId, index, "Id", tableRow))
        sheet.addCell(Label(pName, index, "Cod. producto", tableRow))
        sheet.addCell(Label(pNameEs, index, "Nombre", tableRow))
        sheet.addCell(Label(pCount, index, "Cantidad", tableRow))
        sheet.addCell(Label(pPrice, index, "Importe", tableRow))

        var total = 0.0
        // Counts invoice lines, not quantities. Two lines with counts 5 and 3 give a Cantidad
        // total of 2, while amounts of 10.5 and 4.5 give an Importe total of 15.0 before
        // formatting.
        var totalCount = 0

        for (invoice in ps){
            sheet.addCell(Label(pId, ++index, invoice.id.toString(), tableRow))
            sheet.addCell(Label(pName, index, invoice.barcode, tableRow))
            sheet.addCell(Label(pNameEs, index, invoice.name, tableRow))
            sheet.addCell(Label(pCount, index, invoice.count.toString(), tableRow))
            sheet.addCell(Label(pPrice, index, "$" + Utils.getFormatDouble(invoice.amount), tableRow))

            total += invoice.amount
            totalCount++
        }

        index++

        sheet.addCell(Label(pId, index, "", tableRow))
        sheet.addCell(Label(pName, index, "", tableRow))
        sheet.addCell(Label(pNameEs, index, "Total:", tableRow))
        sheet.addCell(Label(pCount, index, totalCount.toString(), tableRow))
        sheet.addCell(Label(pPrice, index, "$" + Utils.getFormatDouble(total), tableRow))

        workbook.write()
        workbook.close()
    }

    @Throws(IOException::class, WriteException::class)
    private fun createOrders(ps: List<DDispatchOrder>, folder: File, date: Date, dispatchId: Long){
        val file = File(folder,"listado_de_ordenes.xls")
        filenames.add(file.absolutePath)
        Logger.e("createPDF " + file.absolutePath)

        val wbSettings = WorkbookSettings()
        wbSettings.locale = Locale("es","ES")

        val workbook = Workbook.createWorkbook(file, wbSettings)
        var indexSheet = 0

        val tableRow = WritableCellFormat()
        tableRow.setBackground(Colour.WHITE)
        tableRow.setBorder(Border.ALL, BorderLineStyle.THIN)

        for(distributor in ps){
            // indexSheet grows by one per distributor, so the sheets keep the order of ps.
            val sheet = workbook.createSheet("Distribuidor: " + distributor.distributor, indexSheet)
            var index = 0
            val orderIdCol = 0
            val statusCol = 1
            val dispatchCol = 2
            val approvalCol = 3
            val provCol = 4

            //Resumen de OV
            sheet.addCell(Label(orderIdCol, index, "Resumen de orden - " + DateFormat.format("dd-MM-yyyy", date) + " #" + dispatchId, tableRow))
            index++

            sheet.addCell(Label(orderIdCol, index, "Orden de venta", tableRow))
            sheet.addCell(Label(statusCol, index, "Estado", tableRow))
            sheet.addCell(Label(dispatchCol, index, "Despachada", tableRow))
            sheet.addCell(Label(approvalCol, index, "Aprobación", tableRow))
            sheet.addCell(Label(provCol, index, "Provincia", tableRow))

            for (orders in distributor.orders.withIndex()) {
                // Row 1 holds the header, and summary rows start at row 2.
                index = orders.index + 2
                sheet.addCell(Label(orderIdCol, index, orders.value.orderId.toString(), tableRow))
                sheet.addCell(Label(statusCol, index, " - ", tableRow))
                // A missing delivery date is shown as " - ", and so is a missing approval date on
                // the next line. The status column is always " - ".
                sheet.addCell(Label(dispatchCol, index, orders.value.deliveryDate?.let { DateFormat.format("dd/MM/yyyy", it).toString() } ?: " - ", tableRow))
                sheet.addCell(Label(approvalCol, index, orders.value.approvalDate?.let { DateFormat.format("dd/MM/yyyy", it).toString() } ?: " - ", tableRow))
                sheet.addCell(Label(provCol, index, orders.value.province + ", " + orders.value.municipality, tableRow))
            }

            //Detalle
            var currentIndex = distributor.orders.size + 3
            // For n orders the summary occupies rows 2 to n+1, row n+2 is left blank, and this
            // detail heading goes at row n+3.
            sheet.addCell(Label(orderIdCol, currentIndex, "Detalles de órdenes", tableRow))

            for (orders in distributor.orders.withIndex()) {
                // The block title row adds orders.index to the running currentIndex. This offset
                // is balanced in the product and total rows, so that blocks are separated by
                // exactly one blank row. Example with two orders, A with two products and B with
                // one: currentIndex starts at 5, and A takes title row 6 and product header row 7.
                index = currentIndex + orders.index + 1
                sheet.addCell(Label(orderIdCol, index, "Orden de venta: " + orders.value.orderId.toString(), tableRow))
                sheet.addCell(Label(statusCol, index, "Provincia: " + orders.value.province + ", " + orders.value.municipality, tableRow))
                index++


                val nameIndex = orderIdCol
                val codeProductIndex = statusCol
                val quantityIndex = dispatchCol
                val priceIndex = approvalCol
                val importeIndex = provCol

                sheet.addCell(Label(nameIndex, index, "Nombre del producto", tableRow))
                sheet.addCell(Label(codeProductIndex, index, "Cod.producto", tableRow))
                sheet.addCell(Label(quantityIndex, index, "Cantidad", tableRow))
                sheet.addCell(Label(priceIndex, index, "Precio", tableRow))
                sheet.addCell(Label(importeIndex, index, "Importe", tableRow))

                // Base row from which product rows of this order are placed
                val productsRow = currentIndex + 2

                // Products are fetched once per order on the background thread. Each call is a
                // separate database query.
                val products = box.productOrdersList(orders.value.id)
                var total = 0.0
                for(productOrder in products.withIndex()) {
                    // productsRow is two below currentIndex, but the header sits at currentIndex +
                    // orders.index + 2. Adding orders.index + 1 therefore places the first product
                    // right under the header. In the example, A's products fall on rows 8 and 9,
                    // and B's single product falls on row 14 below its header at 13.
                    index = productsRow + productOrder.index + orders.index + 1
                    sheet.addCell(Label(nameIndex, index, productOrder.value.name, tableRow))
                    sheet.addCell(Label(codeProductIndex, index, productOrder.value.barCode, tableRow))
                    sheet.addCell(Label(quantityIndex, index, productOrder.value.quantity.toString(), tableRow))
                    sheet.addCell(Label(priceIndex, index, if (provider.showPrice) "$" + Utils.getFormatDouble(productOrder.value.price) else "-", tableRow))
                    sheet.addCell(Label(importeIndex, index, if (provider.showPrice) "$" + Utils.getFormatDouble(productOrder.value.amount) else "-", tableRow))

                    // The amount is summed even when showPrice is false. The total is only
                    // displayed when prices are shown.
                    total += productOrder.value.amount
                }

                // currentIndex points to the row after the last product, measured without the
                // orders.index offset. The total row then adds the offset back. In the example,
                // A's total lands on row 10 and B's on row 15.
                currentIndex = productsRow + products.size
                index = currentIndex + orders.index + 1

                sheet.addCell(Label(nameIndex, index, "", tableRow))
                sheet.addCell(Label(codeProductIndex, index, "", tableRow))
                sheet.addCell(Label(quantityIndex, index, "", tableRow))
                sheet.addCell(Label(priceIndex, index, "", tableRow))
                sheet.addCell(Label(importeIndex, index, "Total: " + if (provider.showPrice) "$" + Utils.getFormatDouble(total) else "-", tableRow))
                // Moves past the total row. The next block's title then adds orders.index + 1,
                // which leaves one blank row: A ends at row 10, row 11 is blank, and B's title is
                // at row 12.
                currentIndex++
            }

            indexSheet ++
        }

        workbook.write()
        workbook.close()
    }

    @Throws(IOException::class, WriteException::class)
    private fun createOrdersWithoutPrice(ps: List<DDispatchOrder>, folder: File, date: Date, dispatchId: Long){
        val file = File(folder,"listado_de_ordenes.xls")
        filenames.add(file.absolutePath)
        Logger.e("createPDF " + file.absolutePath)

        val wbSettings = WorkbookSettings()
        wbSettings.locale = Locale("es","ES")

        val workbook = Workbook.createWorkbook(file, wbSettings)
        var indexSheet = 0

        val tableRow = WritableCellFormat()
        tableRow.setBackground(Colour.WHITE)
        tableRow.setBorder(Border.ALL, BorderLineStyle.THIN)

        for(distributor in ps){
            val sheet = workbook.createSheet("Distribuidor: " + distributor.distributor, indexSheet)
            var index = 0
            val orderIdCol = 0
            val statusCol = 1
            val dispatchCol = 2
            val approvalCol = 3
            val provCol = 4

            //Resumen de OV
            sheet.addCell(Label(orderIdCol, index, "Resumen de orden - " + DateFormat.format("dd/MM/yyyy", date) + " #" + dispatchId, tableRow))
            index++

            sheet.addCell(Label(orderIdCol, index, "Orden de venta", tableRow))
            sheet.addCell(Label(statusCol, index, "Estado", tableRow))
            sheet.addCell(Label(dispatchCol, index, "Despachada", tableRow))
            sheet.addCell(Label(approvalCol, index, "Aprobación", tableRow))
            sheet.addCell(Label(provCol, index, "Provincia", tableRow))

            for (orders in distributor.orders.withIndex()) {
                index = orders.index + 2
                sheet.addCell(Label(orderIdCol, index, orders.value.orderId.toString(), tableRow))
                sheet.addCell(Label(statusCol, index, " - ", tableRow))
                sheet.addCell(Label(dispatchCol, index, orders.value.deliveryDate?.let { DateFormat.format("dd/MM/yyyy", it).toString() } ?: " - ", tableRow))
                sheet.addCell(Label(approvalCol, index, orders.value.approvalDate?.let { DateFormat.format("dd/MM/yyyy", it).toString() } ?: " - ", tableRow))
                sheet.addCell(Label(provCol, index, orders.value.province + ", " + orders.value.municipality, tableRow))
            }

            //Detalle
            var currentIndex = distributor.orders.size + 3
            sheet.addCell(Label(orderIdCol, currentIndex, "Detalle de órdenes", tableRow))

            for (orders in distributor.orders.withIndex()) {
                // The title row uses the same offset arithmetic as createOrders. With orders A
                // (two products) and B (one), A's title is on row 6, its header on row 7 and its
                // products on rows 8 and 9.
                index = currentIndex + orders.index + 1
                sheet.addCell(Label(orderIdCol, index, "Orden de venta: " + orders.value.orderId.toString(), tableRow))
                sheet.addCell(Label(statusCol, index, "Provincia: " + orders.value.province + ", " + orders.value.municipality, tableRow))
                index++

                val nameIndex = orderIdCol
                val codeProductIndex = statusCol
                val quantityIndex = dispatchCol

                sheet.addCell(Label(nameIndex, index, "Nombre del producto", tableRow))
                sheet.addCell(Label(codeProductIndex, index, "Cod.producto", tableRow))
                sheet.addCell(Label(quantityIndex, index, "Cantidad", tableRow))

                // Base row from which product rows of this order are placed
                val productsRow = currentIndex + 2

                val products = box.productOrdersList(orders.value.id)
                for(productOrder in products.withIndex()) {
                    // The product rows are placed by the same formula as in createOrders. B's
                    // single product lands on row 14, under its header at row 13.
                    index = productsRow + productOrder.index + orders.index + 1
                    sheet.addCell(Label(nameIndex, index, productOrder.value.name, tableRow))
                    sheet.addCell(Label(codeProductIndex, index, productOrder.value.barCode, tableRow))
                    sheet.addCell(Label(quantityIndex, index, productOrder.value.quantity.toString(), tableRow))
                }

                // The + 1 stands where createOrders has its total row. Without that row, blocks
                // are separated by two blank rows: A ends at row 9, and B's title is at row 12.
                currentIndex = productsRow + products.size + 1
            }

            // Each distributor gets its own sheet, appended after the previous one.
            indexSheet++
        }
        // All sheets are written in one call, after every distributor has been filled.
        workbook.write()
        workbook.close()
    }
}
