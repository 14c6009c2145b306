/*
 * Builds a four-page pager of product, gallery, province and preview fragments, with no module
 * page. Unlike the combo adapters, it passes the constructor's Bundle to every page's newInstance
 * rather than a fresh empty one. Each page then gets the same product, callback and Context
 * through setters.
 */
package com.android.provider.kotlin.view.fragment.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.fragment.GalleryFragment
import com.android.provider.kotlin.view.fragment.PreviewFragment
import com.android.provider.kotlin.view.fragment.ProductFragment
import com.android.provider.kotlin.view.fragment.ProvinceFragment

/**
 * One Bundle instance is held here and passed to all four pages.
 */
class SimplePagerAdapter(
    fragmentManager: FragmentManager,
    private var bundle: Bundle,
    private var p: EProduct?,
    private var callback: IApplicationCallback,
    private var context: Context
) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Positions map as 0 product, 1 gallery, 2 province, 3 preview. Position 0 reaches the product
     * page only through else.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        2 -> ProvinceFragment.newInstance(bundle).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@SimplePagerAdapter.context)
        }
        1 -> GalleryFragment.newInstance(bundle).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@SimplePagerAdapter.context)
        }
        3 -> PreviewFragment.newInstance(bundle).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@SimplePagerAdapter.context)
        }
        else -> ProductFragment.newInstance(bundle).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@SimplePagerAdapter.context)
        }
    }

    /**
     * Limits the pager to positions 0..3, matching the branches above.
     */
    override fun getCount(): Int = 4

}
