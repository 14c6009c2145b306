/*
 * Inserts or updates stored provinces on a background thread. The assets flag decides whether they
 * come from a bundled JSON asset or from a province query result. Both paths look up each province
 * by id, then either change name and active on the existing entity or build a new one. The whole
 * list is written in one put, and the callback then gets a success map on the main thread.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask

import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.persistence.domain.product.DProvince
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.view.common.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.objectbox.Box

import java.io.BufferedReader

class ProvinceTask (
    private val context: Context,
    provinceBox: Box<EProvince>?,
    callback: (HashMap<String, Any>) -> Unit,
    private val assets: Boolean,
    private val provinces: ProvinceQuery.Data
): AsyncTask<Void, Void, Boolean>() {

    private val call = callback
    /**
     * The constructor argument must be non-null, since a null box fails as soon as the task is
     * created.
     */
    var provinceBox: Box<EProvince> = provinceBox!!

    override fun doInBackground(vararg p0: Void?): Boolean {
        if (assets){
            val json = readJSONFromAsset()
            val gson = Gson()
            val itemType = object : TypeToken<List<DProvince>>() {}.type
            val itemList = gson.fromJson<List<DProvince>>(json, itemType)
            read(itemList)
        } else  {
            val itemList = arrayListOf<EProvince>()
            provinces.provinces!!.forEachIndexed { i, province ->
                val localProvince = provinceBox.get(province?.id!!.toLong())
                if (localProvince == null) {
                    // For Insert
                    itemList.add(EProvince(province.id.toLong(), province.name, province.active!!))
                    Logger.e("Insert")
                } else {
                    // For Update
                    localProvince.name= province.name
                    localProvince.active= province.active!!
                    itemList.add(localProvince)
                    Logger.e("Update")
                }
            }
            provinceBox.put(itemList)
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        call(hashMapOf("success" to result!!, "message" to "Province sync"))
    }

    private fun read(itemList: List<DProvince>) {
        val list = arrayListOf<EProvince>()
        itemList.forEach {
            // Follows the same insert or update rule as the query path, keyed by the JSON province
            // id.
            val province = provinceBox.get(it.provinceId)
            if (province==null) {
                // For Insert
                list.add(EProvince(it.provinceId, it.provinceName, it.active))
                Logger.e("Insert")
            } else {
                // For Update
                province.name = it.provinceName
                province.active = it.active
                list.add(province)
                Logger.e("Update")
            }
        }
        provinceBox.put(list)
    }

    /**
     * Reads json/provinces.json from the app assets as a single string; any read failure is
     * printed and null is returned.
     */
    private fun readJSONFromAsset(): String? {
        var json : String?
        try {
            val inputStream = context.assets.open("json/provinces.json")
            val bufferedReader =  BufferedReader(inputStream.reader())
            json = bufferedReader.use { it.readText() }
        }catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }
}
