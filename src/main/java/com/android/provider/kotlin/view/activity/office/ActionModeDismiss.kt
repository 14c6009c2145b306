package com.android.provider.kotlin.view.activity.office

/**
 * Ignores the response; only hides the progress bar and ends any open action mode.
 */
class ActionModeDismiss(private val callback:DispatchActivity.ActionModeCallback):(HashMap<String,Any?>)->Unit{
    override fun invoke(response: HashMap<String, Any?>) {
        callback.activity.dismissProgressBar()
        // Does nothing when no action mode is open.
        callback.activity.actionMode?.finish()
    }
}
