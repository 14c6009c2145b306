/*
 * Collects the settings for printing dispatch labels as PDF and hands them to LabelPrinterPDFTask:
 * the dispatch, paper size, font family, style and size, text alignment, margins, and the standard
 * or "Gracias" template. Each picker opens a MenuBottomSheet whose codes are list indices, and
 * writes the chosen code into a TextView's tag. generate() later reads those tags back and maps
 * them to iText values. Margins and the per-field font sizes are kept in Preferences, and margins
 * are saved on every generate. The flow runs onCreate defaults, then user picks, then generate()
 * validation, then a confirm dialog, then next() running the task, and finally a result dialog.
 */
package com.android.provider.kotlin.view.activity.other

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.sync.LabelPrinterPDFTask
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.adapter.common.FontSizeAdapter
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.google.android.material.textfield.TextInputLayout
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Rectangle

import java.util.Date

/**
 * Almost all selection state lives in view tags rather than fields. alignment is the exception, so
 * the view hierarchy must stay in place between a pick and generate().
 */
class LabelPrinterPDFActivity: BaseActivity() {

    /**
     * Preference keys. The MARGIN_* keys hold the four page margins and are written in generate().
     * The other eight key the per-field font sizes of the "Gracias" template and are reused as
     * keys of the items_font_size map given to the task.
     */
    companion object {
        const val MARGIN_LEFT = "MARGIN_LEFT"
        const val MARGIN_TOP = "MARGIN_TOP"
        const val MARGIN_RIGHT = "MARGIN_RIGHT"
        const val MARGIN_BOTTOM = "MARGIN_BOTTOM"

        const val DISTRIBUTION_OF_CENTER = "DISTRIBUTION_OF_CENTER"
        const val LABEL_PROVIDER = "LABEL_PROVIDER"
        const val LABEL_ID_ORDER = "LABEL_ID_ORDER"
        const val VALUE_ORDER = "VALUE_ORDER"
        const val LABEL_DISPATCH = "LABEL_DISPATCH"
        const val VALUE_DISPATCH = "VALUE_DISPATCH"
        const val LABEL_BLOCK = "LABEL_BLOCK"
        const val VALUE_BLOCK = "VALUE_BLOCK"

    }

    /**
     * An iText Element alignment constant. It starts as ALIGN_LEFT to match btnLeft being
     * highlighted in onCreate, is changed only by alignmentClickListener, and is read by
     * generate().
     */
    var alignment = Element.ALIGN_LEFT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_printer_pdf)

        // setSupportActionBar must run before the supportActionBar!! calls below, or they would
        // hit a null action bar.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Etiquetas formato PDF"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        // Each TextInputLayout opens a bottom-sheet picker that writes its choice into the
        // matching TextView's text and tag.
        findViewById<TextInputLayout>(R.id.labelSpinnerDispatch).setOnClickListener {
            showDispatchDate()
        }
        findViewById<TextInputLayout>(R.id.labelSpinnerFont).setOnClickListener {
            font()
        }
        findViewById<TextInputLayout>(R.id.labelSpinnerFontStyle).setOnClickListener {
            fontStyle()
        }
        findViewById<Button>(R.id.btnGenerate).setOnClickListener {
            generate()
        }
        // Tag 1 is BOLD under the codes used by fontStyle() (0 NORMAL, 1 BOLD, 2 ITALIC), so the
        // default shown and the default generated agree.
        findViewById<TextView>(R.id.textSpinnerFontStyle).text = "BOLD"
        findViewById<TextView>(R.id.textSpinnerFontStyle).tag = 1

        // Tag 2 is TIMES ROMAN under font() codes, which generate() maps to
        // Font.FontFamily.TIMES_ROMAN.
        findViewById<TextView>(R.id.textSpinnerFont).text = "TIMES ROMAN"
        findViewById<TextView>(R.id.textSpinnerFont).tag = 2

        // Index 1 of papers() is LETTER. The tag holds that index because generate() uses it to
        // look the Rectangle up again, and index 0 means custom dimensions.
        findViewById<TextView>(R.id.textSpinnerPaper).text = papers()[1].first
        findViewById<TextView>(R.id.textSpinnerPaper).tag = 1
        findViewById<TextInputLayout>(R.id.labelSpinnerPaper).setOnClickListener {
            showPapers()
        }

        // Among the alignment buttons, tag 1 with an accent tint marks the selected one, and tag 0
        // with a textMedium tint marks the rest. Left is selected initially to match alignment.
        findViewById<RelativeLayout>(R.id.btnLeft).tag = 1
        findViewById<RelativeLayout>(R.id.btnLeft).getChildAt(0).let {
            (it as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorAccent))
        }

        findViewById<RelativeLayout>(R.id.btnCenter).tag = 0
        findViewById<RelativeLayout>(R.id.btnCenter).getChildAt(0).let {
            (it as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.textMedium))
        }

        findViewById<RelativeLayout>(R.id.btnRight).tag = 0
        findViewById<RelativeLayout>(R.id.btnRight).getChildAt(0).let {
            (it as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.textMedium))
        }

        findViewById<RelativeLayout>(R.id.btnLeft).setOnClickListener(alignmentClickListener)
        findViewById<RelativeLayout>(R.id.btnCenter).setOnClickListener(alignmentClickListener)
        findViewById<RelativeLayout>(R.id.btnRight).setOnClickListener(alignmentClickListener)

        // This list only gets an adapter when the "Gracias" template is chosen in the radio group
        // below.
        findViewById<RecyclerView>(R.id.recyclerViewFontSize).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewFontSize).setHasFixedSize(true)

        // rbt1 (standard) shows the global font controls, drops the adapter and hides the list.
        // Any other id ("Gracias") hides the global controls and builds a fresh adapter from the
        // stored sizes on each switch.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, id ->
            when (id) {
                R.id.rbt1 -> {
                    Logger.e("Estandar")
                    findViewById<LinearLayoutCompat>(R.id.lytFontAndFontStyle).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.lytFontSize).visibility = View.VISIBLE

                    findViewById<RecyclerView>(R.id.recyclerViewFontSize).adapter = null
                    findViewById<LinearLayoutCompat>(R.id.layoutRecyclerViewFontSize).visibility = View.GONE
                }
                else -> {
                    Logger.e("Tipologia Gracias")
                    findViewById<LinearLayoutCompat>(R.id.lytFontAndFontStyle).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.lytFontSize).visibility = View.GONE

                    findViewById<RecyclerView>(R.id.recyclerViewFontSize).adapter = initFontSizeAdapter()
                    findViewById<LinearLayoutCompat>(R.id.layoutRecyclerViewFontSize).visibility = View.VISIBLE
                }
            }
        }

        // Load saved margin values
        findViewById<EditText>(R.id.editMarginLeft).setText(Preferences.getFloatPreference(this, MARGIN_LEFT, 10f).toString())
        // Each margin defaults to 10 when nothing is saved yet, and is shown through
        // Float.toString, so it appears as "10.0".
        findViewById<EditText>(R.id.editMarginTop).setText(Preferences.getFloatPreference(this, MARGIN_TOP, 10f).toString())
        findViewById<EditText>(R.id.editMarginRight).setText(Preferences.getFloatPreference(this, MARGIN_RIGHT, 10f).toString())
        findViewById<EditText>(R.id.editMarginBottom).setText(Preferences.getFloatPreference(this, MARGIN_BOTTOM, 10f).toString())
    }

    /**
     * Builds the eight label and size pairs in a fixed order for FontSizeAdapter. Titles default
     * to 10 and values to 18, the same defaults generate() uses for items_font_size, so both
     * places must change together. Sizes are truncated to Int, so 10.5 shows as 10.
     */
    private fun initFontSizeAdapter(): FontSizeAdapter {
        val list = mutableListOf<Pair<String, Int>> ()
        list.add(Pair("Centro de distribución", Preferences.getFloatPreference(this, DISTRIBUTION_OF_CENTER, 10f).toInt()))
        list.add(Pair("Proveedor", Preferences.getFloatPreference(this, LABEL_PROVIDER, 10f).toInt()))
        list.add(Pair("Título ID", Preferences.getFloatPreference(this, LABEL_ID_ORDER, 10f).toInt()))
        list.add(Pair("# de Orden", Preferences.getFloatPreference(this, VALUE_ORDER, 18f).toInt()))
        list.add(Pair("Título Despacho", Preferences.getFloatPreference(this, LABEL_DISPATCH, 10f).toInt()))
        list.add(Pair("# de Despacho", Preferences.getFloatPreference(this, VALUE_DISPATCH, 18f).toInt()))
        list.add(Pair("Título Bloque", Preferences.getFloatPreference(this, LABEL_BLOCK, 10f).toInt()))
        list.add(Pair("Bloque", Preferences.getFloatPreference(this, VALUE_BLOCK, 18f).toInt()))
        return FontSizeAdapter(this, list)
    }

    /**
     * The titles come from papers(), each item has icon -1, and each code is the item's index.
     * That lets the selected code index papers() directly.
     */
    private fun showPapers() {
        val bundle = Bundle()
        bundle.putStringArrayList("TITLES", ArrayList(papers().map { it.first }))
        bundle.putIntegerArrayList("ICONS", ArrayList(papers().map { -1 }))
        val codes = arrayListOf<Int>()

        papers().forEachIndexed { index, _ ->
            codes.add(index)
        }
        bundle.putIntegerArrayList("CODES", codes)

        bundle.putString("MENU_TITLE", "Tipo de Hoja")

        val fragment = MenuBottomSheet.newInstance(bundle)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                val value = papers()[code]
                // Code 0 is the custom-size entry, so only then are the width and height inputs
                // shown.
                if (code == 0) {
                    findViewById<LinearLayoutCompat>(R.id.lytDefineNewDimensions).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.lytDefineNewDimensions).visibility = View.GONE
                }
                findViewById<TextView>(R.id.textSpinnerPaper).text = value.first
                // generate() reads this index back to rebuild the Rectangle, or to demand custom
                // sizes when it is 0.
                findViewById<TextView>(R.id.textSpinnerPaper).tag = code
            }
        })
        fragment.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * A new list is built on every call. Positions matter: index 0 is a zero-size placeholder that
     * generate() replaces with the user's dimensions, and onCreate assumes LETTER sits at index 1.
     * Inserting or reordering entries shifts the codes saved in tags.
     */
    private fun papers(): List<Pair<String, Rectangle>> {
        val list = mutableListOf<Pair<String, Rectangle>> ()

        list.add(Pair("Definir nuevas dimensiones", Rectangle(0f,0f)))
        list.add(Pair("LETTER", PageSize.LETTER))
        list.add(Pair("NOTE", PageSize.NOTE))
        list.add(Pair("LEGAL", PageSize.LEGAL))
        list.add(Pair("TABLOID", PageSize.TABLOID))
        list.add(Pair("EXECUTIVE", PageSize.EXECUTIVE))
        list.add(Pair("POSTCARD", PageSize.POSTCARD))
        list.add(Pair("A0", PageSize.A0))
        list.add(Pair("A1", PageSize.A1))
        list.add(Pair("A2", PageSize.A2))
        list.add(Pair("A3", PageSize.A3))
        list.add(Pair("A4", PageSize.A4))
        list.add(Pair("A5", PageSize.A5))
        list.add(Pair("A6", PageSize.A6))
        list.add(Pair("A7", PageSize.A7))
        list.add(Pair("A8", PageSize.A8))
        list.add(Pair("A9", PageSize.A9))
        list.add(Pair("A10", PageSize.A10))
        list.add(Pair("B0", PageSize.B0))
        list.add(Pair("B1", PageSize.B1))
        list.add(Pair("B2", PageSize.B2))
        list.add(Pair("B3", PageSize.B3))
        list.add(Pair("B4", PageSize.B4))
        list.add(Pair("B5", PageSize.B5))
        list.add(Pair("B6", PageSize.B6))
        list.add(Pair("B7", PageSize.B7))
        list.add(Pair("B8", PageSize.B8))
        list.add(Pair("B9", PageSize.B9))
        list.add(Pair("B10", PageSize.B10))
        list.add(Pair("ARCH_E", PageSize.ARCH_E))
        list.add(Pair("ARCH_D", PageSize.ARCH_D))
        list.add(Pair("ARCH_C", PageSize.ARCH_C))
        list.add(Pair("ARCH_B", PageSize.ARCH_B))
        list.add(Pair("ARCH_A", PageSize.ARCH_A))
        list.add(Pair("FLSA", PageSize.FLSA))
        list.add(Pair("FLSE", PageSize.FLSE))
        list.add(Pair("HALFLETTER", PageSize.HALFLETTER))
        list.add(Pair("_11X17", PageSize._11X17))
        list.add(Pair("ID_1", PageSize.ID_1))
        list.add(Pair("ID_2", PageSize.ID_2))
        list.add(Pair("ID_3", PageSize.ID_3))
        list.add(Pair("LEDGER", PageSize.LEDGER))

        // Additional book sizes
        list.add(Pair("CROWN_QUARTO", PageSize.CROWN_QUARTO))
        list.add(Pair("LARGE_CROWN_QUARTO", PageSize.LARGE_CROWN_QUARTO))
        list.add(Pair("DEMY_QUARTO", PageSize.DEMY_QUARTO))
        list.add(Pair("ROYAL_QUARTO", PageSize.ROYAL_QUARTO))
        list.add(Pair("CROWN_OCTAVO", PageSize.CROWN_OCTAVO))
        list.add(Pair("LARGE_CROWN_OCTAVO", PageSize.LARGE_CROWN_OCTAVO))
        list.add(Pair("DEMY_OCTAVO", PageSize.DEMY_OCTAVO))
        list.add(Pair("ROYAL_OCTAVO", PageSize.ROYAL_OCTAVO))
        list.add(Pair("SMALL_PAPERBACK", PageSize.SMALL_PAPERBACK))
        list.add(Pair("PENGUIN_SMALL_PAPERBACK", PageSize.PENGUIN_SMALL_PAPERBACK))
        list.add(Pair("PENGUIN_LARGE_PAPERBACK", PageSize.PENGUIN_LARGE_PAPERBACK))

        return list
    }

    /**
     * Reads every setting, stops with a toast when the dispatch or custom size is missing, saves
     * the margins, then asks for a unified document or individual ones before calling next().
     * Nothing runs until the dialog is confirmed.
     */
    private fun generate() {
        // An empty font size field falls back to 18.
        var fontSize = 18f
        if (findViewById<EditText>(R.id.editFontSize).text.toString().isNotEmpty()) {
            fontSize = findViewById<EditText>(R.id.editFontSize).text.toString().toFloat()
        }

        val dispatchID: Long
        // Tag -1 means no dispatch has been picked yet, so generation is refused.
        if (findViewById<TextView>(R.id.textSpinnerDispatch).tag.toString().toInt() == -1) {
            Toast.makeText(this, "Selecciona el # de despacho", Toast.LENGTH_SHORT).show()
            return
        } else {
            dispatchID = findViewById<TextView>(R.id.textSpinnerDispatch).tag.toString().toLong()
        }

        // Font codes map as 0 to COURIER and 2 to TIMES_ROMAN, and every other value, including 1,
        // to HELVETICA. Tag -1 keeps the HELVETICA default.
        var font = Font.FontFamily.HELVETICA
        if (findViewById<TextView>(R.id.textSpinnerFont).tag.toString().toInt() != -1) {
            font = when (findViewById<TextView>(R.id.textSpinnerFont).tag.toString().toInt()) {
                0 -> {
                    Font.FontFamily.COURIER
                }
                2 -> {
                    Font.FontFamily.TIMES_ROMAN
                }
                else -> {
                    Font.FontFamily.HELVETICA
                }
            }
        }

        // Style codes map as 0 to NORMAL and 2 to ITALIC, with everything else, including 1,
        // giving BOLD. Tag -1 keeps BOLD.
        var fontStyle = Font.FontStyle.BOLD
        if (findViewById<TextView>(R.id.textSpinnerFontStyle).tag.toString().toInt() != -1) {
            fontStyle = when (findViewById<TextView>(R.id.textSpinnerFontStyle).tag.toString().toInt()) {
                0 -> {
                    Font.FontStyle.NORMAL
                }
                2 -> {
                    Font.FontStyle.ITALIC
                }
                else -> {
                    Font.FontStyle.BOLD
                }
            }
        }

        var paper: Rectangle

        // For the custom paper, width and height must parse to a positive number. Blank or
        // non-numeric text becomes 0 through toFloatOrNull and is rejected with a toast.
        if (findViewById<TextView>(R.id.textSpinnerPaper).tag.toString().toInt() == 0) {
            if ((findViewById<EditText>(R.id.editWidth).text.toString().toFloatOrNull() ?: 0f) <= 0) {
                Toast.makeText(this, "El Ancho es valor incorrecto", Toast.LENGTH_SHORT).show()
                return
            }
            if ((findViewById<EditText>(R.id.editHeight).text.toString().toFloatOrNull() ?: 0f) <= 0) {
                Toast.makeText(this, "El Alto es valor incorrecto", Toast.LENGTH_SHORT).show()
                return
            }
            // The inputs are multiplied by 72, reading them as inches converted to PDF points, so
            // 4 by 6 gives a 288 by 432 page. Only the Rectangle part of the Pair is kept.
            paper = Pair(papers()[0].first,
                Rectangle(findViewById<EditText>(R.id.editWidth).text.toString().toFloat() * 72,
                    findViewById<EditText>(R.id.editHeight).text.toString().toFloat() * 72)).second
        } else {
            // Any other tag is an index into papers(), as set by showPapers() or onCreate.
            val index = findViewById<TextView>(R.id.textSpinnerPaper).tag.toString().toInt()
            paper = papers()[index].second
        }

        // This map is the whole request given to LabelPrinterPDFTask through next(). "option" is
        // added later, only when the dialog is confirmed.
        val params = hashMapOf<String, Any>()
        params["id"] = dispatchID
        params["paper"] = paper
        params["font"] = font
        params["font_style"] = fontStyle
        params["size"] = fontSize
        params["alignment"] = alignment
        // Per-field sizes for the "Gracias" template, read with the same keys and defaults as
        // initFontSizeAdapter. They are sent whichever template is chosen.
        params["items_font_size"] = hashMapOf<String, Float>(
            DISTRIBUTION_OF_CENTER to Preferences.getFloatPreference(this, DISTRIBUTION_OF_CENTER, 10f),
            LABEL_PROVIDER to Preferences.getFloatPreference(this, LABEL_PROVIDER, 10f),
            LABEL_ID_ORDER to Preferences.getFloatPreference(this, LABEL_ID_ORDER, 10f),
            VALUE_ORDER to Preferences.getFloatPreference(this, VALUE_ORDER, 18f),
            LABEL_DISPATCH to Preferences.getFloatPreference(this, LABEL_DISPATCH, 10f),
            VALUE_DISPATCH to Preferences.getFloatPreference(this, VALUE_DISPATCH, 18f),
            LABEL_BLOCK to Preferences.getFloatPreference(this, LABEL_BLOCK, 10f),
            VALUE_BLOCK to Preferences.getFloatPreference(this, VALUE_BLOCK, 18f))

        // left, top, right, bottom
        Preferences.saveFloatPreference(this, MARGIN_LEFT, if (findViewById<EditText>(R.id.editMarginLeft).text.isNullOrEmpty()) { 0f } else { findViewById<EditText>(R.id.editMarginLeft).text.toString().toFloat() } )
        // An empty margin field is stored as 0, not as the display default of 10, so clearing a
        // field removes that margin.
        Preferences.saveFloatPreference(this, MARGIN_TOP, if (findViewById<EditText>(R.id.editMarginTop).text.isNullOrEmpty()) { 0f } else { findViewById<EditText>(R.id.editMarginTop).text.toString().toFloat() } )
        Preferences.saveFloatPreference(this, MARGIN_RIGHT, if (findViewById<EditText>(R.id.editMarginRight).text.isNullOrEmpty()) { 0f } else { findViewById<EditText>(R.id.editMarginRight).text.toString().toFloat() } )
        Preferences.saveFloatPreference(this, MARGIN_BOTTOM, if (findViewById<EditText>(R.id.editMarginBottom).text.isNullOrEmpty()) { 0f } else { findViewById<EditText>(R.id.editMarginBottom).text.toString().toFloat() } )

        // Read back from the values just written, so the task receives what the fields held and
        // the 10f defaults only matter when nothing was saved.
        params["margin"] = hashMapOf<String, Float>(
            "left" to Preferences.getFloatPreference(this, MARGIN_LEFT, 10f),
            "top" to Preferences.getFloatPreference(this, MARGIN_TOP, 10f),
            "right" to Preferences.getFloatPreference(this, MARGIN_RIGHT, 10f),
            "bottom" to Preferences.getFloatPreference(this, MARGIN_BOTTOM, 10f))

        // Typology: standard
        params["template"] = 0
        // Typology: "Gracias"
        if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rbt2) {
            // Template 1 is chosen only while rbt2 is checked. Any other radio state keeps
            // template 0.
            params["template"] = 1
        }

        // Option 0 ("Documento unificado") is preselected. The single-choice listener updates it,
        // and the positive button reads it at confirm time.
        var option = 0

        val alert = AlertDialog.Builder(this, R.style.MyDialogTheme)
        with(alert) {
            setTitle("Imprimir etiquetas en formato PDF")
            setSingleChoiceItems(arrayOf<CharSequence>("Documento unificado", "Documentos individuales"), option) { dialog, which ->
                option = which
            }
            // The chosen option joins params only on confirm. Cancel just dismisses, so no task is
            // started.
            setPositiveButton(R.string.yes) {dialog, whichButton ->
                dialog.dismiss()
                params["option"] = option
                next(params)
            }
            setNegativeButton("Cancelar") { dialog, which ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Shows a progress bar, then runs the task. Its callback closes the bar and branches on
     * "success" parsed as a boolean, so a missing value or anything but "true" shows the error
     * dialog. The objectBoxController and session must be non-null here.
     */
    private fun next(params: HashMap<String, Any>) {
        showProgressBar("Generando etiquetas en PDF")
        LabelPrinterPDFTask({
            dismissProgressBar()
            if (it["success"].toString().toBoolean()) {
                showExplorerAsQuestion(it)
            } else {
                Logger.e("No sync site")
                showExportError("Verifique: 1.Permisos asignados. \n2.Poco espacio libre en la SD.")
            }
        }, params, objectBoxController!!, application!!.session()!!).execute()
    }

    /**
     * The result map's "folder" goes into the message. A callback value of "view" opens
     * ViewReportActivity with "files" copied into an ArrayList, as putStringArrayListExtra needs
     * one. Any other value only closes the dialog.
     */
    private fun showExplorerAsQuestion(params: HashMap<String, Any>) {
        val message = "Las etiquetas han sido exportado satisfactoriamente.\n\nRevise la carpeta dentro de su móvil:\n"+params["folder"]
        Dialog.showDialogAsk(this,
            object : ICallback {
                override fun callback(param: Any?) {
                    if ((param as String) == "view") {
                        val updatedList = arrayListOf<String>()
                        updatedList.addAll(params["files"]  as MutableList<String>)
                        val intent = Intent(this@LabelPrinterPDFActivity, ViewReportActivity::class.java)
                        intent.putStringArrayListExtra("files", updatedList)
                        startActivity(intent)
                    }
                }
            }, message, "Aceptar", "Mostrar")
    }

    /**
     * Reports the failure through Dialog.showDialogInfo with the given message and an
     * "Información" title.
     */
    private fun showExportError(message: String) {
        val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
        with(dialog) {
            setMessage(message)
            setTitle(getString(R.string.app_name))
            setIcon(R.drawable.ic_app_logo)
        }
        Dialog.showDialogInfo(this, null, "Información", message, "Aceptar")
    }

    /**
     * Step one of a two-step dispatch pick. It lists the dispatch groups of the session's provider
     * by date (dd/MM/yyyy), and the chosen index opens showDispatch() with that group's ids. The
     * group's date must be non-null.
     */
    private fun showDispatchDate() {
        val provider = application!!.session()!!
        val listData = objectBoxController!!.dispatchGroup(provider.id)
        val bundle = Bundle()
        bundle.putStringArrayList("TITLES", ArrayList(listData.map {
            DateFormat.format("dd/MM/yyyy", it.date).toString()
        }))
        bundle.putIntegerArrayList("ICONS", ArrayList(listData.map {
            -1
        }))
        val codes = arrayListOf<Int>()
        listData.forEachIndexed { index, _ ->
            codes.add(index)
        }
        bundle.putIntegerArrayList("CODES", codes)

        bundle.putString("MENU_TITLE", "Seleccione fecha de despacho")

        val fragment = MenuBottomSheet.newInstance(bundle)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                showDispatch(listData[code].dispatchIds, listData[code].date!!)
            }
        })
        fragment.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Step two lists that date's dispatch ids and stores the chosen id in textSpinnerDispatch.
     * generate() then reads the tag back and converts it to Long.
     */
    private fun showDispatch(dispatches: List<Long>, date: Date) {
        val bundle = Bundle()
        bundle.putStringArrayList("TITLES", ArrayList(dispatches.map {
            "Despacho #$it"
        }))
        bundle.putIntegerArrayList("ICONS", ArrayList(dispatches.map {
            -1
        }))
        val codes = arrayListOf<Int>()
        dispatches.forEachIndexed { index, _ ->
            codes.add(index)
        }
        bundle.putIntegerArrayList("CODES", codes)

        bundle.putString("MENU_TITLE", "Seleccione # de despacho ${DateFormat.format("dd/MM/yyyy", date)}")

        val fragment = MenuBottomSheet.newInstance(bundle)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                val dispatchID = dispatches[code]
                findViewById<TextView>(R.id.textSpinnerDispatch).text = "Despacho #$dispatchID"
                // The id is stored as an Int, and generate() only compares that value with -1 and
                // widens it back to Long.
                findViewById<TextView>(R.id.textSpinnerDispatch).tag = dispatchID.toInt()
                Logger.e("Dispatch ID: $dispatchID")
            }
        })
        fragment.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Codes 0 to 2 match the mapping in generate(), and the tag receives the same code as the
     * item. A code outside the three cases changes nothing.
     */
    private fun fontStyle() {
        val bundle = Bundle()
        bundle.putStringArrayList("TITLES", arrayListOf("NORMAL", "BOLD", "ITALIC"))
        bundle.putIntegerArrayList("ICONS", arrayListOf(-1, -1, -1))
        bundle.putIntegerArrayList("CODES", arrayListOf(0, 1, 2))
        bundle.putString("MENU_TITLE", "Seleccione")

        val fragment = MenuBottomSheet.newInstance(bundle)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> {
                        findViewById<TextView>(R.id.textSpinnerFontStyle).text = "NORMAL"
                        findViewById<TextView>(R.id.textSpinnerFontStyle).tag = 0
                    }
                    1 -> {
                        findViewById<TextView>(R.id.textSpinnerFontStyle).text = "BOLD"
                        findViewById<TextView>(R.id.textSpinnerFontStyle).tag = 1
                    }
                    2 -> {
                        findViewById<TextView>(R.id.textSpinnerFontStyle).text = "ITALIC"
                        findViewById<TextView>(R.id.textSpinnerFontStyle).tag = 2
                    }
                }
            }
        })
        fragment.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Same pattern as fontStyle(): codes 0 to 2 stand for COURIER, HELVETICA and TIMES ROMAN and
     * are stored as the tag.
     */
    private fun font() {
        val bundle = Bundle()
        bundle.putStringArrayList("TITLES", arrayListOf("COURIER", "HELVETICA", "TIMES ROMAN"))
        bundle.putIntegerArrayList("ICONS", arrayListOf(-1, -1, -1))
        bundle.putIntegerArrayList("CODES", arrayListOf(0, 1, 2))
        bundle.putString("MENU_TITLE", "Seleccione")

        val fragment = MenuBottomSheet.newInstance(bundle)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(code: Int) {
                when (code) {
                    0 -> {
                        findViewById<TextView>(R.id.textSpinnerFont).text = "COURIER"
                        findViewById<TextView>(R.id.textSpinnerFont).tag = 0
                    }
                    1 -> {
                        findViewById<TextView>(R.id.textSpinnerFont).text = "HELVETICA"
                        findViewById<TextView>(R.id.textSpinnerFont).tag = 1
                    }
                    2 -> {
                        findViewById<TextView>(R.id.textSpinnerFont).text = "TIMES ROMAN"
                        findViewById<TextView>(R.id.textSpinnerFont).tag = 2
                    }
                }
            }
        })
        fragment.show(supportFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Up navigation just closes this screen, and unsaved picks are lost except margins already
     * saved by generate().
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Shared by the three alignment buttons. It first resets all three to unselected, then marks
     * the tapped one and sets alignment; tapping center, for example, gives tag 1 with the accent
     * tint and ALIGN_CENTER. The else branch covers btnRight and any other view using this
     * listener.
     */
    private val alignmentClickListener = object : View.OnClickListener {
        override fun onClick(action: View) {

            alignment = Element.ALIGN_LEFT

            findViewById<RelativeLayout>(R.id.btnLeft).tag = 0
            findViewById<RelativeLayout>(R.id.btnLeft).getChildAt(0).let {
                (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.textMedium))
            }

            findViewById<RelativeLayout>(R.id.btnCenter).tag = 0
            findViewById<RelativeLayout>(R.id.btnCenter).getChildAt(0).let {
                (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.textMedium))
            }

            findViewById<RelativeLayout>(R.id.btnRight).tag = 0
            findViewById<RelativeLayout>(R.id.btnRight).getChildAt(0).let {
                (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.textMedium))
            }

            when (action.id) {
                R.id.btnLeft -> {
                    findViewById<RelativeLayout>(R.id.btnLeft).tag = 1
                    alignment = Element.ALIGN_LEFT
                    findViewById<RelativeLayout>(R.id.btnLeft).getChildAt(0).let {
                        (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.colorAccent))
                    }
                }
                R.id.btnCenter -> {
                    findViewById<RelativeLayout>(R.id.btnCenter).tag = 1
                    alignment = Element.ALIGN_CENTER
                    findViewById<RelativeLayout>(R.id.btnCenter).getChildAt(0).let {
                        (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.colorAccent))
                    }
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.btnRight).tag = 1
                    alignment = Element.ALIGN_RIGHT
                    findViewById<RelativeLayout>(R.id.btnRight).getChildAt(0).let {
                        (it as ImageView).setColorFilter(ContextCompat.getColor(this@LabelPrinterPDFActivity, R.color.colorAccent))
                    }
                }
            }
        }
    }

}
