package com.android.provider.kotlin.logic.sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.product.ProductListActivity

/**
 * After a sync, posts one notification for the provider's sold-out products and one for those at
 * or below their minimum inventory. Each opens the product list with those products
 * (PRODUCT_BY_IDS, "type", "values" = local ids). Reports back with "success" and "message".
 */
class NotificationTask(
    private val context: Context,
    private val box: IObjectBoxController,
    private val provider: EProvider,
    callback: (HashMap<String, Any>) -> Unit
) : AsyncTask<Void, Void, Boolean>() {

    private val call = callback

    override fun doInBackground(vararg params: Void?): Boolean {
        val soldOut = ids(box.inventorySoldOut(provider.id))
        if (soldOut.isNotEmpty()) {
            notify(SOLD_OUT_ID, ProductListActivity.PRODUCT_SOLD_OUT, soldOut, "Producto Agotado",
                context.resources.getQuantityString(R.plurals.product_sold_out, soldOut.size, soldOut.size))
        }
        val minimum = ids(box.inventoryMin(provider.id))
        if (minimum.isNotEmpty()) {
            notify(MINIMUM_ID, ProductListActivity.PRODUCT_INVENTORY_MIN, minimum, "Inventario mínimo",
                "Próximo a agotarse (${minimum.size})")
        }
        return true
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        val result = HashMap<String, Any>()
        result["success"] = success!!
        result["message"] = "Notification"
        call(result)
    }

    private fun ids(products: List<EProduct>?): ArrayList<Int> {
        val values = ArrayList<Int>()
        products?.forEach { values.add(it.id.toInt()) }
        return values
    }

    private fun notify(notificationId: Int, type: Int, values: ArrayList<Int>, title: String, text: String) {
        val intent = Intent(context, ProductListActivity::class.java)
            .putExtra(ProductListActivity.ACTION_LIST, ProductListActivity.PRODUCT_BY_IDS)
            .putExtra("type", type)
            .putIntegerArrayListExtra("values", values)
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = context.getString(R.string.default_notification_channel_id)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = context.getString(R.string.channel_description)
            notificationManager.createNotificationChannel(channel)
        }
        // A fixed id per kind replaces the previous notification instead of stacking a new one.
        notificationManager.notify(notificationId, builder.build())
    }

    companion object {
        private const val SOLD_OUT_ID = 5555
        private const val MINIMUM_ID = 1212
    }
}
