package com.android.provider.kotlin.logic.controller

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.ICallback
import java.util.Locale

/**
 * This class show a message with the error comings the api.
 */
class ErrorController {

    /**
     * Function that allowed compared and handling all different kind of errors
     * @param code HTTP status code returned by the api
     * @param context Helped to make a message dialogs
     */
    fun parserError(code:Int, context: Context, message: String, callback: ICallback? = null){

        // Only 304, 426 and the fallback branch show the server's message; 400, 401, 404 and 303
        // ignore it and show fixed text.
        when(code){
            //Bad request: some attributes are empty
            400->{
                showInvalidParameters(context)
            }
            //Access was denied due to some authentication error.
            401->{
                showDialogSessionExpired(context, callback)
            }
            //Not found
            404->{
                // A 404 is shown as a connectivity problem, not a missing resource.
                showNetWorkError(context)
            }
            //Upgrade Required
            426->{
                showDialogUpgradeApp(context, message, callback)
            }
            //Product already exists in the store
            303 -> {
                showExistsProduct(callback, context)
            }
            //Shows the message returned by the server
            304 -> {
                showMessageDialog(message, context)
            }
            else->{
                when {
                    // Only reached for codes not listed above. The message is lowercased before
                    // the substring checks, so any casing of these phrases matches. An empty
                    // message matches neither and produces an empty dialog.
                    message.lowercase(Locale.getDefault()).contains(ApolloNetworkException) -> showMessageDialog("No hay comunicación con el API", context)
                    message.lowercase(Locale.getDefault()).contains(NoConnectionError) -> showMessageDialog("No hay comunicación con el API", context)
                    else -> showMessageDialog(message, context)
                }
             }
        }
    }

    /**
     * Show a dialog message for The remote Apollo server responded with an error code.
     * @param message to show
     */
    private fun showMessageDialog(message: String, context: Context){
        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage(message)
            .setTitle(context.getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        // Not cancelable, so Back or an outside tap cannot close the dialog; only the button
        // dismisses it.
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Show a dialog that indicate some field into the form that have null value.
     */
    private fun showInvalidParameters(context: Context){

        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage("Hay atributos que se encuentran vacio!!!")
            .setTitle("Perfil del producto.")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok){dialog, _ ->
            dialog.dismiss()

        }
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Show a dialog that indicate user if the store has a product with the same name and code.
     * @param callback is an interface that listen the user option.
     */
    private fun showExistsProduct(callback: ICallback?, context: Context){

        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage("El producto ya existe en la tienda con ese nombre y código. Deseas remplazar el producto local?")
            .setTitle("Producto duplicado.")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton("Remplazar"){dialog, _ ->
            dialog.dismiss()
            // The callback only fires on "Remplazar"; Cancel just dismisses, so the caller hears
            // nothing when the user declines.
            callback?.callback("yes")
        }
        builder.setNegativeButton(R.string.cancel){dialog, _ ->
            dialog.dismiss()
        }
        // Not cancelable, so the dialog ends only through one of its two buttons.
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Show a dialog that indicate user if the internet connection almost was lost.
     */
    private fun showNetWorkError(context: Context){

        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage("Intenta:\n- Desactivar el modo de avión.\n- Activar los datos móviles o la conexión Wi-Fi.\n- Verificar la señal en tu área.")
            .setTitle("Sin comunicación con el servidor")
            .setIcon(R.drawable.ic_app_logo)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Dialog that indicate user if his session had expired.
     * @param callback to trigger if the user push the Ok button.
     */
    private fun showDialogSessionExpired(context: Context, callback: ICallback?){
        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage("Inicie sesión nuevamente.")
            .setTitle("Su sesión ha expirado!!!")
            .setIcon(R.drawable.ic_app_logo)
        // Not cancelable, so the callback can only be reached through OK.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
            // With a null callback, pressing OK only closes the dialog and no re-login step runs.
            callback?.callback("yes")
        }
        builder.create().show()
    }

    /**
     *Dialog that indicate to user that should to upgrade the versión of the app before to continue.
     *@param callback to trigger if the user push the Ok button.
     */
    private fun showDialogUpgradeApp(context: Context, message: String, callback: ICallback?){
        val builder : AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        // The dialog body is the server's message, unlike the other dialogs, which use fixed text.
        builder.setMessage(message)
            .setTitle("Versión obsoleta.")
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
            // The callback receives "yes", the same value passed by the session-expired and
            // duplicate-product dialogs.
            callback?.callback("yes")
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    companion object {
        /**
         * Matched as substrings of the lowercased message, so these constants must stay lowercase.
         */
        private const val ApolloNetworkException = "failed to execute http call"
        private const val NoConnectionError = "failed to connect to"
    }
}
