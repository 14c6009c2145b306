package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Accion vacia para el resultado de la subida de imagen
 */
internal class ResultUploadImageOnClick : IOnClick {
    /**
     * Ignores param and does nothing; fills an IOnClick slot.
     */
    override fun click(param: Any) {

    }

}
