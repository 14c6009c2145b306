/*
 * Closes the dialog on click, then hands the option held in the shared reference, not the clicked
 * index, to the callback if one is set.
 */
package com.android.provider.kotlin.view.common

import android.content.DialogInterface
import com.android.provider.kotlin.view.impl.ICallback
import kotlin.jvm.internal.Ref

internal class SingleSelectionClickListener(
    callback: ICallback?,
    private val option: Ref.IntRef
) : DialogInterface.OnClickListener {
    private val callback: ICallback? = callback
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The reference is read at click time, so the callback sees its latest value.
        callback?.callback(option.element)
    }
}
