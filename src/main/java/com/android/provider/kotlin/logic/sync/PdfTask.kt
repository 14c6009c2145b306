/*
 * Builds PDF reports with iText on a background AsyncTask and hands the outcome to a callback.
 * doInBackground picks one export from params["type"]; each export sets subPath, creates its
 * folder under external storage, reads rows from box (or from params), writes one or more PDFs and
 * appends each path to files, then returns true, or false when an exception is caught.
 * onPostExecute runs on the main thread after that and passes success, subPath and files to the
 * callback. The distributor-based reports share consolidateProductSummary, which groups order
 * lines by distributor and product, and the transfer reports end with the table from
 * footSignature.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateFormat
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.dispatch.DOrderMov
import com.android.provider.kotlin.persistence.domain.dispatch.groupOrders
import com.android.provider.kotlin.persistence.domain.dispatch.joinDispatch
import com.android.provider.kotlin.persistence.domain.dispatch.joinOrder
import com.android.provider.kotlin.persistence.domain.dispatch.productByDistributor
import com.android.provider.kotlin.persistence.domain.dispatch.weightToKg
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Reads every input from params by string key, and which keys are needed depends on
 * params["type"]. provider supplies the public name shown in headers, the e-mail that names the
 * user folder and the showPrice flag that adds or removes price columns. subPath and files are
 * filled on the worker thread and read in onPostExecute, so one instance serves one run, as
 * AsyncTask allows a single execute.
 */
class PdfTask(
    callback: (HashMap<String, Any?>) -> Unit,
    private val params: HashMap<String, Any?>,
    private val box: IObjectBoxController,
    private val provider: EProvider
) : AsyncTask<Void, Void, Boolean?>() {

    /**
     * Called once, from onPostExecute on the main thread, with the result map; it is never called
     * from the worker thread.
     */
    private val call = callback
    /**
     * Relative path under the external storage root of the folder the current export writes to;
     * each export assigns it before creating the folder, and onPostExecute returns it as "folder".
     */
    private var subPath = ""
    /**
     * Absolute paths of the PDFs, in creation order. Each path is added before its document is
     * written, so after a failed export the list can still hold a path while "success" is false.
     */
    private val files = mutableListOf<String>()
    /**
     * Runs on the worker thread. Any "type" outside the nine listed, or a missing one, returns
     * false without touching disk, and the callback then gets an empty files list.
     */
    override fun doInBackground(vararg p0: Void?): Boolean {

        return when (params["type"]) {
            "dispatch" -> exportDispatch()
            "sale_summary" -> exportSaleSummary()
            "my_earnings" -> exportMyEarnings()
            "products" -> exportProducts()
            "orders" -> exportProductOrders()
            "dispatch_and_moving_goods" -> exportDispatchAndMovingGoods()
            "product_summary_by_distributor" -> exportProductSummaryByDistributor()
            "product_summary_and_orders" -> exportProductSummaryAndOrders()
            "provider_summary_product" -> exportProviderSummaryProducts()
            else -> false
        }
    }

    private fun exportProviderSummaryProducts(): Boolean {
        // Folder is root / user / dispatch / summary-product / dispatchId, the same base that
        // exportProductSummaryByDistributor extends with a "Distribuidor" subfolder. A missing
        // dispatchId is rendered by the string template as the text "null".
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}${Utils.FOLDER_SUMMARY_PRODUCT}${File.separator}${params["dispatchId"]}"
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$subPath")
        // The result of mkdirs is ignored; if the folder cannot be created, opening the
        // FileOutputStream below throws inside the try and the export returns false.
        root.mkdirs()
        return try {
            // These casts throw when a key is missing or holds another type, for example an Int
            // instead of a Long; the catch below turns that into false.
            val providerId = params["providerId"] as Long
            val dispatchId = params["dispatchId"] as Long
            val date = params["date"] as Date
            val results = box.dispatchSummary(providerId = providerId, dispatchId = dispatchId, date = date, search = "")

            // Fixed file name, so exporting the same dispatch again truncates and rewrites the
            // earlier file, as FileOutputStream does by default.
            val file = File(root, "resumen_de_productos.pdf")
            files.add(file.absolutePath)
            Logger.e(file.absolutePath)

            val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
            val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

            val document = Document(PageSize.A4, 10f, 10f, 10f, 10f)
            // The writer must be bound with getInstance before open(), otherwise content added to
            // the document is not written to the file; close() later finishes the PDF and closes
            // the stream.
            PdfWriter.getInstance(document, FileOutputStream(file))
            document.open()
            val header = Header.create(
                "Resumen de productos",
                "No. de despacho: ",
                dispatchId,
                "Fecha de despacho: ",
                date
            )
            document.add(header)

            val chunk = Chunk(provider.publicName, fontRow)
            val cond1 = Paragraph()
            cond1.alignment = Element.ALIGN_LEFT
            cond1.add(Phrase("Proveedor: ", fontTitle))
            cond1.add(chunk)
            document.add(cond1)
            document.add(Paragraph(" "))

            // Five fixed columns of 20+30+60+350+60 = 520 points; lockedWidth makes iText use
            // these absolute widths, and they fit in the 575 points left on portrait A4 (595)
            // after the two 10-point margins.
            val table = PdfPTable(5)
            table.horizontalAlignment = Element.ALIGN_LEFT
            table.addCell(Phrase("#", fontTitle))
            table.addCell(Phrase("Id", fontTitle))
            table.addCell(Phrase("Cod. prod", fontTitle))
            table.addCell(Phrase("Nombre del producto", fontTitle))
            table.addCell(Phrase("Cantidad", fontTitle))
            // Marks the first row as the header, so iText repeats it at the top of each page the
            // table spans.
            table.headerRows = 1
            table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 350f, 60f))
            table.lockedWidth = true
            var count = 0
            // The index from withIndex is discarded; count supplies the 1-based row number
            // instead.
            for ((_, it) in results.withIndex()) {
                ++count
                table.addCell(Phrase(count.toString(), fontRow))
                // If reading the id raises a NullPointerException, a "-" cell takes its place so
                // each row still adds exactly five cells and the columns stay aligned.
                try {
                    table.addCell(Phrase(it.id.toString(), fontRow))
                } catch (e: NullPointerException) {
                    table.addCell(Phrase("-", fontRow))
                }
                table.addCell(Phrase(it.barcode, fontRow))
                // Rows without a linked product use the summary's own name; otherwise the
                // product's Spanish name is shown.
                table.addCell(Phrase(if (it.product == null) it.name else it.product?.productNameEs, fontRow))
                val qty = Phrase(it.count.toString(), fontRow)
                val cell = PdfPCell(qty)
                cell.horizontalAlignment = Element.ALIGN_CENTER
                table.addCell(cell)
            }

            document.add(table)
            // close() is only reached when every step above succeeded; the true after it is what
            // doInBackground returns.
            document.close()
            true
        }catch (e: Exception){
            false
        }
    }

    private fun exportProductSummaryAndOrders() : Boolean{
        // Files of this report go straight into the user's dispatch folder, with no per-dispatch
        // subfolder, so the name built in productSummaryAndOrders decides whether an earlier file
        // is overwritten.
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}"
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$subPath")
        root.mkdirs()
        return try {
            // All casts happen inside the try, so a missing key gives false rather than a crash;
            // the cast to List<Long> is unchecked and only fails when an element is used as a
            // Long.
            productSummaryAndOrders(
                email = params["email"] as String,
                dispatches = params["dispatchIds"] as List<Long>,
                providerId = params["providerId"] as Long,
                from = params["from"] as Date,
                to = params["to"] as Date,
                path = root,
                name = params["name"] as String
            )
            true
        }catch (e: Exception){
            false
        }

    }

    /**
     * Writes one PDF in two parts: first a product table over all given dispatches with weights
     * and distinct orders, then, from a new page, each dispatch broken down by distributor with
     * its orders and each order's products.
     */
    private fun productSummaryAndOrders(
        email: String,
        dispatches: List<Long>,
        providerId: Long,
        from: Date,
        to: Date,
        path: File,
        name: String
    ){
        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.BOLD)
        val fontSubTitle = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.NORMAL)
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        // Maps the two-digit month that DateFormat yields for "MM" to its Spanish name, used only
        // in the file name.
        val meses = mutableListOf(
            Pair("01", "Enero"),
            Pair("02", "Febrero"),
            Pair("03", "Marzo"),
            Pair("04", "Abril"),
            Pair("05", "Mayo"),
            Pair("06", "Junio"),
            Pair("07", "Julio"),
            Pair("08", "Agosto"),
            Pair("09", "Septiembre"),
            Pair("10", "Octubre"),
            Pair("11", "Noviembre"),
            Pair("12", "Diciembre")
        )
        // The name is built from the day and month of from only, so two exports whose from falls
        // on the same day of the same month write to the same file.
        val builder = StringBuilder()
            .append("Resumen_productos_y_ordenes_despacho_")
            .append(DateFormat.format("dd", from))
            .append("_de_")
        // first() throws NoSuchElementException if no entry matches; the month text is always "01"
        // to "12", so one entry matches. A from whose "dd" is "05" and "MM" is "03" gives
        // Resumen_productos_y_ordenes_despacho_05_de_Marzo.pdf.
        File(
            path,
            builder.append(meses.first { it.first == DateFormat.format("MM", from).toString() }.second)
                .append(".pdf").toString()

        ).also { file ->
            files.add(file.absolutePath)
            val document = Document(PageSize.A4, 10f, 10f, 10f, 10f)
            PdfWriter.getInstance(document, FileOutputStream(file))
            document.open()
            // Title combines the name and providerId taken from params, not the provider object
            // the task holds.
            document.add(Paragraph("Resumen de Productos del Proveedor $name ($providerId)", fontTitle))
            val po = Phrase()
            po.add(Chunk("Período: ", fontTitle))
            po.add(Chunk(
                StringBuilder()
                    .append(DateFormat.format("dd/MM/yyyy", from)).append(" - ")
                    .append(DateFormat.format("dd/MM/yyyy", to))
                    .toString(),
                fontSubTitle
            ))
            document.add(Paragraph(po))
            val poEstado = Phrase()
            poEstado.add(Chunk("Estado: ", fontTitle))
            // The state line always prints "Todas"; no filter on state is applied to the data
            // below.
            poEstado.add(Chunk("Todas", fontSubTitle))
            document.add(Paragraph(poEstado))
            document.add(Paragraph("\n"))

            // Nine columns summing to 20+60+135+6×60 = 575 points, exactly the width of portrait
            // A4 less the two 10-point margins.
            val table = PdfPTable(9)
            table.horizontalAlignment = Element.ALIGN_CENTER
            table.addCell(Phrase("No.", fontTitleRow))
            table.addCell(Phrase("Código", fontTitleRow))
            table.addCell(Phrase("Nombre", fontTitleRow))
            table.addCell(Phrase("Cantidad", fontTitleRow))
            table.addCell(Phrase("Peso total (Kg)", fontTitleRow))
            table.addCell(Phrase("ID Product", fontTitleRow))
            table.addCell(Phrase("Proveedor", fontTitleRow))
            table.addCell(Phrase("Órdenes", fontTitleRow))
            table.addCell(Phrase("Despachos", fontTitleRow))

            table.setTotalWidth(floatArrayOf(20f, 60f, 135f, 60f, 60f, 60f, 60f, 60f, 60f))
            table.lockedWidth = true
            // One summary row per product across the dispatch ids passed in; the same rows feed
            // the per-product cells, the distinct-order list and the total weight.
            val data = box.dispatchSummaryAll(providerId, dispatches)
            val orderIds = mutableListOf<Long>()
            var weight = 0.0

            // Row numbers start at 1. weight adds each row's weightToKg(), so rows of 1.5 and 2.25
            // give a "Peso Total (Kg)" of 3.75; orderIds collects every row's ids, duplicates
            // included, and is deduplicated only when printed.
            for ((i, summary) in data.withIndex()) {
                table.addCell(PdfPCell(Phrase((i + 1).toString(), fontRow)))
                table.addCell(PdfPCell(Phrase(summary.barcode, fontRow)))
                table.addCell(PdfPCell(Phrase(summary.name, fontRow)))
                table.addCell(PdfPCell(Phrase(summary.count.toString(), fontRow)))
                table.addCell(PdfPCell(Phrase((summary.weightToKg()).toString(), fontRow)))
                table.addCell(PdfPCell(Phrase(summary.id.toString(), fontRow)))
                table.addCell(PdfPCell(Phrase(providerId.toString(), fontRow)))
                table.addCell(PdfPCell(Phrase(summary.joinOrder(), fontRow)))
                table.addCell(PdfPCell(Phrase(summary.joinDispatch(), fontRow)))
                orderIds.addAll(summary.orderIds)
                weight += summary.weightToKg()
            }

            val ordenes = Phrase()
            ordenes.add(Chunk("Órdenes que incluye: ", fontTitleRow))
            // toHashSet() drops repeats, so rows with orders [10, 11] and [11, 12] print three
            // ids; HashSet order is not sorted, so the ids may appear in any order.
            ordenes.add(Chunk(TextUtils.join(", ", orderIds.toHashSet()), fontRow))
            val pindex = PdfPCell(ordenes)
            // A colspan of 9 makes the cell take a whole row of the nine-column table; the two
            // rows below use the same span.
            pindex.colspan = 9
            table.addCell(pindex)

            val totalOrdenes = Phrase()
            totalOrdenes.add(Chunk("Total de órdenes: ", fontTitleRow))
            // Counts distinct orders, not rows: the [10, 11] and [11, 12] example above gives 3.
            totalOrdenes.add(Chunk(orderIds.toHashSet().size.toString(), fontRow))
            val pindex1 = PdfPCell(totalOrdenes)
            pindex1.colspan = 9
            table.addCell(pindex1)

            val pesoTotal = Phrase()
            pesoTotal.add(Chunk("Peso Total (Kg): ", fontTitleRow))
            pesoTotal.add(Chunk(weight.toString(), fontRow))
            val pindex14 = PdfPCell(pesoTotal)
            pindex14.colspan = 9
            table.addCell(pindex14)

            document.add(table)
            // Starts the per-dispatch breakdown on a fresh page after the summary table.
            document.newPage()
            document.add(Paragraph("Ordenes de Servicio del despacho del ${DateFormat.format("dd/MM/yyyy", from)} ", fontTitle))
            document.add(Paragraph("Tienda:", fontTitle))
            document.add(Paragraph(Phrase().apply { add(Chunk("Proveedor: ", fontTitle)); add(Chunk(name, fontRow)) }))
            document.add(Paragraph("\n"))

           // A second query, separate from dispatchSummaryAll, supplies the per-dispatch data;
           // each element prints its dispatch number and distribution center before its
           // distributors.
           for (dispatch in box.summaryProductAndOrder(providerId = providerId, dispatchIds = dispatches)) {
               document.add(Paragraph(Phrase().apply { add(Chunk("Despacho: ", fontTitle)); add(Chunk(dispatch.dispatch.toString(), fontRow)); add(Chunk(" - ", fontRow)); add(Chunk(dispatch.centerOfDistribution, fontRow)) }))

               // Each pair holds a distributor name in first, used as the heading and as the key
               // for productByDistributor below, and that distributor's orders in second.
               for (orders in dispatch.groupOrders()) {
                   document.add(Paragraph(Phrase().apply { add(Chunk("Distribuidor: ", fontTitle)); add(Chunk(orders.first, fontRow)) }));
                   document.add(Paragraph("\n"));

                   // Five columns of 60+60+120+120+120 = 480 points, narrower than the page,
                   // aligned left.
                   val table1 = PdfPTable(5)
                   table1.horizontalAlignment = Element.ALIGN_LEFT
                   table1.addCell(Phrase("ID", fontTitleRow))
                   table1.addCell(Phrase("Sales Order", fontTitleRow))
                   table1.addCell(Phrase("Fecha compra", fontTitleRow))
                   table1.addCell(Phrase("Fecha Aprob.", fontTitleRow))
                   table1.addCell(Phrase("Provincia", fontTitleRow))
                   table1.setTotalWidth(floatArrayOf(60f, 60f, 120f, 120f, 120f))
                   table1.lockedWidth = true
                   for (i in orders.second) {
                       table1.addCell(PdfPCell(Phrase(i.orderId.toString(), fontRow)))
                       // Sales order number and purchase date print "-" when null; approval date
                       // and province below are passed on without that check.
                       table1.addCell(if(i.salesOrderNumber == null) PdfPCell(Phrase("-", fontRow)) else PdfPCell(Phrase(i.salesOrderNumber, fontRow)))
                       table1.addCell(if(i.dateBuying == null) PdfPCell(Phrase("-", fontRow)) else PdfPCell(Phrase(DateFormat.format("dd/MM/yyyy hh:mm:ss a", i.dateBuying).toString(), fontRow)))
                       // "hh" with "a" gives a 12-hour clock followed by the AM/PM marker.
                       table1.addCell(PdfPCell(Phrase(DateFormat.format("dd/MM/yyyy hh:mm:ss a", i.approvalDate).toString(), fontRow)))
                       table1.addCell(PdfPCell(Phrase(i.province, fontRow)))
                   }

                   val p1 = Phrase()
                   p1.add(Chunk("Total: ", fontTitleRow))
                   // The closing row of the order table counts the orders of this distributor in
                   // this dispatch, spanning all five columns.
                   p1.add(Chunk(orders.second.size.toString(), fontRow))
                   val cell = PdfPCell(p1)
                   cell.colspan = 5
                   table1.addCell(cell)

                   document.add(table1)

                   val ordenes2 = Phrase()
                   ordenes2.add(Chunk("Total de órdenes de Distribuidor: ", fontTitle))
                   ordenes2.add(Chunk(orders.second.size.toString(), fontSubTitle))
                   // The phrase is added to the document directly, not wrapped in a Paragraph as
                   // the other lines are.
                   document.add(ordenes2)
                   document.add(Paragraph("\n"))

                   // For each order of this distributor, prints a two-cell heading with the order
                   // id and its place, then a four-column product table numbered from 1.
                   for(prods in dispatch.productByDistributor(name = orders.first)) {
                       val table2 = PdfPTable(2)
                       table2.horizontalAlignment = Element.ALIGN_LEFT
                       table2.addCell(Phrase("ID: ${prods.order.orderId}", fontTitleRow))
                       // Municipality and province are upper-cased with the device's default
                       // locale, so the result can differ between device languages.
                       table2.addCell(PdfPCell(Phrase("${prods.order.municipality}, ${prods.order.province}".toUpperCase(Locale.getDefault()), fontSubTitle)).apply {
                           horizontalAlignment = Element.ALIGN_RIGHT
                       })
                       table2.setTotalWidth(floatArrayOf(120f, 360f))
                       table2.lockedWidth = true
                       document.add(table2)

                       val table3 = PdfPTable(4)
                       table3.horizontalAlignment = Element.ALIGN_LEFT
                       table3.addCell(Phrase("No.", fontTitleRow))
                       table3.addCell(Phrase("Código", fontTitleRow))
                       table3.addCell(Phrase("Nombre", fontTitleRow))
                       table3.addCell(Phrase("Cantidad", fontTitleRow))
                       table3.setTotalWidth(floatArrayOf(30f, 90f, 300f, 60f))
                       table3.lockedWidth = true
                       // Numbering restarts at 1 for each order's product table.
                       prods.products.withIndex().forEach { (i, it) ->
                           table3.addCell(PdfPCell(Phrase("${i + 1}", fontRow)))
                           table3.addCell(PdfPCell(Phrase(it.barCode, fontRow)))
                           table3.addCell(PdfPCell(Phrase(it.name, fontRow)))
                           table3.addCell(PdfPCell(Phrase(it.quantity.toString(), fontRow)))
                       }
                       document.add(table3)
                       document.add(Paragraph("\n"))
                   }
               }

           }

            // The document is only closed when both parts were written; an exception before this
            // point leaves the file incomplete and the caller returns false.
            document.close()
        }

    }

    private fun exportProductSummaryByDistributor(): Boolean {
        // Adds a "Distribuidor" subfolder under the product-summary folder of the dispatch, so
        // these files sit apart from resumen_de_productos.pdf.
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}${Utils.FOLDER_SUMMARY_PRODUCT}${File.separator}${params["dispatchId"]}${File.separator}Distribuidor"
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$subPath").also { Logger.e(it.absolutePath) }
        root.mkdirs()
        return try {
            // The when compares with the Int literal 1 through equals, so only an Int 1 selects
            // one file per distributor; any other value, a Long 1L or a missing key, selects the
            // single unified file.
            when (params["option"]) {
                1 -> productSummaryByDistributorMultiplesDoc(root)
                else -> productSummaryByDistributorUnified(root)
            }
            true
        }
        catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Writes one PDF per distributor entry returned by consolidateProductSummary; a dispatch with
     * no product lines produces no file at all.
     */
    private fun productSummaryByDistributorMultiplesDoc(path: File){
        val data = consolidateProductSummary(
            params["dispatchId"] as Long,
            params["date"] as Date
        )

        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        for (request in data){
            // The distributor name goes into the file name as it is; names are unique within data,
            // so each distributor gets its own file.
            val file = File(path, "Resumen_Productos_x_Distribuidor_${request.distributorName}.pdf")
            files.add(file.absolutePath)
            val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
            PdfWriter.getInstance(document, FileOutputStream(file))
            document.open()
            // The header reuses the casts of dispatchId and date from params; the same keys were
            // already read for the data above.
            document.add(Header.create("Resumen de productos", "No. de despacho: ", params["dispatchId"] as Long, "Fecha de despacho: ", params["date"] as Date))

            document.add(Paragraph("Proveedor: ${provider.publicName}", fontTitleRow))
            document.add(Paragraph("Distribuidor: ${request.distributorName}", fontTitleRow))
            document.add(Paragraph(" "))

            val table = PdfPTable(4)
            table.horizontalAlignment = Element.ALIGN_CENTER
            table.addCell(Phrase("No.", fontTitleRow))
            table.addCell(Phrase("Código", fontTitleRow))
            table.addCell(Phrase("Nombre", fontTitleRow))
            table.addCell(PdfPCell(Phrase("Cantidad", fontTitleRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.headerRows = 1
            table.setTotalWidth(floatArrayOf(30f, 100f, 360f, 60f))
            table.lockedWidth = true

            // Sorts the distributor's products in place by name, so the row numbers follow
            // alphabetical order and not the order the lines were read.
            request.summary.sortWith(compareBy { it.name })
            for ((i, item) in request.summary.withIndex()) {
                table.addCell(PdfPCell(Phrase("${i + 1}", fontRow)))
                table.addCell(PdfPCell(Phrase(item.barCode, fontRow)))
                table.addCell(PdfPCell(Phrase(item.name, fontRow)))
                table.addCell(PdfPCell(Phrase(item.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }

            document.add(table)
            document.close()
        }
    }

    /**
     * Puts every distributor into one file, each with its own heading and four-column table,
     * separated by a blank line instead of a page break.
     */
    private fun productSummaryByDistributorUnified(path: File){
        val data = consolidateProductSummary(
            params["dispatchId"] as Long,
            params["date"] as Date
        )

        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        val file = File(path, "Resumen_Productos_x_Distribuidor_Unificado.pdf")
        files.add(file.absolutePath)
        val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        // The title is upper-cased with the default locale here, unlike the per-distributor files,
        // which keep it as written.
        document.add(
            Header.create(
                "Resumen de productos".toUpperCase(Locale.getDefault()),
                "No. de despacho: ", params["dispatchId"] as Long,
                "Fecha de despacho: ", params["date"] as Date
            )
        )
        document.add(Paragraph("Proveedor: ${provider.publicName}", fontTitleRow))

        for (request in data) {
            document.add(Paragraph("Distribuidor: ${request.distributorName}", fontTitleRow))
            document.add(Paragraph(" "))
            val table = PdfPTable(4)
            table.horizontalAlignment = Element.ALIGN_CENTER
            table.addCell(Phrase("No.", fontTitleRow))
            table.addCell(Phrase("Código", fontTitleRow))
            table.addCell(Phrase("Nombre", fontTitleRow))
            table.addCell(PdfPCell(Phrase("Cantidad", fontTitleRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.headerRows = 1
            // 30+100+360+60 = 550 points, inside the 555 points left on portrait A4 after the two
            // 20-point margins.
            table.setTotalWidth(floatArrayOf(30f, 100f, 360f, 60f))
            table.lockedWidth = true
            // Same in-place sort by name as the per-distributor files, so both variants number
            // products the same way.
            request.summary.sortWith(compareBy { it.name })
            for ((i, item) in request.summary.withIndex()) {
                table.addCell(PdfPCell(Phrase("${i + 1}", fontRow)))
                table.addCell(PdfPCell(Phrase(item.barCode, fontRow)))
                table.addCell(PdfPCell(Phrase(item.name, fontRow)))
                table.addCell(PdfPCell(Phrase(item.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
            document.add(table)
            document.add(Chunk.NEWLINE)
        }

        document.close()
    }

    private fun exportDispatchAndMovingGoods(): Boolean {
        // Transfer documents go under the delivery folder of the dispatch, separate from the
        // product-summary folder.
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}${Utils.FOLDER_DELIVERY}${File.separator}${params["dispatchId"]}"
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$subPath").also { Logger.e(it.absolutePath) }
        root.mkdirs()
        return try {
            // Same rule as the product summary: only an Int 1 splits the output into one file per
            // distributor.
            when (params["option"]) {
                1 -> dispatchAndMovingGoodsMultiplesDoc(root)
                else -> dispatchAndMovingGoodsUnified(root)
            }
            true
        }catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Writes one file in which every distributor gets a full transfer sheet: header, origin,
     * destination, product table and signature block, then a page break.
     */
    private fun dispatchAndMovingGoodsUnified(path: File) {
        val data = consolidateProductSummary(
            params["dispatchId"] as Long,
            params["date"] as Date
        )
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        // The name carries the dispatch id and the date as dd-MM-yyyy, so dispatch 42 gives a name
        // beginning "Traslado_de_Mercancia_Unificado_#42_" and ending in the formatted date and
        // ".pdf".
        val file = File(path, "Traslado_de_Mercancia_Unificado_#${params["dispatchId"]}_${DateFormat.format("dd-MM-yyyy", params["date"] as Date)}.pdf")
        files.add(file.absolutePath)
        val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        for (request in data) {
            // The header is repeated for every distributor, so each page starts with the dispatch
            // number and date.
            document.add(Header.create(
                "Despacho / Traslado de mercancía.".toUpperCase(Locale.getDefault()),
                "No. de despacho: ",
                params["dispatchId"] as Long,
                "Fecha de despacho: ",
                params["date"] as Date
            ))
            document.add(Paragraph().apply {
                add(Phrase("Origen / Proveedor: ", fontTitleRow))
                add(Phrase(request.providerName, fontRow))
            })
            document.add(Paragraph().apply {
                add(Phrase("Destino: Centro de Consolidación ", fontTitleRow))
                // The destination comes from the center stored with the distributor's first record
                // in consolidateProductSummary; the extension below replaces a null or empty value
                // with the default name.
                add(Phrase("\"${request.centerOfDistributorName.centerOfDistribution()}\"", fontRow))
            })
            document.add(Chunk.NEWLINE)
            document.add(Paragraph("Distribuidor: ${request.distributorName}", fontTitleRow))
            document.add(Paragraph("Resumen de productos:", fontTitleRow))
            document.add(Paragraph("\n"))

            document.add(PdfPTable(4).apply {
                horizontalAlignment = Element.ALIGN_CENTER
                addCell(Phrase("No.", fontTitleRow))
                addCell(Phrase("Código", fontTitleRow))
                addCell(Phrase("Nombre", fontTitleRow))
                addCell(PdfPCell(Phrase("Cantidad", fontTitleRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                headerRows = 1
                setTotalWidth(floatArrayOf(30f, 100f, 360f, 60f))
                lockedWidth = true
                // These lists are not sorted here, so products appear in the order
                // consolidateProductSummary first met them.
                request.summary.withIndex().forEach { (i, it) ->
                    addCell(PdfPCell(Phrase("${i + 1}", fontRow)))
                    addCell(PdfPCell(Phrase(it.barCode, fontRow)))
                    addCell(PdfPCell(Phrase(it.name, fontRow)))
                    addCell(PdfPCell(Phrase(it.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                }
            })
            document.add(Chunk.NEWLINE)
            document.add(Chunk.NEWLINE)
            document.add(Chunk.NEWLINE)

            // Three blank lines leave room above the signature block so the lines can be signed by
            // hand.
            document.add(footSignature())
            // NEXTPAGE follows every sheet, the last one included, so each distributor starts on a
            // new page.
            document.add(Chunk.NEXTPAGE)
        }
        document.close()
    }

    /**
     * Same sheet as the unified variant, but each distributor gets a separate file and no page
     * break is added.
     */
    private fun dispatchAndMovingGoodsMultiplesDoc(path: File) {
        val data = consolidateProductSummary(
            params["dispatchId"] as Long,
            params["date"] as Date
        )
        for (request in data){
            val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
            val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

            // Distributor names are unique in data, so no two sheets share a file name.
            val file = File(path, "Traslado_de_Mercancia_${request.distributorName}.pdf")
            files.add(file.absolutePath)
            val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
            PdfWriter.getInstance(document, FileOutputStream(file))
            document.open()
            document.add(
                Header.create(
                    "Despacho / Traslado de mercancía.".toUpperCase(Locale.getDefault()),
                    "No. de despacho: ", params["dispatchId"] as Long,
                    "Fecha de despacho: ", params["date"] as Date
                )
            )
            document.add(Paragraph().apply {
                add(Phrase("Origen / Proveedor: ", fontTitleRow))
                add(Phrase(request.providerName, fontRow))
            })
            document.add(Paragraph().apply {
                add(Phrase("Destino: Centro de Consolidación ", fontTitleRow))
                add(Phrase("\"${request.centerOfDistributorName.centerOfDistribution()}\"", fontRow))
            })
            document.add(Chunk.NEWLINE)
            document.add(Paragraph("Distribuidor: ${request.distributorName}", fontTitleRow))
            document.add(Paragraph("Resumen de productos:", fontTitleRow))
            document.add(Paragraph("\n"))

            document.add(PdfPTable(4).apply {
                horizontalAlignment = Element.ALIGN_CENTER
                addCell(Phrase("No.", fontTitleRow))
                addCell(Phrase("Código", fontTitleRow))
                addCell(Phrase("Nombre", fontTitleRow))
                addCell(PdfPCell(Phrase("Cantidad", fontTitleRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                headerRows = 1
                setTotalWidth(floatArrayOf(30f, 100f, 360f, 60f))
                lockedWidth = true
                request.summary.withIndex().forEach { (i, it) ->
                    addCell(PdfPCell(Phrase("${i + 1}", fontRow)))
                    addCell(PdfPCell(Phrase(it.barCode, fontRow)))
                    addCell(PdfPCell(Phrase(it.name, fontRow)))
                    addCell(PdfPCell(Phrase(it.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                }
            })

            document.add(Chunk.NEWLINE)
            document.add(Chunk.NEWLINE)
            document.add(Chunk.NEWLINE)
            // The signature block ends each file; no page break follows since the document is
            // closed right after.
            document.add(footSignature())

            document.close()
        }
    }

    // Falls back to a default center name when none is set
    private fun String?.centerOfDistribution(): String {
        if (this == null || this.isEmpty()) return "Depósito Central"
        return this
    }

    private fun exportProductOrders(): Boolean {
        // The folder is built from the same segments as subPath below; the two must be kept in
        // step so the callback's folder matches where files are written.
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}orders${File.separator}")
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}orders${File.separator}"
        Logger.e(root.absolutePath)
        root.mkdirs()
        return try {
            productOrder(root)
            true
        }catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Reads both the product list and the orders from params instead of querying box, so the
     * caller decides exactly what is printed.
     */
    private fun productOrder(path: File) {
        val values = params["products"] as List<DDispatchSummary>
        // document_name is used as the file name verbatim; it should already end in ".pdf", since
        // the title below strips that suffix.
        val file = File(path, params["document_name"].toString())
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 16f, Font.BOLD)
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        // rotate() turns A4 to landscape, 842 points wide, for a wider product-name column.
        val document = Document(PageSize.A4.rotate(), 10f, 10f, 10f, 10f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()

        // Builds the title from the file name: "pedidos_semana.pdf" becomes "PEDIDOS SEMANA",
        // followed by the product count on a second line.
        document.add(Paragraph("${params["document_name"].toString().replace(".pdf", "").replace("_", " ").toUpperCase(Locale.getDefault())}\nTotal de productos: ${values.size}", fontTitle))
        document.add(Paragraph("\n"))
        document.add(Paragraph("Resumen de productos", fontTitle))
        document.add(Paragraph("\n"))



        val table = PdfPTable(5)
        table.horizontalAlignment = Element.ALIGN_LEFT
        table.addCell(Phrase("#", fontTitleRow))
        table.addCell(Phrase("Id", fontTitleRow))
        table.addCell(Phrase("Cod. prod", fontTitleRow))
        table.addCell(Phrase("Nombre del producto", fontTitleRow))
        table.addCell(Phrase("Cantidad", fontTitleRow))
        table.headerRows = 1
        table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 50f))
        table.lockedWidth = true
        // Each row sits in its own try, so an exception is logged and later items still print;
        // cells already added for that row remain in the table.
        values.withIndex().forEach { (i, it) ->
            try {
                table.addCell(PdfPCell(Phrase((i + 1).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(it.id.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(it.barcode, fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                try {
                    // Null product falls back to the summary name; otherwise the trimmed Spanish
                    // product name is shown, and an exception here puts "-" in that one cell.
                    table.addCell(Phrase(if (it.product == null) it.name else it.product?.productNameEs?.trim(), fontRow))
                }catch (e: Exception){
                    table.addCell(Phrase("-", fontRow))
                }
                table.addCell(PdfPCell(Phrase(it.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }catch (e: Exception){
                Logger.e(e.message.toString())
            }
        }

        document.add(table)
        document.add(Chunk.NEWLINE)

        document.add(Paragraph("Detalle de ordenes", fontTitle))
        document.add(Paragraph("\n"))

        // Orders print in ascending orderId; sortedWith returns a new list, so the list in params
        // is left in its order.
        for(order in (params["orders"] as List<DOrderMov>).sortedWith(compareBy { it.orderId })) {
            // With showPrice the table gains "Precio" and "Importe" columns, six in all, widths
            // 30+60+250+60+40+60 = 500 points.
            val table1 = PdfPTable(if (provider.showPrice) 6 else 4)
            table1.horizontalAlignment = Element.ALIGN_LEFT
            table1.addCell(PdfPCell(Phrase("Orden de Venta: ${order.orderId}", fontTitleRow)).apply { colspan = 2 })
            table1.addCell(PdfPCell(Phrase("${order.province}, ${order.municipality}", fontTitleRow)).apply {
                horizontalAlignment = Element.ALIGN_RIGHT; colspan = 4
            })
            table1.addCell(Phrase("No.", fontTitleRow))
            table1.addCell(Phrase("Código", fontTitleRow))
            table1.addCell(Phrase("Nombre", fontTitleRow))
            table1.addCell(Phrase("Cantidad", fontTitleRow))
            if (provider.showPrice) {
                table1.addCell(Phrase("Precio", fontTitleRow))
                table1.addCell(Phrase("Importe", fontTitleRow))
                table1.setTotalWidth(floatArrayOf(30f, 60f, 250f, 60f, 40f, 60f))
            } else {
                table1.setTotalWidth(floatArrayOf(30f, 100f, 300f, 60f))
            }
            table1.lockedWidth = true
            // t numbers the products of this order from 1; o sums their amounts for the "Total"
            // row.
            var t = 0L
            var o = 0.0

            for (products in order.products) {
                table1.addCell(Phrase((++t).toString(), fontRow))
                table1.addCell(Phrase(products.barcode, fontRow))
                table1.addCell(Phrase(products.name, fontRow))
                table1.addCell(PdfPCell(Phrase(products.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                if (provider.showPrice) {
                    table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(products.product?.price) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                    // The amount is count times unit price: a count of 3 at 2.5 shows 7.5.
                    // product!! throws when a product is missing, and exportProductOrders then
                    // returns false.
                    table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble((products.count.toDouble() * products.product!!.price)) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                    o = o.plus(products.count.toDouble() * products.product!!.price)
                }
            }

            if (provider.showPrice) {
                // "Total:" spans the first five columns so the sum o lands under "Importe".
                table1.addCell(PdfPCell(Phrase("Total:", fontRow)).apply { colspan = 5;horizontalAlignment = Element.ALIGN_RIGHT })
                table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(o) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
            document.add(table1)
            document.add(Paragraph("\n"))
        }

        document.close()
    }

    private fun exportProducts(): Boolean {
        // Products go into a folder named by params["sub_folder_name"]; the same value rebuilds
        // subPath below, and both must agree.
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_PRODUCT}${File.separator}${params["sub_folder_name"]}${File.separator}")
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_PRODUCT}${File.separator}${params["sub_folder_name"]}${File.separator}"
        Logger.e(root.absolutePath)
        root.mkdirs()
        return try {
            products(root)
            true
        }catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Loads the products for params["ids"] and writes one landscape table with stock, pending,
     * reserved and dispatched figures, plus provider and sale prices when showPrice is set.
     */
    private fun products(path: File) {
        val list = box.product.get(params["ids"] as List<Long>)
        val file = File(path, params["document_name"].toString())
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 16f, Font.BOLD)
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        val document = Document(PageSize.A4.rotate(), 10f, 10f, 10f, 10f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()

        document.add(Paragraph("${params["document_name"].toString().replace(".pdf", "").replace("_", " ").toUpperCase(Locale.getDefault())}\nTotal de productos: ${list.size}", fontTitle))
        document.add(Chunk.NEWLINE)
        // Ten columns with prices (760 points) or eight without (700 points), both within the 822
        // points of landscape A4 minus margins.
        val table = PdfPTable(if (provider.showPrice) 10 else 8)
        table.horizontalAlignment = Element.ALIGN_CENTER
        table.addCell(Phrase("#", fontTitleRow))
        table.addCell(Phrase("Id", fontTitleRow))
        table.addCell(Phrase("Cod. prod", fontTitleRow))
        table.addCell(Phrase("Nombre del producto", fontTitleRow))
        table.addCell(Phrase("Cantidad", fontTitleRow))
        table.addCell(Phrase("Pendiente", fontTitleRow))
        table.addCell(Phrase("Resevados", fontTitleRow))
        table.addCell(Phrase("Despachados", fontTitleRow))
        if (provider.showPrice) {
            table.addCell(Phrase("Precio Prov.", fontTitleRow))
            table.addCell(Phrase("Precio Ven.", fontTitleRow))
            table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 50f, 60f, 60f, 60f, 60f, 60f))
        } else table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 50f, 60f, 60f, 60f))
        table.headerRows = 1
        table.lockedWidth = true

        for((t, entity) in list.withIndex()) {
            table.addCell(PdfPCell(Phrase((t + 1).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })

            try {
                // A NullPointerException while reading storeId puts "-" in the Id cell so the row
                // keeps its column count.
                table.addCell(PdfPCell(Phrase(entity.storeId.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }catch (e: NullPointerException){
                table.addCell(PdfPCell(Phrase("-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }

            table.addCell(PdfPCell(Phrase(entity.barCode, fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            // productName!! throws when a product has no name; exportProducts catches that and the
            // whole export returns false.
            table.addCell(Phrase(entity.productName!!.trim(), fontRow))
            table.addCell(PdfPCell(Phrase(entity.stock.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase(entity.process.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase(entity.reserve.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase(entity.dispatch.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            if (provider.showPrice) {
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.price.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.salePrice.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
        }

        document.add(table)
        document.close()
    }

    private fun exportMyEarnings(): Boolean {
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_MY_EARNINGS}${File.separator}")
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_MY_EARNINGS}${File.separator}"
        Logger.e(root.absolutePath)
        root.mkdirs()
        return try {
            myEarnings(root)
            true
        }catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Lists items earned for params["session_id"] between from and to, with cost, sale and gain
     * columns when showPrice is set, and a totals row.
     */
    private fun myEarnings(path: File) {
        val start = params["from"] as Date
        val end = params["to"] as Date

        // The file name embeds both dates as dd_MM_yyyy, so the same range exported again
        // overwrites the earlier file.
        val file = File(path, "resumen_de_despacho_${DateFormat.format("dd_MM_yyyy", start)}_${DateFormat.format("dd_MM_yyyy", end)}.pdf")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 16f, Font.BOLD)
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        // Rows come from box.earnings for that session and range; everything below is computed
        // from their fields.
        val list = box.earnings(params["session_id"] as Long, start, end)

        val document = Document(PageSize.A4.rotate(), 10f, 10f, 10f, 10f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        document.add(Paragraph("Resumen de despacho ${DateFormat.format("dd/MM/yyyy", start)} - ${DateFormat.format("dd/MM/yyyy", end)}", fontTitle))
        document.add(Chunk.NEWLINE)
        // Ten columns with prices, five without; the prices branch sets the widths that add up to
        // 760 points.
        val table = PdfPTable(if (provider.showPrice) 10 else 5)
        table.horizontalAlignment = Element.ALIGN_CENTER
        table.addCell(Phrase("#", fontTitleRow))
        table.addCell(Phrase("Id", fontTitleRow))
        table.addCell(Phrase("Cod. prod", fontTitleRow))
        table.addCell(Phrase("Nombre del producto", fontTitleRow))
        table.addCell(Phrase("Cantidad", fontTitleRow))
        if (provider.showPrice) {
            table.addCell(Phrase("P. Costo", fontTitleRow))
            table.addCell(Phrase("Costo Total", fontTitleRow))
            table.addCell(Phrase("P. Venta", fontTitleRow))
            table.addCell(Phrase("Importe", fontTitleRow))
            table.addCell(Phrase("Ganancia", fontTitleRow))
            table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 50f, 60f, 60f, 60f, 60f, 60f))
        } else table.setTotalWidth(floatArrayOf(20f, 30f, 100f, 300f, 60f))
        table.headerRows = 1
        table.lockedWidth = true
        var t = 0L
        var g = 0.0
        var s = 0.0
        for((i, entity) in list.withIndex()) {
            table.addCell(PdfPCell(Phrase((i + 1).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            try {
                table.addCell(PdfPCell(Phrase((entity.product.target as EProduct).storeId.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }catch (e: NullPointerException){
                table.addCell(PdfPCell(Phrase("-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
            // The barcode uses a nullable cast and prints "-" when no product is linked.
            table.addCell(PdfPCell(Phrase((entity.product.target as EProduct?)?.barCode ?: "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(Phrase(entity.name!!.trim(), fontRow))
            table.addCell(PdfPCell(Phrase(entity.stock.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            if (provider.showPrice) {
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.costPrice.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                // "Costo Total" is cost price times stock and "Ganancia" is amount minus that:
                // cost 2, stock 3 and amount 10 give 6 and 4.
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) Utils.getFormatDouble(entity.costPrice.toDouble() * entity.stock.toDouble()) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.salesPrice.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.amount.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) Utils.getFormatDouble(entity.amount.toDouble() - (entity.costPrice.toDouble() * entity.stock.toDouble())) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                // g sums the amounts and s the total costs; their difference becomes the overall
                // gain in the footer.
                g = g.plus(entity.amount.toDouble())
                s = s.plus(entity.costPrice.toDouble() * entity.stock.toDouble())
            }
            // t counts every row, with or without prices, for the "Total de productos" cell.
            ++ t
        }

        // The footer places a six-column label, then s under "Costo Total", an empty cell under
        // "P. Venta", g under "Importe" and g − s under "Ganancia", ten cells in all.
        if (provider.showPrice) {
            val gain = (g - s)
            table.addCell(PdfPCell(Phrase("Total de productos: $t", fontRow)).apply { colspan = 6 })
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(s) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(Phrase("", fontRow))
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(g) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(gain) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
        }else{
            table.addCell(PdfPCell(Phrase("Total de productos: $t", fontRow)).apply { colspan = 6 })
        }
        document.add(table)
        document.close()
    }

    private fun exportSaleSummary(): Boolean {
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_SALE_SUMMARY}${File.separator}")
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_SALE_SUMMARY}${File.separator}"
        Logger.e(root.absolutePath)
        root.mkdirs()
        return try {
            saleSummary(root)
            true
        }catch (e: Exception){
            Logger.e(e.toString())
            false
        }
    }

    /**
     * This report reads "start_date" and "end_date", not the "from" and "to" keys the earnings
     * report uses.
     */
    private fun saleSummary(path: File) {
        val start = params["start_date"] as Date
        val end = params["end_date"] as Date

        val file = File(path, "resumen_de_ventas_${DateFormat.format("dd_MM_yyyy", start)}_${DateFormat.format("dd_MM_yyyy", end)}.pdf")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 16f, Font.BOLD)
        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 10f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        // Rows come from box.salesSummary for the session and range; prices, import and gain are
        // read from each row, none computed here.
        val list = box.salesSummary(params["session_id"] as Long, start, end)

        val document = Document(PageSize.A4.rotate(), 10f, 10f, 10f, 10f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        document.add(Paragraph("Resumen de ventas ${DateFormat.format("dd/MM/yyyy", start)} - ${DateFormat.format("dd/MM/yyyy", end)}", fontTitle))
        document.add(Chunk.NEWLINE)
        val table = PdfPTable(if (provider.showPrice) 10 else 5)
        table.horizontalAlignment = Element.ALIGN_CENTER
        table.addCell(Phrase("#", fontTitleRow))
        table.addCell(Phrase("Id", fontTitleRow))
        table.addCell(Phrase("Cod. prod", fontTitleRow))
        table.addCell(Phrase("Nombre del producto", fontTitleRow))
        table.addCell(Phrase("Cantidad", fontTitleRow))
        if (provider.showPrice) {
            table.addCell(Phrase("P. Costo", fontTitleRow))
            table.addCell(Phrase("Costo Total", fontTitleRow))
            table.addCell(Phrase("P. Venta", fontTitleRow))
            table.addCell(Phrase("Importe", fontTitleRow))
            table.addCell(Phrase("Ganancia", fontTitleRow))
            table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 50f, 60f, 60f, 60f, 60f, 60f))
        } else table.setTotalWidth(floatArrayOf(20f, 30f, 100f, 300f, 60f))
        table.headerRows = 1
        table.lockedWidth = true
        var t = 0L
        var g = 0.0
        var s = 0.0
        var gain = 0.0
        for((i, entity) in list.withIndex()) {
            table.addCell(PdfPCell(Phrase((i + 1).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            try {
                table.addCell(PdfPCell(Phrase((entity.product.target as EProduct).storeId.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }catch (e: NullPointerException){
                table.addCell(PdfPCell(Phrase("-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
            table.addCell(PdfPCell(Phrase((entity.product.target as EProduct?)?.barCode ?: "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(Phrase(entity.productName!!.trim(), fontRow))
            table.addCell(PdfPCell(Phrase(entity.stock.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            if (provider.showPrice) {
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.priceCost.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.priceProvider.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.priceProviderSale.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if (provider.showPrice) entity.importProvider.toString() else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(entity.gain.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                // s adds importProvider and g adds priceProvider; gain is summed from each row
                // instead of being g minus s.
                s = s.plus(entity.importProvider.toDouble())
                g = g.plus(entity.priceProvider.toDouble())
                gain = gain.plus(entity.gain.toDouble())
            }
            ++ t
        }

        // Footer cells line up as: label over six columns, g under "Costo Total", blank under "P.
        // Venta", s under "Importe", gain under "Ganancia".
        if(provider.showPrice) {
            table.addCell(PdfPCell(Phrase("Total de productos: $t", fontRow)).apply { colspan = 6 })
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(g) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(Phrase("", fontRow))
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(s) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(gain) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
        }else{
            table.addCell(PdfPCell(Phrase("Total de productos: $t", fontRow)).apply { colspan = 5 })
        }

        document.add(table)
        document.close()
    }

    private fun exportDispatch(): Boolean {
        // params must hold a Date under "date": this cast and folderUserName run before the try,
        // so a failure here is thrown out of doInBackground instead of giving false.
        val root = File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}${Utils.FOLDER_DISPATCH_PDF}${File.separator}${DateFormat.format("dd_MM_yyyy", params["date"] as Date)}${File.separator}${params["dispatchId"]}")
        subPath = "${Utils.FOLDER_ROOT}${File.separator}${folderUserName()}${File.separator}${Utils.FOLDER_DISPATCH}${File.separator}${Utils.FOLDER_DISPATCH_PDF}${File.separator}${DateFormat.format("dd_MM_yyyy", params["date"] as Date)}${File.separator}${params["dispatchId"]}"
        Logger.e(root.absolutePath)
        root.mkdirs()

        return try{
        val date = params["date"] as Date
        val summary = box.dispatchSummary(
            providerId = params["providerId"] as Long ,
            dispatchId = params["dispatchId"] as Long ,
            date = date,
            search = ""
        )
        // Writes up to three files in order: product summary, invoice when showPrice is set, then
        // the order list. An exception stops the sequence, so files written earlier remain and the
        // result is false.
        dispatchProductSummary(
            ps = summary,
            dispatchID = params["dispatchId"] as Long,
            date = date,
            folder = root
        )
        // Without showPrice no invoice is written, and files ends up with two paths instead of
        // three.
        if (provider.showPrice) {
            dispatchInvoice(
                invoices = box.dispatchInvoice(
                    providerId = params["providerId"] as Long,
                    dispatchId = params["dispatchId"] as Long,
                    date = date,
                    search = ""
                ),
                folder = root,
                date = date,
                dispatchID = params["dispatchId"] as Long
            )
        }
        dispatchOrders(
            ps = box.dispatchOrders(
                providerId = params["providerId"] as Long,
                dispatchId = params["dispatchId"] as Long,
                date = date,
                search = ""
            ),
            folder = root,
            date = date,
            dispatchID = params["dispatchId"] as Long
        )
            true
        }catch (e: Exception){
            false
        }
    }

    /**
     * Writes the landscape product summary of one dispatch, each product listing the orders it
     * belongs to, followed by distinct-order and product totals.
     */
    private fun dispatchProductSummary(ps : List<DDispatchSummary>, folder: File, date: Date, dispatchID: Long){


        val file = File(folder, "resumen_de_productos.pdf")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        val document = Document(PageSize.A4.rotate(), 10f, 10f, 10f, 10f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        val header = Header.create(
            "Resumen de productos",
            "No. de despacho: ",
            dispatchID,
            "Fecha de despacho: ",
            date
        )
        document.add(header)

        val chunk = Chunk(provider.publicName, fontRow)
        val cond1 = Paragraph()
        cond1.alignment = Element.ALIGN_LEFT
        cond1.add(Phrase("Proveedor: ", fontTitle))
        cond1.add(chunk)
        document.add(cond1)
        document.add(Paragraph(" "))

        // Six columns, 20+30+60+300+60+280 = 750 points, within the 822 points of landscape A4
        // minus the two 10-point margins.
        val table = PdfPTable(6)
        table.horizontalAlignment = Element.ALIGN_LEFT
        table.addCell(Phrase("No.", fontTitle))
        table.addCell(Phrase("Id", fontTitle))
        table.addCell(Phrase("Cod. prod", fontTitle))
        table.addCell(Phrase("Nombre del producto", fontTitle))
        table.addCell(Phrase("Cantidad", fontTitle))
        table.addCell(Phrase("Órdernes", fontTitle))
        table.headerRows = 1
        table.setTotalWidth(floatArrayOf(20f, 30f, 60f, 300f, 60f, 280f))
        table.lockedWidth = true
        var count = 0
        val orderIds = mutableListOf<Long>()
        for ((_, it) in ps.withIndex()) {
            ++count
            table.addCell(Phrase(count.toString(), fontRow))
            try {
                table.addCell(Phrase(it.id.toString(), fontRow))
            } catch (e: NullPointerException) {
                table.addCell(Phrase("-", fontRow))
            }
            table.addCell(Phrase(it.barcode, fontRow))
            table.addCell(Phrase(if (it.product == null) it.name else it.product?.productNameEs, fontRow))
            table.addCell(PdfPCell(Phrase(it.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            // The last column lists this product's order ids joined by ", ", duplicates and all.
            table.addCell(Phrase(TextUtils.join(", ", it.orderIds), fontRow))
            orderIds.addAll(it.orderIds)
        }
        val pindex = PdfPCell(Phrase("Órdernes que incluye: ", fontRow)).apply { colspan = 3 }
        table.addCell(pindex)
        // The distinct ids are joined by spaces: products with orders [5, 6] and [6] print two ids
        // and the total below reads 2.
        table.addCell(PdfPCell(Phrase(TextUtils.join(" ", orderIds.toHashSet().toMutableList()), fontRow)).apply { colspan = 6 })
        table.addCell(PdfPCell(Phrase("Total de órdenes: ${orderIds.toHashSet().size}", fontRow)).apply { colspan = 6 })
        // The product total is the number of summary rows, not the sum of quantities.
        table.addCell(PdfPCell(Phrase("Total de productos: ${ps.size}", fontRow)).apply { colspan = 6 })
        document.add(table)
        document.close()
    }

    /**
     * Writes the invoice: one row per invoice line with its amount, then the line count and the
     * sum of amounts.
     */
    private fun dispatchInvoice(invoices: List<DDispatchInvoice>, folder: File, date: Date, dispatchID: Long) {

        val file = File(folder, "factura.pdf")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitle = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        val header = Header.create(
            "Factura",
            "No. de despacho: ",
            dispatchID,
            "Fecha de despacho: ",
            date
        )
        document.add(header)

        val chunk = Chunk(provider.publicName, fontRow)
        val cond1 = Paragraph()
        cond1.alignment = Element.ALIGN_LEFT
        cond1.add(Phrase("Proveedor: ", fontTitle))
        cond1.add(chunk)
        document.add(cond1)
        document.add(Paragraph(" "))

        val table = PdfPTable(4)
        table.horizontalAlignment = Element.ALIGN_LEFT
        table.addCell(Phrase("Cod. prod", fontTitle))
        table.addCell(Phrase("Nombre del producto", fontTitle))
        table.addCell(Phrase("Cantidad", fontTitle))
        table.addCell(Phrase("Importe", fontTitle))
        table.headerRows = 1
        table.setTotalWidth(floatArrayOf(60f, 350f, 60f, 50f))
        table.lockedWidth = true
        var t = 0L
        var q = 0.0
        // t counts invoice lines and q sums their amounts; lines of 12.5 and 7.5 give a total of
        // 20.0.
        for ((_, it) in invoices.withIndex()) {
            table.addCell(Phrase(it.barcode, fontRow))
            table.addCell(Phrase(it.name, fontRow))
            table.addCell(PdfPCell(Phrase(it.count.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            table.addCell(PdfPCell(Phrase("$" + Utils.getFormatDouble(it.amount), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            t++;
            q += it.amount
        }
        // The footer spans two columns for the count, leaves "Cantidad" blank and puts the sum
        // under "Importe", four cells in all.
        table.addCell(PdfPCell(Phrase("Total: $t", fontRow)).apply { colspan = 2 })
        table.addCell(PdfPCell(Phrase("",fontRow)))
        table.addCell(PdfPCell(Phrase("$" + Utils.getFormatDouble(q),fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })

        document.add(table)
        document.close()
    }

    /**
     * Writes the order list: for each distributor, a summary table of its orders and then one
     * product table per order, priced when showPrice is set.
     */
    private fun dispatchOrders(ps : List<DDispatchOrder>, folder: File, date: Date, dispatchID: Long){


        val file = File(folder, "listado_de_ordernes.pdf")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)

        val fontTitleRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.BOLD)
        val fontRow = Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)

        val document = Document(PageSize.A4, 20f, 20f, 20f, 20f)
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        val header = Header.create(
            "Listado de Ordenes",
            "No. de despacho: ",
            dispatchID,
            "Fecha de despacho: ",
            date
        )
        document.add(header)
        document.add(Paragraph(" "))

        for ((i, order) in ps.withIndex()){

            val chunk = Chunk(order.distributor, fontRow)
            val cond1 = Paragraph()
            cond1.alignment = Element.ALIGN_LEFT
            cond1.add(Phrase("Distribuidor: ", fontTitleRow))
            cond1.add(chunk)
            document.add(cond1)
            val cond12 = Paragraph()
            cond12.alignment = Element.ALIGN_LEFT
            cond12.add(Phrase("Resumen de órdenes: ", fontTitleRow))
            document.add(cond12)
            document.add(Paragraph(" "))

            // Copies before sorting by orderId, so the list held by the DDispatchOrder is left in
            // its order.
            val orders = order.orders.toMutableList()
            orders.sortWith(compareBy { it.orderId })

            val table = PdfPTable(6)
            table.horizontalAlignment = Element.ALIGN_CENTER
            table.addCell(Phrase("No.", fontTitleRow))
            table.addCell(Phrase("Orden de Venta", fontTitleRow))
            table.addCell(Phrase("Despachada", fontTitleRow))
            table.addCell(Phrase("Aprobada", fontTitleRow))
            table.addCell(Phrase("Provincia", fontTitleRow))
            table.addCell(Phrase("Municipio", fontTitleRow))
            table.headerRows = 1
            table.setTotalWidth(floatArrayOf(20f, 100f, 80f, 80f, 100f, 130f))
            table.lockedWidth = true

            orders.withIndex().forEach { (o, it) ->
                table.addCell(PdfPCell(Phrase((o + 1).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(it.orderId.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                // Missing delivery or approval dates print " - " instead of a formatted date.
                table.addCell(PdfPCell(Phrase(if(it.deliveryDate == null) " - " else  DateFormat.format("dd/MM/yyyy", it.deliveryDate).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(if(it.approvalDate == null) " - " else  DateFormat.format("dd/MM/yyyy", it.approvalDate).toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(it.province, fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                table.addCell(PdfPCell(Phrase(it.municipality, fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }

            table.addCell(PdfPCell(Phrase("Total de órdenes: ${orders.size}", fontRow)).apply { colspan = 6 })
            document.add(table)
            document.add(Chunk.NEWLINE)

            val cond13 = Paragraph()
            cond13.alignment = Element.ALIGN_LEFT
            cond13.add(Phrase("Detalles de órdenes: ", fontTitleRow))
            document.add(cond13)
            document.add(Paragraph(" "))

            // This order shadows the distributor variable of the outer loop; inside, it is a
            // single order from the sorted list.
            for((i2, order) in orders.withIndex()) {
                val table1 = PdfPTable(if (provider.showPrice) 6 else 4)
                table1.addCell(PdfPCell(Phrase("Orden de Venta: ${order.orderId}", fontTitleRow)).apply { colspan = 2 })
                table1.addCell(PdfPCell(Phrase("${order.province}, ${order.municipality}", fontTitleRow)).apply {
                    horizontalAlignment = Element.ALIGN_RIGHT; colspan = 4
                })
                table1.horizontalAlignment = Element.ALIGN_CENTER
                table1.addCell(Phrase("No.", fontTitleRow))
                table1.addCell(Phrase("Código", fontTitleRow))
                table1.addCell(Phrase("Nombre", fontTitleRow))
                table1.addCell(Phrase("Cantidad", fontTitleRow))
                if (provider.showPrice) {
                    table1.addCell(Phrase("Precio", fontTitleRow))
                    table1.addCell(Phrase("Importe", fontTitleRow))
                    table1.setTotalWidth(floatArrayOf(30f, 60f, 250f, 60f, 40f, 60f))
                } else {
                    table1.setTotalWidth(floatArrayOf(30f, 100f, 300f, 60f))
                }
                table1.lockedWidth = true
                var t = 0L
                var o = 0.0

                // Products are queried by order.id, the record id, while the heading shows
                // orderId; each order costs one query to box.
                val products = box.productOrdersList(orderId = order.id).toMutableList()
                // Products print alphabetically by name, and t numbers them in that order.
                products.sortWith(compareBy { it.name })

                for (productOrder in products) {
                    table1.addCell(Phrase((++t).toString(), fontRow))
                    table1.addCell(Phrase(productOrder.barCode, fontRow))
                    table1.addCell(Phrase(productOrder.name, fontRow))
                    table1.addCell(PdfPCell(Phrase(productOrder.quantity.toString(), fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                    if (provider.showPrice) {
                        table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(productOrder.price) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                        table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(productOrder.amount) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                        // o adds the stored amount of each line, not price times quantity, for the
                        // order's "Total" row.
                        o = o.plus(productOrder.amount)
                    }
                }

                if (provider.showPrice) {
                    table1.addCell(PdfPCell(Phrase("Total:", fontRow)).apply { colspan = 5;horizontalAlignment = Element.ALIGN_RIGHT })
                    table1.addCell(PdfPCell(Phrase(if (provider.showPrice) "$" + Utils.getFormatDouble(o) else "-", fontRow)).apply { horizontalAlignment = Element.ALIGN_CENTER })
                }
                document.add(table1)

                document.add(Chunk.NEWLINE)
            }

            document.add(Chunk.NEWLINE)

        }
        document.close()

    }

    /**
     * Runs on the main thread after doInBackground. result!! relies on doInBackground always
     * returning a non-null Boolean; the map carries success, a fixed message, the relative folder
     * and the file list.
     */
    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        call(hashMapOf<String, Any?>().apply {
            this["success"] = result!!
            this["message"] = "Pdf export"
            this["folder"] = subPath
            this["files"] = files
        })
    }

    /**
     * Builds a cell with the given alignment and padding and with border 0, which turns off all
     * four borders; callers then set a top border where a line is wanted.
     */
    private fun cell(text: Paragraph, alignment: Int, padding: Float = 0f): PdfPCell{
        val cell = PdfPCell(text)
        cell.setPadding(padding)
        cell.horizontalAlignment = alignment
        cell.border = 0
        return cell
    }

    /**
     * Signature block of five columns, 120+20+150+20+120 = 430 points: three label cells with a
     * 0.5-point black top border set, separated by empty 20-point spacers.
     */
    private fun footSignature(): PdfPTable {
        return PdfPTable(5).apply {
            setTotalWidth(floatArrayOf(120f, 20f, 150f, 20f, 120f))
            lockedWidth = true
            setHorizontalAlignment(Element.ALIGN_CENTER)
            addCell(cell(Paragraph("Despachado por:", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f).apply { 
                borderWidthTop = 0.5f
                borderColorTop = BaseColor.BLACK
            })
            // Empty spacer cells keep the three labels apart.
            addCell(PdfPCell(cell(Paragraph("", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f)))
            addCell(cell(Paragraph("Recibido por:", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f).apply { 
                borderWidthTop = 0.5f
                borderColorTop = BaseColor.BLACK
            })
            addCell(PdfPCell(cell(Paragraph("", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f)))
            addCell(cell(Paragraph("Transportado por:", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f).apply { 
                borderWidthTop = 0.5f
                borderColorTop = BaseColor.BLACK
            })
            // The second row puts a placeholder under each label, in the same five-column pattern.
            addCell(cell(Paragraph("(Nombre Proveedor)", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f))
            addCell(PdfPCell(cell(Paragraph("", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f)))
            addCell(cell(Paragraph("(Nombre Centro Consolidación)", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f))
            addCell(PdfPCell(cell(Paragraph("", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f)))
            addCell(cell(Paragraph("(Nombre Transportista)", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_CENTER, 4f))
        }

    }

    /**
     * Groups the order lines of every record returned by box.dispatch for this provider, dispatch
     * and date into one entry per distributor name, summing quantities per productId. Two lines
     * for the same distributor and product with quantities 2 and 3 give one product of count 5.
     */
    private fun consolidateProductSummary(dispatchID: Long, date: Date) : MutableList<DReportSummaryProduct>{
        val result = mutableListOf<DReportSummaryProduct>()
        for(carmovil in box.dispatch(provider.id, dispatchID, date)){
            for(products in box.productOrdersList(orderId = carmovil.id)){
                // A null distributor name becomes the text "null" through toString, so all such
                // lines share one entry.
                val index = result.summaryProductsIndex(distributor = products.distributorName.toString())
                when(index){
                    -1 -> {
                        result.add(DReportSummaryProduct().apply {
                            providerName = provider.publicName.toString()
                            distributorName = products.distributorName.toString()
                            // Provider and center names are taken when the distributor is first
                            // seen; later records of the same distributor with another center do
                            // not change it.
                            centerOfDistributorName = carmovil.centerOfDistribution ?: ""
                            summary.add(DReportProducts(products.productId, products.barCode, products.name, products.quantity))
                        })
                    }
                    else -> {
                        val index2 = result[index].summary.productsIndex(productId = products.productId)
                        if(index2 == -1){
                            result[index].summary.add(DReportProducts(products.productId, products.barCode, products.name, products.quantity))
                        }else{
                            // An existing product only has its count increased; barcode and name
                            // stay those of the first line seen.
                            result[index].summary[index2].count = result[index].summary[index2].count + products.quantity
                        }
                    }
                }

            }
        }
        return result
    }

    /**
     * Scans the whole list and keeps the last match, or -1 when none; consolidateProductSummary
     * adds a distributor only when absent, so at most one matches there.
     */
    private fun MutableList<DReportSummaryProduct>.summaryProductsIndex(distributor: String) : Int{
        var index = -1
        forEachIndexed { i, it ->
            if(it.distributorName == distributor) {
                index = i
            }
        }
        return index
    }

    /**
     * Same scan by productId within one distributor's list, returning -1 when the product is not
     * there yet.
     */
    private fun MutableList<DReportProducts>.productsIndex(productId: Long) : Int{
        var index = -1
        forEachIndexed { i, it ->
            if(it.productId == productId) {
                index = i
            }
        }
        return index
    }

    // Per-user folder name taken from the local part of the provider e-mail
    private fun folderUserName(): String {
        // Uses the part of the provider's e-mail before the first "@" as the user folder name.
        // email!! throws when the e-mail is null, and every export calls this while building its
        // path.
        return if (provider.email!!.contains("@")) {
            provider.email!!.split("@").first()
        } else {
            "".trim().replace("\\s+", "")
        }
    }

}

/**
 * itext names the flag isLockedWidth/setLockedWidth; this keeps the `lockedWidth = …` form used
 * above.
 */
private var PdfPTable.lockedWidth: Boolean
    get() = isLockedWidth
    set(value) { setLockedWidth(value) }
