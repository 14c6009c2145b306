/*
 * Builds the five pages of a view pager: product, module, gallery, province and preview fragments.
 * The layout matches ComboAutomaticPagerAdapter except that position 2 holds a gallery instead of
 * a module preview. Each call to getItem creates a new fragment from an empty Bundle. It then
 * passes that fragment the adapter's product, activity callback and Context before returning it.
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
import com.android.provider.kotlin.view.fragment.ModuleFragment
import com.android.provider.kotlin.view.fragment.PreviewFragment
import com.android.provider.kotlin.view.fragment.ProductFragment
import com.android.provider.kotlin.view.fragment.ProvinceFragment

/**
 * The product may be null and is forwarded as is. The callback and Context passed here are the
 * ones every page receives.
 */
class ComboPagerAdapter(
    fragmentManager: FragmentManager,
    private var p: EProduct?,
    private var callback: IApplicationCallback,
    private var context: Context
) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Positions map as 0 product, 1 module, 2 gallery, 3 province, 4 preview. The else branch
     * covers 0 and anything not listed.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        3 -> ProvinceFragment.newInstance(Bundle()).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@ComboPagerAdapter.context)
        }
        2 -> GalleryFragment.newInstance(Bundle()).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@ComboPagerAdapter.context)
        }
        1 -> ModuleFragment.newInstance(Bundle()).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@ComboPagerAdapter.context)
        }
        4 -> PreviewFragment.newInstance(Bundle()).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@ComboPagerAdapter.context)
        }
        else -> ProductFragment.newInstance(Bundle()).apply {
            setProduct(p)
            setActivityCallback(callback)
            setContext(this@ComboPagerAdapter.context)
        }
    }

    /**
     * Five pages, one for each position 0..4 that the when distinguishes.
     */
    override fun getCount(): Int = 5

}
