package com.android.provider.kotlin.view.activity.product

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.log.ProductLogChangeActivity
import com.android.provider.kotlin.view.impl.IOnClick

// Actions that show dialogs, start edition, synchronise the product and
// open its change history.
class ProductDetailActivity : BaseActivity() {

    private var frmAction = 0
    private var p: EProduct? = null

	private fun showDialogCombo() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Una vez registrado un combo no se permite modificar su composición. Para ello cree uno nuevo.")
		builder.setPositiveButton("Aceptar", ShowDialogComboListener())
		val dialog = builder.create()
		dialog.show()
	}

	private fun distribution() {
		// A storeId of -1 marks a product not yet on the platform, so it opens straight in the
		// editor with nothing to download. Throws if p is null.
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			// Pending changes for this store product and session get their own dialog, because
			// continuing with the download loses them.
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(application_2!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}

	private fun gallery() {
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(application_2!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}

	private fun annotations() {}
    private fun basic() {
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(application_2!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}
    private fun audio() {}

    private fun showPriceCut() {}

    private fun removePriceCut() {}

    private fun showDialog() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Para editar el producto debes estar conectado, pues se va a descargar el contenido actual en la plataforma. \nSi tienes cambios por subir y continúas, perderás esas modificaciones. Cancela si no quieres perderlas y súbelas antes de volverlo a editar.")
		builder.setPositiveButton(getString(R.string.ok), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				retrieveLog()
			}
		})
		builder.setNegativeButton(R.string.cancel, CancelListener())
		val dialog = builder.create()
		dialog.show()
	}

    private fun showPendingDialog() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Tienes cambios pendientes por subir.\n\nSi desea mantenerlos oprima el botón subir, en caso de continuar perderá los cambios.")
		builder.setPositiveButton(getString(R.string.next), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				retrieveLog()
			}
		})
		builder.setNegativeButton(getString(R.string.upload), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				finish()
				val intent = Intent(this@ProductDetailActivity, ProductUploadActivity::class.java)
				// Starting in a cleared new task removes this screen and everything beneath it, so
				// the upload screen becomes the only one in the task.
				intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
				intent.putExtra("action", 1)
				startActivity(intent)
			}
		})
		val dialog = builder.create()
		dialog.show()
	}

	/**
	 * The progress bar stays up until RetrieveLogCallback handles the response.
	 */
	private fun retrieveLog() {
		showProgressBar("Descargando la última versión del producto...")
        serviceController!!.retrieveLastLogChange(RetrieveLogCallback(this), application_2!!.token(), p?.storeId)
	}

    /**
     * Unlike the private overload, this shows no progress bar. The message goes to
     * RetrieveLogMessageCallback.
     */
    internal fun retrieveLog(message: String) {
        serviceController!!.retrieveLastLogChange(RetrieveLogMessageCallback(this, message), application_2!!.token(), p?.storeId)
	}

    /**
     * Passes the local id, while the change history screen gets the storeId under the same key.
     */
    internal fun edition() {
		val intent = Intent(this, ProductEditActivity::class.java)
		intent.putExtra("PRODUCT_ID", p?.id)
		intent.putExtra("ACTION_VIEW", frmAction)

		startActivity(intent)
	}

	private fun startSyncProductBy() {
		// Asks for confirmation only when this product has change log entries for the current
		// session, since syncing discards them.
		if (objectBoxController!!.isLogChangeByProduct(
				p!!.storeId,
				application_2!!.session()!!.id
			)
		) {
			showDialogInfo(this,
				getString(R.string.app_name),
				"Tienes cambios por subir? Si actualiza se pierden los cambios.",
				object : IOnClick {
					override fun click(param: Any) {
						sync()
					}
				}, "Actualizar", "Cancelar")
		} else {
			sync()
		}
	}

	private fun sync() {
		showProgressBar("Sincronizando el detalle...")
		val click: IOnClick = SyncClickListener(this)
		detailService(click, this, p?.storeId!!.toInt())
	}

	/**
	 * A product with storeId -1 has never reached the platform, so it has no history to show.
	 */
	private fun startChangeHistory() {
		if (p != null && p!!.storeId == -1L) {
			Toast.makeText(baseContext, "Este producto no tiene historial de cambios.", Toast.LENGTH_LONG).show()
			return
		}
		val intent = Intent(this, ProductLogChangeActivity::class.java)
		intent.putExtra("PRODUCT_ID", p?.storeId)
		startActivity(intent)
	}

	companion object
}
