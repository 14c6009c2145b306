package com.android.provider.kotlin.view.activity.office

/**
 * Ignores the response; only hides the progress bar and ends any open action mode.
 */
class RemoveAllDispatchHandler(private val activity: DispatchActivity):(HashMap<String,Any>)->Unit{
    override fun invoke(response: HashMap<String, Any>) {
        activity.dismissProgressBar()
        // Does nothing when no action mode is open.
        activity.actionMode?.finish()
    }
}
