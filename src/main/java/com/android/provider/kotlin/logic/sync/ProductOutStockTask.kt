/*
 * Copies the stock of fetched products onto the matching locally stored products on a background
 * thread, and collects the local ids of products that have just dropped to zero. If any did, it
 * posts a notification. Tapping it opens the product list with those ids attached as an integer
 * list extra. When the work ends, the callback runs on the main thread with a map holding success
 * and message.
 */
package com.android.provider.kotlin.logic.sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.product.DProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.product.ProductListActivity

class ProductOutStockTask(
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any>) -> Unit,
    private val productList: List<DProduct>
) : AsyncTask<Void, Void, Boolean>() {

    private val call = callback
    /**
     * Local ids of products that went out of stock in this run, later attached to the notification
     * intent.
     */
    private var soldOut: ArrayList<Int> = arrayListOf()

    override fun doInBackground(vararg p0: Void?): Boolean {
        productList.forEach { product ->
            val localProduct = box!!.productByStoreId(product.fldidproduct)
            if (localProduct != null) {
                // A product counts as sold out only when its stock changed and the new value is
                // zero. Local 5 with incoming 0 is recorded; local 0 with incoming 0 is not, so an
                // unchanged zero does not notify again.
                if (localProduct.stock != product.stock.toInt() && product.stock == 0.toLong()) {
                    soldOut.add(localProduct.id.toInt())
                }
                // Stock is written back for every matched product, and products without a local
                // match are skipped.
                localProduct.stock = product.stock.toInt()
                box!!.product.put(localProduct)
            }
        }
        if (soldOut.isNotEmpty()) {
            val messageOutStock = context.resources.getQuantityString(R.plurals.product_sold_out, soldOut.size, soldOut.size)
            startNotification(ProductListActivity::class.java, true,true,"Producto Agotado", messageOutStock, "")
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        call(hashMapOf("success" to result!!, "message" to "Product Out Stock sync"))
    }

    private fun startNotification(activity: Class<*>, addSound: Boolean, addVibrator: Boolean,  title: String?,  text: String?, ticker: String?) {
        // Masking keeps the low 28 bits of the current time, so the id is a non-negative Int that
        // also serves as the request code.
        val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()

        val intentOut = Intent(context, activity)
            .putExtra(ProductListActivity.ACTION_LIST, ProductListActivity.PRODUCT_SOLD_OUT_SYNC)
            .putIntegerArrayListExtra("values", soldOut)

        // A distinct request code per notification keeps each PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier run's sold out ids.
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intentOut, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_app_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        builder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
        builder.setLights(Color.RED, 3000, 3000)
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            .also { builder.setSound(it) }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O, so the channel is registered only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.channel_name)
            val channelDescription = context.getString(R.string.channel_description)

            val channelId = context.getString(R.string.default_notification_channel_id)
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                description = channelDescription
            }
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notificationId, builder.build())
    }
}
