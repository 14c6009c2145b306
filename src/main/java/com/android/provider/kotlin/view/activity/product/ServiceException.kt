package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.activity.BaseActivity

/**
 * A failed service call as the replenish callbacks nested in ProductDetailActivity receive it:
 * the HTTP-like code and the server's message.
 */
class ServiceException(val code: Int, message: String?) : Exception(message)

/**
 * Result sink of the replenish callbacks nested in ProductDetailActivity: callback gets the
 * result or a ServiceException, message gets intermediate texts.
 */
interface IServiceCallback {
    fun callback(result: Any)
    fun message(result: Any) {}
}

/**
 * Shows the failure the way every other service error is shown (BaseActivity.tryError), on the UI
 * thread.
 */
fun handlingServiceException(activity: BaseActivity, e: ServiceException) {
    activity.runOnUiThread {
        activity.tryError(hashMapOf("code" to e.code, "message" to e.message), null, activity)
    }
}
