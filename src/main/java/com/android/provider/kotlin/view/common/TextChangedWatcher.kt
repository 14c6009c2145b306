/*
 * Clears the error on a TextInputLayout and moves focus to it once its paired text view holds any
 * text; the before-change and on-change hooks do nothing.
 */
package com.android.provider.kotlin.view.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout

class TextChangedWatcher (private val editText:TextView,private val label:TextInputLayout):TextWatcher{
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Reads the watched view's own text rather than the Editable passed in, and an empty text
        // leaves the error as it is.
        if (editText.text.toString().isNotEmpty()){
            label.isErrorEnabled=false
            label.requestFocus()
        }

    }
}
