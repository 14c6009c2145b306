package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.impl.ICallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Weight calculator: converts a value from one unit (kg, lb, g, oz) to the unit chosen below it.
 * Arguments: "SELECTED_UNIT" is the index of the target unit (default 2, grams, the unit of the
 * product weight); "BUTTON" shows "Aplicar", which hands the converted weight as a Double to the
 * ICallback and closes the sheet.
 */
class CalculateBottomSheet : BottomSheetDialogFragment() {

    companion object {

        const val TAG = "CalculateBottomSheet"

        fun newInstance(args: Bundle): CalculateBottomSheet {
            val fragment = CalculateBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }

    private val units: List<String> = listOf("kg", "lb", "g", "oz")

    /**
     * Grams in one unit of the same index in units.
     */
    private val grams: List<Double> = listOf(1000.0, 453.59237, 1.0, 28.349523125)

    private var editValue: EditText? = null
    private var spinnerFrom: Spinner? = null
    private var spinnerTo: Spinner? = null
    private var txtResult: TextView? = null

    private var listener: ICallback? = null

    fun addCallbackListener(callback: ICallback?) {
        this.listener = callback
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val button = arguments?.getBoolean("BUTTON", false) ?: false
        val selectedUnit = arguments?.getInt("SELECTED_UNIT", 2) ?: 2
        val context = requireContext()
        val padding = Dimension.dpToPx(16, context)

        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setPadding(padding, padding, padding, padding)

        val txtTitle = TextView(context)
        txtTitle.text = "Calcular peso"
        contentView.addView(txtTitle)

        editValue = EditText(context)
        editValue?.hint = "Valor"
        editValue?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editValue?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                txtResult?.text = textResult()
            }
        })
        contentView.addView(editValue)

        val refresh = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                txtResult?.text = textResult()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinnerFrom = unitSpinner(0, refresh)
        contentView.addView(spinnerFrom)
        spinnerTo = unitSpinner(selectedUnit, refresh)
        contentView.addView(spinnerTo)

        txtResult = TextView(context)
        txtResult?.text = textResult()
        contentView.addView(txtResult)

        if (button) {
            val btnApply = Button(context)
            btnApply.text = "Aplicar"
            btnApply.setOnClickListener {
                listener?.callback(result())
                dismiss()
            }
            contentView.addView(btnApply)
        }

        dialog.setContentView(contentView)
    }

    private fun unitSpinner(position: Int, refresh: AdapterView.OnItemSelectedListener): Spinner {
        val spinner = Spinner(requireContext())
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, units)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.setSelection(position)
        spinner.onItemSelectedListener = refresh
        return spinner
    }

    /**
     * The typed value converted to the target unit, rounded to two decimals. Empty text is 0.
     * Example: 2 kg to g gives 2000.0; 1 lb to g gives 453.59.
     */
    private fun result(): Double {
        val value = editValue?.text.toString().toDoubleOrNull() ?: 0.0
        val from = spinnerFrom?.selectedItemPosition ?: 0
        val to = spinnerTo?.selectedItemPosition ?: 2
        return Math.round(value * grams[from] / grams[to] * 100.0) / 100.0
    }

    private fun textResult(): String {
        return "${result()} ${units[spinnerTo?.selectedItemPosition ?: 2]}"
    }
}
