/*
 * Holds one product's sales figures, with every value, counts and prices included, kept as a
 * mutable String.
 */
package com.android.provider.kotlin.view.common

class DataBeanSales(
    var productName: String,
    var productId: String,
    var productCount: String,
    var productCost: String,
    var productPrice: String,
    var productPriceSale: String,
    var productSale: String,
    var productGain: String
)
