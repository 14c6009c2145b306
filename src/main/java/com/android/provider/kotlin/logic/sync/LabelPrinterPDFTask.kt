/*
 * Generates PDF labels for the orders of one dispatch that belong to the current provider, and it
 * runs off the main thread as an AsyncTask. doInBackground reads the print settings from params
 * and chooses a writer. Template 0 gives standard labels and any other value gives typology
 * labels. Option 0 writes one combined file with a page per order, and any other value writes one
 * file per order. path() creates the output folder and sets subPath, and each writer appends
 * absolute paths to files. onPostExecute then hands the result, subPath and files to the callback,
 * so both fields are meant to be read only after the background work finishes.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
import android.os.Environment
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream

/**
 * AsyncTask para la tarea de crear etiquetas para un despacho
 *
 * @property call Callback de respuesta
 * @property params Parametros de configuración de la impresión
 * @property box Controlador de la base de datos
 * @property provider El provedor actual
 */
class LabelPrinterPDFTask(private val call:(HashMap<String,Any>) -> Unit,
                          private val params:HashMap<String,Any>,
                          private val box:IObjectBoxController,
                          private val provider:EProvider
):AsyncTask<Void,Void,Boolean>()
{
    // Path de los archivos de ticket para el provider actual
    private var subPath:String = ""
    // Listado de filenames para compartir todos los ticket
    private var files:MutableList<String> = mutableListOf()

    /**
     * Se ejecuta en segundo plano
     */
    override fun doInBackground(vararg p0: Void?): Boolean {

        // Captura del estilo de letra
        val fontStyle = when(params["font_style"] as Font.FontStyle) {
            // Maps the FontStyle enum to iText's integer style constants, so any style other than
            // BOLD or ITALIC (for example UNDERLINE) falls back to NORMAL. These casts sit outside
            // any try, so a missing key or a wrong type throws out of doInBackground.
            Font.FontStyle.BOLD -> Font.BOLD
            Font.FontStyle.ITALIC -> Font.ITALIC
            else -> Font.NORMAL
        }
        val fontFamily = params["font"] as Font.FontFamily
        val fontSize = params["size"] as Float
        val idDispatch = params["id"] as Long
        val paperDim = params["paper"] as Rectangle
        // Option 0 selects one combined file for the whole dispatch, and any other number selects
        // one file per order.
        val unified = params["option"] as Int
        // Maps 0, 1 and 2 to left, center and right, and any other value (for example 3) becomes
        // justified.
        val alignment = when(params["alignment"] as Int) {
            0-> Element.ALIGN_LEFT
            1-> Element.ALIGN_CENTER
            2-> Element.ALIGN_RIGHT
            else -> Element.ALIGN_JUSTIFIED
        }
        // The typology writers read these maps with !!, so a missing key only fails later, inside
        // their try blocks, and makes the task return false.
        val fontSizes = params["items_font_size"] as HashMap<String,Float>
        val margins = params["margin"] as HashMap<String,Float>
        // Template 0 selects the standard writers and every other value selects the typology
        // writers.
        val typology = params["template"] as Int

        return if(typology == 0) {
            standardLabels(idDispatch,fontStyle,fontFamily,fontSize,paperDim,alignment,unified,provider.id)
        } else {
            typology(idDispatch,paperDim,alignment,unified,fontSizes,margins,provider.id)
        }
    }

    /**
     * Crea etiquetas de tipologia
     */
    private fun typology(idDispatch:Long,paperDim:Rectangle,alignment:Int,unified:Int,fontSizes: HashMap<String, Float>,margins:HashMap<String,Float>,idProvider:Long): Boolean = if(unified == 0) typologyLabels(path(),idDispatch,paperDim,alignment,fontSizes,margins,idProvider) else individualTypology(path(),idDispatch,paperDim,alignment,fontSizes,margins,idProvider)

    /**
     * Obtiene las orders de un despacho
     */
    private fun dispatchOrders(idDispatch:Long,idProvider: Long):MutableList<EOrder> = box.order.query().equal(EOrder_.providerId,idProvider).and().equal(EOrder_.dispatchId,idDispatch).build().find().toMutableList()

    /**
     * Crea las etiquetas individuales para tipología
     */
    private fun individualTypology(path:File,idDispatch:Long,paperDim: Rectangle,alignment:Int,fontSizes: HashMap<String,Float>,margins:HashMap<String,Float>,idProvider:Long): Boolean {
        // Declared outside the try so the catch can close the stream opened most recently.
        var stream: FileOutputStream? = null
        return try {

            // With no matching orders the loop does nothing, no file is created, files stays empty
            // and the method still returns true.
            val orders = dispatchOrders(idDispatch,idProvider)
            for(order in orders) {

                // Each file is named after the order id, so two orders with the same id write to
                // the same file while its path is added twice.
                val file = File(path,"${order.orderId}.pdf")
                files.add(file.absolutePath)
                // Margins are passed in the order left, right, top, bottom. A missing key throws
                // here, and files written for earlier orders are kept together with their paths.
                val document = Document(paperDim,
                    margins["left"]!!,margins["right"]!!,
                    margins["top"]!!,margins["bottom"]!!)
                stream = FileOutputStream(file)
                // Attaches a writer to the document before open() so that the content added
                // afterwards goes to this stream.
                PdfWriter.getInstance(document,stream)
                document.open()

                // Phrase para CD
                val cd = Chunk("CD: ${order.centerOfDistribution?.replace("CD","")?.replace("cd","")?.trim()}",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["DISTRIBUTION_OF_CENTER"]!!, Font.NORMAL))

                //Phrase para el proveedor
                val provider = Chunk("Prov: ${provider.id}", Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_PROVIDER"]!!, Font.NORMAL))

                //Order
                val li = Chunk("ID:", Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_ID_ORDER"]!!, Font.NORMAL))
                // The "ID:" label and the order id value are separate chunks so each can take its
                // own font size from fontSizes.
                val id = Chunk(order.orderId.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_ORDER"]!!, Font.NORMAL))

                // Para despacho
                val blockI = Chunk("Desp:",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_DISPATCH"]!!, Font.NORMAL))
                val block = Chunk(idDispatch.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_DISPATCH"]!!, Font.NORMAL))

                /**
                 * TAG BLOQUES
                 */
                val lb = Chunk("Bolque:",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_BLOCK"]!!, Font.NORMAL))
                // toString() turns a null distributorName into the text "null" instead of failing.
                val b = Chunk(order.distributorName.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_BLOCK"]!!, Font.NORMAL))

                val phraseCD = Phrase()
                phraseCD.add(cd)
                val phraseProvider = Phrase()
                phraseProvider.add(provider)
                val phraseOrder = Phrase()
                phraseOrder.add(li)
                phraseOrder.add(id)
                val phraseDispatch = Phrase()
                phraseDispatch.add(blockI)
                phraseDispatch.add(block)
                val phraseBlock = Phrase()
                phraseBlock.add(lb)
                // The line break places the block value on its own line below its label.
                phraseBlock.add("\n")
                phraseBlock.add(b)
                val paragraph = Paragraph()
                paragraph.add(phraseCD)
                paragraph.add("\n")
                paragraph.add(phraseProvider)
                paragraph.add("\n")
                paragraph.add(phraseOrder)
                paragraph.add("\n")
                paragraph.add(phraseDispatch)
                paragraph.add("\n")
                // The second line break leaves an empty line between the dispatch line and the
                // block section.
                paragraph.add("\n")
                paragraph.add(phraseBlock)
                // The alignment applies to every line of the paragraph, because the whole label is
                // a single paragraph.
                paragraph.alignment = alignment
                document.add(paragraph)

                // Closing finishes this order's PDF and closes its stream before the next order
                // starts a new document.
                document.close()
            }
            true
        } catch (e: Exception) {
            // Only the last assigned stream is closed here. Earlier streams were already closed
            // when their documents were closed.
            stream?.close()
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Crea las etiquetas unificadas para tipología
     */
    private fun typologyLabels(path:File,idDispatch:Long,paperDim: Rectangle,alignment:Int,fontSizes: HashMap<String,Float>,margins:HashMap<String,Float>,idProvider:Long): Boolean {
        var stream: FileOutputStream? = null
        return try {

            val orders = dispatchOrders(idDispatch,idProvider)
            // One file, despacho_<id>.pdf, holds every order. The standard unified writer uses the
            // same name but saves it under a different template folder.
            val file = File(path,"despacho_$idDispatch.pdf")
            files.add(file.absolutePath)

            val document = Document(paperDim,
                margins["left"]!!,margins["right"]!!,
                margins["top"]!!,margins["bottom"]!!)
            stream = FileOutputStream(file)
            PdfWriter.getInstance(document,stream)
            // The document stays open through the whole loop and is closed only once after it.
            document.open()

            for(order in orders) {

                // Phrase para CD
                val cd = Chunk("CD: ${order.centerOfDistribution?.replace("CD","")?.replace("cd","")?.trim()}",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["DISTRIBUTION_OF_CENTER"]!!, Font.NORMAL))

                //Phrase para el proveedor
                val provider = Chunk("Prov: ${provider.id}", Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_PROVIDER"]!!, Font.NORMAL))

                //Order
                val li = Chunk("ID:", Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_ID_ORDER"]!!, Font.NORMAL))
                val id = Chunk(order.orderId.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_ORDER"]!!, Font.NORMAL))

                // Para despacho
                val blockI = Chunk("Desp:",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_DISPATCH"]!!, Font.NORMAL))
                val block = Chunk(idDispatch.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_DISPATCH"]!!, Font.NORMAL))

                /**
                 * TAG BLOQUES
                 */
                val lb = Chunk("Bolque:",Font(Font.FontFamily.TIMES_ROMAN, fontSizes["LABEL_BLOCK"]!!, Font.NORMAL))
                val b = Chunk(order.distributorName.toString(),Font(Font.FontFamily.TIMES_ROMAN, fontSizes["VALUE_BLOCK"]!!, Font.NORMAL))

                val phraseCD = Phrase()
                phraseCD.add(cd)
                val phraseProvider = Phrase()
                phraseProvider.add(provider)
                val phraseOrder = Phrase()
                phraseOrder.add(li)
                phraseOrder.add(id)
                val phraseDispatch = Phrase()
                phraseDispatch.add(blockI)
                phraseDispatch.add(block)
                val phraseBlock = Phrase()
                phraseBlock.add(lb)
                phraseBlock.add("\n")
                phraseBlock.add(b)
                val paragraph = Paragraph()
                paragraph.add(phraseCD)
                paragraph.add("\n")
                paragraph.add(phraseProvider)
                paragraph.add("\n")
                paragraph.add(phraseOrder)
                paragraph.add("\n")
                paragraph.add(phraseDispatch)
                paragraph.add("\n")
                paragraph.add("\n")
                paragraph.add(phraseBlock)
                paragraph.alignment = alignment
                document.add(paragraph)

                // Starts a new page after each label, so each order gets its own page in the
                // combined file.
                document.newPage()
            }

            document.close()
            true
        } catch (e: Exception) {
            stream?.close()
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Retorna el path donde se guardarán los archivos
     */
    private fun path():File {
        // Reads the template key a second time to choose the folder name. Only the value 1 is
        // named "tipologia" and every other value is named "estandar".
        val typology = params["template"] as Int
        val tName = if(typology == 1) "tipologia" else "estandar"
        // Carpeta donde se guardarán los archivos PDF
        subPath = "${Utils.FOLDER_ROOT}${File.separator}ticket${File.separator}pdf${File.separator}${params["id"] as Long}${File.separator}$tName${File.separator}"
        // For example, dispatch id 42 with template 1 gives subPath
        // FOLDER_ROOT/ticket/pdf/42/tipologia/ under the external storage root. The relative part
        // is kept in subPath for the callback.
        val path = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$subPath"
        val folder = File(path)
        Logger.e(folder.absolutePath)
        // The result of mkdirs is ignored. If the folder cannot be created, the FileOutputStream
        // opened later throws inside the writer's try and the task returns false.
        folder.mkdirs()
        return folder
    }

    /**
     * Responde a la acción
     */
    override fun onPostExecute(result: Boolean?) {
        // Runs on the main thread after doInBackground, so the callback can update the UI
        // directly.
        super.onPostExecute(result)
        val response = HashMap<String,Any>()
        // doInBackground always returns a non-null Boolean, so the !! holds whenever this method
        // is reached.
        response["success"] = result!!
        response["message"] = "Ticket PDF"
        response["folder"] = subPath
        // Paths are listed in the order they were written, and this can include paths of files
        // whose writing failed partway.
        response["files"] = files
        call(response)
    }

    /**
     * Crea etiquetas tipo standard
     */
    private fun standardLabels(idDispatch:Long,fontStyle:Int,fontFamily: Font.FontFamily,fontSize:Float,paperDim: Rectangle,alignment:Int,unified:Int,idProvider:Long): Boolean = if(unified == 0) unifiedLabels(path(),idDispatch,fontFamily,fontSize,fontStyle,paperDim,alignment,idProvider) else individualLabels(path(),idDispatch,fontFamily,fontSize,fontStyle,paperDim,alignment,idProvider)

    /**
     * Crea unificado
     */
    private fun unifiedLabels(path:File,idDispatch:Long, fontFamily: Font.FontFamily,fontSize:Float,fontStyle:Int,paperDim: Rectangle,alignment:Int,idProvider:Long):Boolean {
        var stream: FileOutputStream? = null
        return try {

            val orders = dispatchOrders(idDispatch,idProvider)
            //Crear documento
            val font = Font(fontFamily, fontSize, fontStyle)
            val file = File(path,"despacho_$idDispatch.pdf")
            files.add(file.absolutePath)

            // Standard labels use fixed 10-point margins on every side instead of the margin map.
            val document = Document(paperDim,10f,10f,10f,10f)
            stream = FileOutputStream(file)
            PdfWriter.getInstance(document,stream)
            document.open()
            //Populate document

            for(order in orders) {
                // The text "CD" or "cd" is removed and the rest trimmed, so "CD 05" becomes "CD:
                // 05". A null centre prints as "CD: null", and the five lines go centre, dispatch,
                // distributor, order and provider.
                val paragraph = Paragraph("CD: ${order.centerOfDistribution?.replace("CD","")?.replace("cd","")?.trim()}\nD - $idDispatch\n${order.distributorName}\n${order.orderId}\nP - ${provider.id}",font)
                paragraph.alignment = alignment
                document.add(paragraph)
                // Each order gets its own page, following the same layout as the typology combined
                // file.
                document.newPage()
            }

            // Closing writes the PDF and also closes the underlying stream.
            document.close()
            true
        } catch (e:Exception) {
            stream?.close()
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Crea etiquetas individuales
     */
    private fun individualLabels(path:File,idDispatch:Long, fontFamily: Font.FontFamily,fontSize:Float,fontStyle:Int,paperDim: Rectangle,alignment:Int,idProvider:Long):Boolean {
        var stream: FileOutputStream? = null
        return try {

            val orders = dispatchOrders(idDispatch,idProvider)
            //Crear documento
            val font = Font(fontFamily, fontSize, fontStyle)

            // One document, writer and stream are created for each order, all sharing the font
            // built once above.
            for(order in orders) {
                val file = File(path,"${order.orderId}.pdf")
                files.add(file.absolutePath)
                val document = Document(paperDim,10f,10f,10f,10f)
                stream = FileOutputStream(file)
                PdfWriter.getInstance(document,stream)
                document.open()
                val paragraph = Paragraph("CD: ${order.centerOfDistribution?.replace("CD","")?.replace("cd","")?.trim()}\nD - $idDispatch\n${order.distributorName}\n${order.orderId}\nP - ${provider.id}",font)
                paragraph.alignment = alignment
                document.add(paragraph)
                // Closing each document inside the loop finishes that order's file before the next
                // one is opened.
                document.close()
            }

            true
        } catch (e:Exception) {
            // A failure stops at the current order and leaves the earlier per-order files on disk.
            stream?.close()
            Logger.e(e.toString())
            false
        }
    }


}
