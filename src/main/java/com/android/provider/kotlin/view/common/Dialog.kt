package com.android.provider.kotlin.view.common

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.ICallback

/**
 * Shared alert dialogs. The answer goes back through ICallback: "yes" for the positive button,
 * "view" for the negative one of showDialogAsk (the export dialogs use it as "Mostrar").
 */
object Dialog {

    /**
     * Question with two buttons: yesText reports "yes", noText reports "view".
     */
    @JvmStatic
    fun showDialogAsk(context: Context, callback: ICallback, message: String, yesText: String, noText: String) {
        AlertDialog.Builder(context, R.style.MyDialogTheme)
            .setTitle(context.getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(yesText) { dialog, _ ->
                dialog.dismiss()
                callback.callback("yes")
            }
            .setNegativeButton(noText) { dialog, _ ->
                dialog.dismiss()
                callback.callback("view")
            }
            .create().show()
    }

    /**
     * Question with a "do not show again" box. The callback gets a map with "action" ("yes" or
     * "no") and "checked" (the box state).
     */
    @JvmStatic
    fun showDialogAskChecked(context: Context, callback: ICallback, message: String, yesText: String, noText: String) {
        val checkBox = CheckBox(context)
        checkBox.text = "No volver a mostrar"
        val padding = Dimension.dpToPx(20, context)
        checkBox.setPadding(padding, padding, padding, 0)
        AlertDialog.Builder(context, R.style.MyDialogTheme)
            .setTitle(context.getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
            .setMessage(message)
            .setView(checkBox)
            .setCancelable(false)
            .setPositiveButton(yesText) { dialog, _ ->
                dialog.dismiss()
                callback.callback(hashMapOf<String, Any>("action" to "yes", "checked" to checkBox.isChecked))
            }
            .setNegativeButton(noText) { dialog, _ ->
                dialog.dismiss()
                callback.callback(hashMapOf<String, Any>("action" to "no", "checked" to checkBox.isChecked))
            }
            .create().show()
    }

    /**
     * Message with one button; the callback, when given, gets "yes" once the button is pressed.
     */
    @JvmStatic
    fun showDialogInfo(context: Context, callback: ICallback?, title: String, message: String, buttonText: String) {
        AlertDialog.Builder(context, R.style.MyDialogTheme)
            .setTitle(title)
            .setIcon(R.drawable.ic_app_logo)
            .setMessage(message)
            .setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                callback?.callback("yes")
            }
            .create().show()
    }

    /**
     * Input dialog. The callback gets the typed text as a String when "Aceptar" is pressed.
     */
    @JvmStatic
    fun showForm(context: Context, title: String, hint: String, inputType: Int, callback: ICallback,
                 text: String = "", cancelable: Boolean = false) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_text_input, null, false)
        val input = view.findViewById<EditText>(R.id.input)
        input.hint = hint
        input.inputType = inputType
        input.setText(text)
        AlertDialog.Builder(context, R.style.MyDialogTheme)
            .setTitle(title)
            .setIcon(R.drawable.ic_app_logo)
            .setView(view)
            .setCancelable(cancelable)
            .setPositiveButton("Aceptar") { dialog, _ ->
                dialog.dismiss()
                callback.callback(input.text.toString())
            }
            .setNegativeButton("Cancelar") { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * Message with an "Aceptar" button that reports "yes" to the callback.
     */
    @JvmStatic
    fun showInfo(context: Context, title: String, message: String, callback: ICallback) {
        showDialogInfo(context, callback, title, message, "Aceptar")
    }

    /**
     * Same as showInfo, for a finished operation.
     */
    @JvmStatic
    fun showSuccessful(context: Context, title: String, message: String, callback: ICallback) {
        showDialogInfo(context, callback, title, message, "Aceptar")
    }

    /**
     * Single choice list. The callback gets the Int position chosen when "Aceptar" is pressed.
     */
    @JvmStatic
    fun showSingleSelection(context: Context, title: String, items: List<Any?>, callback: ICallback, selected: Int) {
        var checkedItem = selected
        AlertDialog.Builder(context, R.style.MyDialogTheme)
            .setTitle(title)
            .setSingleChoiceItems(items.map { it?.toString() ?: "" }.toTypedArray(), checkedItem) { _, which ->
                checkedItem = which
            }
            .setPositiveButton("Aceptar") { dialog, _ ->
                dialog.dismiss()
                callback.callback(checkedItem)
            }
            .setNegativeButton("Cancelar") { dialog, _ -> dialog.dismiss() }
            .create().show()
    }
}
