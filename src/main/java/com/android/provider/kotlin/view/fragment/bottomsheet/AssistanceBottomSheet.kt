/*
 * Collects a product name, a numeric amount and a unit in a bottom sheet, shows a live conversion
 * preview, and on confirmation passes a DNormalizeName built from those fields to a registered
 * ICallback. setupDialog inflates the layout and wires each input. Any change to the amount, combo
 * count, product name or unit recomputes up to three labels in a fixed order: text() for the
 * converted amount, then textSimpleCombo() for the "count x amount" form, then textResult() for
 * the name plus preview. Each later label reads the text of an earlier one, which is why the order
 * matters. Unit choice runs through two single-choice dialogs, chained by the automaticChange flag
 * and by the last entry of each list.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.common.DNormalizeName
import com.android.provider.kotlin.view.impl.ICallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Create it through newInstance so the arguments are set before setupDialog reads them. If no
 * listener has been added when the user presses apply, the result is dropped.
 */
class AssistanceBottomSheet : BottomSheetDialogFragment() {

    companion object {

        const val TAG = "AssistanceBottomSheet"

        /**
         * Rounding scales for convert(). 100 keeps two decimals and is used for grams, pounds,
         * ounces and other units. 1000 keeps three decimals and is used only for kilogram figures.
         */
        const val FLOATING_ROUNDED = 100.0
        const val FLOATING_ROUNDED_KG = 1000.0

        /**
         * The bundle becomes the fragment arguments, which setupDialog stores through
         * readArguments.
         */
        fun newInstance(bundle: Bundle): AssistanceBottomSheet {
            val fragment = AssistanceBottomSheet()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var editProductName: EditText? = null
    private var textSpinnerLeft: TextView? = null

    private var editValue: EditText? = null
    private var layoutSimpleCombo: LinearLayout? = null
    private var chbSimpleCombo: CheckBox? = null
    private var editCountSimpleCombo: EditText? = null

    private var txtValue: TextView? = null
    private var txtValueSimpleCombo: TextView? = null
    private var txtResult: TextView? = null

    private var btnApply: Button? = null

    private var spinnerLeft: LinearLayout? = null

    private var bundle: Bundle? = null

    /**
     * The last entry, "Otras", is not a unit of its own: picking it opens the otherUnits list.
     */
    private var units: MutableList<String> =
        mutableListOf("kg", "lb", "g", "oz", "Otras")

    /**
     * The last entry does not select a unit; it sends the user back to the units list.
     */
    private var otherUnits: MutableList<String> =
        mutableListOf("L", "ml", "cm", "m", "Ninguna de las anteriores")

    /**
     * Holds the current unit in lower case, because text() compares against lower-case keys. "L"
     * is therefore held as "l" and shown as "L" by textUnit().
     */
    private var unit: String = units[0].lowercase()
    private var otherUnitValue: String = ""

    /**
     * While true, a spinner tap opens the units list. While false, it reopens otherUnits with the
     * current unit preselected.
     */
    private var automaticChange = true

    private var listener: ICallback? = null

    /**
     * Replaces any earlier listener. The listener receives a DNormalizeName once apply passes
     * validation.
     */
    fun addCallbackListener(callback: ICallback?) {
        this.listener = callback
    }

    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    /**
     * Every listener is wired before the content view is attached at the end.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        readArguments(arguments)

        val contentView: View = View.inflate(context, R.layout.bottom_sheet_assistance, null)

        layoutSimpleCombo = contentView.findViewById<LinearLayout>(R.id.layoutSimpleCombo)
        txtValueSimpleCombo = contentView.findViewById<TextView>(R.id.txtValueSimpleCombo)

        chbSimpleCombo = contentView.findViewById(R.id.chbSimpleCombo)
        // Setting the count to "1" fires EditCountWatcher, which already refreshes the labels. The
        // three assignments that follow repeat that refresh in the same order.
        chbSimpleCombo?.setOnCheckedChangeListener(object :
                CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                layoutSimpleCombo?.visibility = if (isChecked) LinearLayout.VISIBLE else LinearLayout.GONE
                editCountSimpleCombo?.setText("1")
                txtValue?.text = text()
                txtValueSimpleCombo?.text = textSimpleCombo()
                txtResult?.text = textResult()
            }
        })

        // The label starts on "kg" so it agrees with the initial value of unit.
        textSpinnerLeft = contentView.findViewById<TextView>(R.id.textSpinnerLeft)
        textSpinnerLeft?.text = units[0]
        textSpinnerLeft?.tag = units[0]

        spinnerLeft = contentView.findViewById<LinearLayout>(R.id.spinnerLeft)

        spinnerLeft?.setOnClickListener(SpinnerLeftClickListener(showSingleDialog = {
            if (automaticChange) {
                showSingleDialog(units, 0, SpinnerLeftUnitCallback())
            } else {
                // Finds the current unit in otherUnits by comparing lower-case names so the dialog
                // can preselect it. If nothing matches, index 0 is checked.
                var currentUnit = 0
                for (i in otherUnits.indices) {
                    if (unit == otherUnits[i].lowercase()) {
                        currentUnit = i
                        break
                    }
                }

                showSingleDialog(otherUnits, currentUnit, OtherUnitChooserCallback())
            }
        }))

        editValue = contentView.findViewById<EditText>(R.id.editValue)
        editValue?.addTextChangedListener(EditValueWatcher(editValue = {
            txtValue?.text = text()
            txtResult?.text = textResult()
        }))
        // An empty amount counts as 1, so the first preview in kg reads "(1 kg / 2.2 lb)":
        // 2.2046226218 × 100 rounds to 220, which gives 2.2.
        txtValue = contentView.findViewById<TextView>(R.id.txtValue)
        txtValue?.text = text()

        editCountSimpleCombo = contentView.findViewById<EditText>(R.id.editCountSimpleCombo)
        // txtValue must be refreshed before textSimpleCombo(), which copies its text. textResult()
        // runs last because it reads both labels.
        editCountSimpleCombo?.addTextChangedListener(EditCountWatcher(editAutoincrement = {
            txtValue?.text = text()
            txtValueSimpleCombo?.text = textSimpleCombo()
            txtResult?.text = textResult()
        }))
        txtResult = contentView.findViewById<TextView>(R.id.txtResult)

        editProductName = contentView.findViewById<EditText>(R.id.editProductName)
        // Only the result label embeds the name, so only that label is recomputed.
        editProductName?.addTextChangedListener(ProductNameWatcher(editProductName = {
            txtResult?.text = textResult()
        }))

        btnApply = contentView.findViewById<Button>(R.id.btnApply)
        btnApply?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in order (name, then amount, then combo count). The first failure
                // shows a toast and leaves the sheet open.
                if (editProductName?.text.isNullOrEmpty()) {
                    val toast =
                        Toast.makeText(v.context, "El nombre del producto esta vacio.", Toast.LENGTH_LONG)
                    toast.show()
                    return
                }

                // Here the amount must parse, unlike in the preview, where an unparseable amount
                // counts as 1.
                if (editValue?.text.toString().toDoubleOrNull() == null) {
                    val toast = Toast.makeText(v.context, "El valor esta vacio.", Toast.LENGTH_LONG)
                    toast.show()
                    return
                }

                // number() reads an empty count as 1 and toInt() truncates, so any count below 2
                // is rejected here.
                if (chbSimpleCombo!!.isChecked && number(editCountSimpleCombo).toInt() <= 1) {
                    val toast = Toast.makeText(
                        v.context,
                        "Si \"Es un combo simple?\" el valor debe ser mayor que 1",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                    return
                }

                val productName = editProductName?.text.toString()
                // This local shadows the unit field and takes the displayed label, so the callback
                // gets the textUnit() form, such as "L" rather than "l".
                val unit = textSpinnerLeft?.text.toString()
                val value: Double = editValue?.text.toString().toDouble()
                // The preview strings are read back from the labels, so the result carries exactly
                // what the user saw.
                val text = txtValue?.text.toString()
                val isCombo = chbSimpleCombo!!.isChecked
                val quantity = editCountSimpleCombo?.text.toString().toDouble()
                val comboText = txtValueSimpleCombo?.text.toString()
                val result = txtResult?.text.toString()

                val name =
                    DNormalizeName(
                        productName,
                        unit,
                        value,
                        text,
                        isCombo,
                        quantity,
                        comboText,
                        result
                    )

                // With no listener, the sheet still closes and nothing is delivered.
                listener?.callback(name)

                dismiss()
            }
        })


        dialog.setContentView(contentView)
    }

    /**
     * Joins the product name with either the combo label or the plain preview, depending on the
     * checkbox, separated by one space. For example, "Rice" and "(3 x 2 kg / 4.41 lb)" give "Rice
     * (3 x 2 kg / 4.41 lb)". setupDialog must have run first, because chbSimpleCombo is
     * dereferenced with !!.
     */
    fun textResult(): String {
        if (chbSimpleCombo!!.isChecked) {
            return "${editProductName?.text.toString()} ${txtValueSimpleCombo?.text.toString()}"
        }

        return "${editProductName?.text.toString()} ${txtValue?.text.toString()}"
    }

    /**
     * Works only on strings that contain a point. It strips zeros after the last digit and then a
     * dangling point, so "2.0" becomes "2" and "100" is left unchanged. An empty string is
     * returned as it is.
     */
    private fun trimTrailingZero(value: String): String? {
        var value = value
        if (value.isNotEmpty()) {
            if (value.indexOf(".") < 0) {
                return value
            }
            value = value.replace("0*$".toRegex(), "")

            value = value.replace("\\.$".toRegex(), "")
        }
        return value
    }

    /**
     * The chosen index reaches callback only through the positive button. Cancelling calls
     * nothing, so any state the caller set beforehand stays as it was.
     */
    fun showSingleDialog(items: List<String>, position: Int, callback: ICallback) {
        // Index of the currently selected item, updated as the user picks another one
        var checkedItem = position

        // Initialize a new instance of alert dialog builder object
        val builder = AlertDialog.Builder(
            context
        )

        // Set a title for alert dialog
        builder.setTitle("Selecciona una unidad")

        // Pass the list to builder
        builder.setSingleChoiceItems(items.toTypedArray(), checkedItem) { _, which ->
            checkedItem = which
        }

        // Set a positive button that reports the selected index
        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            callback.callback(checkedItem)
        }

        // Set a negative button
        builder.setNegativeButton(android.R.string.no) { dialog, _ ->
            dialog.dismiss()
        }

        // Finally, create the alert dialog and display it
        builder.create().show()
    }

    /**
     * An empty or unparseable field, such as a lone decimal point, counts as 1, so the previews
     * show a quantity of 1 before anything is typed.
     */
    private fun number(edit: EditText?): Double {
        val value = edit?.text.toString()
        return if (value.isEmpty()) 1.0 else value.toDoubleOrNull() ?: 1.0
    }

    /**
     * Picks the pair of units by size. Weight units switch to kilograms with pounds from about one
     * kilogram upward, to grams with pounds in the middle range, and to grams with ounces for
     * small amounts. Any other unit is shown alone.
     */
    fun text(): String {
        var contenidoSimbolo: String
        // For example, 2 kg gives "(2 kg / 4.41 lb)", 0.75 kg gives "(750 g / 1.65 lb)" and 0.25
        // kg gives "(250 g / 8.82 oz)".
        if (unit == "kg") {
            contenidoSimbolo = if (number(editValue) >= 1) {
                "(${convert(
                    number(editValue),
                    FLOATING_ROUNDED_KG
                )} ${textUnit()} / ${convert(
                    number(editValue) * 2.2046226218,
                    FLOATING_ROUNDED
                )} lb)"
            } else if (number(editValue) >= 0.5 && number(editValue) < 1) {
                "(${convert(
                    number(editValue) * 1000,
                    FLOATING_ROUNDED
                )} g / ${convert(number(editValue) * 2.2046226218, FLOATING_ROUNDED)} lb)"
            } else {
                "(${convert(
                    number(editValue) * 1000,
                    FLOATING_ROUNDED
                )} g / ${convert(number(editValue) * 1000 / 28.349523125, FLOATING_ROUNDED)} oz)"
            }
        } else if (unit == "lb") {
            // Above 2.2 lb, the kilogram figure leads: 5 lb gives "(2.268 kg/ 5 lb)". In this
            // branch there is no space before the slash.
            contenidoSimbolo = if (number(editValue) > 2.2) {
                "(${convert(
                    number(editValue) / 2.2046226218,
                    FLOATING_ROUNDED_KG
                )} kg/ ${convert(number(editValue), FLOATING_ROUNDED)} ${textUnit()})"
            } else {
                // For example, 1 lb gives "(453.59 g / 1 lb)". Below 1 lb, pounds become ounces at
                // 16 per pound, so 0.5 lb gives "(226.8 g / 8 oz)".
                if (number(editValue) >= 1.0 && number(editValue) <= 2.2) {
                    "(${convert(
                        number(editValue) * 453.59237,
                        FLOATING_ROUNDED
                    )} g / ${convert(number(editValue), FLOATING_ROUNDED)} ${textUnit()})"
                } else {
                    "(${convert(
                        number(editValue) * 453.59237,
                        FLOATING_ROUNDED
                    )} g / ${convert(number(editValue) * 16, FLOATING_ROUNDED)} oz)"
                }
            }
        } else if (unit == "g") {
            // For example, 1500 g gives "(1.5 kg / 3.31 lb)".
            contenidoSimbolo = if (number(editValue) >= 1000.0) {
                "(${convert(
                    number(editValue) / 1000.0,
                    FLOATING_ROUNDED_KG
                )} kg / ${convert(number(editValue) / 453.59237, FLOATING_ROUNDED)} lb)"
            } else {
                // This range runs from one pound up to 1000 g; 500 g gives "(500 g / 1.1 lb)".
                if (number(editValue) >= 453.59237 && number(editValue) < 1000.0) {
                    "(${convert(
                        number(editValue),
                        FLOATING_ROUNDED
                    )} g / ${convert(number(editValue) / 453.59237, FLOATING_ROUNDED)} lb)"
                } else {
                    // 1 / 28.3495 × 100 rounds to 4, so this branch prints "(1 g / 0.04 oz)".
                    if (number(editValue) == 1.0) {
                        "(1 g / ${convert(
                            1.0 / 28.3495,
                            FLOATING_ROUNDED
                        )} oz)"
                    } else {
                        "(${convert(
                            number(editValue),
                            FLOATING_ROUNDED
                        )} g / ${convert(number(editValue) / 28.3495, FLOATING_ROUNDED)} oz)"
                    }
                }
            }
        } else if (unit == "oz") {
            // 35.27396194958041 oz make one kilogram, so 40 oz gives "(1.134 kg / 2.5 lb)".
            contenidoSimbolo = if (number(editValue) >= 35.27396194958041) {
                "(${convert(
                    number(editValue) / 35.27396194958041,
                    FLOATING_ROUNDED_KG
                )} kg / ${convert(number(editValue) / 16.0, FLOATING_ROUNDED)} lb)"
            } else {
                // From 16 oz up to one kilogram, 20 oz gives "(566.99 g / 1.25 lb)". Below 16 oz,
                // the amount stays in ounces.
                if (number(editValue) >= 16.0 && number(editValue) < 35.27396194958041) {
                    "(${convert(
                        number(editValue) * 28.349523125,
                        FLOATING_ROUNDED
                    )} g / ${convert(number(editValue) / 16.0, FLOATING_ROUNDED)} lb)"
                } else {
                    "(${convert(
                        number(editValue) * 28.349523125,
                        FLOATING_ROUNDED
                    )} g / ${convert(number(editValue), FLOATING_ROUNDED)} oz)"
                }
            }
        } else {
            // Units from otherUnits, and the "otras" value, are shown without conversion; for
            // example, 2 with "l" gives "(2 L)".
            contenidoSimbolo =
                "(${convert(number(editValue), FLOATING_ROUNDED)} ${textUnit()})"
        }
        return contenidoSimbolo
    }

    /**
     * Only litres change case for display; every other unit is shown as stored.
     */
    fun textUnit(): String {
        return when (unit) {
            "l" -> "L"
            else -> unit
        }
    }

    /**
     * Uses the raw count text rather than number(), and strips every parenthesis from the preview
     * so it can be nested. For example, "3" and "(2 kg / 4.41 lb)" give "(3 x 2 kg / 4.41 lb)".
     */
    fun textSimpleCombo(): String {
        return "(${editCountSimpleCombo?.text.toString()} x ${
            txtValue?.text.toString().replace("(", "").replace(")", "")
        })"
    }

    /**
     * Math.round rounds half up at the given scale. For example, 4.4092 at 100 becomes 441 / 100 =
     * 4.41, and 2.0 comes out as "2".
     */
    private fun convert(value: Double, floating: Double): String {
        return trimTrailingZero((Math.round(value * floating) / floating).toString())!!
    }

    /**
     * Passes the tap to the lambda set in setupDialog, which chooses the list from
     * automaticChange.
     */
    inner class SpinnerLeftClickListener(private val showSingleDialog: (() -> Unit)?) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            showSingleDialog?.invoke()
        }

    }

    /**
     * Picking the last entry turns automaticChange back on and reopens the main list, leaving unit
     * unchanged. Any other entry becomes the unit and keeps automaticChange off.
     */
    inner class OtherUnitChooserCallback : ICallback {
        override fun callback(param: Any?) {
            otherUnitValue = otherUnits[param as Int]

            if (otherUnits[param] == "Ninguna de las anteriores") {
                automaticChange = true
                showSingleDialog(units, 0, SpinnerLeftUnitCallback())
                return
            }

            automaticChange = false

            UnitSelectedCallback().callback(otherUnitValue.lowercase())
        }
    }

    /**
     * Applies the picked unit at once, including "Otras", which becomes "otras" before the second
     * dialog opens. If that dialog is cancelled, "otras" stays set and automaticChange stays off.
     */
    inner class SpinnerLeftUnitCallback : ICallback {
        override fun callback(param: Any?) {
            val selectedUnit = units[param as Int]

            UnitSelectedCallback().callback(selectedUnit.lowercase())

            if (units[units.size - 1] == selectedUnit) {
                automaticChange = false

                showSingleDialog(otherUnits, 0, OtherUnitChooserCallback())

                return
            }

            automaticChange = true
        }
    }

    /**
     * unit is assigned first because textUnit() and text() read it. The labels then refresh in the
     * same order the watchers use.
     */
    inner class UnitSelectedCallback : ICallback {
        override fun callback(param: Any?) {
            unit = param as String

            textSpinnerLeft?.text = textUnit()
            textSpinnerLeft?.tag = unit
            txtValue?.text = text()
            txtValueSimpleCombo?.text = textSimpleCombo()
            txtResult?.text = textResult()
        }
    }

    /**
     * Only afterTextChanged forwards to the lambda, after the text has been updated. The count and
     * name watchers below follow the same pattern.
     */
    inner class EditValueWatcher(private val editValue: ((Editable?) -> Unit)?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            editValue?.invoke(s)
        }

    }

    inner class EditCountWatcher(private val editAutoincrement: ((Editable?) -> Unit)?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            editAutoincrement?.invoke(s)
        }

    }

    inner class ProductNameWatcher(private val editProductName: ((Editable?) -> Unit)?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            editProductName?.invoke(s)
        }

    }

    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN; slide progress is ignored.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
}
