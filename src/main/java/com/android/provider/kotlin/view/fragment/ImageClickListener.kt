/*
 * Routes grid cell clicks for GalleryFragment. A String argument opens the add-image menu. Any
 * other argument is treated as an image and gets a two-item sheet that either makes it main or
 * deletes it.
 */
package com.android.provider.kotlin.view.fragment

import android.os.Bundle
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick

class ImageClickListener(private val fragment: GalleryFragment) : IOnClick {
    override fun click(`object`: Any) {
        if (`object` is String) {
            fragment.showMenuOption()
        } else {

            // TITLES, CODES and ICONS are matched by index, so the three lists must keep the same
            // length and order.
            val bundle = Bundle()

            val titles: MutableList<String> = ArrayList()
            titles.addAll(listOf("Imagen principal", "Eliminar"))

            val codes: MutableList<Int> = ArrayList()
            codes.addAll(listOf(0, 1))


            val icons: MutableList<Int> = ArrayList()
            icons.addAll(listOf(R.drawable.ic_photo_camera_black_24dp, R.drawable.ic_delete_black_24dp))

            bundle.putStringArrayList("TITLES", titles as ArrayList<String>?)
            bundle.putIntegerArrayList("CODES", codes as ArrayList<Int>?)
            bundle.putIntegerArrayList("ICONS", icons as ArrayList<Int>?)


            val bottomSheet: MenuBottomSheet
            bottomSheet = MenuBottomSheet.newInstance(bundle)
            bottomSheet.addMenuListener(object : IMenuList {
                override fun selected(code: Int) {
                    when (code) {
                        // The clicked object is passed on unchanged, and both targets cast it to
                        // EImage.
                        0 -> fragment.mainPhoto(`object`)
                        1 -> fragment.deletePhoto(`object`)
                    }
                }
            })
            bottomSheet.show(fragment.fragmentManager!!, "MenuListBottomSheet")
        }


    }

}
