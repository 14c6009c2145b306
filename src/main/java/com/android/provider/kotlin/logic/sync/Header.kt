/*
 * Builds a borderless two-column iText table that serves as a PDF heading, with the title on the
 * left and the dispatch number and date on the right.
 */
package com.android.provider.kotlin.logic.sync

import android.text.format.DateFormat

import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable

import java.util.Date
import java.util.Locale

class Header{

    companion object{

        /**
         * The title is uppercased in the default locale and set in 12pt bold Times. The right cell
         * holds two 8pt lines, for example the dispatch title with 42 above the date title with
         * the date as dd/MM/yyyy.
         */
        fun create(title: String, titleDispatch: String, dispatchId: Long, titleDate: String, date: Date): PdfPTable{
            val table = PdfPTable(2)
            table.widthPercentage = 100f

            table.addCell(cell(Paragraph(title.uppercase(Locale.getDefault()), Font(Font.FontFamily.TIMES_ROMAN, 12f, Font.BOLD)), Element.ALIGN_LEFT))
            table.addCell(cell(Paragraph("$titleDispatch $dispatchId\n$titleDate ${DateFormat.format("dd/MM/yyyy", date)}", Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL)), Element.ALIGN_RIGHT))

            return table
        }

        /**
         * Wraps a paragraph in a cell with no border, the given horizontal alignment and padding
         * that defaults to zero.
         */
        fun cell(text: Paragraph, align: Int, padding: Float = 0f): PdfPCell{
            val cellSupplier = PdfPCell(text)
            cellSupplier.setPadding(padding)
            cellSupplier.horizontalAlignment = align
            cellSupplier.border = PdfPCell.NO_BORDER

            return cellSupplier
        }
    }
}
