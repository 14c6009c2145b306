package com.android.provider.kotlin.view.activity.office

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.dispatch.DOrderMov
import com.android.provider.kotlin.persistence.domain.dispatch.DProductOrderMov
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.adapter.dispatch.OrderMovementAdapter
import com.android.provider.kotlin.view.adapter.dispatch.ProductOrderMovementAdapter
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Order movements of the session provider, as counted on the sales screen: the approved orders
 * stored by OrderMovementTask (PRODUCT_RESERVE_SALES), or the products of the dispatched orders
 * not yet confirmed (PRODUCT_DISPATCH_SALES).
 */
class OrderMovementActivity : BaseActivity() {

    companion object {
        const val ACTION_LIST = "ACTION_LIST"
        const val PRODUCT_RESERVE_SALES = 11
        const val PRODUCT_DISPATCH_SALES = 21
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_movement)
        val type = intent.getIntExtra(ACTION_LIST, PRODUCT_RESERVE_SALES)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = if (type == PRODUCT_DISPATCH_SALES) "Órdenes despachadas" else "Órdenes aprobadas"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        val list = findViewById<RecyclerView>(R.id.recycleViewOrderMovement)
        list.layoutManager = LinearLayoutManager(baseContext)
        val box = objectBoxController!!
        val providerId = applicationProvider!!.session()!!.id
        list.adapter = if (type == PRODUCT_DISPATCH_SALES) {
            // Both adapters need the local product of every row.
            val summary = box.dispatchSummaryAll(providerId, box.dispatchIds(providerId).map { it.toLong() })
                .onEach { it.product = box.productByStoreId(it.id) }
                .filter { it.product != null }
            ProductOrderMovementAdapter(this, summary.toMutableList(), clickProduct, fileController!!, box)
        } else {
            val orders = box.orderMovement(providerId, EnumAction.ORDER_APPROVED.v).map { order ->
                DOrderMov(
                    orderId = order.transactionId,
                    province = order.province,
                    municipality = order.municipality,
                    products = box.productOrderMovement(order.id)
                        .filter { it.product.target != null }
                        .map { DProductOrderMov(it.storeId.toLong(), it.product.target.productName, it.barCode, it.quantity, it.product.target) }
                        .toMutableList()
                )
            }
            OrderMovementAdapter(this, orders, box)
        }
    }

    private val clickProduct = object : IOnClick {
        override fun click(param: Any) {
            val intent = Intent(this@OrderMovementActivity, ProductDetailActivity::class.java)
            intent.putExtra("id", (param as DDispatchSummary).product!!.id)
            startActivity(intent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
