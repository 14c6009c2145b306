/*
 * Supplies rows of sales data to a fixed-header table layout. The table reads the column titles
 * and the row count from this adapter, then asks it for each row's cell texts, its frozen
 * left-column label and its id, all indexed by the same position into data.
 */
package com.android.provider.kotlin.view.adapter.common

import android.widget.TextView
import com.android.provider.kotlin.view.common.DataBeanSales
import com.app.feng.fixtablelayout.inter.IDataAdapter

class FixTableAdapter(var titles: Array<String>, var data: List<DataBeanSales>, private val showPrice: Boolean) : IDataAdapter {
    /**
     * 表头标题
     */
    override fun getTitleAt(position: Int): String {
        return titles[position]
    }

    /**
     * 返回标题个数，即返回表格的列数
     *
     * *
     * @return 表格列数
     */
    override fun getTitleCount() = titles.size

    /**
     * 返回要显示的数据个数，相当于数据表的行数
     *
     * *
     * @return 表格行数
     */
    override fun getItemCount() = data.size



    /**
     * 显示数据，将每项数据转换成字符串，并且设置到布局中显示出来
     *
     * * @param position 数据项下标(0-based)
     * *
     * @param bindViews 列布局
     */
    override fun convertData(position: Int, bindViews: MutableList<out TextView>) {
        val sales = data[position]
        bindViews[0].text = sales.productName
        bindViews[1].text = sales.productId
        bindViews[2].text = sales.productCount
        // Columns 0–2 are set for every row; columns 3–7 are filled only when showPrice is true,
        // so bindViews needs eight views then and three otherwise.
        if (showPrice) {
            bindViews[3].text = sales.productCost
            bindViews[4].text = sales.productPrice
            bindViews[5].text = sales.productPriceSale
            bindViews[6].text = sales.productSale
            bindViews[7].text = sales.productGain
        }
    }

    /**
     * 将每项数据转换成字符串，并且设置到布局中显示出来
     *
     * * @param position 数据项下标(0-based)
     * *
     * @param bindView 列布局
     */
    override fun convertLeftData(position: Int, bindView: TextView) {
        // The left column repeats the product name already written to column 0.
        bindView.text = data[position].productName
    }

    override fun getId(position: Int): String {
        // A row's id is its productId string, the same text shown in column 1.
        return data[position].productId
    }
}
